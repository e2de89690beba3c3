/*
 * Opens the user agreement screen for a result, telling it whether the agreement dialog's checkbox
 * is ticked.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

class AgreementOpenListener implements View.OnClickListener {

	final HomeActivity activity;

	AgreementOpenListener(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, UseAgreeActivity.class);
		if (activity.agreementDialog.isChecked())// 复选框是否被勾选
		{
			intent.putExtra("CheckBox_msg", "ISCHECKBOXED");
		} else {
			intent.putExtra("CheckBox_msg", "FALSE");
		}
		// The result comes back under request code 211.
		activity.startActivityForResult(intent, 211);// 打开用户使用协议页面
	}
}
