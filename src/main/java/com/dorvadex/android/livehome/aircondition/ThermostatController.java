/*
 * Controls one air conditioner by keeping its last reported state in an AirConditionLogic object
 * and turning setter calls into command strings that go out through the inherited sendAsync.
 * Getters read that cached state and fall back to fixed defaults when it is null. Most setters
 * first compare the requested value with the cached one and report success without sending when
 * they match. Replies come back through handleResponse, which lets the parent class try first and
 * otherwise parses them into the shared state and notifies listeners. The later blocks only give
 * further names to these same members.
 */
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
     * The one state object for this controller; the constructor also hands it to the inherited
     * logic field, so the parent class and this class read and update the same cached status. The
     * accessors still check it for null and return a default instead.
     */
    private AirConditionLogic state = null;
    /**
     * When true, applyChannel, sendSwitch and setMode send even if the cached value already
     * matches. Otherwise they return true without sending anything.
     */
    private boolean dirty = false;

    public ThermostatController() {
        super();
        // Created before the assignment to logic so that the parent's field and this one point at
        // the same instance.
        state = new AirConditionLogic();
        logic = state;
    }

    private boolean commit(String cmd) {
        // Every command built in this class goes out through here, and the boolean sendAsync
        // reports is what each setter hands back to its caller.
        return sendAsync(cmd);
    }

    /**
     * The int getters named ...Function return a number read from the cached state, or 0 with no
     * state; the boolean getters turn a status text into a flag through ToastUtil.parseFlag and
     * give false with no state.
     */
    public int getLeftRightSwingFunction() {
        return (state != null) ? state.readNum17() : 0;
    }

    public int getElectricHeatingFunction() {
        int i = 0;
        // Reports readNum19 only while the cached mode is exactly "heat" and the heat function
        // number from readNum2 is above zero. For example mode "cool" with readNum19 at 2 still
        // returns 0, and so does mode "heat" with readNum2 at 0.
        if (state != null && state.getWorkMode().equals("heat") && state.readNum2() > 0)
            i = state.readNum19();
        return i;
    }

    public boolean isFanAuto() {
        // Status29 also backs isElectricHeatingOn and the no-change check in setElectricHeating.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus29()) : false;
    }

    public int getSavingFunction() {
        return (state != null) ? state.readNum21() : 0;
    }

    public boolean isAuxOn() {
        // Status30 also backs isSavingOn and the no-change check in setSaving.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus30()) : false;
    }

    public int getShareModeFunction() {
        return (state != null) ? state.readNum22() : 0;
    }

    public boolean isSwingOn() {
        // Status31 also backs isShareModeOn and the no-change check in setShareMode.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus31()) : false;
    }

    public int getEfficientFunction() {
        return (state != null) ? state.readNum23() : 0;
    }

    public boolean isLockOn() {
        // Status32 is checked by applyLock, setEfficient and isEfficientOn, and applyChannel
        // releases the lock whenever this reads true.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus32()) : false;
    }

    public int getDualModeFunction() {
        return (state != null) ? state.readNum24() : 0;
    }

    public boolean isTimerOn() {
        // Status33 also backs isDualModeOn and the no-change check in setDualMode.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus33()) : false;
    }

    public int getIndoorCleanFunction() {
        return (state != null) ? state.readNum27() : 0;
    }

    public boolean isHumidityOn() {
        // Status36 also backs isIndoorCleanOn and the no-change check in setIndoorClean.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus36()) : false;
    }

    public int getOutdoorCleanFunction() {
        return (state != null) ? state.readNum28() : 0;
    }

    public boolean isEcoOn() {
        // Status37 also backs isOutdoorCleanOn and the no-change check in setOutdoorClean.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus37()) : false;
    }

    public int getSilentModeFunction() {
        return (state != null) ? state.readNum30() : 0;
    }

    public boolean isNightOn() {
        // Status39 also backs getSilentMode and the no-change check in setMute.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus39()) : false;
    }

    public int getCleanSmokeFunction() {
        return (state != null) ? state.readNum32() : 0;
    }

    public boolean isHolidayOn() {
        // Status41 also backs isCleanSmokeOn and the no-change check in setCleanSmoke.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus41()) : false;
    }

    public int getLedFunction() {
        return (state != null) ? state.readNum33() : 0;
    }

    public boolean isBoostOn() {
        // Status42 also backs isLedOn and the no-change check in applyBoost.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus42()) : false;
    }

    public int getLcdFunction() {
        return (state != null) ? state.readNum34() : 0;
    }

    /**
     * Read by setScreenBrightness for its no-change check and returned by getScreenBrightness, so
     * the brightness lives in status180.
     */
    public int getCurrentTarget() {
        // Integer.valueOf throws NumberFormatException if the status text is empty or not a whole
        // number. The same applies to getMaxTemp, getOutdoorTemperature and getIndoorTemperature.
        return (state != null) ? Integer.valueOf(state.getStatus180()) : 0;
    }

    /**
     * The 81 fault flags are the status slots 54-56, 58-66 and 106-174. No file fixes which fault
     * number belongs to which slot, so they take the slots in ascending order, numbered in the
     * order AirconWarningPushTask handles them: 1-4, 39-47, 6-8, 48-84, 11-38.
     */
    public String getWarningFlag1() {
        // Each warning flag is returned as raw status text, unparsed; with no state the caller
        // gets an empty string rather than null.
        return (state != null) ? state.getStatus54() : "";
    }

    public String getWarningFlag2() {
        return (state != null) ? state.getStatus55() : "";
    }

    public String getWarningFlag3() {
        return (state != null) ? state.getStatus56() : "";
    }

    public int getSupportedFunctions(boolean state) {
        // The boolean parameter shadows the state field, hence this.state; the flag goes to
        // readFlag30 unchanged.
        return (this.state != null) ? this.state.readFlag30(state) : 0;
    }

    @Override
    public boolean isLinkReady(){
        // Also answers needsRefresh, which returns this value unchanged.
        return (state != null) ? state.isReady() : false;
    }

    public boolean applyChannel(int tmp, boolean sync) {
        if (state != null) {
            // The cached target is text, so tmp is turned into its decimal string to compare: a
            // cached "26" and tmp 26 match and nothing is sent unless dirty is set.
            if (state.getTargetTemp().equals(String.valueOf(tmp)) && !dirty)
                return true;
            // the lock is released first; its result does not matter here
            if (isLockOn())
                applyLock(false, false);
            // Only the temperature command's result is returned, and sync is passed to the builder
            // as is.
            return commit(state.buildTempCommand(
                    tmp, sync));
        }

        // Reached only when there is no cached state.
        return false;
    }

    /**
     * stepsecond counts minutes: it is multiplied by 60 before being added to the current epoch
     * seconds. With no state nothing is built and the result is false, otherwise it is the result
     * of commit.
     */
    public boolean setOnTimer(int stepsecond,boolean state,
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
            // SimpleDateFormat built this way uses the default time zone, so the hours sent are
            // local clock time.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            mDatetime = formatter.format(currentTime);
            // In the pattern yyyy-MM-dd HH:mm:ss characters 11-12 are the hour and 14-15 the
            // minute, so at 21:50:07 mDate is "21" and mDate1 is "50".
            mDate = mDatetime.substring(11, 13);
            mDate1 = mDatetime.substring(14, 16);

            // Working in whole seconds drops the milliseconds; with stepsecond 90 the end is 5400
            // seconds later, so 21:50 becomes 23:20. Only hour and minute are kept, so 23:30 plus
            // 45 gives 00:15 with no day change in the command.
            long time = currentTime.getTime() / 1000 + stepsecond * 60;
            // The same Date object is moved rather than a new one made, which is why the start
            // fields must be taken before this line.
            currentTime.setTime(time * 1000);
            mDatetime = formatter.format(currentTime);
            mTime = mDatetime.substring(11, 13);
            mTime1 = mDatetime.substring(14, 16);

            // The delay is split by 60: 90 gives "1" in days and "30" in hours, and 45 gives "0"
            // and "45". A negative delay gives negative parts, since Java integer division and
            // remainder truncate toward zero.
            String days = Integer.toString(stepsecond / 60);
            String hours = Integer.toString(stepsecond % 60);
            btemp = commit(this.state.buildTimerCommand(state, mDate, mDate1, mTime,
                    mTime1, days, hours, syncgetway));
        } else
            btemp = false;

        return btemp;
    }

    @Override
    public boolean handleResponse(String result) {
        // The parent class gets the reply first; only a reply it does not take is offered to the
        // air conditioner parser.
        boolean commandresult=super.handleResponse(result);
        if (!commandresult && state != null) {
            commandresult = state.parseAtCommand(result);
            // Logged at error level on every parse, whether it succeeded or not.
            Log.e("ParseResult", "bresult=" + commandresult);
            // This method notifies listeners only after a successful parse has updated the cached
            // state; it makes no such call for replies the parent class handled.
            if(commandresult)notifyListener();
        } 

        return commandresult;
    }
    
    public boolean setWindSpeed(String payload, boolean syncgetway) {

        // Compared with the cached fan mode only, never forced by dirty; a null payload throws
        // NullPointerException when there is state, since equals is called on it.
        return (this.state != null) ? (payload.equals(getFanMode())) ? true
                : commit(this.state.buildFanCommand(payload, syncgetway))
                : false;

    }

    public boolean setUpDownSwing(String payload, boolean state, boolean syncgetway) {

        // Skips sending only when both the cached swing direction, which getTempUnit returns,
        // equals payload and status26 equals state; a change in either one sends a command
        // carrying both values.
        return (this.state != null) ? (getTempUnit().equals(payload) && isSyncOn() == state) ? true
                : commit(this.state.buildVerticalCommand(payload, state, syncgetway))
                : false;

    }

    public boolean setLeftRightSwing(boolean minor, boolean major, boolean state, boolean syncgetway) {

        // All three flags must match the cache to skip: minor against status47, major against
        // status48 and state against status27. The builder takes state first, then minor and
        // major.
        return (this.state != null) ? (isCalibrated() == minor && isDefrosting() == major && isSensorOn() == state) ? true
                : commit(this.state.buildFeatureCommand(state, minor,
                        major, syncgetway))
                : false;

    }

    /**
     * 批量传值区，只读 临时变量a-z
     */
    //返回临时变量a
    public String getWarningFlag61() {

        // Flags 61 to 84 read slots 123 to 146 one to one, so flag N reads slot N+62; flag 61
        // reads slot 123.
        return (this.state != null) ? this.state.getStatus123() : "";

    }

    public String getWarningFlag62() {

        return (this.state != null) ? this.state.getStatus124() : "";

    }

    public String getWarningFlag63() {

        return (this.state != null) ? this.state.getStatus125() : "";

    }

    public String getWarningFlag64() {

        return (this.state != null) ? this.state.getStatus126() : "";

    }

    public String getWarningFlag65() {

        return (this.state != null) ? this.state.getStatus127() : "";

    }

    public String getWarningFlag66() {

        return (this.state != null) ? this.state.getStatus128() : "";

    }

    public String getWarningFlag67() {

        return (this.state != null) ? this.state.getStatus129() : "";

    }

    public String getWarningFlag68() {

        return (this.state != null) ? this.state.getStatus130() : "";

    }

    public String getWarningFlag69() {

        return (this.state != null) ? this.state.getStatus131() : "";

    }

    public String getWarningFlag70() {

        return (this.state != null) ? this.state.getStatus132() : "";

    }

    public String getWarningFlag71() {

        return (this.state != null) ? this.state.getStatus133() : "";

    }

    public String getWarningFlag72() {

        return (this.state != null) ? this.state.getStatus134() : "";

    }

    public String getWarningFlag73() {

        return (this.state != null) ? this.state.getStatus135() : "";

    }

    public String getWarningFlag74() {

        return (this.state != null) ? this.state.getStatus136() : "";

    }

    public String getWarningFlag75() {

        return (this.state != null) ? this.state.getStatus137() : "";

    }

    public String getWarningFlag76() {

        return (this.state != null) ? this.state.getStatus138() : "";

    }

    public String getWarningFlag77() {

        return (this.state != null) ? this.state.getStatus139() : "";

    }

    public String getWarningFlag78() {

        return (this.state != null) ? this.state.getStatus140() : "";

    }

    public String getWarningFlag79() {

        return (this.state != null) ? this.state.getStatus141() : "";

    }

    public String getWarningFlag80() {

        return (this.state != null) ? this.state.getStatus142() : "";

    }

    public String getWarningFlag81() {

        return (this.state != null) ? this.state.getStatus143() : "";

    }

    public String getWarningFlag82() {

        return (this.state != null) ? this.state.getStatus144() : "";

    }

    public String getWarningFlag83() {

        return (this.state != null) ? this.state.getStatus145() : "";

    }

    public String getWarningFlag84() {

        return (this.state != null) ? this.state.getStatus146() : "";

    }

    public String getWarningFlag11() {

        // After flag 84 at slot 146 the numbering goes back: slots 147 and 148 hold flags 11 and
        // 12, and flag 13 continues at slot 149 further down.
        return (this.state != null) ? this.state.getStatus147() : "";

    }

    public String getWarningFlag12() {

        return (this.state != null) ? this.state.getStatus148() : "";

    }
    @Override
    public boolean checkStatusResult(){
        // Parses the status payload as a flag; sendSwitch and getPowerStatus use this, while
        // isPowerOn and isVisible read status14 instead, so the two can disagree.
        return (this.state!=null)? ToastUtil.parseFlag(this.state.getStatusPayload()) :false;
    }
    @Override
    public boolean sendSwitch(boolean istate, boolean syncwy) {
        // With no state this returns false; the built switch command carries istate and syncwy
        // unchanged.
        return (this.state!=null)?istate==checkStatusResult() && !dirty? true:commit(this.state.buildSwitchCommand(istate, syncwy)):false;
    }
    
    /**
     * 批量传值通道，只读 临时变量La-Lz
     */
    
    public String getWarningFlag4() {
        
        // Flag 4 is the first of the nine slots 58 to 66, which then carry flags 39 to 46; flag 47
        // moves on to slot 106.
        return (this.state != null) ?this.state.getStatus58() : "";
        
    }
    public String getWarningFlag39() {
        
        return (this.state != null) ?this.state.getStatus59() : "";
        
    }
    public String getWarningFlag40() {
        
        return (this.state != null) ?this.state.getStatus60() : "";
        
    }

    public String getWarningFlag41() {
        
        return (this.state != null) ?this.state.getStatus61(): "";
        
    }
    public String getWarningFlag42() {
        
        return (this.state != null) ?this.state.getStatus62() : "";
        
    }
    public String getWarningFlag43() {
        
        return (this.state != null) ?this.state.getStatus63() : "";
        
    }
    public String getWarningFlag44() {
        
        return (this.state != null) ?this.state.getStatus64() : "";
        
    }
    public String getWarningFlag45() {
        
        return (this.state != null) ?this.state.getStatus65() : "";
        
    }
    public String getWarningFlag46() {
    
        return (this.state != null) ?this.state.getStatus66() : "";
    
    }
    public String getWarningFlag47() {
        
        // Slot 106 starts the range that runs to 174; flags 6, 7 and 8 follow at slots 107 to 109,
        // then flags 48 to 60 at slots 110 to 122, where flag N reads slot N+62.
        return (this.state != null) ?this.state.getStatus106() : "";
        
    }
    public String getWarningFlag6() {
        
        return (this.state != null) ?this.state.getStatus107() : "";
        
    }
    public String getWarningFlag7() {
        
        return (this.state != null) ?this.state.getStatus108() : "";
        
    }
    
    public String getWarningFlag8() {
        
        return (this.state != null) ?this.state.getStatus109() : "";
        
    }
    public String getWarningFlag48() {
        
        return (this.state != null) ?this.state.getStatus110() : "";
        
    }
    public String getWarningFlag49() {
        
        return (this.state != null) ?this.state.getStatus111() : "";
        
    }
    public String getWarningFlag50() {
        
        return (this.state != null) ?this.state.getStatus112() : "";
        
    }
    public String getWarningFlag51() {
        
        return (this.state != null) ?this.state.getStatus113() : "";
        
    }
    public String getWarningFlag52() {
        
        return (this.state != null) ?this.state.getStatus114() : "";
        
    }
    public String getWarningFlag53() {
        
        return (this.state != null) ?this.state.getStatus115() : "";
        
    }
    public String getWarningFlag54() {
        
        return (this.state != null) ?this.state.getStatus116() : "";
        
    }
    public String getWarningFlag55() {
        
        return (this.state != null) ?this.state.getStatus117() : "";
        
    }
    public String getWarningFlag56() {
        
        return (this.state != null) ?this.state.getStatus118() : "";
        
    }
    public String getWarningFlag57() {
        
        return (this.state != null) ?this.state.getStatus119() : "";
        
    }
    public String getWarningFlag58() {
        
        return (this.state != null) ?this.state.getStatus120() : "";
        
    }
    public String getWarningFlag59() {
        
        return (this.state != null) ?this.state.getStatus121() : "";
        
    }
    public String getWarningFlag60() {
        
        return (this.state != null) ?this.state.getStatus122() : "";
        
    }

    public String getFanMode() {

        // The "auto" default only reaches direct callers and getWindSpeed; setWindSpeed returns
        // false before comparing when there is no state.
        return (state != null) ? state.getFanMode() : "auto";

    }

    @Override
    public void setDeviceId(String stringData) {
        // Dropped when there is no state, and getDeviceId then returns an empty string.
        if (this.state != null)
            this.state.setDeviceId(stringData);
    }

    public boolean setScreenBrightness(int ntime, boolean syncgetway) {

        // Compares against getCurrentTarget, so a status180 that is not a whole number throws here
        // before anything is sent.
        return (this.state != null) ? (getCurrentTarget() == ntime) ? true : commit(this.state
                .buildLightCommand(ntime, syncgetway)) : false;

    }
    /**
     * Builds the start time and end time the same way as setOnTimer, with the same minute
     * units and the same split. Only the command builder differs.
     */
    public boolean setOffTimer(int stepTime, boolean state, boolean syncgetway) {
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
            // Same slicing as setOnTimer: the hour from characters 11-12, the minute from 14-15.
            mDate = mDatetime.substring(11, 13);
            mDate1 = mDatetime.substring(14, 16);

            // stepTime counts minutes here too; 120 moves the end two hours on and splits into "2"
            // and "0".
            long time = currentTime.getTime() / 1000 + stepTime * 60;
            currentTime.setTime(time * 1000);
            mDatetime = formatter.format(currentTime);
            mTime = mDatetime.substring(11, 13);
            mTime1 = mDatetime.substring(14, 16);

            String days = Integer.toString(stepTime / 60);
            String hours = Integer.toString(stepTime % 60);
            // Sent through buildGateCommand instead of buildTimerCommand; the parameter state,
            // which shadows the field, is passed through unchanged.
            btemp = commit(this.state.buildGateCommand(state, mDate, mDate1, mTime,
                    mTime1, days, hours, syncgetway));
        } else
            btemp = false;

        return btemp;
    }
    public boolean setSleepMode(String payload, boolean syncgetway) {

        // Compared with getPowerState, the same text isSleepOn returns, and sent as a swing-mode
        // command when it differs.
        return (this.state != null) ? (payload.equals(getPowerState())) ? true
                : commit(this.state.buildSwingModeCommand(payload, syncgetway))
                : false;
    }
    public boolean setTemperatureUnit(boolean state, boolean syncgetway) {
        if (this.state != null) {
        // Status14 is the flag isPowerOn and isFahrenheit also report, so a match means the unit
        // is already as asked.
        if(ToastUtil.parseFlag(this.state.getStatus14())==state)
            return true;
        else{
            // The unit command goes out first; the temperature resend then reads the cached
            // target, which no reply has updated yet, passes it through convertTemp and sends it
            // with false as the sync argument.
            boolean result = commit(this.state.buildHealthCommand(state, syncgetway));
            applyChannel(this.state.convertTemp(getMaxTemp()), false);
            // Only the unit command's result is returned; the temperature send may fail, release
            // the lock first, or send nothing when the converted value equals the cached target
            // and dirty is unset, without changing this result.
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
        // The static helper builds the query from the id stored by setDeviceId; with no state
        // nothing is sent.
        return (this.state != null) ?commit(AirConditionLogic.checkDeviceId(getDeviceId())): false;
    }
    /**
     * 批量传值通道，只读 临时变量Ba-Bz
     */
    public String getWarningFlag13() {
        
        // Flags 13 to 38 read slots 149 to 174 in order, so flag N reads slot N+136; flag 38 at
        // slot 174 is the last of the 81 slots.
        return (this.state != null) ?this.state.getStatus149() : "";
        
    }

    public String getWarningFlag14() {
        
        return (this.state != null) ?this.state.getStatus150(): "";
        
    }
    public String getWarningFlag15() {
        
        return (this.state != null) ?this.state.getStatus151() : "";
        
    }
    public String getWarningFlag16() {
        
        return (this.state != null) ?this.state.getStatus152() : "";
        
    }
    public String getWarningFlag17() {
        
        return (this.state != null) ?this.state.getStatus153() : "";
        
    }
    public String getWarningFlag18() {
        
        return (this.state != null) ?this.state.getStatus154() : "";
        
    }
    public String getWarningFlag19() {
        
        return (this.state != null) ?this.state.getStatus155() : "";
        
    }
    public String getWarningFlag20() {
        
        return (this.state != null) ?this.state.getStatus156() : "";
        
    }
    public String getWarningFlag21() {
        
        return (this.state != null) ?this.state.getStatus157() : "";
        
    }
    public String getWarningFlag22() {

        return (this.state != null) ?this.state.getStatus158() : "";
        
    }
    public String getWarningFlag23() {
        
        return (this.state != null) ?this.state.getStatus159() : "";
        
    }
    public String getWarningFlag24() {
        
        return (this.state != null) ?this.state.getStatus160() : "";
        
    }
    public String getWarningFlag25() {
        
        return (this.state != null) ?this.state.getStatus161() : "";
        
    }
    public String getWarningFlag26() {
        
        return (this.state != null) ?this.state.getStatus162() : "";
        
    }
    public String getWarningFlag27() {
        
        return (this.state != null) ?this.state.getStatus163() : "";
        
    }
    public String getWarningFlag28() {
        
        return (this.state != null) ?this.state.getStatus164() : "";
        
    }
    public String getWarningFlag29() {
        
        return (this.state != null) ?this.state.getStatus165() : "";
        
    }
    public String getWarningFlag30() {
        
        return (this.state != null) ?this.state.getStatus166() : "";
        
    }
    public String getWarningFlag31() {
        
        return (this.state != null) ?this.state.getStatus167() : "";
        
    }
    public String getWarningFlag32() {
        
        return (this.state != null) ?this.state.getStatus168() : "";
        
    }
    public String getWarningFlag33() {
        
        return (this.state != null) ?this.state.getStatus169() : "";
        
    }
    public String getWarningFlag34() {
        
        return (this.state != null) ?this.state.getStatus170() : "";
        
    }
    public String getWarningFlag35() {
        
        return (this.state != null) ?this.state.getStatus171() : "";
        
    }
    public String getWarningFlag36() {
        
        return (this.state != null) ?this.state.getStatus172() : "";
        
    }
    public String getWarningFlag37() {
        
        return (this.state != null) ?this.state.getStatus173() : "";
        
    }
    public String getWarningFlag38() {
        
        return (this.state != null) ?this.state.getStatus174() : "";
        
    }

    public int getSleepFunction() {
        return (state != null) ? state.readNum1() : 0;
    }

    public boolean setMode(String payload, boolean syncgetway) {

        // dirty forces this send as well, unlike setWindSpeed and the other setters that only
        // compare with the cache.
        return (this.state != null) ? (payload.equals(getModeName()) && !dirty) ? true
                : commit(this.state.buildSetModeCommand(payload, syncgetway))
                : false;

    }

    public boolean setElectricHeating(boolean lowcali, boolean highcali) {

        // Only lowcali is compared, with status29; a change in highcali alone is not sent while
        // lowcali matches. This builder takes no sync argument.
        return (this.state != null) ? (isFanAuto() == lowcali) ? true : commit(this.state
                .buildHeatCommand(lowcali, highcali)) : false;

    }

    public String getPowerState() {

        return (state != null) ? state.getPowerState()
                : "off";

    }

    public boolean setSaving(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isAuxOn() == state) ? true : commit(this.state
                .buildHumCommand(state, syncgetway)) : false;

    }

    public int getHeatFunction() {

        // Its value gates getElectricHeatingFunction, which reports 0 unless this is above zero.
        return (state != null) ? state.readNum2() : 0;

    }

    public boolean setShareMode(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isSwingOn() == state) ? true : commit(this.state
                .buildSleepCommand(state, syncgetway)) : false;

    }

    public String getModeName() {

        // Defaults to "cool", so getText and getMode show "cool" with no state;
        // getElectricHeatingFunction reads getWorkMode directly and never sees this default.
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

        // applyChannel calls this with false and false whenever status32 is set, before any
        // temperature send.
        return (this.state != null) ? (isLockOn() == state) ? true : commit(this.state
                .buildCoolCommand(state, syncgetway)) : false;

    }

    public boolean setDualMode(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isTimerOn() == state) ? true : commit(this.state
                .buildDryCommand(state, syncgetway)) : false;

    }

    public int getMaxTemp() {
        // Also read by getTemperature and setTemperatureUnit; applyChannel compares the same text,
        // so both see the same current target.
        return (state != null) ? Integer.valueOf(state.getTargetTemp()) : 26;
    }

    public boolean setIndoorClean(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isHumidityOn() == state) ? true : commit(this.state
                .buildQjCommand(state, syncgetway)) : false;

    }

    public int getOutdoorTemperature() {
        // Reads status6 as a whole number, 60 with no state.
        return (state != null) ? Integer.valueOf(state.getStatus6()) : 60;
    }

    public boolean setOutdoorClean(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isEcoOn() == state) ? true : commit(this.state
                .buildSwingQjCommand(state, syncgetway)) : false;

    }

    public int getIndoorTemperature() {
        // Reads status8, the same text getStatusText returns unparsed, with 27 as the default.
        return (state != null) ? Integer.valueOf(state.getStatus8()) : 27;
    }

    public boolean setMute(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isNightOn() == state) ? true : commit(this.state
                .buildMuteCommand(state, syncgetway)) : false;

    }

    public int getTempUnitFunction() {
        return (state != null) ? state.readNum12() : 0;
    }

    public boolean setCleanSmoke(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isHolidayOn() == state) ? true : commit(this.state
                .buildCyCommand(state, syncgetway)) : false;

    }

    public boolean isPowerOn() {
        // Status14 also backs isFahrenheit, isVisible and the check in setTemperatureUnit, while
        // the power switch compares against checkStatusResult instead.
        return (state != null)? ToastUtil.parseFlag(state.getStatus14()):false;
    }

    public boolean applyBoost(boolean state, boolean syncgetway) {

        return (this.state != null) ? (isBoostOn() == state) ? true : commit(this.state
                .buildBjdCommand(state, syncgetway)) : false;

    }
    public int getTimerFunction() {
        return (state != null) ? state.readNum14() :0;
    }
    /**
     * The on-timer fields are status18 to 20 and the off-timer fields status21 to 23, each
     * returned as raw text; with no state the defaults read 18:0 on and 2:0 off, both disabled.
     */
    public String getOnTimerHour() {

        return (state != null) ? state.getStatus19(): "18";

    }
    public String getOnTimerMinute() {

        return (state != null) ? state.getStatus20() : "0";

    }

    public boolean isOnTimerEnabled() {

        return (state!=null) ? ToastUtil.parseFlag(state.getStatus18()) :false;
    }

    public String getOffTimerHour() {

        return  (state != null) ? state.getStatus22() : "2";

    }

    public String getOffTimerMinute() {

        return  (state != null) ? state.getStatus23() : "0";

    }

    public boolean isOffTimerEnabled() {

     return   (state!=null) ? ToastUtil.parseFlag(state.getStatus21()) :false;
    }

    public int getWindDirectionType() {
        return  (state != null) ? state.readNum15() : 0;
    }

    public String getTempUnit() {

        // Returns the cached swing direction, default "auto"; setUpDownSwing compares with it and
        // getUpDownSwing returns it.
        return  (state != null) ? state.getSwingDirection() : "auto";

    }

    public boolean isSyncOn() {

        // Status26 is the second half of setUpDownSwing's no-change check.
        return (state != null) ? ToastUtil.parseFlag(state.getStatus26()) : false;

    }

    public int getUpDownSwingFunction() {
        return (state != null) ? state.readNum16() : 0;
    }

    public boolean isCalibrated() {

        // Status47, status48 and status27 are the three flags setLeftRightSwing compares; only
        // status27 is exposed again through getLeftRightSwing.
        return (state!=null) ? ToastUtil.parseFlag(state.getStatus47()) : false;

    }

    public boolean isDefrosting() {

        return (state!=null) ? ToastUtil.parseFlag(state.getStatus48()) : false;

    }

    public boolean isSensorOn() {
        return (state!=null) ? ToastUtil.parseFlag(state.getStatus27()) : false;
    }

    /*
     * The names the air conditioner screens call, on the members above that hold the same thing.
     */
    public boolean setPower(boolean on, boolean syncgetway) { return sendSwitch(on, syncgetway); }
    /**
     * Power is reported from the status payload, the same source sendSwitch compares with, turned
     * into text by ToastUtil.toFlag.
     */
    public String getPowerStatus() { return ToastUtil.toFlag(checkStatusResult()); }
    public String getMode() { return getModeName(); }
    public String getWindSpeed() { return getFanMode(); }
    public String getSilentMode() { return ToastUtil.toFlag(isNightOn()); }
    public int getTemperature() { return getMaxTemp(); }
    /** The sleep mode (status1): off, general, aged, younger or child. */
    public String isSleepOn() { return getPowerState(); }
    public String getUpDownSwing() { return getTempUnit(); }
    public String getLeftRightSwing() { return ToastUtil.toFlag(isSensorOn()); }
    public int getScreenBrightness() { return getCurrentTarget(); }
    /**
     * Reads status14 through isPowerOn, the same flag isVisible returns.
     */
    public boolean isFahrenheit() { return isPowerOn(); }
    public boolean isElectricHeatingOn() { return isFanAuto(); }
    public boolean isSavingOn() { return isAuxOn(); }
    public boolean isShareModeOn() { return isSwingOn(); }
    /**
     * The efficient setting is sent as the cool command through applyLock, so it shares status32
     * with the lock.
     */
    public boolean setEfficient(boolean state, boolean syncgetway) { return applyLock(state, syncgetway); }
    public boolean isEfficientOn() { return isLockOn(); }
    public boolean isDualModeOn() { return isTimerOn(); }
    public boolean isIndoorCleanOn() { return isHumidityOn(); }
    public boolean isOutdoorCleanOn() { return isEcoOn(); }
    public boolean isCleanSmokeOn() { return isHolidayOn(); }
    public boolean isLedOn() { return isBoostOn(); }
    public boolean needsRefresh() { return isLinkReady(); }
    /**
     * Nothing in this class clears the flag, so it stays in force until the caller sets it to
     * false.
     */
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    /**
     * Both delegate to inherited members, getFunctionList and setStatusFromString.
     */
    public String getAllFunctions() { return getFunctionList(); }
    public boolean saveFunctions(String functions) { return setStatusFromString(functions); }

    /*
     * The self-test reads the same fault slots as the warning flags; the code does not fix which
     * check belongs to which slot, so the checks take the slots in ascending order, in the order
     * the self-test lists them.
     */
    public String getExmineItem1Status() { return getWarningFlag1(); }
    public String getExmineItem2Status() { return getWarningFlag2(); }
    public String getExmineItem3Status() { return getWarningFlag3(); }
    public String getExmineItem4Status() { return getWarningFlag4(); }
    /**
     * Item 5 spreads over flags 39 to 47, which sit at slots 59 to 66 and 106.
     */
    public String getExmineItem5Status1() { return getWarningFlag39(); }
    public String getExmineItem5Status2() { return getWarningFlag40(); }
    public String getExmineItem5Status3() { return getWarningFlag41(); }
    public String getExmineItem5Status4() { return getWarningFlag42(); }
    public String getExmineItem5Status5() { return getWarningFlag43(); }
    public String getExmineItem5Status6() { return getWarningFlag44(); }
    public String getExmineItem5Status7() { return getWarningFlag45(); }
    public String getExmineItem5Status8() { return getWarningFlag46(); }
    public String getExmineItem5Status9() { return getWarningFlag47(); }
    public String getExmineItem6Status() { return getWarningFlag6(); }
    public String getExmineItem7Status() { return getWarningFlag7(); }
    public String getExmineItem8Status() { return getWarningFlag8(); }
    /**
     * Item 9 covers flags 48 to 60, slots 110 to 122.
     */
    public String getExmineItem9Status1() { return getWarningFlag48(); }
    public String getExmineItem9Status2() { return getWarningFlag49(); }
    public String getExmineItem9Status3() { return getWarningFlag50(); }
    public String getExmineItem9Status4() { return getWarningFlag51(); }
    public String getExmineItem9Status5() { return getWarningFlag52(); }
    public String getExmineItem9Status6() { return getWarningFlag53(); }
    public String getExmineItem9Status7() { return getWarningFlag54(); }
    public String getExmineItem9Status8() { return getWarningFlag55(); }
    public String getExmineItem9Status9() { return getWarningFlag56(); }
    public String getExmineItem9Status10() { return getWarningFlag57(); }
    public String getExmineItem9Status11() { return getWarningFlag58(); }
    public String getExmineItem9Status12() { return getWarningFlag59(); }
    public String getExmineItem9Status13() { return getWarningFlag60(); }
    /**
     * Item 10 covers flags 61 to 84, slots 123 to 146.
     */
    public String getExmineItem10Status1() { return getWarningFlag61(); }
    public String getExmineItem10Status2() { return getWarningFlag62(); }
    public String getExmineItem10Status3() { return getWarningFlag63(); }
    public String getExmineItem10Status4() { return getWarningFlag64(); }
    public String getExmineItem10Status5() { return getWarningFlag65(); }
    public String getExmineItem10Status6() { return getWarningFlag66(); }
    public String getExmineItem10Status7() { return getWarningFlag67(); }
    public String getExmineItem10Status8() { return getWarningFlag68(); }
    public String getExmineItem10Status9() { return getWarningFlag69(); }
    public String getExmineItem10Status10() { return getWarningFlag70(); }
    public String getExmineItem10Status11() { return getWarningFlag71(); }
    public String getExmineItem10Status12() { return getWarningFlag72(); }
    public String getExmineItem10Status13() { return getWarningFlag73(); }
    public String getExmineItem10Status14() { return getWarningFlag74(); }
    public String getExmineItem10Status15() { return getWarningFlag75(); }
    public String getExmineItem10Status16() { return getWarningFlag76(); }
    public String getExmineItem10Status17() { return getWarningFlag77(); }
    public String getExmineItem10Status18() { return getWarningFlag78(); }
    public String getExmineItem10Status19() { return getWarningFlag79(); }
    public String getExmineItem10Status20() { return getWarningFlag80(); }
    public String getExmineItem10Status21() { return getWarningFlag81(); }
    public String getExmineItem10Status22() { return getWarningFlag82(); }
    public String getExmineItem10Status23() { return getWarningFlag83(); }
    public String getExmineItem10Status24() { return getWarningFlag84(); }
    public String getExmineItem11Status() { return getWarningFlag11(); }
    public String getExmineItem12Status() { return getWarningFlag12(); }
    public String getExmineItem13Status() { return getWarningFlag13(); }
    public String getExmineItem14Status() { return getWarningFlag14(); }
    /**
     * The item numbers go from 14 to 16 here, and from item 16 to item 22 each reads the flag one
     * number lower, so item 16 reads flag 15 at slot 151.
     */
    public String getExmineItem16Status() { return getWarningFlag15(); }
    public String getExmineItem17Status() { return getWarningFlag16(); }
    public String getExmineItem18Status() { return getWarningFlag17(); }
    public String getExmineItem19Status() { return getWarningFlag18(); }
    public String getExmineItem20Status() { return getWarningFlag19(); }
    public String getExmineItem21Status() { return getWarningFlag20(); }
    public String getExmineItem22Status() { return getWarningFlag21(); }
    /**
     * The extra checks continue with flags 22 to 37, slots 158 to 173; flag 38 is read only
     * through getWarningFlag38.
     */
    public String getExtraExmineStatus1() { return getWarningFlag22(); }
    public String getExtraExmineStatus2() { return getWarningFlag23(); }
    public String getExtraExmineStatus3() { return getWarningFlag24(); }
    public String getExtraExmineStatus4() { return getWarningFlag25(); }
    public String getExtraExmineStatus5() { return getWarningFlag26(); }
    public String getExtraExmineStatus6() { return getWarningFlag27(); }
    public String getExtraExmineStatus7() { return getWarningFlag28(); }
    public String getExtraExmineStatus8() { return getWarningFlag29(); }
    public String getExtraExmineStatus9() { return getWarningFlag30(); }
    public String getExtraExmineStatus10() { return getWarningFlag31(); }
    public String getExtraExmineStatus11() { return getWarningFlag32(); }
    public String getExtraExmineStatus12() { return getWarningFlag33(); }
    public String getExtraExmineStatus13() { return getWarningFlag34(); }
    public String getExtraExmineStatus14() { return getWarningFlag35(); }
    public String getExtraExmineStatus15() { return getWarningFlag36(); }
    public String getExtraExmineStatus16() { return getWarningFlag37(); }
}
