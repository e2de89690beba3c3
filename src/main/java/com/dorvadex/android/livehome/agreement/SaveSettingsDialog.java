/*
 * Gives BaseConfirmDialog a fixed Chinese prompt asking whether to save the current settings; the
 * buttons behave as in the base class.
 */
package com.dorvadex.android.livehome.agreement;

import android.content.Context;
import android.view.View;

public class SaveSettingsDialog extends BaseConfirmDialog {
    public SaveSettingsDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme, listener);
    }

    @Override
    public String getMessage() {
        return "是否需要保存当前设置";
    }
}
