/*
 * Applies smart-box service replies to the home screen by msg.what: 0 sets the power toggle and
 * label, 2 pushes a switch state to the box, 101 shows a toast, 102 removes an unbound appliance,
 * 103 deletes the binding picked in the delete dialog, and 128 processes box command replies. The
 * bundle's "result" string carries the payload, and case 128 also reads the command and error
 * number. It shares smartBoxState, retryCount and pendingApplianceId with SmartBoxConnectTask, and
 * these decide whether a pending appliance gets bound.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.util.ToastUtil;

@SuppressLint("HandlerLeak")
class SmartBoxMessageHandler extends Handler {

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		String result = data.getString("result");
		ApplianceInfo applianceInfo = null;
		if (activity.applianceService != null) {
			// The info is looked up on every message, so case 128 sees the current status and
			// controller.
			applianceInfo = activity.applianceService.getApplianceInfo(activity.smartBoxId);
		}
		boolean on;
		String atCmd;
		String atResult;
		String atErrorNo;
		switch (msg.what) {
		case 0:
			if (result != null) {
				on = ToastUtil.parseBoolean(result, false);
				activity.powerToggle.setChecked(on);
				if (on) {
					activity.switchStatusText.setText(activity
							.getString(R.string.smartbox_on));
				} else {
					activity.switchStatusText.setText(activity
							.getString(R.string.smartbox_off));
				}
			}
			break;
		case 102:
			if (activity.smartBoxState != null && result != null) {
				activity.scheduleRefresh();
				Log.d("SmartBoxHomeActivity",
						(new StringBuilder("Delete : "))
								.append(result)
								.append(" 。。。 ").toString());
				activity.smartBoxState.removeAppliance(result);
				activity.sendResultMessage(2, "0");
			}

			break;
		case 128:
			atCmd = data.getString("appliance_cmd");
			atResult = data.getString("appliance_result");
			atErrorNo = data.getString("appliance_errorno");
			// A null info or status 0 drops the reply. With status 2 the IP is read again from the
			// service; any other status clears it.
			if (applianceInfo == null || applianceInfo.status == 0) {
				break;
			}
			Log.v("SmartBoxHomeActivity",
					"atCmd = " + atCmd + " , atResult = " + atResult
							+ " , atErrorNo = " + atErrorNo + "\n");
			if (applianceInfo.status == 2) {
				activity.applianceIp = activity.applianceService
						.getApplianceIp(activity.smartBoxId);
			} else {
				activity.applianceIp = null;
			}
			// MOBILE and WIFI record pendingId and clear smartBoxState, and a successful WHO also
			// clears it and counts a retry. The block below then adopts the controller again.
			if ("MOBILE".equals(atCmd)) {
				activity.pendingId = "MOBILE";
				activity.smartBoxState = null;
			}
			if ("WIFI".equals(atCmd)) {
				activity.pendingId = "WIFI";
				activity.smartBoxState = null;
			}
			if ("WHO".equals(atCmd) && "SUCCEED".equals(atResult)) {
				activity.smartBoxState = null;
				activity.retryCount++;
			}
			// The controller is adopted only when its type is 136, whether the state was cleared
			// or the controller object changed.
			if ((activity.smartBoxState == null
					|| activity.smartBoxState != applianceInfo.controller)
					&& applianceInfo.controller != null
					&& 136 == applianceInfo.controller.getApplianceType()) {
				activity.smartBoxState = ((SmartBoxControl) applianceInfo.controller);
			}
			// SBOXSQ stops the network monitor, refreshes everything and resets the refresh icon.
			// It shows the reconnect toast once for a recorded MOBILE or WIFI switch.
			if ("SBOXSQ".equals(atCmd)) {
				activity.networkMonitor.stop();
				activity.autoRefresh = true;
				activity.refreshAll();
				activity.refreshButton.setAnimation(null);
				activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.refresh_animation));
				if (activity.pendingId != null) {
					if ("MOBILE".equals(activity.pendingId)) {
						ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
						activity.pendingId = null;
					} else if ("WIFI".equals(activity.pendingId)) {
						ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
						activity.pendingId = null;
					}
				}
			}
			if ("SBOXSAUNB".equals(atCmd) && result != null) {
				ToastUtil.showToast(activity, R.string.unbind_appliance_succeed);
			}
			if ("SBOXNQS".equals(atCmd)) {
				Log.d("SmartBoxHomeActivity", (new StringBuilder("result:"))
						.append(atResult).toString());
			}
			// Clearing this here stops a bind in the same message, since the check below reads
			// pendingApplianceId.
			if ("SBOXBEMC".equals(atCmd)) {
				activity.pendingApplianceId = null;
			}
			// A bind needs a state, a pending id and retryCount exactly 1. Example: the connect
			// task sets retryCount to 0, the first WHO SUCCEED makes it 1 and binds, and a second
			// makes it 2, so nothing binds.
			if (activity.smartBoxState == null || activity.pendingApplianceId == null
					|| activity.retryCount != 1) {
				break;
			}
			activity.smartBoxState.bindAppliance("0", activity.passwordStore.getUsername(),
					activity.pendingApplianceId);
			if (activity.applianceService != null) {
				activity.applianceService.refreshStatus();
			}

			break;
		case 2:
			on = false;
			if (result != null) {
				// Only "1" turns the switch on; null or any other text turns it off. The network
				// monitor starts only when a state exists.
				on = result.equals("1");
			}
			if (activity.smartBoxState != null) {
				activity.smartBoxState.setSwitchState(on);
				activity.networkMonitor.start();
			}
			break;
		case 101:
			if (result != null) {
				ToastUtil.showToast(activity, result);
			}
			break;
		case 103:
			// The selected index is read before the dialog is dismissed.
			int index = activity.deleteDialog.getSelectedIndex();
			activity.deleteDialog.dismiss();
			activity.deleteBind(index);
			break;
		}
	}

	SmartBoxMessageHandler(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
