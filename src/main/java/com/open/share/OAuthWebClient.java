package com.open.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the authorization page: shows progress while pages load and, when the page
 * sends the browser to the platform's redirect URI, reads the values of its query and fragment
 * instead of loading it.
 */
public abstract class OAuthWebClient extends WebViewClient {

	public final AuthorizeActivity activity;
	private final String redirectUri;
	private boolean redirected = false;

	protected OAuthWebClient(AuthorizeActivity activity, String redirectUri) {
		this.activity = activity;
		this.redirectUri = redirectUri;
	}

	/**
	 * Called once with the redirect's values (access_token, expires_in, code, error...).
	 */
	protected abstract void onRedirect(Bundle values);

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(redirectUri)) {
			handleRedirect(url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(redirectUri)) {
			view.stopLoading();
			handleRedirect(url);
			return;
		}
		activity.handler.sendEmptyMessage(AuthorizeActivity.MSG_SHOW_PROGRESS);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!redirected) {
			activity.handler.sendEmptyMessage(AuthorizeActivity.MSG_HIDE_PROGRESS);
		}
		super.onPageFinished(view, url);
	}

	private void handleRedirect(String url) {
		if (redirected) {
			return;
		}
		redirected = true;
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		readPairs(uri.getEncodedQuery(), values);
		readPairs(uri.getEncodedFragment(), values);
		onRedirect(values);
	}

	private static void readPairs(String encoded, Bundle values) {
		if (encoded == null) {
			return;
		}
		String[] pairs = encoded.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pairs[i].substring(0, eq)),
						Uri.decode(pairs[i].substring(eq + 1)));
			}
		}
	}

	/**
	 * Tells the share screens that platform id is now authorized.
	 */
	protected void sendAuthorized(int id) {
		Intent intent = new Intent();
		intent.setAction("com.open.share");
		intent.putExtra("bundle_key_open", id);
		activity.sendBroadcast(intent);
	}
}
