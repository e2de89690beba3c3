/*
 * Handles the agreement dialog's two buttons. Confirm stores acceptance, marks it on the activity,
 * refreshes data and then closes the dialog; cancel closes the dialog and logs the user out.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.oem.android.ecold.R;

/**
 * 确定和取消按钮的监听
 */
class AgreementClickListener implements View.OnClickListener {

	final HomeActivity activity;

	AgreementClickListener(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm: {
			// apply() writes asynchronously, so the refresh below does not wait for the disk.
			activity.prefs.edit().putBoolean("is_show_agreement", true) .apply();
			activity.agreementShown = true;
			activity.refreshData();
			activity.agreementDialog.dismiss();
		}
			break;
		case R.id.cancel: {
			activity.agreementDialog.dismiss();
			activity.logout();
		}
			break;
		}

	}

}
