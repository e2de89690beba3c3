/*
 * Handles registration outcomes on the handler's thread. Message 0 shows the error text from the
 * bundle; message 1 records the agreement preference and moves on to the login screen. Both
 * re-enable the next-step button, and other codes are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class RegisterHandler extends Handler {

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle data = msg.getData();
			ToastUtil.showToast(activity, data.getString("register_error"));
			activity.nextStepButton.setClickable(true);
			break;
			
		case 1:
			ToastUtil.showToast(activity, R.string.success_register);
			// Sets is_show_agreement to true in user_agreement_pre; apply writes it
			// asynchronously.
			SharedPreferences preferences = activity.getSharedPreferences("user_agreement_pre", 0);
			Editor editor = preferences.edit();
			editor.putBoolean("is_show_agreement",true);
			editor.apply();
			activity.nextStepButton.setClickable(true);
			
			Intent registSuccessIntent = new Intent();
			registSuccessIntent.setClass(activity, LoginActivity.class);
			activity.startActivity(registSuccessIntent);
			
			// Finishing removes the register screen, so back does not return to it.
			activity.finish();
			break;
			
		default:
			break;
		}
	}

	RegisterHandler(RegisterActivity registeractivity) {
		activity = registeractivity;
	}

	final RegisterActivity activity;
	
}
