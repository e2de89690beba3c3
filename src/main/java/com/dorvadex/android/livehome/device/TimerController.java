/*
 * Exposes a ConfigLogic to callers as device operations. The same instance sits in logic4 and in
 * the base class's logic field, so base code and this class share one model. Each set method asks
 * the logic for a command and hands it to sendAsync, and the getters forward to the logic's status
 * entries and slot readers. Replies go to the base handler first and then to
 * ConfigLogic.parseAtCommand, and the listener is notified when that accepts one.
 */
package com.dorvadex.android.livehome.device;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.DevicesControl;
import com.dorvadex.android.livehome.util.ToastUtil;

public class TimerController extends DevicesController implements DevicesControl {
    private final int slotCount = 21;
    private boolean enabled = true;

    private ConfigLogic logic4 = null;

    public TimerController() {
        super();
        logic4 = new ConfigLogic();
        logic = logic4;
    }

    /**
     * Consumes the logic's dirty mark, so true is returned once per batch of changes.
     */
    @Override
    public boolean isLinkReady() {
        if (logic4 != null) {
            return logic4.consumeChangeFlag();
        }
        return false;
    }

    /**
     * Returns false without sending when the builder refuses, for example for a temperature
     * outside 30 to 80.
     */
    public boolean setTemperature(int temperature, boolean isWrite) {
        String sendCmd = logic4.buildTemperatureCommand(temperature, isWrite);
        if (sendCmd != null) {
            sendAsync(sendCmd);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleResponse(String data) {
        // 先调用基类解析
        boolean bRet = super.handleResponse(data);
        // notifyListener runs only for replies the logic accepted, not for those the base handler
        // took.
        if (!bRet) {
            if (logic4 != null) {
                bRet = logic4.parseAtCommand(data);
                if (bRet) {
                    notifyListener();
                }
            }
        }

        return bRet;
    }

    public boolean setFanSpeed(String speed, boolean isWrite) {
        String sendCmd = logic4.buildFanSpeedCommand(speed, isWrite);
        if (sendCmd != null) {
            sendAsync(sendCmd);
            return true;
        } else {
            return false;
        }
    }

    public boolean setTimerSchedule(boolean is, String max, boolean isWrite) {
        String cmd = logic4.buildTimerScheduleCommand(is, max, isWrite);
        if (cmd != null) {
            // Logs the command at error level before sending.
            Log.e("=====SetTimerControl=====", cmd);
            sendAsync(cmd);
            return true;
        } else {
            return false;
        }
    }

    public String getTimerInfo() {
        return logic4.getTimerInfo();
    }

    public boolean setWindDirection(int index, boolean isWrite) {
        String sendCmd = logic4.buildWindDirectionCommand(index, isWrite);
        if (sendCmd != null) {
            sendAsync(sendCmd);
            return true;
        } else {
            return false;
        }
    }

    public boolean setMode(String mode, boolean isWrite) {
        String sendCmd = logic4.buildModeCommand(mode, isWrite);
        if (sendCmd != null) {
            Log.e("==SetMode=========", sendCmd);
            sendAsync(sendCmd);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false only when logic4 is null; otherwise the builder's result, null included, goes
     * straight to sendAsync, whose result is returned.
     */
    public boolean setPower(boolean open, boolean isWrite) {
        if (logic4 == null) {
            return false;
        }
        String sendCmd = logic4.buildPowerCommand(open, isWrite);
        return sendAsync(sendCmd);
    }

    public String getWindSpeed() {
        return logic4.getWindSpeed();
    }

    /**
     * Same pattern as setPower, for the swing command, which also triggers ConfigLogic's off-state
     * handling.
     */
    public boolean setSwing(boolean swing, boolean isWrite) {
        if (logic4 == null) {
            return false;
        }
        String sendCmd = logic4.buildSwingCommand(swing, isWrite);
        return sendAsync(sendCmd);
    }

    public String getFanMode() {
        return logic4.getFanMode();
    }

    public boolean setLock(boolean open, boolean isWrite) {
        if (logic4 == null) {
            return false;
        }
        String sendCmd = logic4.buildLockCommand(open, isWrite);
        return sendAsync(sendCmd);
    }

    public String getSleepMode() {
        return logic4.getSleepMode();
    }

    public boolean setSleep(boolean open, boolean isWrite) {
        if (logic4 == null) {
            return false;
        }
        String sendCmd = logic4.buildSleepCommand(open, isWrite);
        return sendAsync(sendCmd);
    }

    public String getCurrentMode() {
        return logic4.getCurrentMode();
    }

    public String getStatusText() {
        return logic4.getStatusText();
    }

    public boolean isHeating() {
        // Tests entry 7, the power flag that buildPowerCommand stores.
        return ToastUtil.isFlagOn(logic4.getStatusPayload());
    }

    public boolean isTimerOn() {
        return ToastUtil.isFlagOn(logic4.getTimerState());
    }

    public boolean isEcoOn() {
        return ToastUtil.isFlagOn(logic4.getEcoState());
    }

    public boolean isNightOn() {
        return ToastUtil.isFlagOn(logic4.getNightState());
    }

    public String getTargetTemp() {
        return logic4.getTargetTemp();
    }

    public String getRoomTemp() {
        return logic4.getRoomTemp();
    }

    public String getErrorCode() {
        return logic4.getErrorCode();
    }

    public String getSignalValue() {
        return logic4.getSignalValue();
    }

    public String getFirmwareVersion() {
        return logic4.getFirmwareVersion();
    }

    public String getDeviceName() {
        return logic4.getDeviceName();
    }

    public String getModelName2() {
        return logic4.getModelName2();
    }

    /**
     * Concatenates the fan speed, swing, lock and sleep readings in that order, so 1, 0, 1, 1
     * gives "1011".
     */
    public String getAllStates() {
        int[] values = {getFanSpeedValue(), getSwingValue(), getLockValue(), getSleepValue()};
        String states = "";
        for (int i = 0; i < values.length; i++) {
            states = states + values[i];
        }
        return states;
    }

    public int getFanSpeedValue() {
        return logic4.getFanSpeedValue();
    }

    public int getSwingValue() {
        return logic4.getSwingValue();
    }

    public int getLockValue() {
        return logic4.getLockValue();
    }

    public int getSleepValue() {
        return logic4.getSleepValue();
    }

    public int getTimerValue() {
        return logic4.getTimerValue();
    }

    public int getEcoValue() {
        return logic4.getEcoValue();
    }

    // The names the appliance list reads a status reply by: run mode, power and room humidity.
    public String getStatus() {
        // Entry 1, the mode that buildModeCommand stores.
        return getWindSpeed();
    }

    public String getPowerState() {
        // Entry 7 of the status list; getCountText below returns entry 19.
        return logic4.getStatusPayload();
    }

    public String getCountText() {
        return getModelName2();
    }
}
