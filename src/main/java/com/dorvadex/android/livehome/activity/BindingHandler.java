/*
 * Drives the binding flow as a state machine on the thread that created it. Each message number
 * either updates the activity's views and flags or starts one worker thread, and the workers
 * report back by posting further message numbers. Every worker is kept in its own activity field
 * and started only while that field is null, so a repeated message never starts a second copy; the
 * workers shown in this document set their field back to null when they finish. Message 0x80
 * carries appliance replies and only records results in the activity. The step-5 chain runs 10,
 * 11, 16, 17, 19, 20, 22, 23, 25, 26, and each failure message (12, 18, 21, 24, 27) re-enables the
 * next button.
 */
package com.dorvadex.android.livehome.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class BindingHandler extends Handler {

	final BindingActivity activity;

	BindingHandler(BindingActivity bindingActivity) {
		activity = bindingActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only message 0x80 and message 10 read anything from the bundle.
		Bundle bundle = msg.getData();
		switch (msg.what) {
		// A reply names the appliance, the command it answers, a result and an error number. Every
		// check below needs that appliance to have both a sip manager and a controller, so a reply
		// for an unknown id is only logged.
		case 0x80:// appliance reply
			String atCmd = "";
			String atResult = "";
			String atErrorNo = "";
			String applianceId = bundle.getString("appliance_id");
			atCmd = bundle.getString("appliance_cmd");
			atResult = bundle.getString("appliance_result");
			atErrorNo = bundle.getString("appliance_errorno");
			Log.v("BindingActivity", "" + applianceId + " , " + "atCmd = "
					+ atCmd + " , " + "atResult = " + atResult + " , "
					+ "atErrorNo = " + atErrorNo + "\n");
			SipManager wifiControl = null;
			DevicesController devicesControl = null;
			if (activity.applianceControl != null
					&& activity.applianceControl.getControl(applianceId) != null) {
				wifiControl = activity.applianceControl
						.getControl(applianceId).sipManager;
			}
			if (wifiControl == null) {
				Log.v("BindingActivity", "wifiControl == null !");
			}
			if (activity.applianceControl != null
					&& activity.applianceControl.getControl(applianceId) != null) {
				devicesControl = activity.applianceControl
						.getControl(applianceId).controller;
			}
			if (devicesControl == null) {
				Log.v("BindingActivity", "devicesControl == null !");
			}
			// A KLQDDM3 reply carries the type. The controller's type code is turned into a name
			// and stored as applianceType, whichever appliance answered.
			if (wifiControl != null && atCmd != null
					&& atCmd.equals("KLQDDM3")
					&& devicesControl != null) {
				int pt = devicesControl.getTypeCode();
				String typeName = activity.getApplianceTypeName(pt);
				Log.d("BindingActivity", "" + applianceId + " , " + "type : "
						+ typeName );
				activity.applianceType = typeName ;
				// The chosen appliance is then set up through its type's controller, as a typed row is.
				if (applianceId.equalsIgnoreCase(activity.applianceId)) {
					// deviceTypeCode is taken only from the appliance being bound, compared
					// ignoring case; message 34 passes it on to startConfigThread.
					activity.deviceTypeCode = pt;
				}
				// Only the first type seen for an id is kept; a later reply for the same id does
				// not replace it.
				if (!activity.idTypeMap.containsKey(applianceId)) {
					activity.idTypeMap.put(applianceId, typeName);
				}
			}
			// reply to the function query
			if (wifiControl != null
					&& devicesControl != null) {
				// The function command is asked of the controller for each reply instead of being
				// a fixed string like the other commands.
				String commond = devicesControl.getFunctionCommand();
				if (atCmd != null
						&& atCmd.equals(commond)) {
					String func = devicesControl.getFunction();
					Log.d("BindingActivity",
							"" + applianceId + " , " + "function : " + func);
					if (!activity.idFunctionMap.containsKey(applianceId)) {
						activity.idFunctionMap.put(applianceId, func);
					}
				}
			}
			
			// From here on, each command answered with SUCCEED sets one activity flag. This
			// handler never clears these flags.
			if (wifiControl != null && atCmd != null
					&& atCmd.equals("SBOXCONFIG")
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.finishFlag = true;
				Log.d("BindingActivity", "ConfigSmartbox Succeed !");
			}
			if (wifiControl != null && atCmd != null
					&& atCmd.equals("SBOXNTM")
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.deviceTypeSent = true;
				Log.d("BindingActivity", "RegisterAppliance Succeed !");
			}
			if (wifiControl != null && atCmd != null
					&& atCmd.equals("SBOXBSAS")
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.applianceTypeSent = true;
				Log.d("BindingActivity", "BindApplianceToSmartbox Succeed !");
			}
			if (wifiControl != null
					&& atCmd != null
					&& atCmd.equals(SipManager.apPrefix())
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.pendingFlagX = true;
				Log.d("BindingActivity", "ConfigRouterWifi Succeed !");
			}
			if (wifiControl != null
					&& atCmd != null
					&& atCmd.equals(SipManager.rsPrefix())
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.routerConfigured = true;
				Log.d("BindingActivity", "ConfigwifiRSInfo Succeed !");
			}
			// Unlike its neighbours, a crPrefix reply sets waitDone whatever its result.
			if (wifiControl != null
					&& atCmd != null
					&& atCmd.equals(SipManager.crPrefix())) {
				activity.waitDone = true;
				Log.d("BindingActivity", "ConfigConnectedCDN Succeed !");
			}
			if (wifiControl != null && atCmd != null
					&& atCmd.equals("XMV") && atResult != null
					&& atResult.equals("SUCCEED")) {
				// The version is read from the sip manager, not from the bundle; message 22
				// compares it with 3.6.5.
				activity.moduleVersion = wifiControl.getServerInfo();
				Log.d("BindingActivity", "moduleVersion : "
						+ activity.moduleVersion);
			}
			if (wifiControl != null
					&& atCmd != null
					&& atCmd.equals(SipManager.lockFlagKey())
					&& atResult != null && atResult.equals("SUCCEED")) {
				activity.useLocalRoute = true;
				Log.d("BindingActivity", "setLocalFlag succeed !");
			}
			// A SUCCEED reply with an empty command counts as the next unfinished router step,
			// tried in order: pendingFlagX, then routerConfigured, then waitDone. For example,
			// with pendingFlagX true and routerConfigured false, only routerConfigured is set;
			// once all three are set, the reply changes nothing.
			if (wifiControl != null && atCmd != null && atCmd.equals("")
					&& atResult != null && atResult.equals("SUCCEED")) {
				if (!activity.pendingFlagX) {
					activity.pendingFlagX = true;
					Log.d("BindingActivity", "ConfigRouterWifi Succeed !");
				} else if (!activity.routerConfigured) {
					activity.routerConfigured = true;
					Log.d("BindingActivity", "ConfigwifiRSInfo Succeed !");
				} else if (!activity.waitDone) {
					activity.waitDone = true;
					Log.d("BindingActivity", "ConfigConnectedCDN Succeed !");
				}
			}
			break;
		case 1:
			Log.d("BindingActivity", "MSG_GET_BIND_STATUS");
			if (3 == activity.step) {
				activity.hintText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
			}
			// Offline mode has no bind status to ask for, so it goes straight to step 4.
			if (activity.offlineMode) {
				activity.showStep(4);
			} else {
				if (activity.cdnThread == null) {
					// BindStatusTask answers with message 2 (isBound carries the result) or 3.
					activity.cdnThread = new Thread(new BindStatusTask(this));
					activity.cdnThread.start();
				}
			}
			
			break;
		case 33:
			Log.d("BindingActivity", "MSG_NOT_AOLLOWED_BIND");
			if (2 == activity.step) {
				activity.showStep(6);
			}
			break;
		case 2:
			Log.d("BindingActivity", "MSG_GET_BIND_STATUS_SUCCEED");
			// 对于单品绑定，无需验证WIFI SSID.
			if (activity.offlineMode) {
				Log.d("BindingActivity", " don't need check WifiSSID, offlinelogin = "
						+ activity.offlineMode);
				sendEmptyMessage(4);
			} else {
				if (activity.bindThread == null) {
					activity.bindThread = new Thread(
							new CheckBindStatusRunnable(this));
					activity.bindThread.start();
				}
			}

			break;
		case 3:
			Log.d("BindingActivity", "MSG_GET_BIND_STATUS_FAIL");
			if (activity.queryThread == null) {
				activity.queryThread = new Thread(
						new CheckBindStatusFailRunnable(this));
				activity.queryThread.start();
			}
			break;
		case 4:
			Log.d("BindingActivity", "MSG_GET_ONLINE_STATUS");
			// isOnline is reset before the worker starts, so message 5 reads this check's answer
			// and not one left from an earlier check.
			activity.isOnline = false;
			if (activity.checkThread == null) {
				// 获取在线逻辑状态
				activity.checkThread = new Thread(
						new QueryOnlineStatusRunnable(this));
				activity.checkThread.start();
			}
			break;
		case 5:
			Log.d("BindingActivity", "MSG_GET_ONLINE_STATUS_SUCCEED");
			// onlineWaitDone is set on both outcomes of the online check.
			activity.onlineWaitDone = true;
			// An appliance online already is the result (step 6); else its bar code is looked up.
			if (activity.isOnline) {
				activity.showStep(6);
				break;
			}
		case 6:
			// The cloud session message 34 opened for the check is let go: the bar code comes next.
			if (activity.applianceControl != null) {
				activity.applianceControl.detachAll();
			}
			BindingActivity.checkBarCodeOrOnline(activity, 2);
			break;
		case 7:
			Log.d("BindingActivity", "MSG_GET_MODULE_STATUS");
			if (activity.scanThread == null) {
				activity.scanThread = new Thread(new ScanResultPollRunnable(
						this));
				activity.scanThread.start();
			}
			break;
		case 10:
			Log.d("BindingActivity", "MSG_CONNECT_MODULE");// 连接单品热点
			if (5 == activity.step) {
				activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
			}
			// The scan result of the appliance's hotspot arrives under scan_result and is handed
			// to ConnectApplianceTask2, which answers with 11 or 12.
			ScanResult result = (ScanResult) bundle
					.getParcelable("scan_result");
			if (activity.ipThread == null) {
				activity.ipThread = new Thread(new ConnectApplianceTask2(this,
						result));
				activity.ipThread.start();
			}
			break;
		case 11:
			Log.d("BindingActivity", "MSG_CONNECT_MODULE_SUCCEED");
			// A connection moves on to configuring the device only while step 5 is shown; on any
			// other step the success is dropped.
			if (5 == activity.step) {
				sendEmptyMessage(16);
			}
			break;
		case 12:
			Log.d("BindingActivity", "MSG_CONNECT_MODULE_FAIL");
			if (5 == activity.step) {
				activity.configOkIcon.setVisibility(View.VISIBLE);
				activity.configOkIcon
						.setBackgroundResource(R.drawable.icon_passwrong);
				activity.adviceText
						.setText(R.string.bind_config_appliance_fail);
				activity.nextButton.setText(R.string.a_step);
				activity.nextButton.setEnabled(true);
			}
			break;
		case 13:// 获取单品型号
			Log.d("BindingActivity", "MSG_GET_MODULE_MODEL");
			// Bind type 3 asks the module itself for its bar code; every other type reads it from
			// the pending device list.
			if (activity.bindType == 3) {
				if (activity.pollThread == null) {
					activity.pollThread = new Thread(
							new ModuleBarcodeTask(this));
					activity.pollThread.start();
				}
			} else {
				String barCode = "";
				int size = activity.pendingList.size();
				// The loop does not stop at a match, so when several entries share the id
				// (ignoring case), the last one's bar code wins. With no match the code stays
				// empty and message 15 is posted.
				for (int i = 0; i < size; i++) {
					DeviceEntry entry = (DeviceEntry) activity.pendingList
							.get(i);
					barCode = entry.getDeviceId().equalsIgnoreCase(
							activity.applianceId) ? entry.getBarCode() : barCode;
				}
				if (!barCode.equals("")) {
					activity.applianceModel = barCode;
					Log.d("BindingActivity", "barCode = "
							+ activity.applianceModel);
					sendEmptyMessage(14);
				} else {
					sendEmptyMessage(15);
				}
				
			}
			break;
		case 14:
			Log.d("BindingActivity", "MSG_GET_MODULE_MODEL_SUCCEED");
			// Message 14 fills the model field and lets the user go on; message 15 only logs and
			// leaves the button as it was.
			activity.applianceModelInput.setText(activity.applianceModel);
			activity.nextButton.setEnabled(true);
			break;
		case 15:
			Log.d("BindingActivity", "MSG_GET_MODULE_MODEL_FAIL");
			break;
		case 16:// 下发单品WiFi配置
			Log.d("BindingActivity", "MSG_CONFIG_DEVICE");
			if (5 == activity.step) {
				activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
			}
			if (activity.sendThread == null) {
				activity.sendThread = new Thread(new ConfigDeviceRunnable(this));
				activity.sendThread.start();
			}
			break;
		case 17:
			Log.d("BindingActivity", "MSG_CONFIG_MODULE_SUCCEED");
			if (5 == activity.step) {
				// configSucceeded is set here and cleared again by message 24.
				activity.configSucceeded = true;
				activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
				activity.configOkIcon.setVisibility(View.VISIBLE);
				activity.configOkIcon
						.setBackgroundResource(R.drawable.icon_passok);
				activity.switchOnlineText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
				sendEmptyMessage(19);
			}
			break;
		case 18:
			Log.d("BindingActivity", "MSG_CONFIG_MODULE_FAIL");
			if (5 == activity.step) {
				activity.configOkIcon.setVisibility(View.VISIBLE);
				activity.configOkIcon
						.setBackgroundResource(R.drawable.icon_passwrong);
				// In this handler applianceType is only set by a KLQDDM3 reply, so an empty value
				// means no type was reported, and a type-specific hint is shown instead of the
				// general failure.
				if (activity.applianceType == null
						|| "".equals(activity.applianceType)) {
					activity.adviceText
							.setText(R.string.bind_not_allowed_get_device_type);
				} else {
					activity.adviceText
							.setText(R.string.bind_config_appliance_fail);
				}
				activity.nextButton.setText(R.string.a_step);
				activity.nextButton.setEnabled(true);
			}
			break;
		case 19:
			Log.d("BindingActivity", "MSG_CONNECT_ROUTER");
			if (activity.routerThread == null) {
				activity.routerThread = new Thread(new RouterConnectRunnable(
						this));
				activity.routerThread.start();
			}
			break;
		case 20:
			Log.d("BindingActivity", "MSG_CONNECT_ROUTER_SUCCEED");
			sendEmptyMessage(22);
			break;
		case 21:
			Log.d("BindingActivity", "MSG_CONNECT_ROUTER_FAIL");
			// Unlike the other failure messages, this one updates the views whatever step is
			// shown.
			activity.adviceText.setText(R.string.bind_connect_route_fail);
			activity.nextButton.setText(R.string.a_step);
			activity.nextButton.setEnabled(true);
			break;
		case 22:
			Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS");
			// Only a direct-mode bind of type 3 to an appliance other than a smartbox, whose
			// module reported version 3.6.5, skips the UDP search and is treated as online at once
			// (message 23). Every other case searches by UDP.
			if (activity.directMode) {
				if (activity.bindType == 3
						&& !(activity.applianceType.equals("smartbox"))) {
					if ("3.6.5".equals(activity.moduleVersion)) {
						Log.d("BindingActivity", "v3.6.5 Soft Ap Binding!");
						sendEmptyMessage(23);
						break;
					}
				}
			}
			Log.d("BindingActivity", "Udp find checking qrCode= "
					+ activity.applianceId);
			if (activity.barCodeThread == null) {
				// 使用UDP验证是否绑定成功
				activity.barCodeThread = new Thread(
						new DiscoverDeviceRunnable(this));
				activity.barCodeThread.start();
			}
			break;
		case 23:
			Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS_SUCCEED");
			if (5 == activity.step) {
				// The Wi-Fi name and the static savedPassword are stored only when a dbHelper
				// exists; message 29 saves the same pair after the router check.
				if (activity.dbHelper != null) {
					activity.dbHelper.saveWifiName(activity.wifiName);
					activity.dbHelper.saveWifiPassword(BindingActivity.savedPassword);
				}
				activity.switchOkIcon.setVisibility(View.VISIBLE);
				activity.switchOkIcon
						.setBackgroundResource(R.drawable.icon_passok);
				sendEmptyMessage(25);
			}
			break;
		case 24:
			Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS_FAIL");
			// configSucceeded is cleared on every message 24, even when step 5 is not shown.
			activity.configSucceeded = false;
			if (5 == activity.step) {
				activity.switchOkIcon.setVisibility(View.VISIBLE);
				activity.switchOkIcon
						.setBackgroundResource(R.drawable.icon_passwrong);
				activity.adviceText
						.setText(R.string.bind_switch_appliance_to_online_fail);
				activity.nextButton.setText(R.string.a_step);
				activity.nextButton.setEnabled(true);
			}
			break;
		case 25:
			Log.d("BindingActivity", "MSG_SEND_BIND_INFO");
			if (5 == activity.step) {
				activity.registerText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
			}
			// offline login skips the bind request
			activity.bindSucceeded = false;
			if (activity.offlineMode) {
				// bindSucceeded was reset just above, so a value from an earlier attempt never
				// carries over; offline mode sets it straight away and posts 26.
				activity.bindSucceeded = true;
				sendEmptyMessage(26);
			} else {
				if (activity.wifiThread == null) {
					activity.wifiThread = new Thread(new BindApplianceRunnable(
							this));
					activity.wifiThread.start();
				}
			}
			break;
		case 26:
			Log.d("BindingActivity", "MSG_SEND_BIND_INFO_SUCCEED");
			// Outside step 5, a successful bind ends the flow at step 6 instead of updating the
			// step-5 icons.
			if (5 == activity.step) {
				activity.registerOkIcon.setVisibility(View.VISIBLE);
				activity.registerOkIcon
						.setBackgroundResource(R.drawable.icon_passok);
				activity.adviceText
						.setText(R.string.bind_register_appliance_succeed);
				activity.nextButton.setEnabled(true);

			} else {
				activity.showStep(6);
			}
			break;
		case 27:
			Log.d("BindingActivity", "MSG_SEND_BIND_INFO_FAIL");
			if (5 == activity.step) {
				activity.registerOkIcon.setVisibility(View.VISIBLE);
				activity.registerOkIcon
						.setBackgroundResource(R.drawable.icon_passwrong);
				activity.adviceText
						.setText(R.string.bind_register_appliance_fail);
				activity.nextButton.setEnabled(true);
			}
			break;
		case 28:
			Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS");
			// The advice text appears only on step 1, but the router check starts on any step.
			if (1 == activity.step) {
				activity.showAdvice(R.string.bind_verify_wifi_password);
			}
			if (activity.applianceThread == null) {
				activity.applianceThread = new Thread(
						new RouterWifiConnectRunnable(this));
				activity.applianceThread.start();
			}
			break;
		case 29:
			Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS_SUCCEED");
			if (activity.dbHelper != null) {
				activity.dbHelper.saveWifiName(activity.wifiName);
				activity.dbHelper.saveWifiPassword(BindingActivity.savedPassword);
			}
			// The loading view is hidden on both outcomes; only success saves the credentials and
			// opens step 2.
			activity.hideLoading();
			activity.showStep(2);

			break;
		case 30:
			Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS_FAIL");
			if (1 == activity.step) {
				activity.adviceText
						.setText(R.string.bind_connect_router_fail);
			}
			activity.hideLoading();
			break;
		case 31:
			Log.d("BindingActivity", "MSG_SEND_DEVICE_TYPE_TO_SMARTBOX");
			if (5 == activity.step) {
				activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.oem_appliance_list_text_color));
			}
			if (activity.switchThread == null) {
				activity.switchThread = new Thread(
						new SendDeviceTypeRunnable(this));
				activity.switchThread.start();
			}
			break;
		case 32:
			Log.d("BindingActivity",
					"MSG_SEND_DEVICE_BIND_SUCCEED_TO_SMARTBOX");
			if (activity.smartBoxThread == null) {
				activity.smartBoxThread = new Thread(
						new SendApplianceTypeRunnable(this));
				activity.smartBoxThread.start();
			}
			break;
		case 34:
			Log.d("BindingActivity", "MSG_GET_ONLINE_STATUS_FROM_CDN");
			// The config thread is started with 0, the appliance id, no address and
			// deviceTypeCode. If no type reply came, deviceTypeCode keeps whatever value it had.
			activity.startConfigThread(0,
					activity.applianceId, null, activity.deviceTypeCode);
			if (activity.registerThread == null) {
				activity.registerThread = new Thread(
						new WaitDeviceOnlineRunnable(this));
				activity.registerThread.start();
			}
			break;
		case 37:
			Log.d("BindingActivity", "MSG_DEVICE_LIST_GET");
			// connectedCdn is cleared so that message 38 changes the list title only once it is
			// set again; bindFinished is cleared for the new search.
			activity.connectedCdn = false;
			activity.bindFinished = false;
			// The discovery thread and the timeout watcher are each started once; discovery is
			// given the activity's own handler.
			if (activity.softApWatcher == null) {
				activity.softApWatcher = new DeviceDiscoveryThread(
						activity, activity.handler);
				activity.softApWatcher.start();
			}
			if (activity.overtimeThread == null) {
				activity.overtimeThread = new Thread(new BindTimeoutWatcher(
						this));
				activity.overtimeThread.start();
			}
			break;
		case 38:
			// Refreshes the device list only while discovery runs. The list is rebuilt from
			// deviceList, soft AP devices are merged in, smart box devices are dropped, and the
			// title changes only once connectedCdn is set.
			if (activity.softApWatcher != null
					&& !(activity.softApWatcher.paused)) {
				activity.adapterList.clear();
				if (!activity.deviceList.isEmpty()) {
					activity.adapterList.addAll(activity.deviceList);
				}
				if(!activity.viaSmartBox) {
					activity.scanSoftAp();
					boolean isAlreadyOnline = false;
					if (activity.softApList.size() > 0) {
                        int i, j;
                        for(i=0; i<activity.adapterList.size(); i++) {
                            String deviceId2 = ((DeviceEntry) activity.adapterList.get(i)).getDeviceId();
                            for(j=0; j<activity.softApList.size(); j++) {
                                String softApDeviceId = ((DeviceEntry) activity.softApList.get(j)).getDeviceId();
                                // A soft AP id is upper-cased before it is compared with the
                                // listed id, but it is compared as it stands with the online ids.
                                if((softApDeviceId != null) && softApDeviceId.toUpperCase(Locale.ENGLISH).equals(deviceId2)) {
                                    int k;
                                    for(k=0; k<activity.onlineList.size(); k++) {
                                        String onlineDeviceId = ((DeviceEntry) activity.onlineList.get(k)).getDeviceId();
                                        if((onlineDeviceId != null) && onlineDeviceId.equals(softApDeviceId)) {
                                            isAlreadyOnline = true;
                                            break;
                                        }
                                    }
                                    // the flag stays set once any soft ap device was found online
                                    if(isAlreadyOnline) {
                                        // The online list becomes the whole soft AP list, copied
                                        // before this entry is removed from softApList, so the
                                        // online list still holds it.
                                        activity.onlineList.clear();
                                        activity.onlineList.addAll(activity.softApList);
                                        activity.softApList.remove(j);
                                        Log.w("BindingActivity", "remove soft ap device ID : " + softApDeviceId);
                                    } else {
                                        // Otherwise the listed copy gives way to the soft AP
                                        // entry. i is stepped back so the device that moves into
                                        // slot i is not skipped, and DeviceManager's cache is
                                        // cleared.
                                        activity.adapterList.remove(i);
                                        i--;
                                        DeviceManager.getInstance().clearCache();
                                        Log.w("BindingActivity", "remove udp find device ID : " + deviceId2);
                                    }
                                    // Each listed device handles only its first matching soft AP
                                    // entry.
                                    break;
                                }
                            }
                        }
						
						// For example, with the list [A, B], softApList [a] and an empty online
						// list: a upper-cased matches A, a is not online, so A is removed. The
						// list ends as [B, a], and the online list becomes [a].
						if(!activity.softApList.isEmpty()) {
							activity.adapterList.addAll(activity.softApList);
							if(!isAlreadyOnline) {
								activity.onlineList.clear();
								activity.onlineList.addAll(activity.softApList);
							}
						}
					}
				}
				
                // drop the devices listed in smartBoxDevices
                if(activity.smartBoxDevices.size() > 0) {
                    int i = 0;
                    // i advances only when nothing was removed, because a removal shifts the next
                    // entry into slot i.
                    while(i < activity.adapterList.size()) {
                        String deviceId2 = ((DeviceEntry) activity.adapterList.get(i)).getDeviceId();
                        boolean filter = false;
                        for(int j=0; j<activity.smartBoxDevices.size(); j++) {
                            if(deviceId2.equals(activity.smartBoxDevices.get(j))) {
                                filter = true;
                                break;
                            }
                        }
                        if(filter) {
                            activity.adapterList.remove(i);
                        } else {
                            i++;
                        }
                    }
                }
                activity.deviceAdapter.notifyDataSetChanged();
                if (activity.connectedCdn) {
                    if (activity.adapterList.isEmpty()) {
                    	activity.refreshingTitleText.setText("no devices detected!");
                    } else {
                    	activity.refreshingTitleText.setText("refresh finish!");
                    }
                    activity.refreshingTitleText.setTextColor(activity.getResources().getColor(R.color.black));
				}}
			break;
			
		case 35:
			ToastUtil.show(activity,R.string.bind_get_model_type_fail, Toast.LENGTH_SHORT);
			// When the model type cannot be fetched, the flow falls back to step 4.
			activity.showStep(4);
			break;
		case 36:
			Log.d("BindingActivity", "MSG_DEVICE_FIND_START");
			// The progress bar is shown only on step 2 and only when it exists.
			if (2 == activity.step) {
				if (activity.refreshProgressBar != null) {
					activity.refreshProgressBar.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 39:
			// Both bar code results clear barCodeCheckThread first, so another check can start,
			// and hide the loading view.
			activity.barCodeCheckThread = null;
			activity.hideLoading();
			Log.d("BindingActivity", "MSG_CHECK_BARCODE :"
					+ activity.applianceModel);
			// checkingBarCode decides the outcome: true opens step 5, false keeps the current step
			// and shows an error toast.
			if (activity.checkingBarCode) {
				activity.showStep(5);
			} else {
				// 模组型号校验失败
				ToastUtil.show(activity, R.string.bind_input_barcode_error,
						Toast.LENGTH_SHORT);
			}
			break;
		case 40:
			activity.barCodeCheckThread = null;
			activity.hideLoading();
			// A known, non-empty model goes straight to step 5; otherwise step 4 is shown.
			if (activity.applianceModel != null
					&& !activity.applianceModel.equals("")) {
				activity.showStep(5);
			} else {
				activity.showStep(4);
			}
			break;
		}
	}
}
