/*
 * Reports the dehumidifier's six diagnostic readings to the data model as self-test codes, for as
 * long as the static appliance field is non-null. The log says clean when none of the readings
 * equals "1" and push otherwise, but the same six reports are sent either way. When the loop ends,
 * it sets the activity's refreshThread to null.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.device.TimerController;

class DehumidifierWarningPushTask implements Runnable {
	
	final DehumidifierHandler handler;

	DehumidifierWarningPushTask(DehumidifierHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// The count starts at 1 so the first decrement reaches 0 and reports at once; it then
		// reloads to 60, so with the 1 s sleep the reports come about a minute apart.
		int count = 1;
		while (DehumidifierSettingActivity.appliance != null) {
			--count;
			if (count % 10 == 0) {
				Log.v("DehumilifierSetting", "count : " + count);
			}
			if (count <= 0) {
				count = 60;
				// The field is read again into a local because it can become null between the loop
				// test and this point.
				TimerController device = DehumidifierSettingActivity.appliance;
				if (device == null) {
					break;
				}
				String errorTargetTemp = device.getTargetTemp();
				String errorRoomTemp = device.getRoomTemp();
				String errorSignalValue = device.getSignalValue();
				String errorErrorCode = device.getErrorCode();
				String errorFirmwareVersion = device.getFirmwareVersion();
				String errorDeviceName = device.getDeviceName();
				if (!"1".equals(errorTargetTemp) && !"1".equals(errorRoomTemp)
						&& !"1".equals(errorSignalValue)
						&& !"1".equals(errorErrorCode)
						&& !"1".equals(errorFirmwareVersion)
						&& !"1".equals(errorDeviceName)) {
					Log.i("DehumilifierSetting", "clean warning message ...");
				} else {
					Log.i("DehumilifierSetting", "push warning message ...");
				}

				// A failure in any report is logged and the loop continues, so later cycles still
				// try again.
				try {
					if (handler.activity.dataModel != null) {
						// The codes do not follow call order: target temp is 1, room temp 2, error
						// code 3, signal value 4, device name 5 and firmware version 6.
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "1",
								errorTargetTemp, "");
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "2",
								errorRoomTemp, "");
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "4",
								errorSignalValue, "");
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "3",
								errorErrorCode, "");
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "6",
								errorFirmwareVersion, "");
						handler.activity.dataModel.reportSelfTest("dehumidifier", handler.activity.barcode,
								handler.activity.applianceId, "5",
								errorDeviceName, "");
						Log.i("DehumilifierSetting",
								"push/clean warning message succeed.");
					}
				} catch (Throwable t) {
					Log.e("DehumilifierSetting",
							"push/clean warning message fail!");
					t.printStackTrace();
				}

			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		handler.activity.refreshThread = null;
	}

}
