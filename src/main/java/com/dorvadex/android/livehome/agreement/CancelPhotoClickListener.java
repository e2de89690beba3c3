/*
 * Cancel handler for PhotoDialog: it only dismisses the dialog and does not notify the caller's
 * listener.
 */
package com.dorvadex.android.livehome.agreement;

import android.view.View;

class CancelPhotoClickListener implements android.view.View.OnClickListener {
    final PhotoDialog dialog;

    CancelPhotoClickListener(PhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
