/*
 * Dispatches messages for the appliance list screen by their `what` code and acts directly on the
 * owning activity's dialogs, list, views and clients. The optional "result" string in the message
 * bundle carries the appliance code. Codes 101 to 103 finish a deletion, 110 fills the weather
 * panel, and 132 to 134 drive a firmware upgrade. Codes 124 and 125 toggle the list, and 121
 * prompts for Wi-Fi. Codes with no case are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class ApplianceListHandler extends Handler {

	/**
	 * Owning screen whose fields every case reads or writes.
	 */
	final ApplianceListActivity activity;

	ApplianceListHandler(final ApplianceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// Used as the appliance code by cases 132 to 134; null when the sender put no "result" key
		// in the bundle.
		String code = bundle.getString("result");
		switch (msg.what) {
		case 301: {
			activity.showLoading(R.string.setting_dialog, true);
			break;
		}
		case 101: {
			Bundle deleteResult = msg.getData();
			String deleteError = deleteResult.getString("delete_error");
			ToastUtil.showToast(activity, deleteError);
			activity.passwordDialog.dismiss();
			break;
		}
		case 102: {
			ToastUtil.showToast(activity, R.string.success_delete_appliances);
			Bundle b = msg.getData();
			int position = b.getInt("position");
			Intent i = new Intent();
			i.putExtra("shouldRefresh", true);
			// The refresh result is set before the range check, so the caller is told to reload
			// even when the position is invalid.
			activity.setResult(100, i);
			// An out-of-range position, e.g. -1, or 3 with a three-item list, skips the local
			// cleanup and just closes the screen.
			if (position < 0 || position >= activity.applianceList.size()) {
				activity.finish();
				break;
			}
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
			BaseItem itemToDelete = dbHelper.queryApplianceById(activity.applianceList.get(position).getTitle());
			// Deletes by the entry's title and repeats the lookup until none is found, so
			// duplicate rows with the same title are all removed.
			while (itemToDelete != null) {
				dbHelper.deleteAppliance(activity.applianceList.get(position).getTitle());
				itemToDelete = dbHelper.queryApplianceById(activity.applianceList.get(position).getTitle());
			}
			// The entry leaves the list only after its rows are gone, because each loop pass reads
			// the title from the list.
			activity.applianceList.remove(position);
			activity.updateAdapter();
			// Emptying the list finishes this screen, yet the home screen is still started below.
			if (activity.applianceList.size() == 0) {
				activity.finish();
			}
			Intent intent = new Intent(activity, HomeActivity.class);
			activity.startActivity(intent);
			break;
		}
		case 103: {
			// The dialog's remembered position must index the current list; a smart box is removed
			// locally, any other type has its server binding removed.
			int which = activity.deleteBindDialog.getPosition();
			if (which >= 0 && which < activity.applianceList.size()) {
				activity.deleteBindDialog.dismiss();
				if ("smartbox".equals(activity.applianceType)) {
					activity.deleteLocalDevice();
				} else {
					activity.deleteBindDevice();
				}
			} else {
				activity.deleteBindDialog.dismiss();
				ToastUtil.showToast(activity, R.string.delete_bind_fail);
			}
			break;
		}
		case 110: {
			activity.updateWeather(msg.arg1);
			// The address language follows the device locale: Chinese for "zh", English for
			// everything else.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ZH")) {
				activity.addressText
						.setText(activity.serverClient.getChineseAddress());
			} else {
				activity.addressText
						.setText(activity.serverClient.getEnglishAddress());
			}
			// Shown as "low-high", e.g. 18 and 25 give "18-25".
			activity.temperatureText.setText(activity.portalSession.getLowTemperature()
					+ "-" + activity.portalSession.getHighTemperature());
			activity.humidityText.setText(R.string.humidity);
			activity.humidityNumberText.setText(activity.portalSession
					.getHumidity());
			break;
		}
		case 2: {
			ToastUtil.showToast(activity, R.string.can_not_open_expert, Toast.LENGTH_SHORT);
			break;
		}
		case 132: {
			// An appliance with a CDN client upgrades through it; without one, its control socket
			// is reopened for its device type and code. Nothing happens with no smart box client
			// or no matching appliance.
			if (activity.sboxClient != null) {
				ApplianceInfo ai = activity.sboxClient.findAppliance(code);
				if (ai != null) {
					if (ai.cdnClient != null) {
						ai.cdnClient.startUpgrade(code, activity.applianceName, "50");
					} else {
						activity.reinitControlSocket(null, ai.deviceType, code);
					}
				}
			}
			break;
		}
		case 133: {
			// Creates the session on demand from the stored credentials; a failure is only printed
			// and leaves the field null, which skips the update call below.
			if (activity.configHelper == null) {
				try {
					activity.configHelper = UserSession.init(
							activity.userInfoDatabase.getUserName(),
							activity.userInfoDatabase.getPassword(),
							"http://portal.example:6819/PortalServer/Server");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (activity.configHelper != null) {
				try {
					Log.d("ApplianceListActivity", "set forceVersionUp !");
					activity.configHelper.applyUpdate();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// After the update request, the same per-appliance upgrade as in case 132 runs.
			if (activity.sboxClient != null) {
				ApplianceInfo ai = activity.sboxClient.findAppliance(code);
				if (ai != null) {
					if (ai.cdnClient != null) {
						ai.cdnClient.startUpgrade(code, activity.applianceName, "50");
					} else {
						activity.reinitControlSocket(null, ai.deviceType, code);
					}
				}
			}
			break;
		}
		case 134: {
			activity.showUpgradeDialog(code);
			break;
		}
		case 125: {
			activity.applianceListView.setEnabled(false);
			break;
		}
		case 124: {
			activity.applianceListView.setEnabled(true);
			break;
		}
		case 121: {
			// The tips dialog is created once; while the field stays set, later 121 messages do
			// nothing.
			if (activity.alertDialog == null) {
				activity.alertDialog = DialogFactory.showTipsDialogWithCode(
						activity,
						activity,
						activity.getString(R.string.Sure_open_wifi),
						-1);
			}
			break;
		}

		}
	}
}
