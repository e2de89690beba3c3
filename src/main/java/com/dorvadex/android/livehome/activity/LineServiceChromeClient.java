/*
 * Drives LineServiceActivity's progress bar from the WebView's load progress, which runs from 0 to
 * 100, and hides the bar once a page reports 100. Nothing here shows the bar again for a later
 * load.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LineServiceChromeClient extends WebChromeClient {
    final LineServiceActivity activity;

    LineServiceChromeClient(LineServiceActivity paramLineServiceActivity) {
        this.activity = paramLineServiceActivity;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        activity.progressBar.setProgress(paramInt);
        if (paramInt == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(paramWebView, paramInt);
    }
}
