/*
 * Models one appliance at bus address 0x15 and turns user requests into AT command strings.
 * Function state lives in two parallel int arrays: writeSlot sets a value or an enable flag per
 * slot, and readSlot reports a slot as on only when both are positive. A 20-entry statusList holds
 * the last requested settings as text. Each build method checks guards taken from statusList and
 * the slots, records the request, marks the model dirty and returns
 * "AT+CS<name>=deviceId,value,writeFlag\r\n", or null when a guard refuses. consumeChangeFlag
 * hands out the dirty mark once, and parseAtCommand accepts "+CS" replies that the base parser
 * declines.
 */
package com.dorvadex.android.livehome.device;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class ConfigLogic extends HisenseDeviceLogic {
    /**
     * Sizes the model: 20 status entries and 18 function slots, and the constructor also passes 17
     * to the base class as defaultLimit.
     */
    public final int MODE_SLOTS = 20;
    public final int TEMP_SLOTS = 18;
    public final int WIND_SLOTS = 17;

    /**
     * Starts true, so the first consumeChangeFlag call reports a change; build methods set it
     * again, often even when they return null.
     */
    boolean dirty = true;
    /**
     * Remembers whether the previous handleOffState call saw getDeviceName equal to "1", so the
     * clearing on leaving that state runs only once.
     */
    boolean wasOn = false;

    public ConfigLogic() {
        super();
        super.address = 0x15;
        modelName = "CSZD";
        functionQueryName = "CSGN";
        statusCount = MODE_SLOTS;
        functionCount = TEMP_SLOTS;
        defaultLimit = WIND_SLOTS;

        // Both function arrays must exist before saveFunctions runs; functionEnabled relies on
        // Java's zero default, so every slot is disabled until something enables it.
        functionValues = new int[functionCount];
        for (int i = 0; i < functionCount; i++) {
            functionValues[i] = 0;
        }
        functionEnabled = new int[functionCount];

        statusList = new String[statusCount];
        for (int i = 0; i < statusCount; i++) {
            statusList[i] = "0";
        }

        // The list has 18 comma-separated entries, one per function slot.
        saveFunctions("1,1,0,1,1,1,1,1,0,0,1,0,0,0,1,1,0,0");
    }

    /**
     * Returns the enable entry, not the value, and only when both are positive: value 1 with
     * enable 1 gives 1, and value 5 with enable 0 gives 0.
     */
    private int readSlot(int index) {
        return (functionValues[index] > 0 && functionEnabled[index] > 0) ? functionEnabled[index] : 0;
    }

    // "0"/"1" set the value, "2"/"3" enable/disable the slot, anything else is a numeric value
    private void writeSlot(String value, int index) {
        // A null value throws NullPointerException here, and text that is none of the four codes
        // and not an integer makes Integer.valueOf throw NumberFormatException.
        if (value.equals("0"))
            functionValues[index] = 0;
        else if (value.equals("1"))
            functionValues[index] = 1;
        else if (value.equals("2"))
            functionEnabled[index] = 1;
        else if (value.equals("3"))
            functionEnabled[index] = 0;
        else
            functionValues[index] = Integer.valueOf(value);
    }

    /**
     * Entry 17 equal to "1" blocks the fan, timer, mode and power commands; the constant-first
     * equals also copes with null.
     */
    private boolean isAutoMode() {
        return "1".equals(getFirmwareVersion());
    }

    /**
     * When entry 18 is "1", it switches off slots 4, 6, 5, 14, 11 and 12, marks the model dirty
     * and returns true so the caller sends nothing. On the first call after entry 18 leaves "1",
     * it clears the same slots once more. The swing, lock and sleep builders call it.
     */
    private boolean handleOffState() {
        if (getDeviceName().equals("1")) {
            setTimerFlag("0");
            setNightFlag("0");
            setEcoFlag("0");
            setPowerFlag("0");
            setAutoFlag("0");
            setOffFlag("0");
            dirty = true;
            wasOn = true;
            return true;
        } else {
            if (wasOn) {
                setTimerFlag("0");
                setNightFlag("0");
                setEcoFlag("0");
                setPowerFlag("0");
                setAutoFlag("0");
                setOffFlag("0");
                dirty = true;
                wasOn = false;
            }
            return false;
        }
    }

    /**
     * Refused while entry 1 is "continue" or "auto"; otherwise only 30 to 80 inclusive pass. So 25
     * returns null, while 45 stores "45" in entry 4 and yields "AT+CSSD=<id>,45,<flag>\r\n". The
     * dirty mark is set in every case.
     */
    public String buildTemperatureCommand(int temperature, boolean isWrite) {
        String cmd = null;
        this.dirty = true;
        if (!getWindSpeed().equals("continue") && !getWindSpeed().equals("auto")) {
            if (temperature < 30 || temperature > 80) {
                return cmd;
            }

            statusList[4] = String.valueOf(temperature);
            cmd = "AT+CSSD=" + deviceId + "," + String.valueOf(temperature) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        }
        return cmd;
    }

    /**
     * Refused in auto mode or when entry 1 is "auto"; the speed goes into entry 0, which
     * getTimerInfo returns.
     */
    public String buildFanSpeedCommand(String speed, boolean isWrite) {
        String cmd = null;
        this.dirty = true;
        if (!isAutoMode() && !getWindSpeed().equals("auto")) {
            this.dirty = true;
            statusList[0] = speed;
            cmd = "AT+CSFS=" + deviceId + "," + speed + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        } else {
            return cmd;
        }
        return cmd;
    }

    /**
     * Stores max in entry 3 and the on flag in entry 2, and sends them in that order: max, then
     * the on flag, then the write flag.
     */
    public String buildTimerScheduleCommand(boolean is, String max, boolean isWrite) {
        String cmd = null;
        this.dirty = true;
        if (!isAutoMode()) {
            statusList[3] = max;
            statusList[2] = ToastUtil.toFlag(is);
            cmd = "AT+CSDS=" + deviceId + "," + max + "," + ToastUtil.toFlag(is) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        }
        return cmd;
    }

    /**
     * Each setter below feeds writeSlot a fixed slot: 0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12 and 14 in
     * order, so slots 7, 8 and 13 have no setter here.
     */
    public void setCurrentMode(String status) {
        writeSlot(status, 0);
    }

    public void setWindSpeed(String isWindAuto) {
        writeSlot(isWindAuto, 1);
    }

    public void setFanMode(String isWindContinue) {
        writeSlot(isWindContinue, 2);
    }

    public void setSleepMode(String angle) {
        writeSlot(angle, 3);
    }

    public void setTimerFlag(String timerOn) {
        writeSlot(timerOn, 4);
    }

    public void setEcoFlag(String eco) {
        writeSlot(eco, 5);
    }

    public void setNightFlag(String night) {
        writeSlot(night, 6);
    }

    public void setTemperatureFlag(String error) {
        writeSlot(error, 9);
    }

    public void setStatusFlag(String isH2) {
        writeSlot(isH2, 10);
    }

    public void setAutoFlag(String isholiday) {
        writeSlot(isholiday, 11);
    }

    public void setOffFlag(String isSilence) {
        writeSlot(isSilence, 12);
    }

    public void setPowerFlag(String isSwingNeedle) {
        writeSlot(isSwingNeedle, 14);
    }

    /**
     * Outside auto mode it first disables slots 9 and 10, enables 0 to 3 and stores the mode in
     * entry 1, even when no command follows. The command is built only while the entry 8 flag is
     * off: "auto" then disables 0 to 3 again, and "normal" re-enables 10. For example, "auto" with
     * entry 8 off leaves slots 0 to 3, 9 and 10 all disabled. In auto mode nothing changes and
     * dirty stays as it was.
     */
    public String buildModeCommand(String mode, boolean isWrite) {
        String cmd = null;
        if (!isAutoMode()) {
            setTemperatureFlag("3");
            setStatusFlag("3");
            setCurrentMode("2");
            setWindSpeed("2");
            setFanMode("2");
            setSleepMode("2");
            this.dirty = true;
            statusList[1] = mode;
            if (!ToastUtil.isFlagOn(getTimerState())) {
                if (mode.equals("auto")) {
                    setCurrentMode("3");
                    setWindSpeed("3");
                    setFanMode("3");
                    setSleepMode("3");
                } else if (mode.equals("normal")) {
                    setStatusFlag("2");
                }
                cmd = "AT+CSMS=" + deviceId + "," + mode + "," + ToastUtil.toFlag(isWrite) + "\r\n";
            }
        }
        return cmd;
    }

    public String buildWindDirectionCommand(int index, boolean isWrite) {
        String cmd = null;
        this.dirty = true;
        // Requires the appliance to offer heat (function slot 8).
        if (getSleepValue() == 1) {
            // Entry 5 is what getStatusText returns.
            this.statusList[5] = String.valueOf(index);
            cmd = "AT+CSWD=" + this.deviceId + "," + String.valueOf(index) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        } else {
            return cmd;
        }
        return cmd;
    }

    public String buildPowerCommand(boolean open, boolean isWrite) {
        String cmd = null;
        this.dirty = true;
        if (!isAutoMode()) {
            // Entry 7 holds the power flag text; the lock and sleep commands need it to equal "1",
            // and TimerController.isHeating reads it.
            statusList[7] = ToastUtil.toFlag(open);
            cmd = "AT+CSKJ=" + this.deviceId + "," + ToastUtil.toFlag(open) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        }
        return cmd;
    }

    /**
     * Reads and clears in one step, so each batch of changes is reported to only one caller.
     */
    @Override
    public boolean consumeChangeFlag() {
        boolean ret = dirty;
        dirty = false;
        return ret;
    }

    @Override
    public boolean parseAtCommand(String result) {
        // Falls back to its own check only when the base parser declines. A reply qualifies when
        // it has "+", then a ":" after it, and a comma, the name between "+" and ":" starts with
        // "CS", and at least two values follow. For example, "+CSSD:1,2\r\n" gives name CSSD and
        // type "2" and returns true; the values are not stored.
        boolean bUpdate = super.parseAtCommand(result);
        if (!bUpdate) {
            if (result != null) {
                int pos = result.indexOf("+");
                if (-1 != pos) {
                    int colon = result.indexOf(":");
                    if (colon > pos) {
                        int posDeviceType = result.indexOf(",");
                        if (-1 != posDeviceType) {
                            // 发出的Ack
                            //+(机型):(value1),(value2),...,(valueN)

                            //解析出指令来
                            String at = result.substring(pos + 1, colon);
                            String pure = result.substring(colon + 1);
                            String[] values = pure.split(",");
                            String deviceType = values.length > 1 ? values[1].replaceAll("\r\n", "") : null;

                            // The do-while(false) block gives the rejection check a break target.
                            do {
                                if (deviceType == null || !at.startsWith("CS")) {
                                    break;
                                }

                                bUpdate = true;
                            } while (false);
                        }
                    }
                }
            }
        }
        return bUpdate;
    }

    /**
     * handleOffState runs first and may clear slots even when it lets the command through. Opening
     * disables slots 4, 6, 5 and 10 and enables 9, while closing enables 4, 6, 5 and 10 and leaves
     * 9 as it was. The flag goes to entry 8, which getTimerState returns and buildModeCommand
     * checks.
     */
    public String buildSwingCommand(boolean open, boolean isWrite) {
        String cmd = null;
        if (!handleOffState()) {
            if (open) {
                setTimerFlag("3");
                setNightFlag("3");
                setEcoFlag("3");
                setStatusFlag("3");
                setTemperatureFlag("2");
            } else {
                setTimerFlag("2");
                setNightFlag("2");
                setEcoFlag("2");
                setStatusFlag("2");
            }
            this.dirty = true;
            statusList[8] = ToastUtil.toFlag(open);
            cmd = "AT+CSDJR=" + this.deviceId + "," + ToastUtil.toFlag(open) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        }
        return cmd;
    }

    /**
     * The readSlot getters use slots 14, 4, 5, 6, 8, 11 and 12; each gives 0 unless both the value
     * and the enable entry are positive.
     */
    @Override
    public int getProtocolVersion() {
        return readSlot(14);
    }

    public int getFanSpeedValue() {
        return readSlot(4);
    }

    public int getSwingValue() {
        return readSlot(5);
    }

    /**
     * Needs the off state clear, entry 7 equal to "1" and entry 18 not "1"; the flag is stored in
     * entry 9, which getEcoState reads.
     */
    public String buildLockCommand(boolean open, boolean isWrite) {
        String cmd = null;
        if (!handleOffState() && getStatusPayload().equals("1") && !getDeviceName().equals("1")) {
            statusList[9] = ToastUtil.toFlag(open);
            this.dirty = true;
            cmd = "AT+CSSB=" + this.deviceId + "," + ToastUtil.toFlag(open) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        } else {
            return cmd;
        }
        return cmd;
    }

    public int getLockValue() {
        return readSlot(6);
    }

    /**
     * Same guards as buildLockCommand; the flag goes to entry 10, which getNightState reads.
     */
    public String buildSleepCommand(boolean open, boolean isWrite) {
        String cmd = null;
        if (!handleOffState() && getStatusPayload().equals("1") && !getDeviceName().equals("1")) {
            statusList[10] = ToastUtil.toFlag(open);
            this.dirty = true;
            cmd = "AT+CSFNZ=" + this.deviceId + "," + ToastUtil.toFlag(open) + "," + ToastUtil.toFlag(isWrite) + "\r\n";
        } else {
            return cmd;
        }
        return cmd;
    }

    public int getSleepValue() {
        return readSlot(8);
    }

    public int getTimerValue() {
        return readSlot(11);
    }

    public int getEcoValue() {
        return readSlot(12);
    }

    public String getTimerInfo() {
        return statusList[0];
    }

    public String getWindSpeed() {
        return statusList[1];
    }

    public String getFanMode() {
        return statusList[2];
    }

    public String getSleepMode() {
        return statusList[3];
    }

    public String getCurrentMode() {
        return statusList[4];
    }

    public String getStatusText() {
        return statusList[5];
    }

    public String getTimerState() {
        return statusList[8];
    }

    public String getEcoState() {
        return statusList[9];
    }

    public String getNightState() {
        return statusList[10];
    }

    /**
     * The constructor sets entries 13 to 19 to "0", and no method here writes them; entry 17
     * drives isAutoMode, and entry 18 drives handleOffState and the lock and sleep guards.
     */
    public String getTargetTemp() {
        return statusList[13];
    }

    public String getRoomTemp() {
        return statusList[14];
    }

    public String getErrorCode() {
        return statusList[15];
    }

    public String getSignalValue() {
        return statusList[16];
    }

    public String getFirmwareVersion() {
        return statusList[17];
    }

    public String getDeviceName() {
        return statusList[18];
    }

    public String getModelName2() {
        return statusList[19];
    }

    @Override
    public String getStatusPayload() {
        return statusList[7];
    }
}
