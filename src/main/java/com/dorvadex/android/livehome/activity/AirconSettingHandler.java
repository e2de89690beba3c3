/*
 * Turns messages from the aircon control screen's worker threads and appliance callbacks into
 * screen updates. Each message carries its values in its data bundle, mostly under "result".
 * Before dispatching on the message code, the handler fetches the current appliance by applianceId
 * into the activity's applianceCallback. Low codes copy single device settings into switches,
 * labels and the temperature dial. Code 128 carries connection and command events that drive
 * reconnection, function loading, result-code-55 exits and binding. State is shared through the
 * activity's fields and the static airconDevice, refreshDelay and stateHolder, so each case reads
 * what earlier messages left there.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;

class AirconSettingHandler extends Handler {
    AirconSettingHandler(AirconSettingActivity airconsetting) {
        this.activity = airconsetting;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // getData() returns an empty Bundle when none was attached, so atResult is then null and
        // the null checks below skip the update.
        Bundle bundle = msg.getData();
        String atResult = bundle.getString("result");
        // applianceCallback is reset first, so without applianceControl or a match for applianceId
        // every case sees null rather than the appliance found for a previous message.
        this.activity.applianceCallback = null;
        if (this.activity.applianceControl != null) {
            this.activity.applianceCallback = this.activity.applianceControl.findAppliance(this.activity.applianceId);
        }
        switch (msg.what) {
            case 0:
                if (atResult != null) {
                    boolean powerOn = ToastUtil.parseBoolean(atResult, false);
                    this.activity.powerSwitch.setChecked(powerOn);
                }
                break;

            case 1:
                // This message carries no value; it only calls setDirty(true) on the shared device
                // when one exists.
                if (AirconSettingActivity.airconDevice != null) {
                    AirconSettingActivity.airconDevice.setDirty(true);
                }
                break;

            case 2:
                if (atResult != null) {
                    this.activity.setRunMode(atResult, false);
                }
                break;

            case 3:
                // Wind result: "0" changes nothing. "1" is shown as "mute" except in dehumidify
                // run mode, where it is dropped. Any other string reaches refreshWindButtons
                // unchanged.
                if (atResult != null && !atResult.equals("0")) {
                    if (atResult.equals("1")) {
                        if ("dehumidify".equals(this.activity.runMode)) {
                            break;
                        }
                        atResult = "mute";
                    }
                    this.activity.refreshWindButtons(atResult, false);
                }
                break;

            case 4:
                // Target temperature report. The fahrenheit flag is copied from
                // airconDevice.isPowerOn() and updateTempUnit runs before the value is parsed, so
                // the range check below uses the flag just read.
                if (atResult != null && atResult.length() != 0 && AirconSettingActivity.airconDevice != null) {
                    this.activity.fahrenheit = AirconSettingActivity.airconDevice.isPowerOn();
                    String mode = AirconSettingActivity.airconDevice.getModeName();
                    this.activity.updateTempUnit();
                    if (this.activity.fahrenheit) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text; in
                        // this branch the value is used as is, with no byte conversion.
                        int temperature = Integer.valueOf(atResult);
                        // Only 61–90 is accepted, and nothing happens when both fanLevel and the
                        // dial already hold the value, so a repeated report is not sent again.
                        if (temperature >= 61 && temperature <= 90
                            && (this.activity.fanLevel != temperature || this.activity.temperatureDial
                                .getTemperature() != temperature)) {
                            this.activity.fanLevel = temperature;
                            // In auto, blow and dehumidify the dial shows the fixed 79 instead,
                            // but fanLevel and sendTemperature still get the reported value.
                            if (!mode.equals("auto") && !mode.equals("blow")
                                && !mode.equals("dehumidify")) {
                                this.activity.temperatureDial.setTemparature(temperature);
                            } else {
                                this.activity.temperatureDial.setTemparature(79);
                            }
                            this.activity.sendTemperature(temperature);
                        }
                        break;
                    }
                    int temperature = Integer.valueOf(atResult);
                    // the device reports negative values as unsigned bytes
                    if (temperature > 127) {
                        temperature -= 256;
                    }
                    // Example: 250 becomes -6 and is ignored. A reported 24 lies within 16–32 and,
                    // if it differs from fanLevel or the dial, is stored, shown and sent.
                    if (temperature >= 16 && temperature <= 32
                        && (this.activity.fanLevel != temperature || this.activity.temperatureDial
                            .getTemperature() != temperature)) {
                        this.activity.fanLevel = temperature;
                        if (!mode.equals("auto") && !mode.equals("blow")
                            && !mode.equals("dehumidify")) {
                            this.activity.temperatureDial.setTemparature(temperature);
                        } else {
                            // 26 plays the same role for this range that 79 plays in the 61–90
                            // branch, for the same three modes.
                            this.activity.temperatureDial.setTemparature(26);
                        }
                        this.activity.sendTemperature(temperature);
                    }
                }
                break;

            case 5:
                if (atResult != null) {
                    this.activity.updateSleepLabel(atResult);
                }
                break;

            case 7:
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_PURIFY_RESULT: " + atResult);
                break;

            case 8:
                if (atResult != null) {
                    this.activity.savingSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 9:
                if (atResult != null) {
                    this.activity.efficientSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 10:
                if (atResult != null) {
                    this.activity.dualModeSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 11:
                if (atResult != null) {
                    this.activity.electricHeatingSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 12:
                Log.d("AirconSettingActivity", "MSG_SET_AIRCON_FAST_HOT_COLD_RESULT: " + atResult);
                break;

            case 13:
                if (atResult != null) {
                    this.activity.indoorCleanSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 14:
                if (atResult != null) {
                    // In four-way wind mode the result text is shown directly. Otherwise the
                    // result only gates the update and the label comes from isSyncOn(): "sweep"
                    // when true, "fixed" when false or when there is no device.
                    if (this.activity.fourWindMode) {
                        this.activity.setSweepLabel(atResult);
                        break;
                    }
                    if (AirconSettingActivity.airconDevice != null
                            && AirconSettingActivity.airconDevice.isSyncOn()) {
                        this.activity.setSweepLabel("sweep");
                        break;
                    }
                    this.activity.setSweepLabel("fixed");
                }
                break;

            case 15:
                if (atResult != null) {
                    // Direction codes: "0" shows "directional", "1" shows "sweep", and any other
                    // text passes unchanged.
                    if (atResult.equals("0")) {
                        atResult = "directional";
                    } else if (atResult.equals("1")) {
                        atResult = "sweep";
                    }
                    this.activity.setDirectionLabel(atResult);
                }
                break;

            case 17:
                // On-timer: the three bundle strings only need to be non-empty, while the hour and
                // minute actually used are parsed from the string that buildTimeString returns.
                if (bundle != null) {
                    String timerPower = bundle.getString("timer_power");
                    String timerHour = bundle.getString("timer_hour");
                    String timerMinuter = bundle.getString("timer_minuter");
                    String timeStr = this.activity.buildTimeString(timerHour, timerMinuter);
                    if (timerPower != null && timerPower.length() != 0
                            && timerHour != null && timerHour.length() != 0
                            && timerMinuter != null && timerMinuter.length() != 0
                            && timeStr != null) {
                        // Characters 11–12 are read as the hour and 14–15 as the minute, so
                        // timeStr must be at least 16 characters long with digits at those
                        // positions; otherwise substring or Integer.valueOf throws.
                        String strTime = timeStr.substring(11, 13);
                        String strMinute = timeStr.substring(14, 16);
                        this.activity.startOnTimerThread(ToastUtil.parseBoolean(timerPower, false),
                                Integer.valueOf(strTime).intValue(),
                                Integer.valueOf(strMinute).intValue());
                    }
                }
                break;

            // Off-timer: the parsing is the same as for the on-timer, but the result goes to
            // startOffTimerThread.
            case 18:
                if (bundle != null) {
                    String timerPower = bundle.getString("timer_power");
                    String timerHour = bundle.getString("timer_hour");
                    String timerMinuter = bundle.getString("timer_minuter");
                    String timeStr = this.activity.buildTimeString(timerHour, timerMinuter);
                    if (timerPower != null && timerPower.length() != 0
                            && timerHour != null && timerHour.length() != 0
                            && timerMinuter != null && timerMinuter.length() != 0
                            && timeStr != null) {
                        String strTime = timeStr.substring(11, 13);
                        String strMinute = timeStr.substring(14, 16);
                        this.activity.startOffTimerThread(ToastUtil.parseBoolean(timerPower, false),
                                Integer.valueOf(strTime).intValue(),
                                Integer.valueOf(strMinute).intValue());
                    }
                }
                break;

            case 19:
                // expertExitShown is cleared on every message of this code, even when atResult is
                // null.
                this.activity.expertExitShown = false;
                if (atResult != null) {
                    boolean flag = ToastUtil.parseBoolean(atResult, false);
                    this.activity.ledSwitch.setChecked(flag);
                    // applyBoost is called only when the reported flag differs from bmFlag, so an
                    // unchanged report is not applied again.
                    if (flag != this.activity.bmFlag) {
                        this.activity.bmFlag = flag;
                        if (AirconSettingActivity.airconDevice != null) {
                            AirconSettingActivity.airconDevice.applyBoost(this.activity.bmFlag, true);
                        }
                    }
                }
                break;

            case 23:
                if (atResult != null) {
                    this.activity.outdoorCleanSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 24:
                if (atResult != null && atResult.length() != 0) {
                    // Levels 0–4 map to progress level × 25; for example, 3 gives 75. Other
                    // numbers leave the seek bar unchanged, and non-numeric text throws
                    // NumberFormatException.
                    switch (Integer.valueOf(atResult)) {
                        case 0:
                            this.activity.brightnessSeekBar.setProgress(0);
                            break;

                        case 1:
                            this.activity.brightnessSeekBar.setProgress(25);
                            break;

                        case 2:
                            this.activity.brightnessSeekBar.setProgress(50);
                            break;

                        case 3:
                            this.activity.brightnessSeekBar.setProgress(75);
                            break;

                        case 4:
                            this.activity.brightnessSeekBar.setProgress(100);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case 25:
                if (bundle != null) {
                    // refreshDelay stays 0 while this case's refreshState runs and becomes 500
                    // only afterwards, so this refresh runs with the zero value.
                    AirconSettingActivity.refreshDelay = 0;
                    // getInt returns 0 when "temperature" is missing, and that 0 is then stored,
                    // sent and applied like a real value.
                    int temperature = bundle.getInt("temperature");
                    this.activity.fanLevel = temperature;
                    this.activity.sendTemperature(temperature);
                    if (AirconSettingActivity.airconDevice != null) {
                        AirconSettingActivity.airconDevice.applyChannel(temperature, true);
                    }
                    this.activity.refreshState(false);
                    AirconSettingActivity.refreshDelay = 500;
                    this.activity.showLoadingDialog(R.string.setting_dialog, true);
                }
                break;

            case 26:
                if (bundle != null) {
                    AirconSettingActivity.refreshDelay = 0;
                    int extemp = bundle.getInt("temperature");
                    if (AirconSettingActivity.airconDevice != null) {
                        String modestr = AirconSettingActivity.airconDevice.getModeName();
                        // Outside auto, dehumidify and blow, the text is set only for a value in
                        // range: 16–32 when isPowerOn() is false, 61–90 when true. The views
                        // become visible either way, so an out-of-range value leaves the previous
                        // number showing.
                        if (!modestr.equals("auto") && !modestr.equals("dehumidify") && !modestr.equals("blow")) {
                            if (!AirconSettingActivity.airconDevice.isPowerOn()) {
                                if (extemp <= 32 && extemp >= 16) {
                                    this.activity.tempText.setText(String.valueOf(extemp));
                                }
                            } else if (extemp >= 61 && extemp <= 90) {
                                this.activity.tempText.setText(String.valueOf(extemp));
                            }
                            this.activity.tempText.setVisibility(View.VISIBLE);
                            this.activity.centigradeText.setVisibility(View.VISIBLE);
                            this.activity.tempAutoText.setVisibility(View.GONE);
                            break;
                        }
                        // no temperature is shown in auto, dehumidify and blow modes
                        this.activity.tempAutoText.setVisibility(View.VISIBLE);
                        this.activity.tempText.setVisibility(View.GONE);
                        this.activity.centigradeText.setVisibility(View.GONE);
                    }
                }
                break;

            case 27:
                ToastUtil.showToast(this.activity, R.string.error_connect_appliance);
                this.activity.finish();
                break;

            case 28:
                new Thread(new ThreadLauncher(this)).start();
                break;

            case 29: {
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                ActivityRegistry.getInstance().finishAll();
                break;
            }

            case 30:
                // Checking the dialog field stops a second success message from opening another
                // dialog while one is still held.
                if (this.activity.remoteConfirmDialog == null) {
                    this.activity.remoteConfirmDialog = DialogFactory
                        .showTipsDialogWithResource(
                            this.activity,
                            this.activity,
                            R.string.switchToOnlineSucceedTips, -1);
                }
                break;

            case 31:
                // Online control goes to the module's own access point; 33 when that cannot be sent.
                if (this.activity.applianceCallback == null || this.activity.applianceCallback.sipManager == null
                        || !this.activity.applianceCallback.sipManager.setSpeakerEnabled(true, true)) {
                    this.sendEmptyMessage(33);
                }
                break;

            case 32:
                // Both failure codes turn apSwitch back off, so it no longer shows a switch that
                // did not take place, and then show their own error toast.
                this.activity.apSwitch.setChecked(false);
                ToastUtil.showToast(this.activity, R.string.error_changeto_online);
                break;

            case 33:
                this.activity.apSwitch.setChecked(false);
                ToastUtil.showToast(this.activity, R.string.error_changeto_ap);
                break;

            case 35:
                this.activity.initLocal();
                break;

            case 36:
                if (atResult != null) {
                    // Unlike the other flag cases, true is the second parseBoolean argument here.
                    // stateHolder is updated only when the value differs from safetyFlag.
                    boolean flag = ToastUtil.parseBoolean(atResult, true);
                    if (flag != this.activity.safetyFlag) {
                        this.activity.safetyFlag = flag;
                        if (AirconSettingActivity.stateHolder != null) {
                            AirconSettingActivity.stateHolder.setSafety(this.activity.safetyFlag, true);
                        }
                    }
                }
                break;

            case 40:
                // The warning dialog opens only when atResult is neither "SUCCEED" nor "ERROR",
                // ToastUtil.isValid rejects it, and no such dialog is held yet.
                if (!("SUCCEED".equals(atResult)) && !("ERROR".equals(atResult))
                        && !(ToastUtil.isValid(atResult)) && this.activity.localConfirmDialog == null) {
                    this.activity.localConfirmDialog = DialogFactory.showTipsDialogWithResource(
                            this.activity, this.activity, R.string.error_get_local_connectivity_alive, -1);
                }
                break;

            case 41:
                // Indoor temperature. In Celsius, values above 127 stand for negatives; for
                // example, 236 becomes -20 and is shown. Values from -20 to 64 are shown with the
                // unit, values below -20 show the unknown text, and 65–127 leaves the views as
                // they were.
                if (atResult != null && atResult.length() != 0) {
                    int indoorTemp = Integer.valueOf(atResult);
                    if (!this.activity.fahrenheit) {
                        if (indoorTemp > 127) {
                            indoorTemp -= 256;
                        }
                        if (indoorTemp >= -20 && indoorTemp <= 64) {
                            this.activity.indoorTempText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setText(String.valueOf(indoorTemp) + this.activity.getString(R.string.centigrade));
                            break;
                        }
                        if (indoorTemp < -20) {
                            this.activity.indoorTempText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setText(this.activity.getString(R.string.unknown_value));
                        }
                        break;
                    }
                    // In Fahrenheit no byte conversion is applied: -4 to 147 is shown, a value
                    // below -4 shows the unknown text, and a value above 147 changes nothing.
                    if (this.activity.fahrenheit) {
                        if (indoorTemp >= -4 && indoorTemp <= 147) {
                            this.activity.indoorTempText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setText(String.valueOf(indoorTemp) + this.activity.getString(R.string.fahrenheit));
                            break;
                        }
                        if (indoorTemp < -4) {
                            this.activity.indoorTempText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setVisibility(View.VISIBLE);
                            this.activity.indoorTempValueText.setText(this.activity.getString(R.string.unknown_value));
                        }
                    }
                }
                break;

            case 43:
                if (atResult != null) {
                    this.activity.shareSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 44:
                if (atResult != null) {
                    this.activity.cleanSmokeSwitch.setChecked(ToastUtil.parseBoolean(atResult, false));
                }
                break;

            case 46:
                ToastUtil.showToast(this.activity, R.string.error_wifi_module_is_Upgrading, Toast.LENGTH_SHORT);
                break;

            case 47:
                ToastUtil.showToast(this.activity, R.string.update_info_succeed);
                break;

            case 48:
                ToastUtil.showToast(this.activity, R.string.update_info_failed);
                break;

            case 50: {
                String toastMesage = bundle.getString(
                    "toast_message");
                ToastUtil.showToast(this.activity, toastMesage);
                break;
            }

            // Appliance event: appliance_cmd names the event and appliance_result its outcome.
            // Nothing runs unless an appliance was found with a non-zero address, which also
            // guarantees applianceCallback is non-null in the ONLINE and TIMEOUT checks below.
            case 128: {
                String atCmd = bundle.getString("appliance_cmd");
                String cmdResult = bundle.getString("appliance_result");
                String atErrorNo = bundle.getString("appliance_errorno");
                if (this.activity.applianceCallback != null && this.activity.applianceCallback.address != 0) {
                    Log.d("AirconSettingActivity",
                            "strAddress:" + this.activity.applianceCallback.address + " Cmd\uff1a " + atCmd + " , atResult = " + cmdResult
                            + " , atErrorNo = " + atErrorNo + "\n");
                    // whoCount counts successful WHO replies; the bind request at the end of this
                    // case fires only while it equals exactly 1.
                    if ("WHO".equals(atCmd) && "SUCCEED".equals(cmdResult)) {
                        this.activity.whoCount = this.activity.whoCount + 1;
                    }
                    // MOBILE and WIFI both drop the shared device and clear sboxReady, so the next
                    // KTZD adopts the appliance's controller again and reads netChangeType for the
                    // reconnect toast.
                    if ("MOBILE".equals(atCmd)) {
                        this.activity.netChangeType = "MOBILE";
                        this.activity.sboxReady = false;
                        AirconSettingActivity.airconDevice = null;
                    }
                    if ("WIFI".equals(atCmd)) {
                        // The refresher is stopped before the device is cleared and started again
                        // afterwards, so it runs again after the reset.
                        this.activity.deviceRefresher.stop();
                        this.activity.netChangeType = "WIFI";
                        this.activity.sboxReady = false;
                        AirconSettingActivity.airconDevice = null;
                        this.activity.deviceRefresher.start();
                    }
                    if ("NOWIFI".equals(atCmd)) {
                        this.activity.networkState = "NOWIFI";
                        this.activity.sboxReady = false;
                        // The device is dropped only when checkConnection reports no connection.
                        // Setting deviceConnected to false below limits the refresher start and
                        // loading animation to once, until the next KTZD sets the flag back to
                        // true.
                        if (!WifiHelper.getInstance((Context) null).checkConnection()) {
                            AirconSettingActivity.airconDevice = null;
                            if (this.activity.deviceConnected) {
                                this.activity.deviceRefresher.start();
                                this.activity.refreshButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.loading_l));
                                this.activity.refreshButton.startAnimation(this.activity.refreshAnimation);
                                this.activity.deviceConnected = false;
                            }
                        }
                    }
                    // REWIFI leaves netChangeType set even after KTZD, because KTZD shows its
                    // toast and clears the field only for MOBILE and WIFI.
                    if ("REWIFI".equals(atCmd)) {
                        this.activity.sboxReady = false;
                        this.activity.netChangeType = "REWIFI";
                        this.activity.networkState = "REWIFI";
                        this.activity.deviceRefresher.start();
                        WifiHelper.getInstance((Context) null).checkConnection();
                    }
                    // ONLINE and TIMEOUT end the screen only when the cdnClient state confirms
                    // them, while DISCONNECT always ends it. Each exit returns result code 55 with
                    // OFFLINE true and the list position.
                    if ("ONLINE".equals(atCmd) && this.activity.applianceCallback.cdnClient != null
                            && !this.activity.applianceCallback.cdnClient.isOnline()) {
                        Intent intent = new Intent();
                        intent.putExtra("OFFLINE", true);
                        intent.putExtra("position", this.activity.position);
                        this.activity.setResult(55, intent);
                        this.activity.finish();
                    }
                    if ("TIMEOUT".equals(atCmd) && this.activity.applianceCallback.cdnClient != null
                            && this.activity.applianceCallback.cdnClient.isTimeout()) {
                        Intent intent = new Intent();
                        intent.putExtra("OFFLINE", true);
                        intent.putExtra("position", this.activity.position);
                        this.activity.setResult(55, intent);
                        this.activity.finish();
                    }
                    if ("DISCONNECT".equals(atCmd)) {
                        Intent intent = new Intent();
                        intent.putExtra("OFFLINE", true);
                        intent.putExtra("position", this.activity.position);
                        this.activity.setResult(55, intent);
                        this.activity.finish();
                    }
                    if ("KTSET".equals(atCmd) && "SUCCEED".equals(cmdResult)) {
                        this.activity.deviceRefresher.stop();
                        // Example: 300 ms since loadingStartTime schedules AirconSettingTimerTask
                        // to dismiss the loading state after 700 ms, while 1200 ms dismisses it at
                        // once.
                        long elapsed = System.currentTimeMillis() - this.activity.loadingStartTime;
                        // keep the loading state visible for at least one second
                        if (elapsed < 1000L) {
                            AirconSettingTimerTask task = new AirconSettingTimerTask(this);
                            ToastUtil.scheduleOnce(task, 1000L - elapsed);
                        } else {
                            this.activity.dismissLoading();
                        }
                    }
                    // KTGN marks functions as loaded. The setup below runs only on first launch,
                    // and clearing created keeps the 15-second check in KTZD from ending the
                    // screen.
                    if ("KTGN".equals(atCmd)) {
                        this.activity.functionsLoaded = true;
                        if (this.activity.firstLaunch) {
                            this.activity.firstLaunch = false;
                            this.activity.created = false;
                            if (AirconSettingActivity.airconDevice != null) {
                                // The device's full function list is kept in functionList and
                                // saved. fourWindMode is set only when getWindDirectionType()
                                // returns 1, and the sweep case reads that flag.
                                this.activity.functionList = AirconSettingActivity.airconDevice.getAllFunctions();
                                Log.i("SaveDevicesAllFun", "funs=" + this.activity.functionList);
                                AirconSettingActivity.airconDevice.saveFunctions(this.activity.functionList);
                                this.activity.silentModeState = AirconSettingActivity.airconDevice.getSupportedFunctions(true);
                                this.activity.fourWindMode = AirconSettingActivity.airconDevice.getWindDirectionType() == 1;
                            }
                            this.activity.refreshState(false);
                            this.activity.updateVisibility();
                            this.activity.refreshButton.setAnimation(null);
                            this.activity.refreshButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.refrush_oem));
                            this.activity.refreshing = false;
                            this.activity.temperatureDial.setRefreshing(false);
                            // Interaction with the flipper and long-press gestures is enabled
                            // here, once the first function list has arrived.
                            this.activity.viewFlipper.setEnabled(true);
                            this.activity.viewFlipper.setFocusable(true);
                            this.activity.viewFlipper.setClickable(true);
                            this.activity.viewFlipper.setLongClickable(true);
                            this.activity.gestureDetector.setIsLongpressEnabled(true);
                        }
                    }
                    if ("KTZD".equals(atCmd)) {
                        // KTZD marks the device as reachable; setting deviceConnected to true
                        // re-arms the one-time NOWIFI handling above.
                        this.activity.deviceConnected = true;
                        this.activity.expertExitShown = true;
                        this.activity.deviceRefresher.stop();
                        // If functions were requested but KTGN has not come back yet, each KTZD
                        // repeats the query on a new thread.
                        if (!this.activity.functionsLoaded && this.activity.functionsRequested
                                && AirconSettingActivity.airconDevice != null) {
                            new Thread(AirconSettingActivity.airconDevice::queryFunctions).start();
                        }
                        // A missing or replaced device is swapped for the appliance's controller,
                        // cast to ThermostatController, and its functions are queried. Message 134
                        // then starts the warning poll unless the screen came from a box or runs
                        // in AP mode.
                        if (AirconSettingActivity.airconDevice == null
                                || AirconSettingActivity.airconDevice != this.activity.applianceCallback.controller) {
                            AirconSettingActivity.airconDevice = (ThermostatController) this.activity.applianceCallback.controller;
                            new Thread(AirconSettingActivity.airconDevice::queryFunctions).start();
                            this.activity.functionsRequested = true;
                            if (!this.activity.fromBox && !this.activity.isApMode) {
                                this.activity.messageHandler.sendEmptyMessage(134);
                            }
                        }
                        // A function list waiting to be saved is written to the device now that
                        // one is attached.
                        if (this.activity.saveFunctionsPending) {
                            this.activity.saveFunctionsPending = false;
                            AirconSettingActivity.airconDevice.saveFunctions(this.activity.functionList);
                        }
                        // The first KTGN clears created, so this exit with GN_ERROR happens only
                        // when no function list has arrived within 15 s of createTime; for
                        // example, created at 0 and KTZD at 15000 ms.
                        if (this.activity.created
                                && System.currentTimeMillis() - this.activity.createTime >= 15000L) {
                            Intent intent = new Intent();
                            intent.putExtra("OFFLINE", false);
                            intent.putExtra("position", this.activity.position);
                            intent.putExtra("GN_ERROR", true);
                            this.activity.setResult(55, intent);
                            this.activity.finish();
                        }
                        if (!this.activity.firstLaunch) {
                            this.activity.refreshButton.setAnimation(null);
                            this.activity.refreshButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.refrush_oem));
                            this.activity.refreshState(false);
                            this.activity.temperatureDial.setRefreshing(false);
                            // Visibility is recomputed only when the device's current function
                            // list equals the stored one.
                            if (this.activity.functionList != null && !this.activity.functionList.equals("")
                                    && AirconSettingActivity.airconDevice != null) {
                                String functions = AirconSettingActivity.airconDevice.getAllFunctions();
                                if (functions != null && this.activity.functionList.equals(functions)) {
                                    this.activity.updateVisibility();
                                }
                            }
                            this.activity.refreshing = false;
                        }
                        if (this.activity.netChangeType != null) {
                            if ("MOBILE".equals(this.activity.netChangeType)) {
                                ToastUtil.showToast(this.activity, R.string.reconnet_to_appliance);
                                this.activity.netChangeType = null;
                            } else if ("WIFI".equals(this.activity.netChangeType)) {
                                ToastUtil.showToast(this.activity, R.string.reconnet_to_appliance);
                                this.activity.netChangeType = null;
                            }
                        }
                        this.activity.dismissLoading();
                    }
                    if ("SBOXBEMC".equals(atCmd)) {
                        this.activity.sboxReady = true;
                    }
                    // This check runs after every event in this branch, not only WHO. While the
                    // screen came from a box, the box is not ready and exactly one WHO has
                    // succeeded, each event sends a bind request with the stored account and
                    // bindKey and stops the appliance search.
                    if (this.activity.fromBox && !this.activity.sboxReady && this.activity.applianceCallback != null
                            && this.activity.whoCount == 1 && this.activity.applianceCallback.controller != null) {
                        this.activity.applianceCallback.controller.sendBindRequest("1", this.activity.historyStore.getAccount(), this.activity.bindKey);
                        if (this.activity.applianceControl != null) {
                            this.activity.applianceControl.stopSearching();
                        }
                    }
                }
                break;
            }

            case 134:
                // pollThread is set once and never cleared in this handler, so repeated 134
                // messages start at most one warning poll thread.
                if (this.activity.pollThread == null) {
                    this.activity.pollThread = new Thread(new AirconWarningPushTask(this));
                    this.activity.pollThread.start();
                }
                break;

            case 305:
                // This repeats the UI refresh from first-launch KTGN without touching function
                // flags or enabling gestures.
                this.activity.refreshState(false);
                this.activity.updateVisibility();
                this.activity.refreshButton.setAnimation(null);
                this.activity.refreshButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.refrush_oem));
                this.activity.refreshing = false;
                break;

            case 901: {
                // Timer labels: the hour and minute arrive as ints, default to 0 when missing, and
                // are formatted by ToastUtil.formatTime; the off-time case does the same for
                // closeTimeText.
                int strTime = bundle.getInt("timer_hour", 0);
                int strMinute = bundle.getInt("timer_minuter", 0);
                this.activity.openTimeText.setVisibility(View.VISIBLE);
                this.activity.openTimeText.setText(ToastUtil.formatTime(strTime, strMinute));
                break;
            }

            case 902: {
                int strTime = bundle.getInt("timer_hour", 0);
                int strMinute = bundle.getInt("timer_minuter", 0);
                this.activity.closeTimeText.setVisibility(View.VISIBLE);
                this.activity.closeTimeText.setText(ToastUtil.formatTime(strTime, strMinute));
                break;
            }

            default:
                break;
        }
    }

    final AirconSettingActivity activity;

}
