/*
 * Shows web page load progress from 0 to 100 in the tutorial activity's progress bar and hides the
 * bar once loading reaches 100; nothing here shows it again for a later load.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TutorialWebChromeClient extends WebChromeClient {
    final NoviceTutorialsActivity activity;

    TutorialWebChromeClient(NoviceTutorialsActivity paramNoviceTutorialsActivity) {
        this.activity = paramNoviceTutorialsActivity;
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
