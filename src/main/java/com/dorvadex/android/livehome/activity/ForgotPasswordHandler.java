/*
 * Main-thread receiver for password-reset outcomes, and both cases hide the progress bar. what 0
 * toasts the bundle's error text, and what 1 opens a result dialog with the new password. Other
 * codes are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.ResetPasswordResultDialog;
import com.dorvadex.android.livehome.util.ToastUtil;

class ForgotPasswordHandler extends Handler {

	final ForgotPasswordActivity activity;

	ForgotPasswordHandler(ForgotPasswordActivity forgotpasswordactivity) {
		super();
		activity = forgotpasswordactivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0: // '\0'
			Bundle bundle = message.getData();
			ToastUtil.showToast(activity, bundle.getString("reset_password_error_info"));
			activity.progressBar.setVisibility(View.GONE);
			break;

		case 1: // '\001'
			activity.progressBar.setVisibility(View.GONE);
			activity.accountService = new ResetPasswordResultDialog(
					activity, activity, R.style.RememberPasswordDialog);
			// The password comes from a static field on the activity, not from the message.
			activity.accountService.setMessage(ForgotPasswordActivity.password);
			// 17 is Gravity.CENTER, so the dialog sits mid-screen.
			activity.accountService.getWindow().setGravity(17);
			activity.accountService.show();// 忘记密码重置完成后弹出的对话框，显示新的密码
			break;

		}
	}
}
