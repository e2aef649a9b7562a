/*
 * Hides the activity's progress dialog once the page reports 100 percent progress; hiding keeps
 * the dialog, so ProgressHandler can show it again.
 */
package com.open.share;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final AuthorizeActivity activity;

	ProgressChromeClient(AuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			if (activity.progressDialog != null) {
				activity.progressDialog.hide();
			}
		}
		super.onProgressChanged(view, progress);
	}

}
