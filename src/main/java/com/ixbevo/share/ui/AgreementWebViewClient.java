/*
 * Keeps link navigation inside the agreement web view: each requested URL loads into the same
 * view, and returning true stops the system from handling it elsewhere.
 */
package com.ixbevo.share.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient
{
    final UserAgreementActivity owner;

    AgreementWebViewClient(UserAgreementActivity useragreementactivity)
    {
        super();
        owner = useragreementactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        webview.loadUrl(s);
        return true;
    }
}
