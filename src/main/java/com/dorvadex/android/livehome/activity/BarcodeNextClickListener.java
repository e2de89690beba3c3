/*
 * Validates the bar code typed on the fourth binding step and moves the binding flow on. A code of
 * exactly 23 characters is stored upper-cased in the activity. Smart-box binding then has the code
 * checked, offline binding needs a known appliance type before step 5, and online binding goes
 * straight to step 5.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class BarcodeNextClickListener implements View.OnClickListener {

	final BindingActivity activity;
	
	BarcodeNextClickListener(final BindingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_next_step_fourth:
			String modelStr = activity.applianceModelInput.getText().toString();
			// Length is the only check: 22 or 24 characters show the length error and keep the
			// current step.
			if (modelStr.length() != 23) {
				ToastUtil.showToast(activity,
						R.string.bind_input_barcode_error_length,
						Toast.LENGTH_SHORT);
			} else {

				activity.applianceModel = activity.applianceModelInput
						.getText().toString();
				if (activity.applianceModel != null) {
					activity.applianceModel = activity.applianceModel
							.toUpperCase(Locale.ENGLISH);
				}

				if (activity.viaSmartBox) {
					// Mode 1 requests the bar-code check, whose result decides the next step.
					BindingActivity.checkBarCodeOrOnline(activity, 1);
				} else {
					if (activity.offlineMode) {
						// Offline there is no server lookup for the type, so an empty type stops
						// here with a toast.
						if (TextUtils.isEmpty(activity.applianceType)) {
							ToastUtil.showToast(activity,
									R.string.bind_get_device_type_fail,
									Toast.LENGTH_SHORT);
						} else {
							Log.d("BindingActivity",
									"offline bind type= "
											+ activity.applianceType);
							activity.showStep(5);
						}
					} else {
						activity.showStep(5);
					}
				}
			}
			break;
		}
	}

}
