/*
 * Dispatches every UI-thread message for the dehumidifier setting screen by its what code. Before
 * each one it re-reads the appliance info from the binder. Simple codes refresh the UI, stop the
 * refresh spinner, or push a dial value to the static appliance controller. Code 0x80 carries a
 * device command report (cmd, result, error number) and drives the connection state machine. That
 * state lives in shared activity fields: appliance, pendingMode, networkState, removeOnExit,
 * enabled, inited, created, retryCount and lastSetting. Results end the screen with code 55 and an
 * OFFLINE extra when the device drops.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.util.ToastUtil;

class DehumidifierHandler extends Handler {

	final DehumidifierSettingActivity activity;

	DehumidifierHandler(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Refreshing here means every branch below reads current status and controller values, not
		// ones cached from an earlier message.
		if (activity.applianceBinder != null) {
			activity.applianceCallback = activity.applianceBinder
					.getApplianceInfo(activity.applianceId);
		}
		super.handleMessage(msg);
		switch (msg.what) {
			// Asks the shared controller for a fresh status; it does nothing if no controller is
			// bound yet.
			case 1: {
				if (DehumidifierSettingActivity.appliance != null) {
					DehumidifierSettingActivity.appliance.queryStatus(true);
				}
				break;
			}
			case 47: { // show a toast to tell user that the update
						// information request has been accepted
				ToastUtil.showToast(activity,
						R.string.update_info_succeed);
				break;
			}
			// Two thread hops: this thread only starts another one that runs ApplyDataTask.
			case 28: {
				(new Thread(new ThreadStarterTask(this))).start();
				break;
			}
			// Codes 37, 401 and 45 all redraw and swap the spinning refresh icon back to the
			// static one. 401 also clears refreshingFlag, and 401 and 45 turn off touch on the
			// dial.
			case 37: {
				activity.refreshUi();
				activity.refreshButton
						.setAnimation(null);
				activity.refreshButton
						.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.refrush_oem));
				break;
			}
			case 401: {
				activity.refreshUi();
				activity.refreshButton
						.setAnimation(null);
				activity.refreshButton
						.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.refrush_oem));
				activity.refreshingFlag = false;
				activity.humidityDial.setTouchEnabled(false);
				break;
			}
			case 45: {
				activity.refreshUi();
				activity.refreshButton
						.setAnimation(null);
				activity.refreshButton
						.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.refrush_oem));
				activity.humidityDial.setTouchEnabled(false);
				break;
			}
			// Maps a dial step index to a humidity target of 30 + (index − 20) × 5, so index 24
			// gives 50. A set command and loading dialog are sent only when getCurrentMode()
			// differs from that value as a string. The dial and text update either way, and
			// indexes outside 20–30 change nothing.
			case 80: {
				if (data != null) {
					int humidity = data.getInt("humidity");
					if (DehumidifierSettingActivity.appliance != null) {
						switch (humidity) {
							case 20: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("30")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(30,
											true);
								}
								activity.humidityDial.setTemparature(30);
								activity.humidityValueText
										.setText("30");
								break;
							}
							case 21: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("35")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(35,
											true);
								}
								activity.humidityDial.setTemparature(35);
								activity.humidityValueText
										.setText("35");
								break;
							}
							case 22: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("40")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(40,
											true);
								}
								activity.humidityDial.setTemparature(40);
								activity.humidityValueText
										.setText("40");
								break;
							}
							case 23: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("45")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(45,
											true);
								}
								activity.humidityDial.setTemparature(45);
								activity.humidityValueText
										.setText("45");
								break;
							}
							case 24: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("50")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(50,
											true);
								}
								activity.humidityDial.setTemparature(50);
								activity.humidityValueText
										.setText("50");
								break;
							}
							case 25: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("55")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(55,
											true);
								}
								activity.humidityDial.setTemparature(55);
								activity.humidityValueText
										.setText("55");
								break;
							}
							case 26: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("60")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(60,
											true);
								}
								activity.humidityDial.setTemparature(60);
								activity.humidityValueText
										.setText("60");
								break;
							}
							case 27: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("65")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(65,
											true);
								}
								activity.humidityDial.setTemparature(65);
								activity.humidityValueText
										.setText("65");
								break;
							}
							case 28: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("70")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(70,
											true);
								}
								activity.humidityDial.setTemparature(70);
								activity.humidityValueText
										.setText("70");
								break;
							}
							case 29: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("75")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(75,
											true);
								}
								activity.humidityDial.setTemparature(75);
								activity.humidityValueText
										.setText("75");
								break;
							}
							case 30: {
								if (!DehumidifierSettingActivity.appliance.getCurrentMode()
										.equals("80")) {
									activity.showLoading(
											R.string.setting_dialog, true);
									DehumidifierSettingActivity.appliance.setTemperature(80,
											true);
								}
								activity.humidityDial.setTemparature(80);
								activity.humidityValueText
										.setText("80");
								break;
							}
						}

					}
				}
				break;
			}
			case 0x51: {
				if (data != null) {
					int temp = data.getInt("hum_text");
					break;
				}
				break;
			}
			// The value goes to setWindDirection only when a controller exists, but the text view
			// shows it even without one.
			case 0x52: {
				if (data != null) {
					int hum_temp = data.getInt("humidity_temp");
					if (DehumidifierSettingActivity.appliance != null) {
						DehumidifierSettingActivity.appliance.setWindDirection(hum_temp, true);
					}
					activity.humidityValueText
							.setText(hum_temp + "");
					break;
				}
				break;
			}
			// Shows the received number in temperatureDisplay without touching the device.
			case 0x53: {
				if (data != null) {
					int humidity_temp_text = data
							.getInt("humidity_temp_text");
					activity.temperatureDisplay
							.setText(humidity_temp_text + "");
					break;
				}
				break;
			}

			case 0x80: {
				// All three strings come from the report Bundle; a missing key yields null, which
				// the equality checks below treat as no match.
				String atCmd = data.getString("appliance_cmd");
				String atResult = data.getString("appliance_result");
				String atErrorNo = data.getString("appliance_errorno");
				// Reports are ignored entirely until the appliance info exists with a nonzero
				// status.
				if (activity.applianceCallback == null
						|| activity.applianceCallback.status == 0) {
					break;
				}
				Log.v("DehumilifierSetting",
						activity.applianceId
								+ " , "
								+ "atCmd = "
								+ atCmd
								+ " , "
								+ "atResult = "
								+ atResult
								+ " , "
								+ "atErrorNo = " + atErrorNo + "\n");
				// Counts successful WHO replies; the box handshake at the end of this case fires
				// while this count equals 1, and ServiceInitTask resets it to 0.
				if ("WHO".equals(atCmd) && "SUCCEED".equals(atResult)) {
					activity.retryCount++;
				}
				// Clearing the static controller forces the CSZD branch to rebind it; pendingMode
				// makes that later CSZD show the reconnect toast.
				if ("MOBILE".equals(atCmd)) {
					activity.pendingMode = "MOBILE";
					activity.removeOnExit = false;
					DehumidifierSettingActivity.appliance = null;
				}
				if ("WIFI".equals(atCmd)) {
					// The poller is stopped before the state change and started again after it, so
					// polling restarts under the WIFI state.
					activity.statusPoller.stop();
					activity.pendingMode = "WIFI";
					activity.networkState = "WIFI";
					DehumidifierSettingActivity.appliance = null;
					activity.removeOnExit = false;
					activity.statusPoller.start();
				}
				if ("NOWIFI".equals(atCmd)) {
					activity.removeOnExit = false;
					activity.pendingMode = "REWIFI";
					activity.networkState = "REWIFI";
					boolean isMobileNetwork = WifiHelper.getInstance(
							null).isMobileConnected();
					// The controller is dropped only when mobile data is not connected. The
					// enabled flag lets the poller and spinner start once, until a CSZD report
					// sets enabled back to true.
					if (!isMobileNetwork) {
						DehumidifierSettingActivity.appliance = null;
						if (activity.enabled) {
							activity.statusPoller.start();
							activity.refreshButton
									.setImageDrawable(activity.getResources()
											.getDrawable(R.drawable.loading_l));
							activity.refreshButton
									.startAnimation(activity.refreshAnimation);
							activity.enabled = false;
						}
					}
				}
				// ONLINE and TIMEOUT act only when the client confirms the state, but DISCONNECT
				// always does. All three return code 55 with OFFLINE true and the list position,
				// then finish.
				if ("ONLINE".equals(atCmd)
						&& activity.applianceCallback.cdnClient != null
						&& !activity.applianceCallback.cdnClient
								.isOnline()) {
					Intent intent = new Intent();
					intent.putExtra("OFFLINE", true);
					intent.putExtra("position",
							activity.position);
					activity.setResult(
							55, intent);
					activity.finish();
				}
				if ("TIMEOUT".equals(atCmd)
						&& activity.applianceCallback.cdnClient != null
						&& activity.applianceCallback.cdnClient
								.isTimeout()) {
					Intent intent = new Intent();
					intent.putExtra("OFFLINE", true);
					intent.putExtra("position",
							activity.position);
					activity.setResult(
							55, intent);
					activity.finish();
				}

				if ("DISCONNECT".equals(atCmd)) {
					Intent intent = new Intent();
					intent.putExtra("OFFLINE", true);
					intent.putExtra("position",
							activity.position);
					activity.setResult(
							55, intent);
					activity.finish();
				}
				if ("REWIFI".equals(atCmd)) {
					activity.removeOnExit = false;
					activity.pendingMode = "REWIFI";
					activity.networkState = "REWIFI";
					activity.statusPoller.start();
					boolean isMobileNetwork = WifiHelper.getInstance(
							null).isMobileConnected();
				}
				// Keeps the loading dialog up for at least a second. If loading began 300 ms ago,
				// DelayedRefreshTask dismisses it after the remaining 700 ms.
				if ("CSSET".equals(atCmd) && "SUCCEED".equals(atResult)) {
					activity.statusPoller.stop();
					long offset = System.currentTimeMillis()
							- activity.loadingStartTime;
					// keep the loading dialog visible for at least one second
					if (offset < 1000) {
						ToastUtil.scheduleOnce(new DelayedRefreshTask(this), 1000 - offset);
					} else {
						activity.dismissLoading();
					}
				}
				// A function-list report marks the mode as changed. Only on the first one after
				// init does it copy the controller's function list into lastSetting and reapply it
				// as status, then redraw and re-enable the pager.
				if (atCmd != null && atCmd.equals("CSGN")) {
					activity.modeChanged = true;
					activity.created = false;
					if (activity.inited) {
						activity.refreshingFlag = false;
						activity.inited = false;
						if (DehumidifierSettingActivity.appliance != null) {
							activity.lastSetting = DehumidifierSettingActivity.appliance
									.getFunctionList();
							Log.i("SaveDevicesAllFun",
									"funs="
											+ activity.lastSetting);
							DehumidifierSettingActivity.appliance
									.setStatusFromString(activity.lastSetting);
						}
						activity.refreshUi();
						activity.refreshButton
								.setAnimation(null);
						activity.refreshButton
								.setImageDrawable(activity.getResources()
										.getDrawable(R.drawable.refrush_oem));
						activity.pager.setEnabled(true);
						activity.humidityDial.setTouchEnabled(false);
					}
				}
				// CSZD is the connected report: it re-enables NOWIFI handling, stops polling, and
				// makes sure the static controller is the binder's current one.
				if (atCmd != null && atCmd.equals("CSZD")) {
					activity.enabled = true;
					activity.statusPoller.stop();
					// The re-query happens only if an earlier rebind set refreshPending and no
					// mode change was reported since.
					if (!activity.modeChanged
							&& activity.refreshPending
							&& DehumidifierSettingActivity.appliance != null) {
						DehumidifierSettingActivity.appliance.queryFunctions();
					}
					// Rebinding also queries functions and marks refreshPending, so the next CSZD
					// queries again.
					if (DehumidifierSettingActivity.appliance == null
							|| DehumidifierSettingActivity.appliance != activity.applianceCallback.controller) {
						DehumidifierSettingActivity.appliance = (TimerController) activity.applianceCallback.controller;
						if (DehumidifierSettingActivity.appliance != null) {
							DehumidifierSettingActivity.appliance.queryFunctions();
							activity.refreshPending = true;
						}
					}
					if (activity.created) {
						long current = System.currentTimeMillis();
						// While created is still set, a report 15000 ms or more after createdTime
						// ends the screen with GN_ERROR. If 10 s have passed, the screen stays
						// open.
						if (current - activity.createdTime >= 15 * 1000) {
							Intent intent = new Intent();
							intent.putExtra("OFFLINE", false);
							intent.putExtra("position",
									activity.position);
							intent.putExtra("GN_ERROR", true);
							activity.setResult(
									55,
									intent);
							activity.finish();
						}
					}
					if (!activity.inited) {
						// The screen is redrawn only when the saved function list is non-empty and
						// equal to the controller's current one.
						if (activity.lastSetting != null
								&& !activity.lastSetting
										.equals("")) {
							if (DehumidifierSettingActivity.appliance != null) {
								String funcs = DehumidifierSettingActivity.appliance
										.getFunctionList();
								if (funcs != null
										&& activity.lastSetting
												.equals(funcs)) {
									activity.refreshUi();
								}
							}
						}
						if (DehumidifierSettingActivity.appliance != null) {
							activity.refreshButton
									.setAnimation(null);
							activity.refreshButton
									.setImageDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.refrush_oem));
							activity.refreshingFlag = false;
							activity.humidityDial.setTouchEnabled(false);
						}
					}
					activity.dismissLoading();
					// MOBILE and WIFI get a single reconnect toast and are cleared; REWIFI stays
					// set.
					if (activity.pendingMode != null) {
						if ("MOBILE".equals(activity.pendingMode)) {
							ToastUtil
									.showToast(activity,
											R.string.reconnet_to_appliance);
							activity.pendingMode = null;
						} else if ("WIFI".equals(activity.pendingMode)) {
							ToastUtil
									.showToast(activity,
											R.string.reconnet_to_appliance);
							activity.pendingMode = null;
						}
					}
				}
				// A SBOXBEMC report blocks the box handshake below, both for this message and for
				// later ones until a mode command clears removeOnExit.
				if ("SBOXBEMC".equals(atCmd)) {
					activity.removeOnExit = true;
				}
				// This check runs for every 0x80 report, so each report sent while retryCount is 1
				// rebuilds the box command and reconnects.
				if (activity.fromBox && !activity.removeOnExit) {
					if (activity.applianceCallback != null
							&& activity.retryCount == 1) {
						if (activity.applianceCallback.controller != null) {
							activity.applianceCallback.controller
									.buildSboxCommand(
											"1",
											activity.imageStore
													.getAccount(),
											activity.applianceIdFromBox);
							if (activity.applianceBinder != null) {
								activity.applianceBinder
										.connect();
							}
						}
					}
				}
				break;
			}
			case 0x86: {
				// A thread starts only when none is recorded, so repeated 0x86 messages don't
				// stack threads while one is stored.
				if (activity.refreshThread == null) {
					activity.refreshThread = new Thread(
							new DehumidifierWarningPushTask(this));
					activity.refreshThread.start();
				}
				break;
			}
			default:
		}
	}

}
