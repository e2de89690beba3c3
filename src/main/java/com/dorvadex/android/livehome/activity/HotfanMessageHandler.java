/*
 * Handles status messages for the hot-fan screen. Every message first re-reads the appliance info.
 * Message 47 shows an update toast. Message 128 reacts to command replies while the appliance
 * status is nonzero: a WHO success counts up, MOBILE or WIFI drops the bound flag and the
 * controller, QRZD adopts the controller and redraws, and SBOXBEMC marks the box bound. Message
 * 134 starts the fault reporter thread when none is running.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.util.ToastUtil;

@SuppressLint({"HandlerLeak"})
class HotfanMessageHandler extends Handler {

	final HotfanSettingActivity activity;

	HotfanMessageHandler(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (activity.boxClient != null) {
			// The info is refreshed before the switch so that every case sees the current status
			// and controller.
			activity.applianceInfo = activity.boxClient.getApplianceInfo(activity.applianceId);
		}
		super.handleMessage(msg);
		switch (msg.what) {
		case 47:
			ToastUtil.show(activity, R.string.update_info_succeed);
			break;
		case 128:
			if (activity.applianceInfo != null && activity.applianceInfo.status != 0) {
				String cmd = data.getString("appliance_cmd");
				String result = data.getString("appliance_result");
				if ("WHO".equals(cmd) && "SUCCEED".equals(result)) {
					activity.controller = null;
					activity.counter++;
				}
				if ("MOBILE".equals(cmd) || "WIFI".equals(cmd)) {
					activity.modeText = cmd;
					activity.bound = false;
					activity.controller = null;
				}
				if ("QRZD".equals(cmd)) {
					activity.refresher.reset();
					// The info's controller is adopted when none is held or when the held one is a
					// different object.
					if (activity.controller == null
							|| activity.controller != activity.applianceInfo.controller) {
						activity.controller = (FanDevice) activity.applianceInfo.controller;
					}
					if (activity.controller != null) {
						activity.initializing = false;
						activity.refreshButton.setAnimation(null);
						activity.refreshButton.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.refresh_animation));
						activity.refreshUi();
						String faultMessage = activity.getFaultMessage();
						if (activity.hasFault()) {
							activity.showErrorDialog(activity.getString(R.string.purify_error_tips_title),
									faultMessage);
						} else {
							activity.dismissErrorDialog();
						}
					}
					// A modeText left by a MOBILE or WIFI reply means this QRZD follows a mode
					// change, so the reconnect toast shows once and modeText is cleared.
					if (activity.modeText != null) {
						ToastUtil.show(activity, R.string.reconnet_to_appliance);
						activity.modeText = null;
					}
				}
				if ("SBOXBEMC".equals(cmd)) {
					activity.bound = true;
				}
				// Runs only for screens opened from a box that are not yet bound, on the first WHO
				// success after the counter was reset at connect; it builds the box command with
				// the account, then requests a refresh.
				if (activity.fromBox && !activity.bound && activity.counter == 1
						&& activity.applianceInfo.controller != null) {
					activity.applianceInfo.controller.buildSboxCommand("1",
							activity.dataHelper.getAccount(), activity.applianceIdFromIntent2);
					if (activity.boxClient != null) {
						activity.boxClient.refresh();
					}
				}
			}
			break;
		case 134:
			// pushWarnings sets workerThread back to null when it ends, so a 134 that arrives
			// while it is running starts nothing.
			if (activity.workerThread == null) {
				activity.workerThread = new Thread(new Runnable() {
					@Override
					public void run() {
						pushWarnings();
					}
				});
				activity.workerThread.start();
			}
			break;
		default:
			break;
		}
	}

	/** Every 60 s while the screen has its fan: sensor faults 22..26 to the portal as codes 1..5. */
	private void pushWarnings() {
		// Starting at 1 makes the first pass report at once; after that, 60 one-second sleeps
		// separate the reports.
		int count = 1;
		while (activity.controller != null) {
			if (--count <= 0) {
				count = 60;
				FanDevice fan = activity.controller;
				if (fan == null) {
					break;
				}
				// Fault index i is status 22+i and is sent as code i+1; for example, getStatus24
				// sits at index 2 and goes out as code 3.
				String[] faults = { fan.getStatus22(), fan.getStatus23(), fan.getStatus24(),
						fan.getStatus25(), fan.getStatus26() };
				try {
					if (activity.stateListener != null) {
						for (int i = 0; i < faults.length; i++) {
							activity.stateListener.reportSelfTest("hotfan", activity.stateText,
									activity.applianceId, String.valueOf(i + 1), faults[i], "");
						}
						Log.i("HotfanSetting", "push/clean warning message succeed.");
					}
				} catch (Throwable t) {
					Log.e("HotfanSetting", "push/clean warning message fail!");
					t.printStackTrace();
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		activity.workerThread = null;
	}
}
