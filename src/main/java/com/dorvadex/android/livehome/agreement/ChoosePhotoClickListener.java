/*
 * Handler for choosing a local photo: it closes PhotoDialog first, then forwards the clicked view
 * to the listener the caller supplied.
 */
package com.dorvadex.android.livehome.agreement;

import android.view.View;

//选择本地图片
class ChoosePhotoClickListener implements android.view.View.OnClickListener {
    final PhotoDialog dialog;

    ChoosePhotoClickListener(PhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.listener.onClick(v);
    }
}
