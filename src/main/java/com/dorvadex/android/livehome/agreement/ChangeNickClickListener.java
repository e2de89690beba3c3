/*
 * Change-nickname handler for PhotoDialog: it dismisses the dialog, then passes the clicked view
 * to the dialog's listener so the caller can act on it.
 */
package com.dorvadex.android.livehome.agreement;

import android.view.View;

class ChangeNickClickListener implements android.view.View.OnClickListener {
    final PhotoDialog dialog;

    ChangeNickClickListener(PhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onClick(v);
    }
}
