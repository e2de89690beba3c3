package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * What 0 shows "errorInfo"; 6 the appliance list read (read_appliance_success /
 * read_appliance_fail_info); 7 starts the version check; 8 its outcome (read_version_success /
 * read_version_fail_info); 10 the sign-in check passed; 11 reads the appliance list on a worker
 * thread; 12 a newer version is out.
 */
class HomeActivityHandler extends Handler {
	final HomeActivity activity;

	HomeActivityHandler(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 0:
			ToastUtil.showToast(activity, bundle.getString("errorInfo"));
			break;
		case 6:
			activity.dismissLoadingDialog();
			if (!bundle.getBoolean("read_appliance_success")) {
				ToastUtil.showToast(activity, bundle.getString("read_appliance_fail_info"));
			}
			// Appliances kept only on this phone count too.
			activity.addKnownTypes();
			activity.refreshGrid();
			break;
		case 7:
			activity.loadVersionName();
			break;
		case 8:
			activity.versionLoaded = bundle.getBoolean("read_version_success");
			activity.errorMessage = bundle.getString("read_version_fail_info");
			break;
		case 10:
			// Until the agreement is accepted its confirm button does the refresh.
			if (activity.agreementShown) {
				activity.refreshData();
			}
			break;
		case 11:
			new Thread(new HomeFetchTask(activity)).start();
			break;
		case 12:
			activity.homePromptDot.setVisibility(View.VISIBLE);
			activity.versionPromptDot.setVisibility(View.VISIBLE);
			activity.confirmDialog = DialogFactory.showTipsDialogWithMessageAndCode(activity, activity,
					activity.getString(R.string.found_new_version), -1);
			break;
		}
	}
}
