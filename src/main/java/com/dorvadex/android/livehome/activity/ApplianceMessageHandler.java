/*
 * Turns messages about appliances into updates of the appliance list that ApplianceListActivity
 * shows. Each message names an appliance by id in its data bundle. The handler finds the list item
 * whose title matches that id, and the ApplianceInfo held by the activity's service client, then
 * switches on msg.what. The largest case, 128, handles a command reply made of a command, a result
 * and an error number. Depending on the device type and on which controller command the reply
 * answers, it copies controller state into the item, drives a firmware upgrade, and sets activity
 * flags that DeleteApplianceTask and UnbindApplianceTask poll while they wait. The other codes
 * refresh the list, or show a toast, a dialog or a loading indicator.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.NameItem;
import com.dorvadex.android.livehome.data.NumberItem;
import com.dorvadex.android.livehome.data.ParamItem;
import com.dorvadex.android.livehome.data.StatusItem;
import com.dorvadex.android.livehome.data.TitledToggleItem;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.parse.DeviceController;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.util.ToastUtil;

class ApplianceMessageHandler extends Handler {
	final ApplianceListActivity activity;

	ApplianceMessageHandler(ApplianceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 查找对应的设备
		Bundle bundle = msg.getData();
		// A message without appliance_id still reaches the switch, with no item; an id that
		// matches no list item ends handling here.
		String applianceId = bundle
				.getString("appliance_id");
		BaseItem applianceItem = null;
		if (applianceId != null) {
			for (BaseItem item : activity.applianceList) {
				if (applianceId.equals(item.getTitle())) {
					applianceItem = item;
					break;
				}
			}

			if (applianceItem == null) {
				return;
			}
		}

		// Stays null while the service binder is not connected, and case 128 then stops before it
		// touches the item.
		ApplianceInfo applianceInfo = null;
		if (activity.sboxClient != null) {
			applianceInfo = activity.sboxClient
					.getApplianceInfo(applianceId);
		}

		switch (msg.what) {
			case 111 : {
				activity.updateAdapter();
			}
				break;
			case 128 : {
				// Replies that arrive before the activity has marked its data as synced are only
				// logged and dropped.
				if (!activity.isDataSynced) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(applianceId).append(" , ")
							.append("Do not refresh !");
					Log.d("ApplianceListActivity",
							stringBuilder.toString());
					break;
				}
				
				// Only appliances with known info and a nonzero device type go further, and all
				// code below relies on applianceInfo being non-null.
				if (null == applianceInfo
						|| applianceInfo.deviceType == 0)
					break;

				String atCmd = bundle.getString("appliance_cmd");
				String atResult = bundle
						.getString("appliance_result");
				String atErrorNo = bundle
						.getString("appliance_errorno");
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(applianceId).append(" , ");
				stringBuilder.append("atCmd = ").append(atCmd).append(" , ");
				stringBuilder.append("atResult = ").append(atResult)
						.append(" , ");
				stringBuilder.append("atErrorNo = ").append(atErrorNo);
				stringBuilder.append("\n");
				Log.v("mobile", stringBuilder.toString());

				int strType;
				if (null != applianceInfo
						&& applianceInfo.deviceType !=0) {
					strType = applianceInfo.deviceType;
					Log.v("ApplianceListActivity", "strType:" + strType);
				} else {
					strType = 0;
				}
				
				// A NOWIFI command while mobile data is also down sends the user back to the login
				// screen with a network error tip, finishing both HomeActivity and this activity;
				// the rest of this case still runs for the same message.
				if("NOWIFI".equals(atCmd) && !WifiHelper.getInstance(
										null).isMobileConnected()) {
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("NETWORK_ERROR_TIP", "true");
					HomeActivity.instance.finish();
					activity.startActivity(intent);
					activity.finish();
				}

				// Each device type casts the list item and the controller to its own pair of
				// classes. It copies state only when the reply answers that controller's query
				// command, then sets the item's position from the appliance status and redraws the
				// adapter.
				if (1 == strType) {
					ParamItem temperature = (ParamItem) applianceItem;
					ThermostatController controller = (ThermostatController) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();

						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							temperature.setText(controller.getText());
							temperature.setEnabled(controller.checkStatusResult());
							temperature.setVisible(controller.isVisible());
							temperature.setStatusText(controller.getStatusText());
							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				} else if (54 == strType) {
					ParamItem temperature = (ParamItem) applianceItem;
					DeviceController controller = (DeviceController) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();
						Log.d("mobile", "------------ QueryCmd = " + mQueryCode);
						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							temperature.setText(controller.getText());
							temperature.setPowerState(controller.getPowerState());
							temperature.setVisible(controller.isVisible());
							temperature.setStatusText(controller.getStatusText());
							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				} else if (21 == strType) {
					NumberItem number = (NumberItem) applianceItem;
					TimerController controller = (TimerController) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();
						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							number.setStatus(controller.getStatus());
							number.setPowerState(controller.getPowerState());
							number.setCount(Integer.valueOf(controller.getCountText()));
							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				} else if (24 == strType) {
					StatusItem temperature = (StatusItem) applianceItem;
					AirCleanerController controller = (AirCleanerController) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();
						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							temperature.setLabel(controller.getLabel());
							temperature.setEnabled(controller.isPowerOn());
							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				} else if (25 == strType) {
					NameItem temperature = (NameItem) applianceItem;
					FanDevice controller = (FanDevice) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();
						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							temperature.setName(controller.getName());
							temperature.setCode2(controller.getCode2());
							temperature.setPowerState(controller.getPowerState());
							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				} else if (136 == strType) {
				    // For type 136 in connect mode 1, a successful WHO reply starts periodic
				    // refresh through the service.
				    if (1 == applianceInfo.connectMode
							&& "WHO".equals(atCmd)
							&& "SUCCEED"
									.equals(atResult)) {
						// 设备登录成功
				    	if(activity.sboxClient != null){
				    		activity.sboxClient.startRefresh();
				    	}
					}
					
					TitledToggleItem lockStatus = (TitledToggleItem) applianceItem;
					SmartBoxControl controller = (SmartBoxControl) applianceInfo.controller;
					if (controller != null) {
						String mQueryCode = controller.getQueryCommand();
						if ((atCmd != null) && atCmd.equals(mQueryCode)) {
							String QcaModuleStrength = controller.getModuleSignal();
							String statusA = controller.getStatusB();
							String statusB = controller.getStatusC();
							String statusC = controller.getStatusD();
							Log.d("ApplianceListActivity",
									"statusA= " + QcaModuleStrength + " statusB= "
											+ statusA);
							Log.d("ApplianceListActivity",
									"statusC= " + statusB + " statusD= " + statusC);
							// The box counts as on when hasValidInfo accepts the module signal and
							// the three status strings; title2 then gets the version, and is
							// cleared otherwise.
							activity.isSmartBoxOn = activity.hasValidInfo(
									QcaModuleStrength, statusA, statusB, statusC);
							if (!activity.isSmartBoxOn) {
								lockStatus.setTitle2("");
							} else {
								String smartboxVersion = controller.getVersion();
								lockStatus.setTitle2(smartboxVersion);
							}
							String muteState = controller.getMuteState();
							lockStatus.setTitle2(ToastUtil.formatState(muteState));

							applianceItem.setPosition(applianceInfo.status);
							activity.updateAdapter();
						}
					}
				}

				// An online-query reply from a CDN client that reports itself offline sets the
				// appliance status to 0 and redraws the item.
				if (applianceInfo.cdnClient != null) {
					String mQueryCode = applianceInfo.cdnClient.getOnlineQueryCommand();
					boolean online = applianceInfo.cdnClient.isOnline();
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& !online) {
						// 更新状态
						applianceInfo.status = 0;
						applianceItem.setPosition(applianceInfo.status);
						activity.updateAdapter();
					}
				}

				if (applianceInfo.cdnClient != null) {
					String mQueryCode = applianceInfo.cdnClient.getUpgradeQueryCommand();
					// When the upgrade query is answered while the upgrading flag is set, the flag
					// is cleared before startUpgrade runs. That flag is restored at connect time
					// from the stored is_upgrading value, and clearing it first stops a later
					// matching reply from starting the upgrade again.
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& applianceInfo.upgrading) {
						// 重置标志
						applianceInfo.upgrading = false;
						applianceInfo.cdnClient.startUpgrade(applianceId,
								activity.applianceName,
								"50");
					}
				}

				if (applianceInfo.cdnClient != null) {
					// Upgrade command replies carry the outcome in the result. PROGRESS shows the
					// upgrading text followed by the error-number field. SUCCEED and ERROR show a
					// toast, clear the text and reset the stored is_upgrading value to 0, and
					// SUCCEED also empties app_version.
					String mQueryCode = applianceInfo.cdnClient.getUpgradeCommand();
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& atResult != null) {
						if (atResult.equals("PROGRESS")) {
							// 更新UI
							applianceItem.setCode(activity.getResources()
									.getString(R.string.upgrading_now)
									+ " " + atErrorNo);
						} else if (atResult
								.equals("SUCCEED")) {
							// 更新UI
							ToastUtil.showToast(activity,
									R.string.module_upgrade_succeed,
									0);
							applianceItem.setCode("");

							if (activity.sboxClient != null) {
								// 更新数据库
								activity.sboxClient.setApplianceValue(
										applianceId,
										"app_version",
										"");
								activity.sboxClient.setApplianceValue(
										applianceId,
										"is_upgrading",
										"0");
							}
						} else if (atResult
								.equals("ERROR")) {
							// 更新UI
							ToastUtil.showToast(activity,
									R.string.module_upgrade_fail,
									0);
							applianceItem.setCode("");

							if (activity.sboxClient != null) {
								// 更新数据库
								activity.sboxClient.setApplianceValue(
										applianceId,
										"is_upgrading",
										"0");
							}
						}
						activity.updateAdapter();
					}
				}

				// A status reply only redraws the item with its current status.
				if (applianceInfo.sipManager != null) {
					String mQueryCode = applianceInfo.sipManager.getStatusCommand();
					if ((atCmd != null) && atCmd.equals(mQueryCode)) {
						applianceItem.setPosition(applianceInfo.status);
						activity.updateAdapter();
					}
				}

				if (applianceInfo.sipManager != null) {
					String mQueryCode = applianceInfo.sipManager.getConnectCommand();
					if ((atCmd != null) && atCmd.equals(mQueryCode)) {

						// Answering the connect command opens the appliance screen with the
						// activity's own current id, model and IP, not with values from this
						// message.
						activity.startApplianceActivity(0,
								activity.applianceId,
								"local",
								activity.applianceModel,
								activity.applianceIp, null);
					}
				}

				if (applianceInfo.sipManager != null) {
					SipManager control = applianceInfo.sipManager;
					String mQueryCode = control.getAddressCommand();
					if ((atCmd != null) && atCmd.equals(mQueryCode)) {
						// The server address saved here is the one the all-null branch below
						// passes to reinitControlSocket.
						applianceInfo.controlAddress = applianceInfo.sipManager
								.getServerAddress();
					}
				}

				// 模块版本: the portal may hold a newer one
				if (applianceInfo.sipManager != null) {
					String mQueryCode = applianceInfo.sipManager.getVersionCommand();
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& applianceInfo.version != null) {
						// The module version lookup runs on a new thread so the handler is not
						// blocked, and it needs a known version.
						new Thread(new ModuleVersionTask(activity, applianceId,
								applianceInfo.version)).start();
					}
				}

				if (applianceInfo.sipManager != null) {

					SipManager control = applianceInfo.sipManager;
					String mQueryCode = control
							.getCleanWifiConfigCommand();
					// A successful CleanWifiConfig reply sets isLoading, the flag
					// DeleteApplianceTask polls to stop its resend loop.
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& atResult != null
							&& atResult.equals("SUCCEED")) {
						// 设置标志
						activity.isLoading = true;

						Log.d("ApplianceListActivity",
								"isCleanWifiConfigSucceed = true");
					}
				}

				if (applianceInfo.sipManager != null) {

					SipManager control = applianceInfo.sipManager;
					String mQueryCode = control
							.getSwitchToApCommand();
					// A successful switch-to-AP reply sets isUpdating.
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& atResult != null
							&& atResult.equals("SUCCEED")) {
						// 设置标志
						activity.isUpdating = true;
						Log.d("ApplianceListActivity",
								"isSwitchToApSucceed = true");
					}
				}

				if (applianceInfo.controller != null) {
					String mQueryCode = "SBOXUNB";
					// A successful SBOXUNB reply sets isConnecting, which UnbindApplianceTask
					// polls to stop sending unbind commands.
					if ((atCmd != null) && atCmd.equals(mQueryCode)
							&& atResult != null
							&& atResult.equals("SUCCEED")) {
						activity.isConnecting = true;
					}
				}

				// A message with no command, result or error number marks a state change. Status 3
				// is folded into 0, and status 0 is drawn. In connect mode 0 the control socket is
				// reopened at the saved address, unless the stored is_upgrading value is 1.
				if (atCmd == null && atResult == null && atErrorNo == null) {

					if (applianceInfo.status == 3) {
						applianceInfo.status = 0;
					}

					if (applianceInfo.status == 0) {
						applianceItem.setPosition(applianceInfo.status);
						activity.updateAdapter();
					}

					if (0 == applianceInfo.connectMode
							&& activity.sboxClient != null) {
						String flag = activity.sboxClient
								.getApplianceValue(
										applianceId,
										"is_upgrading");
						if (null != applianceInfo.controlAddress
								&& !"1".equals(flag)) {
							activity.reinitControlSocket(
									applianceInfo.controlAddress,
									applianceInfo.deviceType,
									applianceItem.getTitle());
						}
					}
				}

				// A timed-out CDN client resets any status other than 2 to 0.
				if (applianceInfo.cdnClient != null
						&& applianceInfo.cdnClient.isTimeout()
						&& applianceInfo.status != 2) {
					applianceInfo.status = 0;
					applianceItem.setPosition(applianceInfo.status);
					activity.updateAdapter();
				}
			}
				break;
			case 300 : {
				// 刷新
				if (activity.sboxClient != null) {
					activity.sboxClient.refreshStatus();
				}
				activity.updateAdapter();
				activity.refreshButton.setAnimation(null);
				activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refrush_oem));
			}
				break;
			case 106 : {
				ToastUtil.showToast(activity,
						R.string.error_no_appliance,
						0);
			}
				break;
			case 108 : {
				// The error dialog is created only once, so repeated 108 messages show nothing new
				// while exitDialog is set.
				if (activity.exitDialog == null) {
					activity.exitDialog = DialogFactory.showTipsDialogWithResource(
							activity, 
							activity, 
							R.string.error_connect_appliance, 
							-1);
				}
			}
			break;
			case 122: {
					activity.showLoading(R.string.load);
			}
				break;
			case 123: {
				// 提示重启设备
				ToastUtil.showToast(activity,
						R.string.error_repower_appliance,
						1);
			}
				break;
			default :
				break;
		}
	}
}
