/*
 * Hosts an authorization page in a WebView chosen by the launching intent. onCreate reads the URL
 * and destination code from the intent, then builds the layout, configures the WebView and shows a
 * spinner before loading the mapped URL. The destination code picks the WebViewClient through
 * WebClientFactory, while ProgressChromeClient and ProgressHandler show or hide the shared
 * progressDialog field. finish dismisses the dialog and drops pending handler messages.
 */
package com.open.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.open.share.util.PlatformHosts;
import com.open.share.util.WebViewHelper;

public class AuthorizeActivity extends Activity {
	public static final int MSG_SHOW_PROGRESS = 1;
	public static final int MSG_HIDE_PROGRESS = 2;
	ProgressDialog progressDialog;
	private int destination;
	public Handler handler = new ProgressHandler(this);
	private String url;
	private WebView webView;

	private void readIntent() {
		// When the extra is absent, destination defaults to -1, which matches no WebClientFactory
		// case, so that factory returns null.
		url = getIntent().getStringExtra("extra_open_oauthUrl");
		destination = getIntent().getIntExtra("extra_open_dest", -1);
	}

	private void setupWebView() {
		//设置窗口格式
		LinearLayout ll = new LinearLayout(this);
		ll.setBackgroundColor(0xFFFFFFFF);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		webView = new WebView(this);
		ll.addView(webView,linearParams);
		this.setContentView(ll);
		WebViewHelper.attach(this);
		//设置滚动条属性
		webView.setHorizontalScrollBarEnabled(true);		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);		
		WebSettings settings = webView.getSettings(); 
		//设置支持JS
		settings.setJavaScriptEnabled(true);
		//设置支持缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);	
		//设置WebView的缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中,请稍后!");
		// The dialog is shown before loading so that it covers the first page load;
		// ProgressChromeClient hides it again when progress reaches 100.
		progressDialog.show();

		WebViewClient client = WebClientFactory.create(destination, this);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.loadUrl(PlatformHosts.map(url));

	}

	@Override
	public void finish() {
		// Only a dialog that is still showing is dismissed and cleared; a hidden one keeps its
		// reference.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		// Pending show and hide messages are dropped so the handler does not act on the dialog
		// after the activity finishes.
		handler.removeMessages(MSG_SHOW_PROGRESS);
		handler.removeMessages(MSG_HIDE_PROGRESS);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntent();
		setupWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back键是否能返回上一页面
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			try {
				webView.goBack();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}

}
