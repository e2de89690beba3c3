package com.dorvadex.android.livehome.aircondition;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * correspond to AirConditionLogic
 */
public class ThermostatController extends DevicesController {
    /**
     * The superclass reaches this same object through logic, so commands built here and responses
     * parsed in the superclass share one state. It is assigned only in the constructor.
     */
    private AirConditionLogic state = null;
    /**
     * When true, applyChannel, sendSwitch and applyTimerMode send even if the cached value already
     * matches. Otherwise they return true without sending anything.
     */
    private boolean dirty = false;

    public ThermostatController() {
        super();
        state = new AirConditionLogic();
        logic = state;
    }

    private boolean commit(String cmd) {
        return sendAsync(cmd);
    }

    public int getFanSpeed() {
        return (state != null) ? state.readNum17() : 0;
    }

    /**
     * Returns 0 unless the work mode is exactly "heat" and readNum2 is positive. Callers cannot
     * tell "not heating" apart from a real target of 0.
     */
    public int getHeatTarget() {
        int i = 0;
        if (state != null && state.getWorkMode().equals("heat") && state.readNum2() > 0)
            i = state.readNum19();
        return i;
    }

    public boolean isFanAuto() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus29()) : false;
    }

    public int getCoolTarget() {
        return (state != null) ? state.readNum21() : 0;
    }

    public boolean isAuxOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus30()) : false;
    }

    public int getAuxSetting() {
        return (state != null) ? state.readNum22() : 0;
    }

    public boolean isSwingOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus31()) : false;
    }

    public int getSwingMode() {
        return (state != null) ? state.readNum23() : 0;
    }

    public boolean isLockOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus32()) : false;
    }

    public int getLockLevel() {
        return (state != null) ? state.readNum24() : 0;
    }

    public boolean isTimerOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus33()) : false;
    }

    public int getTimerValue() {
        return (state != null) ? state.readNum27() : 0;
    }

    public boolean isHumidityOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus36()) : false;
    }

    public int getHumidityTarget() {
        return (state != null) ? state.readNum28() : 0;
    }

    public boolean isEcoOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus37()) : false;
    }

    public int getEcoLevel() {
        return (state != null) ? state.readNum30() : 0;
    }

    public boolean isNightOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus39()) : false;
    }

    public int getNightLevel() {
        return (state != null) ? state.readNum32() : 0;
    }

    public boolean isHolidayOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus41()) : false;
    }

    public int getHolidayLevel() {
        return (state != null) ? state.readNum33() : 0;
    }

    public boolean isBoostOn() {
        return (state != null) ? ToastUtil.parseFlag(state.getStatus42()) : false;
    }

    public int getBoostLevel() {
        return (state != null) ? state.readNum34() : 0;
    }

    public int getCurrentTarget() {
        // Integer.valueOf throws NumberFormatException if the status text is empty or not a whole
        // number. The same applies to getMaxTemp, getTimeoutSeconds and getHighLimit.
        return (state != null) ? Integer.valueOf(state.getStatus180()) : 0;
    }

    public String getLabelX() {
        return (state != null) ? state.getStatus54() : "";
    }

    public String getLabelY() {
        return (state != null) ? state.getStatus55() : "";
    }

    public String getLabelZ() {
        return (state != null) ? state.getStatus56() : "";
    }

    /**
     * The parameter shadows the field, so this.state is needed to reach the logic object.
     */
    public int resolveCode(boolean state) {
        return (this.state != null) ? this.state.readFlag30(state) : 0;
    }

    @Override
    public boolean isLinkReady(){
        return (state != null) ? state.isReady() : false;
    }

    /**
     * Returns true without sending when the cached target text equals String.valueOf(tmp) and
     * nothing is dirty. The match is on text, so 26 matches "26" but not "26.0" or "026".
     */
    public boolean applyChannel(int tmp, boolean sync) {
        if (state != null) {
            if (state.getTargetTemp().equals(String.valueOf(tmp)) && !dirty)
                return true;
            // the lock is released first; its result does not matter here
            if (isLockOn())
                applyLock(false, false);
            return commit(state.buildTempCommand(
                    tmp, sync));
        }

        return false;
    }

    /**
     * stepsecond is counted in minutes, because it is multiplied by 60 to get seconds. Keep it
     * below 35,791,394 so the int product does not overflow.
     */
    public boolean scheduleMinutes(int stepsecond,boolean state,
            boolean syncgetway) {
        boolean btemp;
        String mDatetime;
        String mDate = null;
        String mDate1 = null;
        String mTime = null;
        String mTime1 = null;

        if (this.state != null) {
            // current hour/minute, then hour/minute after the delay
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            mDatetime = formatter.format(currentTime);
            // In "yyyy-MM-dd HH:mm:ss", characters 11-13 are HH and 14-16 are mm.
            mDate = mDatetime.substring(11, 13);
            mDate1 = mDatetime.substring(14, 16);

            // Dividing by 1000 and multiplying back drops the milliseconds, which does not change
            // HH:mm. For example, 14:50 plus 90 minutes gives 16:20.
            long time = currentTime.getTime() / 1000 + stepsecond * 60;
            currentTime.setTime(time * 1000);
            mDatetime = formatter.format(currentTime);
            mTime = mDatetime.substring(11, 13);
            mTime1 = mDatetime.substring(14, 16);

            // Splits the delay into whole hours and leftover minutes. For 90, days is "1" and
            // hours is "30". A negative delay gives negative parts, such as -1 and -30 for -90.
            String days = Integer.toString(stepsecond / 60);
            String hours = Integer.toString(stepsecond % 60);
            btemp = commit(this.state.buildTimerCommand(state, mDate, mDate1, mTime,
                    mTime1, days, hours, syncgetway));
        } else
            btemp = false;

        return btemp;
    }

    /**
     * The superclass gets the first try at the response. Only text it does not handle is parsed
     * here as an AT command. Listeners are notified only when that parse succeeds.
     */
    @Override
    public boolean handleResponse(String result) {
        boolean commandresult=super.handleResponse(result);
        if (!commandresult && state != null) {
            commandresult = state.parseAtCommand(result);
            // Logged at error level for every response the superclass does not handle, even when
            // the parse succeeds.
            Log.e("ParseResult", "bresult=" + commandresult);
            if(commandresult)notifyListener();
        } 

        return commandresult;
    }
    
    public boolean applyMode(String payload, boolean syncgetway) {

        // Returns true when nothing needs to change, the commit result when a command is sent, and
        // false when there is no logic object. The single-flag apply methods below follow this
        // same rule.
        return (this.state != null) ? (payload.equals(getFanMode())) ? true
                : commit(this.state.buildFanCommand(payload, syncgetway))
                : false;

    }

    public boolean applyModeWithFlag(String payload, boolean state, boolean syncgetway) {

        // Sends unless both the unit text and the sync flag already match. A change in either one
        // triggers the command.
        return (this.state != null) ? (getTempUnit().equals(payload) && isSyncOn() == state) ? true
                : commit(this.state.buildVerticalCommand(payload, state, syncgetway))
                : false;

    }

    public boolean applyState(boolean minor, boolean major, boolean state, boolean syncgetway) {

        // The builder takes the flags in the order (state, minor, major), not the order this
        // method receives them. Keep the two orders in step when changing either signature.
        return (this.state != null) ? (isCalibrated() == minor && isDefrosting() == major && isSensorOn() == state) ? true
                : commit(this.state.buildFeatureCommand(state, minor,
                        major, syncgetway))
                : false;

    }

    /**
     * 批量传值区，只读 临时变量a-z
     */
    //返回临时变量a
    public String getSlotA() {

        return (this.state != null) ? this.state.getStatus123() : "";

    }

    public String getSlotB() {

        return (this.state != null) ? this.state.getStatus124() : "";

    }

    public String getSlotC() {

        return (this.state != null) ? this.state.getStatus125() : "";

    }

    public String getSlotD() {

        return (this.state != null) ? this.state.getStatus126() : "";

    }

    public String getSlotE() {

        return (this.state != null) ? this.state.getStatus127() : "";

    }

    public String getSlotF() {

        return (this.state != null) ? this.state.getStatus128() : "";

    }

    public String getSlotG() {

        return (this.state != null) ? this.state.getStatus129() : "";

    }

    public String getSlotH() {

        return (this.state != null) ? this.state.getStatus130() : "";

    }

    public String getSlotI() {

        return (this.state != null) ? this.state.getStatus131() : "";

    }

    public String getSlotJ() {

        return (this.state != null) ? this.state.getStatus132() : "";

    }

    public String getSlotK() {

        return (this.state != null) ? this.state.getStatus133() : "";

    }

    public String getSlotL() {

        return (this.state != null) ? this.state.getStatus134() : "";

    }

    public String getSlotM() {

        return (this.state != null) ? this.state.getStatus135() : "";

    }

    public String getSlotN() {

        return (this.state != null) ? this.state.getStatus136() : "";

    }

    public String getSlotO() {

        return (this.state != null) ? this.state.getStatus137() : "";

    }

    public String getSlotP() {

        return (this.state != null) ? this.state.getStatus138() : "";

    }

    public String getSlotQ() {

        return (this.state != null) ? this.state.getStatus139() : "";

    }

    public String getSlotR() {

        return (this.state != null) ? this.state.getStatus140() : "";

    }

    public String getSlotS() {

        return (this.state != null) ? this.state.getStatus141() : "";

    }

    public String getSlotT() {

        return (this.state != null) ? this.state.getStatus142() : "";

    }

    public String getSlotU() {

        return (this.state != null) ? this.state.getStatus143() : "";

    }

    public String getSlotV() {

        return (this.state != null) ? this.state.getStatus144() : "";

    }

    public String getSlotW() {

        return (this.state != null) ? this.state.getStatus145() : "";

    }

    public String getSlotX() {

        return (this.state != null) ? this.state.getStatus146() : "";

    }

    public String getSlotY() {

        return (this.state != null) ? this.state.getStatus147() : "";

    }

    public String getSlotZ() {

        return (this.state != null) ? this.state.getStatus148() : "";

    }
    @Override
    public boolean checkStatusResult(){
        return (this.state!=null)? ToastUtil.parseFlag(this.state.getStatusPayload()) :false;
    }
    @Override
    public boolean sendSwitch(boolean istate, boolean syncwy) {
        // A matching switch state is treated as success without sending, unless dirty is set.
        return (this.state!=null)?istate==checkStatusResult() && !dirty? true:commit(this.state.buildSwitchCommand(istate, syncwy)):false;
    }
    
    /**
     * 批量传值通道，只读 临时变量La-Lz
     */
    
    public String getSlotLa() {
        
        // La through Li map to status58 through status66. Lj through Lz then continue at status106
        // through status122, so the numbering is not continuous across the gap.
        return (this.state != null) ?this.state.getStatus58() : "";
        
    }
    public String getSlotLb() {
        
        return (this.state != null) ?this.state.getStatus59() : "";
        
    }
    public String getSlotLc() {
        
        return (this.state != null) ?this.state.getStatus60() : "";
        
    }

    public String getSlotLd() {
        
        return (this.state != null) ?this.state.getStatus61(): "";
        
    }
    public String getSlotLe() {
        
        return (this.state != null) ?this.state.getStatus62() : "";
        
    }
    public String getSlotLf() {
        
        return (this.state != null) ?this.state.getStatus63() : "";
        
    }
    public String getSlotLg() {
        
        return (this.state != null) ?this.state.getStatus64() : "";
        
    }
    public String getSlotLh() {
        
        return (this.state != null) ?this.state.getStatus65() : "";
        
    }
    public String getSlotLi() {
    
        return (this.state != null) ?this.state.getStatus66() : "";
    
    }
    public String getSlotLj() {
        
        return (this.state != null) ?this.state.getStatus106() : "";
        
    }
    public String getSlotLk() {
        
        return (this.state != null) ?this.state.getStatus107() : "";
        
    }
    public String getSlotLl() {
        
        return (this.state != null) ?this.state.getStatus108() : "";
        
    }
    
    public String getSlotLm() {
        
        return (this.state != null) ?this.state.getStatus109() : "";
        
    }
    public String getSlotLn() {
        
        return (this.state != null) ?this.state.getStatus110() : "";
        
    }
    public String getSlotLo() {
        
        return (this.state != null) ?this.state.getStatus111() : "";
        
    }
    public String getSlotLp() {
        
        return (this.state != null) ?this.state.getStatus112() : "";
        
    }
    public String getSlotLq() {
        
        return (this.state != null) ?this.state.getStatus113() : "";
        
    }
    public String getSlotLr() {
        
        return (this.state != null) ?this.state.getStatus114() : "";
        
    }
    public String getSlotLs() {
        
        return (this.state != null) ?this.state.getStatus115() : "";
        
    }
    public String getSlotLt() {
        
        return (this.state != null) ?this.state.getStatus116() : "";
        
    }
    public String getSlotLu() {
        
        return (this.state != null) ?this.state.getStatus117() : "";
        
    }
    public String getSlotLv() {
        
        return (this.state != null) ?this.state.getStatus118() : "";
        
    }
    public String getSlotLw() {
        
        return (this.state != null) ?this.state.getStatus119() : "";
        
    }
    public String getSlotLx() {
        
        return (this.state != null) ?this.state.getStatus120() : "";
        
    }
    public String getSlotLy() {
        
        return (this.state != null) ?this.state.getStatus121() : "";
        
    }
    public String getSlotLz() {
        
        return (this.state != null) ?this.state.getStatus122() : "";
        
    }

    public String getFanMode() {

        // Without a logic object, the mode getters return fixed defaults: "auto" here, "off" for
        // power, "cool" for mode and "auto" for unit.
        return (state != null) ? state.getFanMode() : "auto";

    }

    @Override
    public void setDeviceId(String stringData) {
        if (this.state != null)
            this.state.setDeviceId(stringData);
    }

    public boolean applyLevel(int ntime, boolean syncgetway) {

        // The skip check reads status180 through getCurrentTarget. That getter throws if the
        // status text is not numeric.
        return (this.state != null) ? (getCurrentTarget() == ntime) ? true : commit(this.state
                .buildLightCommand(ntime, syncgetway)) : false;

    }
    /**
     * Builds the start time and end time the same way as scheduleMinutes, with the same minute
     * units and the same split. Only the command builder differs.
     */
    public boolean scheduleLevel(int stepTime, boolean state, boolean syncgetway) {
        boolean btemp;
        String mDatetime;
        String mDate = null;
        String mDate1 = null;
        String mTime = null;
        String mTime1 = null;

        if (this.state != null) {
            // current hour/minute, then hour/minute after the delay
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            mDatetime = formatter.format(currentTime);
            mDate = mDatetime.substring(11, 13);
            mDate1 = mDatetime.substring(14, 16);

            // For stepTime 30 at 23:45, the end is 00:15, days is "0" and hours is "30".
            long time = currentTime.getTime() / 1000 + stepTime * 60;
            currentTime.setTime(time * 1000);
            mDatetime = formatter.format(currentTime);
            mTime = mDatetime.substring(11, 13);
            mTime1 = mDatetime.substring(14, 16);

            String days = Integer.toString(stepTime / 60);
            String hours = Integer.toString(stepTime % 60);
            btemp = commit(this.state.buildGateCommand(state, mDate, mDate1, mTime,
                    mTime1, days, hours, syncgetway));
        } else
            btemp = false;

        return btemp;
    }
    public boolean applyFanMode(String payload, boolean syncgetway) {

        return (this.state != null) ? (payload.equals(getPowerState())) ? true
                : commit(this.state.buildSwingModeCommand(payload, syncgetway))
                : false;
    }
    /**
     * Compares against status14, the same flag isPowerOn reads.
     */
    public boolean applyPower(boolean state, boolean syncgetway) {
        if (this.state != null) {
        if(ToastUtil.parseFlag(this.state.getStatus14())==state)
            return true;
        else{
            boolean result = commit(this.state.buildHealthCommand(state, syncgetway));
            // After the power command, the current target is converted and sent again without
            // sync. Because applyChannel skips matching values, this resend happens only if
            // convertTemp changes the number or dirty is set. Its result is ignored.
            applyChannel(this.state.convertTemp(getMaxTemp()), false);
            return result;
        }
        }
        
        return false;
    }
    @Override
    public String getDeviceId() {
        return (state != null) ?this.state.getDeviceId() : "";
    }
    @Override
    public String getDeviceInfo() {
        return (state != null) ?this.state.getDeviceInfo() : "";
    }
    @Override
    public boolean queryModel() {
        // Sends the static check command for whatever id the logic object reports right now. If no
        // id is set yet, the check is built from that value as it stands.
        return (this.state != null) ?commit(AirConditionLogic.checkDeviceId(getDeviceId())): false;
    }
    /**
     * 批量传值通道，只读 临时变量Ba-Bz
     */
    public String getSlotBa() {
        
        // Ba through Bz map in order to status149 through status174, right after slot Z.
        return (this.state != null) ?this.state.getStatus149() : "";
        
    }

    public String getSlotBb() {
        
        return (this.state != null) ?this.state.getStatus150(): "";
        
    }
    public String getSlotBc() {
        
        return (this.state != null) ?this.state.getStatus151() : "";
        
    }
    public String getSlotBd() {
        
        return (this.state != null) ?this.state.getStatus152() : "";
        
    }
    public String getSlotBe() {
        
        return (this.state != null) ?this.state.getStatus153() : "";
        
    }
    public String getSlotBf() {
        
        return (this.state != null) ?this.state.getStatus154() : "";
        
    }
    public String getSlotBg() {
        
        return (this.state != null) ?this.state.getStatus155() : "";
        
    }
    public String getSlotBh() {
        
        return (this.state != null) ?this.state.getStatus156() : "";
        
    }
    public String getSlotBi() {
        
        return (this.state != null) ?this.state.getStatus157() : "";
        
    }
    public String getSlotBj() {

        return (this.state != null) ?this.state.getStatus158() : "";
        
    }
    public String getSlotBk() {
        
        return (this.state != null) ?this.state.getStatus159() : "";
        
    }
    public String getSlotBl() {
        
        return (this.state != null) ?this.state.getStatus160() : "";
        
    }
    public String getSlotBm() {
        
        return (this.state != null) ?this.state.getStatus161() : "";
        
    }
    public String getSlotBn() {
        
        return (this.state != null) ?this.state.getStatus162() : "";
        
    }
    public String getSlotBo() {
        
        return (this.state != null) ?this.state.getStatus163() : "";
        
    }
    public String getSlotBp() {
        
        return (this.state != null) ?this.state.getStatus164() : "";
        
    }
    public String getSlotBq() {
        
        return (this.state != null) ?this.state.getStatus165() : "";
        
    }
    public String getSlotBr() {
        
        return (this.state != null) ?this.state.getStatus166() : "";
        
    }
    public String getSlotBs() {
        
        return (this.state != null) ?this.state.getStatus167() : "";
        
    }
    public String getSlotBt() {
        
        return (this.state != null) ?this.state.getStatus168() : "";
        
    }
    public String getSlotBu() {
        
        return (this.state != null) ?this.state.getStatus169() : "";
        
    }
    public String getSlotBv() {
        
        return (this.state != null) ?this.state.getStatus170() : "";
        
    }
    public String getSlotBw() {
        
        return (this.state != null) ?this.state.getStatus171() : "";
        
    }
    public String getSlotBx() {
        
        return (this.state != null) ?this.state.getStatus172() : "";
        
    }
    public String getSlotBy() {
        
        return (this.state != null) ?this.state.getStatus173() : "";
        
    }
    public String getSlotBz() {
        
        return (this.state != null) ?this.state.getStatus174() : "";
        
    }

    public int getStatusCode() {
        return (state != null) ? state.readNum1() : 0;
    }

    public boolean applyTimerMode(String payload, boolean syncgetway) {

        // Like applyChannel and sendSwitch, a dirty state forces the command even when the mode
        // already matches.
        return (this.state != null) ? (payload.equals(getModeName()) && !dirty) ? true
                : commit(this.state.buildSetModeCommand(payload, syncgetway))
                : false;

    }

    public boolean applyCalibration(boolean lowcali, boolean highcali) {

        // Only lowcali is compared. A call that changes only highcali returns true and sends
        // nothing.
        return (this.state != null) ? (isFanAuto() == lowcali) ? true : commit(this.state
                .buildHeatCommand(lowcali, highcali)) : false;

    }

    public String getPowerState() {

        return (state != null) ? state.getPowerState()
                : "off";

    }

    public boolean applyAux(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isAuxOn() == state) ? true : commit(this.state
                .buildHumCommand(state, syncgetway)) : false;

    }

    public int getHeatRate() {

        return (state != null) ? state.readNum2() : 0;

    }

    public boolean applySwing(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isSwingOn() == state) ? true : commit(this.state
                .buildSleepCommand(state, syncgetway)) : false;

    }

    public String getModeName() {

        return (state != null) ? state.getWorkMode()
                : "cool";

    }

    // The names the appliance list reads a status reply by: run mode, Fahrenheit flag and room
    // temperature (status8).
    public String getText() {
        return getModeName();
    }

    public boolean isVisible() {
        return isPowerOn();
    }

    public String getStatusText() {
        return (state != null) ? state.getStatus8() : "";
    }

    public boolean applyLock(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isLockOn() == state) ? true : commit(this.state
                .buildCoolCommand(state, syncgetway)) : false;

    }

    public boolean applyTimer(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isTimerOn() == state) ? true : commit(this.state
                .buildDryCommand(state, syncgetway)) : false;

    }

    public int getMaxTemp() {
        // Falls back to 26 only when there is no logic object. A present but non-numeric target
        // throws instead.
        return (state != null) ? Integer.valueOf(state.getTargetTemp()) : 26;
    }

    public boolean applyHumidity(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isHumidityOn() == state) ? true : commit(this.state
                .buildQjCommand(state, syncgetway)) : false;

    }

    public int getTimeoutSeconds() {
        return (state != null) ? Integer.valueOf(state.getStatus6()) : 60;
    }

    public boolean applyEco(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isEcoOn() == state) ? true : commit(this.state
                .buildSwingQjCommand(state, syncgetway)) : false;

    }

    public int getHighLimit() {
        return (state != null) ? Integer.valueOf(state.getStatus8()) : 27;
    }

    public boolean applyNight(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isNightOn() == state) ? true : commit(this.state
                .buildMuteCommand(state, syncgetway)) : false;

    }

    public int getDelayMinutes() {
        return (state != null) ? state.readNum12() : 0;
    }

    public boolean applyHoliday(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isHolidayOn() == state) ? true : commit(this.state
                .buildCyCommand(state, syncgetway)) : false;

    }

    public boolean isPowerOn() {
        return (state != null)? ToastUtil.parseFlag(state.getStatus14()):false;
    }

    public boolean applyBoost(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isBoostOn() == state) ? true : commit(this.state
                .buildBjdCommand(state, syncgetway)) : false;

    }
    public int getOffset() {
        return (state != null) ? state.readNum14() :0;
    }
    public String getMinTemp() {

        // The string defaults "18", "0", "2" and "0" are returned as text. Callers parse them the
        // same way as live values.
        return (state != null) ? state.getStatus19(): "18";

    }
    public String getOffsetText() {

        return (state != null) ? state.getStatus20() : "0";

    }

    public boolean isLearning() {

        return (state!=null) ? ToastUtil.parseFlag(state.getStatus18()) :false;
    }

    public String getStepText() {

        return  (state != null) ? state.getStatus22() : "2";

    }

    public String getZeroText() {

        return  (state != null) ? state.getStatus23() : "0";

    }

    public boolean isWifiOn() {

     return   (state!=null) ? ToastUtil.parseFlag(state.getStatus21()) :false;
    }

    public int getPeriod() {
        return  (state != null) ? state.readNum15() : 0;
    }

    public String getTempUnit() {

        return  (state != null) ? state.getSwingDirection() : "auto";

    }

    public boolean isSyncOn() {

        return (state != null) ? ToastUtil.parseFlag(state.getStatus26()) : false;

    }

    public int getRetryCount() {
        return (state != null) ? state.readNum16() : 0;
    }

    public boolean isCalibrated() {

        return (state!=null) ? ToastUtil.parseFlag(state.getStatus47()) : false;

    }

    public boolean isDefrosting() {

        return (state!=null) ? ToastUtil.parseFlag(state.getStatus48()) : false;

    }

    public boolean isSensorOn() {
        return (state!=null) ? ToastUtil.parseFlag(state.getStatus27()) : false;
    }
}
