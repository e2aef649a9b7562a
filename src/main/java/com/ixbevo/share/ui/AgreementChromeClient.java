/*
 * Chrome client for the user agreement web view that closes the activity's progress dialog once
 * the page reports full progress.
 */
package com.ixbevo.share.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AgreementChromeClient extends WebChromeClient
{
    final UserAgreementActivity owner;

    AgreementChromeClient(UserAgreementActivity useragreementactivity)
    {
        super();
        owner = useragreementactivity;
    }

    @Override
    public void onProgressChanged(WebView webview, int i)
    {
        // Progress below 100 leaves the dialog up, and a null dialog is skipped.
        if(i == 100 && owner.progressDialog != null)
            owner.progressDialog.dismiss();
        super.onProgressChanged(webview, i);
    }
}
