/*
 * Confirms the Wi-Fi password typed for binding and stores it in a static field of
 * BindingActivity. It rejects values shorter than 8 characters, hides the soft keyboard and sends
 * message 28 to the activity handler.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class PasswordConfirmClickListener implements View.OnClickListener {

	final BindingActivity activity;

	PasswordConfirmClickListener(final BindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Clears the pause set by cancelling the loading dialog on step 1.
		activity.paused = false;
		BindingActivity.savedPassword = activity.passwordInput.getText().toString();
		// An empty entry falls back to a fixed 8-character default, which passes the length check
		// below.
		if (TextUtils.isEmpty(BindingActivity.savedPassword)) {
			BindingActivity.savedPassword = "12345678";
		}
		if (BindingActivity.savedPassword != null
				&& !BindingActivity.savedPassword.equals("")) {
			// E.g. "1234567" (7 characters) shows the toast and returns without sending any
			// message.
			if (BindingActivity.savedPassword.length() < 8) {
				ToastUtil.showToast(activity, R.string.bind_input_wifi_password,
						Toast.LENGTH_SHORT);
				return;
			}
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// The router is checked with this password first; message 29 then shows step 2.
		activity.handler.sendEmptyMessage(28);
	}

}
