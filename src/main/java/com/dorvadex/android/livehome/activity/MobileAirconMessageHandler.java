/*
 * Applies status and control results for a mobile air conditioner screen to
 * MobileAirconSettingActivity, keyed by msg.what. Each case reads the "result" string or other
 * extras from the message bundle and writes straight into the activity's fields, switches and
 * views. Code 128 carries appliance connection commands such as WHO, KTZD, KTGN, KTSET and the
 * network changes, and it drives the loading state, controller adoption and login. The controller
 * lives in the static MobileAirconSettingActivity.airconControl, which is shared with
 * MobileAirconWarningPushTask; that task's loop runs only while the field is non-null. Code 134
 * starts that loop and code 28 starts the background info sync.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.parse.DeviceController;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;

/**
 * 移动空调异步消息处理器
 */
class MobileAirconMessageHandler extends Handler {

    /**
     * The activity that every case reads and writes; the delayed refresh, warning and sync tasks
     * in this package all reach it through this field.
     */
    final MobileAirconSettingActivity activity;

    MobileAirconMessageHandler(MobileAirconSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message.getData() creates an empty Bundle when none was attached, so bundle is non-null
        // here and param is null whenever no "result" extra was put.
        Bundle bundle = msg.getData();
        String param = bundle.getString("result");
        // The binder is looked up again for applianceId on every message and stays null when
        // controlBinder is null; case 128 relies on this value being current.
        activity.applianceBinder = null;
        if(activity.controlBinder != null){
            activity.applianceBinder = activity.controlBinder.getApplianceBinder(activity.applianceId);
        }
        switch (msg.what) {
        // Power state: a non-null result is parsed with false as the fallback and set on the power
        // switch; a null result leaves the switch unchanged.
        case 0:
            if(param!=null){
                boolean state = ToastUtil.parseBoolean(param, false);
                activity.powerSwitch.setChecked(state);
            }
            break;
        case 1:
        	// Only flags the controller's timer as changed; with a null controller the message has
        	// no effect.
        	if(MobileAirconSettingActivity.airconControl !=null){
        		MobileAirconSettingActivity.airconControl.setTimerChanged(true);
        	}
            break;
        //工作模式
        case 2:
    		if(param!=null){
    			activity.setRunMode(param, false);
    		}
            break;
        case 3:
    		// Fan speed: "0" is ignored, and "1" becomes "mute" in any mode except dehumidify,
    		// where the message is dropped. Any other value goes to setFanSpeed unchanged, so "1"
    		// outside dehumidify calls setFanSpeed("mute", false).
    		if(param!=null){
    			if(param.equals("0")){
    			}else{
    				if(param.equals("1")){
    					if("dehumidify".equals(activity.runMode)){
    						// This break leaves the whole switch, so setFanSpeed is skipped for
    						// this message.
    						break;
    					}else{
    						param = "mute";
    					}
    				}
	    			activity.setFanSpeed(param, false);
    			}
    		}
            break;
        //目标温度
        case 4:
    		// Target temperature: the unit is read from the controller and the unit label
    		// refreshed before the value is checked, so the accepted range follows the current
    		// unit; with a null controller nothing happens.
    		if(param!=null && param.length() !=0){
    			if(MobileAirconSettingActivity.airconControl !=null){
    				activity.fahrenheitMode = MobileAirconSettingActivity.airconControl.isFahrenheit();
    				String mode = MobileAirconSettingActivity.airconControl.getRunMode();
    				activity.refreshTemperatureUnit();
    				if (activity.fahrenheitMode) {
    					// Fahrenheit values are used as sent and must lie in 61..90, so 95 is
    					// dropped while 75 is applied.
    					int celsius = Integer.valueOf(param);
    					if (celsius < 61 || celsius >90) {
    						break;
    					}
    					// Skips the update when both the stored target and the dial already hold
    					// this value, so repeated reports do not redraw the display.
    					if (activity.targetTemperature == celsius && activity.temperatureDial.getTemperature() == celsius) {
    						break;
    					}
    					activity.targetTemperature = celsius;
    					//自动送风，抽湿，自动模式的默认面板温度
    					if (mode.equals("auto") || mode.equals("blow") || mode.equals("dehumidify")) {
    						// Only the dial gets the fixed value; targetTemperature and the text
    						// display still take the received value.
    						int defalutTemp = 79;
    						activity.temperatureDial.setTemparature(defalutTemp);
    					} else {
    						activity.temperatureDial.setTemparature(celsius);
    					}
    					activity.updateTemperatureDisplay(celsius);
    				} else {
    					int celsius = Integer.valueOf(param);
    					// Values above 127 are read as a signed byte: 250 becomes 250 - 256 = -6,
    					// which the 16..32 check below drops, while 24 passes unchanged.
    					if (celsius > 127) {
    						celsius -= 256;
    					}
    					if (celsius < 16 || celsius > 32) {
    						break;
    					}
    					if (activity.targetTemperature == celsius && activity.temperatureDial.getTemperature() == celsius) {
    						break;
    					}
    					activity.targetTemperature = celsius;
    					//自动送风，抽湿，自动模式的默认面板温度
    					if (mode.equals("auto") || mode.equals("blow") || mode.equals("dehumidify")) {
    						// As in the Fahrenheit branch, only the dial shows the default;
    						// targetTemperature keeps the received value.
    						int defalutTemp = 26;
    						activity.temperatureDial.setTemparature(defalutTemp);
    					} else {
    						activity.temperatureDial.setTemparature(celsius);
    					}
    					activity.updateTemperatureDisplay(celsius);
    				}
    			}
    		}
            break;
        //当前模式
        case 5:
    		if(param!=null){
    			activity.setCurrentMode(param);
    		}
            break;
        case 7:
            Log.d("MobileAirconSettingActivity", "MSG_SET_AIRCON_PURIFY_RESULT: " + param);
            break;
        // Cases 8, 9, 10, 11, 13, 23, 43 and 44 share one pattern: a non-null result is parsed
        // with false as the fallback and set on one switch, and a null result leaves that switch
        // as it is.
        case 8:
    		if(param!=null){
    			activity.savingSwitch.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 9:
    		if(param!=null){
    			activity.efficientSwitch.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 10:
    		if(param!=null){
    			activity.dualModeSwitch.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 11:
    		if(param!=null){
    			activity.electricHeatingToggle.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 12:
            Log.d("MobileAirconSettingActivity", "MSG_SET_AIRCON_FAST_HOT_COLD_RESULT: " + param);
            break;
        case 13:
    		if(param!=null){
    			activity.indoorCleanToggle.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
    	// 扫风
    	case 14:
    		if (param != null) {
    			// With four-way wind direction the device's own value becomes the label. Otherwise
    			// the result is ignored and the label comes from the controller's sweep flag,
    			// falling back to "fixed" when the controller is null.
    			if (activity.fourWindDirection) {
    				activity.updateSweepLabel(param);
    			} else if (MobileAirconSettingActivity.airconControl != null && MobileAirconSettingActivity.airconControl.isSweepOn()) {
    				activity.updateSweepLabel("sweep");
    			} else {
    				activity.updateSweepLabel("fixed");
    			}
    		}
    		break;
    	// 送风方向
    	case 15:
    		if(param!=null){
    			// Maps "0" to "directional" and "1" to "sweep"; any other value is passed on
    			// unchanged.
    			if(param.equals("0")){
    				param = "directional";
    			}else if(param.equals("1")){
    				param = "sweep";
    			}
    			activity.setAirSupplyDirection(param);
    		}
    		break;
        case 17: {
        	// Open timer: toTimerTime combines the hour and minute extras. The hour is then read
        	// from characters 11-12 and the minute from characters 14-15 of that string, so it
        	// must be at least 16 characters long. A missing or empty extra, or a null openTime,
        	// leaves the timer display unchanged.
        	if (bundle != null) {
                String param1 = bundle.getString("timer_power");
                String param2 = bundle.getString("timer_hour");
                String param3 = bundle.getString("timer_minuter");
                String openTime = activity.toTimerTime(param2, param3);
                if (param1 == null || param1.length() == 0
                    || param2 == null || param2.length() == 0
                    || param3 == null || param3.length() == 0
                    || openTime == null) {
                    break;
                }
                String hour = openTime.substring(11, 13);
                String minute = openTime.substring(14, 16);
                activity.showOpenTimer(ToastUtil.parseBoolean(param1, false),
                        Integer.valueOf(hour).intValue(),
                        Integer.valueOf(minute).intValue());
            }
            break;
        }
        case 18: {
            // Same parsing as the open timer in case 17, with the result passed to showCloseTimer
            // instead.
            if (bundle != null) {
                String param1 = bundle.getString("timer_power");
                String param2 = bundle.getString("timer_hour");
                String param3 = bundle.getString("timer_minuter");
                String openTime = activity.toTimerTime(param2, param3);
                if (param1 == null || param1.length() == 0
                    || param2 == null || param2.length() == 0
                    || param3 == null || param3.length() == 0
                    || openTime == null) {
                    break;
                }
                String hour = openTime.substring(11, 13);
                String minute = openTime.substring(14, 16);
                activity.showCloseTimer(ToastUtil.parseBoolean(param1, false),
                        Integer.valueOf(hour).intValue(),
                        Integer.valueOf(minute).intValue());
            }
            break;
        }
        case 19:
    		// Cleared for every code 19 message, even one with a null result; KTZD sets it again.
    		activity.awaitingStatus = false;
    		if (param != null) {
    			boolean ledState = ToastUtil.parseBoolean(param, false);
    			activity.ledToggle.setChecked(ledState);
    			// The controller is told about the LED state only when it differs from
    			// filterState, so a repeated report is not sent back to the device.
    			if(ledState != activity.filterState){
    				activity.filterState = ledState;
    				if(MobileAirconSettingActivity.airconControl != null){
    					MobileAirconSettingActivity.airconControl.setLedState(activity.filterState, true);
    				}
    			}
    		}
            break;
        case 23:
    		if(param!=null){
    			activity.outdoorCleanToggle.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 36:
    		if(param!=null){
                // Uses true as the parse fallback, unlike the other switches, and on a change
                // writes to the static deviceSession rather than airconControl.
                boolean beepState = ToastUtil.parseBoolean(param, true);
                if(beepState != activity.beepState){
                	activity.beepState = beepState;
    				if(MobileAirconSettingActivity.deviceSession != null){
    					MobileAirconSettingActivity.deviceSession.setBeepState(activity.beepState, true);
    				}
                }
    		}
            break;
        case 24:
    		if (param != null && param.length() != 0) {
    			int leve = Integer.valueOf(param);
    			// Brightness level 0..4 maps to progress in steps of 25, so "3" gives 75; a level
    			// outside 0..4 leaves the seek bar unchanged.
    			switch (leve) {
    			case 0:
    				activity.brightnessSeekBar.setProgress(0);
    				break;
    			case 1:
    				activity.brightnessSeekBar.setProgress(25);
    				break;
    			case 2:
    				activity.brightnessSeekBar.setProgress(50);
    				break;
    			case 3:
    				activity.brightnessSeekBar.setProgress(75);
    				break;
    			case 4:
    				activity.brightnessSeekBar.setProgress(100);
    				break;
    			default:
    				break;
    			}
    		}
            break;
        case 25:
            {
                if (bundle != null) {
                    // dismissDelay is zeroed while the new target is applied and the views
                    // refreshed, then set to 500 just before showLoading is called.
                    MobileAirconSettingActivity.dismissDelay = 0;
                    // Bundle.getInt yields 0 when no "temperature" extra was put.
                    int temperature = bundle.getInt("temperature");
                    activity.targetTemperature = temperature;
                    activity.updateTemperatureDisplay(temperature);
                    if(MobileAirconSettingActivity.airconControl != null){
                        MobileAirconSettingActivity.airconControl.setTargetTemperature(temperature, true);
                    }
                    activity.refreshStatusViews();
                    MobileAirconSettingActivity.dismissDelay = 500;
                    MobileAirconSettingActivity.showLoading(activity, R.string.setting_dialog, true);
                }
            }
            break;
        case 26:
            {
                if (bundle != null) {
                    MobileAirconSettingActivity.dismissDelay = 0;
                    int current_temperature = bundle.getInt("temperature");
                    if(MobileAirconSettingActivity.airconControl != null){
                        String mode = MobileAirconSettingActivity.airconControl.getRunMode();
                        // In auto, dehumidify and blow modes the auto text replaces the number. In
                        // other modes the number is updated only when it is in range (16..32 in
                        // Celsius, 61..90 in Fahrenheit), but the views are made visible either
                        // way, so an out-of-range value leaves the previous text showing.
                        if (mode.equals("auto") || mode.equals("dehumidify") || mode.equals("blow")) {
                            activity.autoTemperatureText.setVisibility(View.VISIBLE);
                            activity.temperatureText.setVisibility(View.GONE);
                            activity.centigradeText.setVisibility(View.GONE);
                        } else {
                            if (!MobileAirconSettingActivity.airconControl.isFahrenheit()) {
                                if (current_temperature <= 32 && current_temperature >= 16) {
                                    activity.temperatureText.setText(String.valueOf(current_temperature));
                                }
                            } else {
                                if (current_temperature >= 61 && current_temperature <= 90) {
                                    activity.temperatureText.setText(String.valueOf(current_temperature));
                                }
                            }
                            activity.temperatureText.setVisibility(View.VISIBLE);
                            activity.centigradeText.setVisibility(View.VISIBLE);
                            activity.autoTemperatureText.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
        case 27:
        	ToastUtil.showToast(activity, R.string.error_connect_appliance);
        	activity.finish();
        	break;
        case 28:
        	// Starts a thread whose only job is to start a second thread running RemoteSyncTask,
        	// which uploads the id, name and alias and reports success as code 47.
        	new Thread(new SyncThreadStarter(this)).start();
        	break;
        case 29:
        	Intent intent = new Intent();
        	intent.setClass(activity,LoginActivity.class);
        	activity.startActivity(intent);
        	// Finishes every activity registered in ActivityRegistry after the login screen has
        	// been started.
        	ActivityRegistry.getInstance().finishAll();
        	break;
        case 30:
            // The tips dialog is created once and kept in localConfirmDialog; while that field is
            // set, later code 30 messages do nothing.
            if (activity.localConfirmDialog == null) {
                activity.localConfirmDialog = DialogFactory.createTipsDialog(activity, activity, R.string.switchToOnlineSucceedTips,-1);
            }
        	break;
        case 32:
        	// Both online-switch failures turn the toggle back off before showing their own toast.
        	activity.apOnlineToggle.setChecked(false);
        	ToastUtil.showToast(activity, R.string.error_changeto_online);
        	break;
        case 33:
        	activity.apOnlineToggle.setChecked(false);
        	ToastUtil.showToast(activity, R.string.error_changeto_ap);
        	break;
        case 35:
            activity.downloadApplianceStatus();
            break;
        case 46:
            ToastUtil.showToastWithDuration(activity, R.string.error_wifi_module_is_Upgrading, 0);
            break;
        case 47:
            ToastUtil.showToast(activity, R.string.update_info_succeed);
            break;
        case 48:
            ToastUtil.showToast(activity, R.string.update_info_failed);
            break;
        case 49:
            activity.refreshFunctionViews();
            break;
        case 50:
        	{
            	String toast_message = bundle.getString("toast_message");
            	ToastUtil.showToastText(activity, toast_message);
        	}
            break;
    	case 45:
    	    activity.refreshFunctionViews();
    	    // Stops the refresh spinner by clearing its animation and restoring the static icon,
    	    // the same steps used by KTGN, KTZD and code 305.
    	    activity.refreshButton.setAnimation(null);
    	    activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refrush_oem));
    	    break;
        case 128:
            {
                String inCmd = bundle.getString("appliance_cmd");
                String atResult = bundle.getString("appliance_result");
                String atErrorNo = bundle.getString("appliance_errorno");
                // Every appliance command is ignored until the binder exists and has a non-zero
                // address.
                if(activity.applianceBinder == null || activity.applianceBinder.address == 0){
                    break;
                }
                Log.d("MobileAirconSettingActivity", "strAddress:" + activity.applianceBinder.address + " Cmd " + inCmd
                        + " , atResult = " + atResult + " , atErrorNo = " + atErrorNo + "\n");
                if ("WHO".equals(inCmd) && "SUCCEED".equals(atResult)) {
                    // Counts successful WHO replies; the login check at the end of this case fires
                    // only while the count is exactly 1.
                    activity.whoCount++;
                }
                if ("MOBILE".equals(inCmd)) {
                    activity.networkMode = "MOBILE";
                    activity.sboxBusy = false;
                    // Clearing the controller also ends the MobileAirconWarningPushTask loop. KTZD assigns it
                    // again from the binder.
                    MobileAirconSettingActivity.airconControl = null;
                }
                if ("WIFI".equals(inCmd)) {
                    // The progress controller is stopped and then started again, so its run begins
                    // afresh from the switch to Wi-Fi.
                    activity.progressController.stop();
                    activity.networkMode = "WIFI";
                    activity.sboxBusy = false;
                    MobileAirconSettingActivity.airconControl = null;
                    activity.progressController.start();
                }
                if ("NOWIFI".equals(inCmd)) {
                    activity.networkState = "NOWIFI";
                    activity.sboxBusy = false;
                    // The controller is cleared only when Wi-Fi is really down. loadingPending,
                    // which KTZD sets, lets the spinner and progress start at most once until the
                    // next KTZD.
                    if(!WifiHelper.getInstance((Context) null).isWifiConnected()){
                        MobileAirconSettingActivity.airconControl = null;
                        if(activity.loadingPending){
                            activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.loading_l));
                            activity.refreshButton.startAnimation(activity.rotateAnimation);
                            activity.loadingPending = false;
                            activity.progressController.start();
                        }
                    }
                }
                if ("REWIFI".equals(inCmd)) {
                    activity.sboxBusy = false;
                    activity.networkMode = "REWIFI";
                    activity.networkState = "REWIFI";
                    activity.progressController.start();
                    WifiHelper.getInstance((Context) null).isWifiConnected();
                }
                if ("ONLINE".equals(inCmd)) {
                    // ONLINE and TIMEOUT close the screen only when cdnClient reports offline or
                    // timed out, while DISCONNECT closes it at once. Each returns result 55 with
                    // OFFLINE true and the list position.
                    if (activity.applianceBinder.cdnClient != null && !activity.applianceBinder.cdnClient.isOnline()) {
                        Intent finishIntent = new Intent();
                        finishIntent.putExtra("OFFLINE", true);
                        finishIntent.putExtra("position", activity.position);
                        activity.setResult(55, finishIntent);
                        activity.finish();
                    }
                }
                if ("TIMEOUT".equals(inCmd)) {
                    if (activity.applianceBinder.cdnClient != null && activity.applianceBinder.cdnClient.isTimeout()) {
                        Intent finishIntent = new Intent();
                        finishIntent.putExtra("OFFLINE", true);
                        finishIntent.putExtra("position", activity.position);
                        activity.setResult(55, finishIntent);
                        activity.finish();
                    }
                }
                if ("DISCONNECT".equals(inCmd)) {
                    Intent finishIntent = new Intent();
                    finishIntent.putExtra("OFFLINE", true);
                    finishIntent.putExtra("position", activity.position);
                    activity.setResult(55, finishIntent);
                    activity.finish();
                }
                if ("KTSET".equals(inCmd) && "SUCCEED".equals(atResult)) {
                    // Keeps loading visible for at least one second after loadingStartTime. If the
                    // set succeeds 300 ms after loading began, the dismiss is scheduled 700 ms
                    // later; at 1000 ms or more it is dismissed at once.
                    long currentTime = System.currentTimeMillis();
                    long timeConsumingMS = currentTime - activity.loadingStartTime;
                    activity.progressController.stop();
                    if (timeConsumingMS < 1000L) {
                    	MobileAirconDelayedRefreshTask delayedRefreshTask = new MobileAirconDelayedRefreshTask(this);
                        ToastUtil.scheduleOnce(delayedRefreshTask, 1000L - timeConsumingMS);
                    } else {
                        activity.dismissLoading();
                    }
                }
                if("KTGN".equals(inCmd)){
                    // functionsLoaded stops KTZD's first refreshStatus call from repeating.
                    // Clearing resumeFlag disarms KTZD's 15-second close.
                    activity.functionsLoaded = true;
                    activity.resumeFlag = false;
                    // The one-time setup runs only on the first KTGN while initFlag is set. It
                    // reads mute state, sets fourWindDirection only for direction type 1,
                    // refreshes all views and re-enables the dial, the flipper and long-press
                    // gestures.
                    if(activity.initFlag){
                        activity.initFlag = false;
                        if(MobileAirconSettingActivity.airconControl != null){
                        	// functionList holds the all-functions string. KTZD compares it with the
                        	// controller's current value before refreshing the function views.
                        	activity.functionList = MobileAirconSettingActivity.airconControl.getAllFunctions();
                            Log.i("SaveDevicesAllFun", "funs=" + activity.functionList);
                            MobileAirconSettingActivity.airconControl.saveAllFunctions(activity.functionList);
                            activity.muteState = MobileAirconSettingActivity.airconControl.queryMuteState(true);
                            activity.fourWindDirection = 1 == MobileAirconSettingActivity.airconControl.getDirectionType();
                            activity.refreshStatusViews();
                            activity.refreshFunctionViews();
                        }
                        activity.refreshButton.setAnimation(null);
                        activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refrush_oem));
                        activity.temperatureDial.setBusy(false);
                        activity.viewFlipper.setEnabled(true);
                        activity.viewFlipper.setFocusable(true);
                        activity.viewFlipper.setClickable(true);
                        activity.viewFlipper.setLongClickable(true);
                        activity.gestureDetector.setIsLongpressEnabled(true);
                        activity.refreshing = false;
                    }
                }
                if ("KTZD".equals(inCmd)) {
                	// Set on every status reply: loadingPending lets a later NOWIFI restart the
                	// spinner, and awaitingStatus stays true until a code 19 message clears it.
                	activity.loadingPending = true;
                	activity.awaitingStatus = true;
                    activity.progressController.stop();
                    // Until KTGN has marked functions loaded, each status reply asks a controller
                    // that is already known to refresh again.
                    if (!activity.functionsLoaded) {
                        if (activity.hasDevice) {
                            if(MobileAirconSettingActivity.airconControl != null){
                                MobileAirconSettingActivity.airconControl.refreshStatus();
                            }
                        }
                    }
                	// Adopts the binder's controller, cast to DeviceController, whenever the
                	// static one is null or a different object, then refreshes it. For a
                	// connection that is neither remote nor AP mode it also posts 134 so the
                	// warning loop starts.
                	if(MobileAirconSettingActivity.airconControl == null || MobileAirconSettingActivity.airconControl != activity.applianceBinder.controller){
                	    MobileAirconSettingActivity.airconControl = (DeviceController)activity.applianceBinder.controller;
                	    MobileAirconSettingActivity.airconControl.refreshStatus();
                	    activity.hasDevice = true;
                        if ((!activity.remoteMode) && (!activity.isApMode)) {
                            activity.mainHandler.sendEmptyMessage(134);
                        }
                	}
                    // If no KTGN has arrived (resumeFlag still true) and 15000 ms have passed
                    // since startTime, the screen closes with result 55, OFFLINE false and
                    // GN_ERROR true. finish() does not return early, so the rest of this block
                    // still runs.
                    if (activity.resumeFlag && System.currentTimeMillis() - activity.startTime >= 15000L) {
                        Intent finishIntent = new Intent();
                        finishIntent.putExtra("OFFLINE", false);
                        finishIntent.putExtra("position", activity.position);
                        finishIntent.putExtra("GN_ERROR", true);
                        activity.setResult(55, finishIntent);
                        activity.finish();
                    }
                    activity.onApplianceStatusReceived();
                    // Once the KTGN setup is done, each status reply refreshes the status views
                    // and stops the spinner; function views are redrawn only on a match with the
                    // stored list.
                    if (!activity.initFlag) {
                        activity.refreshButton.setAnimation(null);
                        activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refrush_oem));
                        activity.temperatureDial.setBusy(false);
                        activity.refreshStatusViews();
                        if (activity.functionList != null && !activity.functionList.equals("") && MobileAirconSettingActivity.airconControl != null) {
                            String address = MobileAirconSettingActivity.airconControl.getAllFunctions();
                            if (address != null && activity.functionList.equals(address)) {
                                activity.refreshFunctionViews();
                            }
                        }
                        activity.refreshing = false;
                    }
                    // A pending MOBILE or WIFI switch produces one reconnect toast and is then
                    // cleared, while REWIFI stays set.
                    if (activity.networkMode != null) {
                        if ("MOBILE".equals(activity.networkMode)) {
                            ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
                            activity.networkMode = null;
                        } else if ("WIFI".equals(activity.networkMode)) {
                            ToastUtil.showToast(activity, R.string.reconnet_to_appliance);
                            activity.networkMode = null;
                        }
                    }
                    activity.dismissLoading();
                }
                if ("SBOXBEMC".equals(inCmd)) {
                	// While sboxBusy is true the login below is held back; MOBILE, WIFI, NOWIFI
                	// and REWIFI reset it.
                	activity.sboxBusy = true;
                }
                // Runs after every code 128 command, not only WHO. Login is therefore sent on each
                // such message while whoCount is 1 and the other conditions hold; a second
                // successful WHO raises the count and stops it.
                if (activity.remoteMode && !activity.sboxBusy && activity.applianceBinder != null && activity.whoCount == 1
                        && activity.applianceBinder.controller != null) {
                	activity.applianceBinder.controller.sendLogin("1", activity.appDataStore.getAccount(), activity.sboxParam);
                    if (activity.controlBinder != null) {
                        activity.controlBinder.onLoginSent();
                    }
                }
            }
            break;
        case 134:
            // warningThread prevents a second loop; MobileAirconWarningPushTask sets it back to
            // null when its loop ends, so a later 134 can start a new one.
            if (activity.warningThread == null) {
            	activity.warningThread = new Thread(new MobileAirconWarningPushTask(this));
            	activity.warningThread.start();
            }
            break;
        case 303:
        	activity.filterWarningIcon.setVisibility(View.INVISIBLE);
            break;
        case 301:
        	activity.filterWarningIcon.setVisibility(View.VISIBLE);
            break;
        case 305:
            {
            	activity.refreshStatusViews();
            	activity.refreshFunctionViews();
            	activity.refreshButton.setAnimation(null);
            	activity.refreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refrush_oem));
            	activity.refreshing = false;
            }
            break;
        case 41:
            if (param != null && param.length() != 0) {
            	int indoorTemperature = Integer.valueOf(param);
                if(!activity.fahrenheitMode){
                    // Celsius readings use the same signed-byte rule as case 4, so 236 becomes -20
                    // and is shown with the unit. Readings below -20 show the unknown text, and
                    // readings above 64 leave the label as it was.
                    if (indoorTemperature > 127) {
                    	indoorTemperature -= 256;
                    }
                    if (indoorTemperature >= -20 && indoorTemperature <= 64) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setText(String.valueOf(indoorTemperature) + activity.getString(R.string.centigrade));
                    } else if (indoorTemperature < -20) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setText(activity.getString(R.string.unknown_value));
                    }
                }else if (activity.fahrenheitMode) {
                    // Fahrenheit readings are used as sent: -4..147 is shown, anything lower shows
                    // the unknown text, and anything higher leaves the label unchanged.
                    if (indoorTemperature >= (-4) && indoorTemperature<=147) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setText(String.valueOf(indoorTemperature) + activity.getString(R.string.fahrenheit));
                    } else if (indoorTemperature < (-4)) {
                        activity.indoorTempText.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setVisibility(View.VISIBLE);
                        activity.indoorTempLabel.setText(activity.getString(R.string.unknown_value));
                    }
                }
            }
            break;
        case 43:
    		if(param!=null){
    			activity.shareSwitch.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 44:
    		if(param!=null){
    			activity.cleanSmokeSwitch.setChecked(ToastUtil.parseBoolean(param, false));
    		}
            break;
        case 901:
    		{
                // Here the timer extras are ints defaulting to 0, unlike the string extras used by
                // cases 17 and 18.
                int timerHour = bundle.getInt("timer_hour", 0);
                int timerMinute = bundle.getInt("timer_minuter", 0);
                activity.openTimingText.setVisibility(View.VISIBLE); //显示定时文字
                activity.openTimingText.setText(ToastUtil.formatTime(timerHour, timerMinute));
    		}
            break;
        case 902:
    		{
                int timerHour = bundle.getInt("timer_hour", 0);
                int timerMinute = bundle.getInt("timer_minuter", 0);
    			activity.closeTimingText.setVisibility(View.VISIBLE); //显示定时文字
    			activity.closeTimingText.setText(ToastUtil.formatTime(timerHour, timerMinute));
    		}
            break;
        case 40:
        {
            // SUCCEED, ERROR and null or empty results are ignored; any other result opens the
            // connectivity tips dialog, created only once and kept in localExitDialog.
            if ("SUCCEED".equals(param) || "ERROR".equals(param)) {
                break;
            }
            
            if(ToastUtil.isNullOrEmpty(param)){
                break;
            }
            
            if (activity.localExitDialog == null) {
            	activity.localExitDialog = DialogFactory.createTipsDialog(activity, activity,
                        R.string.error_get_local_connectivity_alive,-1);
            }
        }
        break;
        default:
            break;
        }
    }
}
