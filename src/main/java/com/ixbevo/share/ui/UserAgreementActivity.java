/*
 * Shows a web page whose address comes from the "extra_uri" intent extra, with a spinner dialog
 * shown before loading starts. AgreementWebViewClient and AgreementChromeClient receive the page's
 * loading events, and the back key steps through the WebView history before leaving the screen.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.um.papa.R;

public class UserAgreementActivity extends Activity {
	
	private String uri;
	
	private WebView webView;
	
	ProgressDialog progressDialog;

	private void readIntent(){
		// Must run before setupWebView, which loads this value.
		uri = getIntent().getStringExtra("extra_uri");
	}
	
	private void setupWebView(){
		webView = (WebView)findViewById(R.id.useragreement);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true);
	    settings.setBuiltInZoomControls(true);
	    // LOAD_NO_CACHE fetches the page from the network each time rather than from the cache.
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(getString(R.string.register_useragreement_dataloading));
	    progressDialog.show();
	    
		webView.setWebViewClient(new AgreementWebViewClient(this));
		webView.setWebChromeClient(new AgreementChromeClient(this));
	    
		webView.loadUrl(uri);
		

		((Button)findViewById(R.id.topBackBtn)).setOnClickListener(new AgreementCloseListener(this));
		
	}
	@Override
	public void finish(){
		// Dismissed here so the dialog is not leaked if the screen closes while the page is still
		// loading.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.finish();
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_useragreement);
		readIntent();
		setupWebView();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean retSuper = true;
    	// Back goes to the previous page while history exists, and only closes the screen from the
    	// first page.
    	if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
    		webView.goBack();
    		retSuper =  true;
    	}
    	else{
    		 retSuper = super.onKeyDown(keyCode, event);
		}
    	return retSuper;
    }
	
}
