/*
 * Take-photo handler: it dismisses PhotoDialog and then forwards the click to the caller's
 * listener, which can tell buttons apart by view id.
 */
package com.dorvadex.android.livehome.agreement;

import android.view.View;

class PhotographClickListener implements android.view.View.OnClickListener {
    final PhotoDialog dialog;

    PhotographClickListener(PhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onClick(v);
    }
}
