package com.dorvadex.android.livehome.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the repair page in the same WebView.
 */
class LineServiceWebViewClient extends WebViewClient {
    final LineServiceActivity activity;

    LineServiceWebViewClient(LineServiceActivity paramLineServiceActivity) {
        this.activity = paramLineServiceActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        paramWebView.loadUrl(paramString);
        return true;
    }
}
