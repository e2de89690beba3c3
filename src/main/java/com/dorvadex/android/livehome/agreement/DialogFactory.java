/*
 * Static helpers that build a centered TipsConfirmDialog or UserAgreementDialog with the same
 * theme, show it and return it. Each TipsConfirmDialog setter that touches views runs after
 * show(). This order matters because show() triggers onCreate, which is where the dialog finds its
 * buttons and tip view. Called earlier, hideCancelButton would do nothing and the tip setters
 * would hit a null view.
 */
package com.dorvadex.android.livehome.agreement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

public class DialogFactory {
    public static TipsConfirmDialog showTipsDialogWithResource(Context context,
                                                               android.view.View.OnClickListener listener, int tipsStringId, int resultCode) {
        // Returns null without showing anything when ToastUtil reports the context unavailable, so
        // callers of this method and of createTipsDialog must handle null.
        if (ToastUtil.isContextUnavailable(context)) {
            return null;
        }
        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setResultCode(resultCode);
        dialog.hideCancelButton();
        dialog.setTipResource(tipsStringId);
        return dialog;
    }

    public static TipsConfirmDialog createTipsDialog(Context context,
                                                     android.view.View.OnClickListener listener, int tipsStringId, int resultCode) {
        return showTipsDialogWithResource(context, listener, tipsStringId, resultCode);
    }

    public static TipsConfirmDialog showTipsDialogWithMessage(Context context,
                                                              android.view.View.OnClickListener listener, String text) {

        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // Clears the stored message, then sets the tip text. setCancelable(false) blocks back, and
        // onCreate already blocks outside touches, so neither one closes the dialog.
        dialog.setMessage(null);
        dialog.setTipText(text);
        dialog.setCancelable(false);
        dialog.hideCancelButton();
        return dialog;
    }

    public static TipsConfirmDialog showTipsDialogWithMessageAndCode(Context context,
                                                                     android.view.View.OnClickListener listener, String text, int resultCode) {

        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setResultCode(resultCode);
        dialog.hideCancelButton();
        dialog.setTipText(text);
        return dialog;
    }

    /**
     * listenerOK and listenerRegist are passed to UserAgreementDialog as given.
     */
    public static UserAgreementDialog showDualActionDialog(Context context,
                                                           android.view.View.OnClickListener listenerOK, View.OnClickListener listenerRegist) {
        if (ToastUtil.isContextUnavailable(context)) {
            return null;
        }

        UserAgreementDialog dialog = new UserAgreementDialog(context, R.style.RememberPasswordDialog, listenerOK,
                listenerRegist);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Unlike the other tip helpers, this one keeps the cancel button visible, so the listener may
     * receive clicks from either confirm or cancel.
     */
    public static TipsConfirmDialog showTipsDialogWithCode(Context context,
                                                           android.view.View.OnClickListener listener, String text, int resultCode) {
        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setResultCode(resultCode);
        dialog.setTipText(text);
        return dialog;
    }
}
