/*
 * Main-thread handler for SmartBoxSetActivity. Message 1 keeps a copy of the active view's
 * Snapshot and redraws the humidity and temperature charts from it, or from defaults when there is
 * none. Outside edit mode it also sends the snapshot's smart-mode parameters to the box. Message
 * 128 reports an appliance command result. When the appliance record exists with a nonzero status,
 * it logs the command, takes the appliance's controller if none is held, and allows control after
 * CDNGETID or SBOXSQ.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.data.Snapshot;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;

@SuppressLint("HandlerLeak")
class UiHandler extends Handler {
	final SmartBoxSetActivity activity;

	UiHandler(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String string = bundle.getString("result");
		// The appliance is looked up for every message, though only case 128 reads it. It stays
		// null while applianceBinder is unset.
		ApplianceInfo appliance = null;
		if (activity.applianceBinder != null) {
			appliance = activity.applianceBinder
					.getApplianceInfo(activity.applianceId);
		}

		switch (msg.what) {
		case 1:
			// 刷新Children与Links数据,更新Adapter,绘图
			if (activity.activeView != null) {
				Snapshot currentSnap = (Snapshot) activity.activeView
						.getTag();
				if (currentSnap != null) {
					activity.snapshotCopy = currentSnap.copy();
				}
			}
			activity.editorButton.setVisibility(View.VISIBLE);
			activity.curveBackground.setVisibility(View.VISIBLE);
			activity.connectTipIcon.setVisibility(View.GONE);
			// No active view, or no Snapshot tag on it, means the charts get the default curves.
			Snapshot snapshotNext = activity.activeView != null ? (Snapshot) activity.activeView
					.getTag() : null;
			if (snapshotNext == null) {
				activity.humidityChart.setData(SmartBoxSetActivity.defaultHumidities());
				activity.temperatureChart.setTemperatureData(SmartBoxSetActivity.defaultTemperatures());
			} else {
				activity.humidityChart.setData(snapshotNext.links);
				activity.temperatureChart.setTemperatureData(snapshotNext.children);
				// In edit mode the parameters are not sent.
				if (!activity.editMode) {
					if (activity.smartBoxControl != null) {
						activity.smartBoxControl.setSmartModeParams(
								snapshotNext.author, snapshotNext.url);
					}
				}
			}
			break;
		case 128:
			String atCmd = bundle.getString("appliance_cmd");
			String atResult = bundle.getString("appliance_result");
			String atErrorNo = bundle
					.getString("appliance_errorno");
			if (appliance != null && appliance.status != 0) {
				StringBuilder log = new StringBuilder(200);
				log.append("atCmd = ").append(atCmd).append(" , atResult = ")
						.append(atResult).append(" , atErrorNo = ")
						.append(atErrorNo).append("\n");
				Log.v("SmartBoxSetActivity", "" + log);
				// The controller is taken only once, so a held smartBoxControl is never replaced
				// by a later message.
				if (activity.smartBoxControl == null) {
					activity.smartBoxControl = (SmartBoxControl) appliance.controller;
				}
				if ("CDNGETID".equals(atCmd)) {
					activity.canControl = true;
				}
				if ("SBOXSQ".equals(atCmd)) {
					activity.canControl = true;
					Log.d("SmartBoxSetActivity", "result:"
							+ string);
				}
			}
			break;
		}
	}
}
