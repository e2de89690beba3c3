/*
 * Opens the appliance examine screen from the air-conditioner settings when the activity can build
 * an examine list, and shows a device-off toast when it cannot.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;

import java.util.ArrayList;

class AirconExmineClickListener implements View.OnClickListener {
	
	public void onClick(View v) {
		// buid correponding appliance exmine list 
		ArrayList datalist = activity.buildExamineItems();
		// A null list is treated as the device being off; exmineResult and keepState are set
		// before the launch, and request code 1100 comes back with the result.
		if (datalist != null) {
			Intent exmineIntent = new Intent();
			exmineIntent.putExtra("exmine_datas", datalist);
			exmineIntent.setClass(activity, AppalianceExmineActivity.class);
			activity.exmineResult = true;
			activity.keepState = false;
			activity.startActivityForResult(exmineIntent, 1100);
		} else {
			Toast.makeText(activity, R.string.device_is_off, 0).show();
		}
	}
	
	AirconExmineClickListener(AirconSettingActivity activity) {
		this.activity = activity;
	}
	
	final AirconSettingActivity activity;

}
