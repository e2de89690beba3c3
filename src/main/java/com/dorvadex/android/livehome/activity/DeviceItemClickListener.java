/*
 * Handles a tap on a discovered device during binding: it fills the activity's binding fields from
 * the chosen entry and picks the next step. It first stops soft AP discovery. It then derives the
 * bind type, ID, short name, domain and address, and applies fixed values for smart boxes and
 * air-conditioner sets. Finally it clears the three discovery lists and shows step 4 or 5, or
 * sends message 1.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.util.AddressUtil;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final BindingActivity activity;
	
	DeviceItemClickListener(final BindingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
		// `which` indexes adapterList, which must still hold the entries the list view shows.
		DeviceEntry deviceEntry = activity.adapterList
				.get(which);

		// Offline, the type must come from the entry; an empty type stops here before any other
		// field changes.
		if (activity.offlineMode) {
			activity.applianceType = deviceEntry.getType();
			if (TextUtils.isEmpty(activity.applianceType)) {
				ToastUtil.showToast(activity, R.string.bind_get_device_type_fail,
						Toast.LENGTH_SHORT);
				return;
			}
		}

		// Zeroing startTime and setting bindFinished end the discovery phase before the choice is
		// applied.
		activity.startTime = 0;
		activity.bindFinished = true;

		if (activity.softApWatcher != null) {
			activity.softApWatcher.stopDiscovery();
			activity.softApWatcher = null;
		}

		// Any address containing "Ap", such as "Soft Ap", selects soft AP binding (3); every other
		// address selects LAN binding (2).
		if (deviceEntry.getAddress().contains("Ap")) {
			activity.bindType = 3;
		} else {
			activity.bindType = 2;
		}

		activity.applianceId = deviceEntry.getName();
		activity.applianceId = activity.applianceId
				.toUpperCase(Locale.ENGLISH);

		if (activity.applianceControl != null) {
			activity.applianceControl.setApplianceId(activity.applianceId);
		}

		// For smart boxes, the last 12 characters become the short name with dashes turned to
		// zeros, e.g. "CMD-W01-00AABB-CCDDEE" gives "0AABB0CCDDEE". The full ID serves as domain
		// and box ID. An ID shorter than 12 characters makes substring throw.
		if (activity.applianceId
				.contains("CMD-W01-")) {
			activity.cachedSsid = activity.applianceId
					.substring(activity.applianceId
							.length() - 12);
			activity.cachedSsid = activity.cachedSsid.replace("-",
					"0");
			activity.pendingDomain = activity.applianceId;
			activity.applianceModel = "1SMARTBOX12345678912345";
			activity.applianceType = "smartbox";
			// A real address is used as is; "Soft Ap" maps to the box's fixed address, and
			// pendingSsid and applianceIp get the same value.
			if (!deviceEntry.getAddress()
					.equals("Soft Ap")) {
				activity.pendingSsid = deviceEntry.getAddress();
			} else {
				activity.pendingSsid = AddressUtil.fixedIp("192.168.43.1");
			}
			activity.smartBoxId = activity.applianceId;
			if (!deviceEntry.getAddress()
					.equals("Soft Ap")) {
				activity.applianceIp = deviceEntry.getAddress();
			} else {
				activity.applianceIp = AddressUtil.fixedIp("192.168.43.1");
			}
		} else {
			// For other devices, the domain keeps the ID but lower-cases its last 12 characters,
			// e.g. "DEV-0011AABBCCDD" gives "DEV-0011aabbccdd".
			activity.cachedSsid = activity.applianceId
					.substring(activity.applianceId
							.length() - 12);
			activity.pendingDomain = activity.applianceId
					.substring(
							0,
							(activity.applianceId
									.length() - 12))
					+ activity.cachedSsid
							.toLowerCase(Locale.ENGLISH);
			activity.applianceModel = deviceEntry.getBarCode();

			// Binding through a smart box uses the activity's default type instead of the entry's
			// type.
			if (activity.viaSmartBox) {
				activity.applianceType = activity.defaultBindType;
			} else {
				activity.applianceType = deviceEntry.getType();
			}
			if (!deviceEntry.getAddress().equals(
					"Soft Ap")) {
				activity.pendingSsid = deviceEntry.getAddress();
			} else {
				activity.pendingSsid = AddressUtil.fixedIp("192.168.1.10");
			}
		}
		// An empty entry type leaves deviceTypeCode unchanged. For "airconset", the model is fixed
		// and the short name's first four characters are replaced by the localized prefix.
		if (!deviceEntry.getType().equals("")) {
			if (activity.applianceType.equals("airconset")) {
				activity.applianceModel = "5KH00000A00000000000000";
				activity.cachedSsid = activity
						.getString(R.string.airconset_nikename_top)
						+ activity.cachedSsid.substring(
								4,
								activity.cachedSsid.length());
			}
			activity.deviceTypeCode = deviceEntry.getTypeCode();
		}

		// All three lists are emptied, so the adapter's data is gone once a choice is made.
		activity.deviceList.clear();
		activity.softApList.clear();
		activity.adapterList.clear();

		// An empty model means no bar code is known yet; offline and smart-box binding ask for it
		// on step 4.
		if (activity.applianceModel == null
				|| activity.applianceModel.equals("")) {
			if (activity.offlineMode || activity.viaSmartBox) {
				activity.showStep(4);
			} else {
				// First whether it is bound already or online (message 1); then its bar code.
				activity.handler.sendEmptyMessage(1);
			}
		} else {
			// A known model is upper-cased, like a typed bar code, and binding moves to step 5.
			activity.applianceModel = activity.applianceModel
					.toUpperCase(Locale.ENGLISH);
			activity
					.showStep(5);
		}

		Log.i("BindingActivity", "qrCode : " + activity.applianceId + "\n"
				+ "nikeName : " + activity.cachedSsid + "\n" + "deviceId : "
				+ activity.pendingDomain + "\n" + "applianceIp : "
				+ activity.pendingSsid + "\n" + "deviceTypeCode : "
				+ activity.deviceTypeCode + "\n" + "defaultBindType : "
				+ activity.defaultBindType + "\n" + "applianceType : "
				+ activity.applianceType + "\n");
	}

}
