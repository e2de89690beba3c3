/*
 * Controls one air conditioner by wrapping an AirConditionerCommands object that both parses
 * device replies and builds outgoing commands. Getters read the parsed state, turning flag strings
 * into booleans with ToastUtil.toBoolean and falling back to fixed defaults when there is no
 * parser. Setters compare the requested value with the current parsed state and return true
 * without sending when it already matches; otherwise they build a command and hand it to the
 * inherited sendAsync. handleResponse lets the base class try a reply first and gives it to the
 * parser only when the base declines. The pending flag, set through setTimerChanged, forces a send
 * from a few setters even when the value already matches.
 */
package com.dorvadex.android.livehome.parse;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceController extends DevicesController{
	private AirConditionerCommands parser = null;
	/**
	 * Set only by setTimerChanged; while true, setTargetTemperature, sendSwitch and setCoolMode
	 * send even if the device already reports the requested value.
	 */
	private boolean pending = false;

	public DeviceController(){
		parser = new AirConditionerCommands();
		// The inherited logic field and this class now refer to the same command object.
		logic = parser;
	}

	public int getLeftRightFunction() {
		return parser != null? parser.getFanSpeed() : 0;
	}
	public int getElectricHeatingFunction() {
		// Nonzero only when the cool mode string is "heat" and the heat setting is above 0; for
		// example mode "cool" gives 0 whatever the heat level is.
		return parser != null? (parser.getCoolMode().equals("heat") && parser.getHeatSetting() > 0 ? parser.getHeatLevel() : 0) : 0;
	}
	public boolean isElectricHeatingOn() {
		return parser != null? ToastUtil.toBoolean(parser.getSleepState()) : false;
	}
	public int getSavingFunction() {
		return parser != null? parser.getCoolLevel() : 0;
	}
	public boolean isSavingOn() {
		return parser != null? ToastUtil.toBoolean(parser.getTimerState()) : false;
	}
	public int getShareFunction() {
		return parser != null? parser.getSwingLevel() : 0;
	}
	public boolean isShareOn() {
		return parser != null? ToastUtil.toBoolean(parser.getEcoState()) : false;
	}
	public int getEfficientFunction() {
		return parser != null? parser.getTempLevel() : 0;
	}
	public boolean isEfficientOn() {
		return parser != null? ToastUtil.toBoolean(parser.getLockState()) : false;
	}
	public int getDualModeFunction() {
		return parser != null? parser.getModeLevel() : 0;
	}
	public boolean isDualModeOn() {
		return parser != null? ToastUtil.toBoolean(parser.getBeepState()) : false;
	}

	public int getIndoorCleanFunction() {
		return parser != null? parser.getSetTemp() : 0;
	}

	public boolean isIndoorCleanOn() {
		return parser != null? ToastUtil.toBoolean(parser.getLightState()) : false;
	}
	public int getOutdoorCleanFunction() {
		return parser != null? parser.getPowerLevel() : 0;
	}

	public boolean isOutdoorCleanOn() {
		return parser != null? ToastUtil.toBoolean(parser.getDryState()) : false;
	}
	public int getSilentModeFunction() {
		return parser != null? parser.getHumidityLevel() : 0;
	}

	public boolean isMuteOn() {
		return parser != null? ToastUtil.toBoolean(parser.getTurboState()) : false;
	}
	public int getCleanSmokeFunction() {
		return parser != null? parser.getStatusLevel() : 0;
	}

	public boolean isCleanSmokeOn() {
		return parser != null? ToastUtil.toBoolean(parser.getHealthState()) : false;
	}
	public int getLedFunction() {
		return parser != null? parser.getOffsetLevel() : 0;
	}

	public boolean isLedOn() {
		return parser != null? ToastUtil.toBoolean(parser.getFilterState()) : false;
	}
	public int getLcdFunction() {
		return parser != null? parser.getMinuteLevel() : 0;
	}
	public boolean isPlugEnabled() {
		return parser != null? ToastUtil.toBoolean(parser.getPlugState()) : false;
	}

	public int getTargetTemp() {
		// The screen brightness (slot 180), which setFanLevel sets. Integer.valueOf throws
		// NumberFormatException when it is not a decimal integer string.
		return parser != null?Integer.valueOf(parser.getDisplayValue()) : 0;
	}

	public String getModeName() {
		return parser != null? parser.getModeName() : "";
	}
	public String getFanName() {
		return parser != null? parser.getFanName() : "";
	}
	public int queryMuteState(boolean flag) {
		return parser != null? parser.readLevel(flag) : 0;
	}

	@Override
	public boolean isLinkReady()
	{
		return parser != null? parser.isLinkReady() : false;
	}
	public boolean setTargetTemperature(int level, boolean event)
	{
		boolean result = false;
		if(parser != null){
			// Compared as strings: display "26" and level 26 with pending false returns true with
			// nothing sent. Otherwise, if the lock state reads on, it is switched off first, and
			// the result reflects only the temperature send.
			if(parser.getDisplayTemp().equals(String.valueOf(level)) && !pending){
				result = true;
			}else{
				if (isEfficientOn())
				{
					setEfficient(false, false);
				}
				result = sendAsync(parser.buildTemperature(level, event));
			}
		}
		return result;
	}

	/**
	 * Always sends, with no check against the current state.
	 */
	public boolean setTimerMinutes(int sleepMin, boolean turboOn, boolean clearStatus) {
		boolean result = false;
		if(parser != null){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = sdf.format(date);
			// 获取当前时、分
			String startHourStr = nowStr.substring(11, 13);
			String startMiniteStr = nowStr.substring(14, 16);
			// Works in whole seconds, dropping milliseconds. For now 23:50 and sleepMin 90, the
			// end is 01:20, setHour is "1" and setMinute is "30" (not zero-padded).
			long d = date.getTime() / 1000 + 60 * sleepMin; //将时间延后 sleepMin 分钟
			date.setTime(d * 1000);
			String endStr = sdf.format(date);
			String endHourStr = endStr.substring(11, 13);
			String endMiniteStr = endStr.substring(14, 16);
			String setHour = Integer.toString(sleepMin /60);
			String setMinute = Integer.toString(sleepMin % 60);
			result = sendAsync(parser.buildTimerMinutes(turboOn, startHourStr, startMiniteStr, endHourStr, endMiniteStr, setHour, setMinute, clearStatus));
		}
		return result;
	}

	@Override
	public boolean handleResponse(String data)
	{
		// The parser sees the data only when the base class returns false, and the listener is
		// notified only when the parser accepts it.
		boolean result = super.handleResponse(data);
		if(!result && parser != null){
			result = parser.parseResponse(data);
			Log.e("ParseResult","bresult="+result);
			if(result){
				notifyListener();
			}
		}
		return result;
	}
	public boolean setWindSpeed(String level, boolean event)
	{
		// Compared against getModeValue, which falls back to "auto"; pending is not checked here.
		String modeName = getModeValue();
		if(parser != null){
			if (level.equals(modeName)) {
				return true;
			} else {
				return sendAsync(parser.buildMode(level, event));
			}
		}
		return false;
	}
	public boolean setUpDownDirection(String level, boolean flag, boolean event)
	{
		if(parser != null){
			// Skips the send only when both the mode string and the sweep flag already match.
			if (getUpDownMode().equals(level) && isSweepOn() == flag)
			{
				return true;
			}
			return sendAsync(parser.buildModeAndFan(level, flag, event));
		}
		return false;
	}

	public boolean setLeftRightSwing(boolean turbo, boolean health, boolean eco, boolean event){
		if(parser != null){
			// Each flag is checked against its own getter; note that buildPowerState takes them in
			// the order eco, turbo, health.
			if ((isTurboOn() == turbo) && (isSwingOn() == health) && (isLeftRightSweep() == eco)){
				return true;
			}
			return sendAsync(parser.buildPowerState(eco, turbo, health, event));
		}
		return false;
	}
	@Override
	public boolean checkStatusResult()
	{
		// The power state, read from the parser's switch flag.
		return parser != null? ToastUtil.toBoolean(parser.getSwitchState()) : false;
	}


	@Override
	public boolean sendSwitch(boolean flag, boolean event)
	{
		if(parser != null){
			if (checkStatusResult() == flag && !pending) {
				return true;
			}
			return sendAsync(parser.buildSwitch(flag, event));
		}
		return false;
	}

	public String getModeLabel() {
		return parser != null? parser.getModeLabel() : "";
	}

	public String getFanLabel() {
		return parser != null? parser.getFanLabel() : "";
	}
	public String getModeValue() {
		return parser != null? parser.getModeValue() : "auto";
	}

	@Override
	public void setDeviceId(String id)
	{
		if(parser != null){
			parser.setDeviceId(id);
		}
	}

	public boolean setScreenBrightness(int level, boolean event) {
		if(parser != null){
			// Compares with getTargetTemp, which parses the display value and so can throw
			// NumberFormatException.
			if (getTargetTemp() == level) {
				return true;
			}
			return sendAsync(parser.buildFanLevel(level, event));
		}
		return false;
	}

	/**
	 * Derives start, end, hour and minute exactly as setTimerMinutes does, then passes level as
	 * the first flag and event last; result is returned only when there is no parser.
	 */
	public boolean setOffTimerMinutes(int sleepMin, boolean level, boolean event) {
		boolean result = false;
		if(parser != null){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = sdf.format(date);
			// 获取当前时、分
			String startHourStr = nowStr.substring(11, 13);
			String startMiniteStr = nowStr.substring(14, 16);
			long d = date.getTime() / 1000 + 60 * sleepMin; //将时间延后 sleepMin 分钟
			date.setTime(d * 1000);
			String endStr = sdf.format(date);
			String endHourStr = endStr.substring(11, 13);
			String endMiniteStr = endStr.substring(14, 16);
			String setHour = Integer.toString(sleepMin /60);
			String setMinute = Integer.toString(sleepMin % 60);
			return sendAsync(parser.buildTimerLevel(level, startHourStr, startMiniteStr, endHourStr, endMiniteStr, setHour, setMinute, event));
		}
		return result;
	}

	public boolean setSleepMode(String level, boolean event){
		if(parser != null){
			if (level.equals(getSleepMode())) {
				return true;
			}
			return sendAsync(parser.buildCoolName(level, event));
		}
		return false;
	}

	public boolean setTempUnit(boolean flag, boolean event){
		if(parser != null){
			// Reads the same flag as isFahrenheit, so true here means Fahrenheit is already on.
			if (ToastUtil.toBoolean(parser.getFilterOnState()) == flag) {
				return true;
			}
			return sendAsync(parser.buildFilterOn(flag, event));
		}
		return false;
	}

	@Override
	public String getDeviceId()
	{
		return parser != null? parser.getDeviceId() : "";
	}

	@Override
	public String getDeviceInfo()
	{
		return parser != null?  parser.getDeviceInfo() : "";
	}

	@Override
	public boolean queryModel(){
		// Built by a static method from the current device id alone.
		return parser != null? sendAsync(AirConditionerCommands.buildQueryModel(getDeviceId())) : false;
	}

	public int getSleepFunction(){
		return parser != null? parser.getLightLevel() : 0;
	}
	public boolean setCoolMode(String level, boolean event){
		if(parser != null){
			if (level.equals(getCoolMode()) && !pending) {
				return true;
			}
			return sendAsync(parser.buildCoolMode(level,event));
		}
		return false;
	}

	public boolean setElectricHeating(boolean flag, boolean event){
		if(parser != null){
			if (isElectricHeatingOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildSleep(flag, event));
		} else {
			return false;
		}
	}
	public String getSleepMode(){
		return parser != null? parser.getCoolName() : "off";
	}

	public boolean setSaving(boolean flag, boolean event){
		if(parser != null){
			if (isSavingOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildTimer(flag, event));
		}
		return false;
	}

	public int getHeatModeFunction(){
		return parser != null? parser.getHeatSetting() : 0;
	}

	public boolean setShare(boolean trun, boolean event){
		if(parser != null){
			if (isShareOn() == trun) {
				return true;
			}
			return sendAsync(parser.buildEco(trun, event));
		}
		return false;
	}
	public String getCoolMode(){
		return parser != null? parser.getCoolMode() : "cool";
	}

	public boolean setEfficient(boolean flag, boolean event){
		if(parser != null){
			if (isEfficientOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildLock(flag, event));
		}
		return false;
	}
	public boolean setDualMode(boolean flag, boolean event){
		if(parser != null){
			if (isDualModeOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildBeep(flag, event));
		}
		return false;
	}
	public int getDisplayTemp(){
		// Integer.valueOf throws NumberFormatException when the parser's string is not a decimal
		// integer; 26 is used only without a parser.
		return parser != null? Integer.valueOf(parser.getDisplayTemp()) : 26;
	}

	public boolean setIndoorClean(boolean trun, boolean event){
		if(parser != null){
			if (isIndoorCleanOn() == trun) {
				return true;
			}
			return sendAsync(parser.buildLight(trun, event));
		}
		return false;
	}

	/**
	 * The defaults 60 here and 27 in getMinTemp apply only when there is no parser.
	 */
	public int getMaxTemp(){
		return parser != null? Integer.valueOf(parser.getMaxTemp()) : 60;
	}
	public boolean setOutdoorClean(boolean flag, boolean event){
		if(parser != null){
			if (isOutdoorCleanOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildDry(flag, event));
		}
		return false;
	}

	public int getMinTemp(){
		return parser != null? Integer.valueOf(parser.getMinTemp()) : 27;
	}
	public boolean setMute(boolean trun, boolean event){
		if(parser != null){
			if (isMuteOn() == trun) {
				return true;
			}
			return sendAsync(parser.buildTurbo(trun, event));
		}
		return false;
	}

	public int getWeekLevel()  {
		return parser != null? parser.getWeekLevel() : 0;
	}

	public boolean setCleanSmoke(boolean flag, boolean event){
		if(parser != null){
			if (isCleanSmokeOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildHealth(flag, event));
		}
		return false;
	}
	public boolean isFahrenheit()
	{
		return parser != null? ToastUtil.toBoolean(parser.getFilterOnState()) : false;
	}

	public boolean setLedState(boolean flag, boolean event){
		if(parser != null){
			if (isLedOn() == flag) {
				return true;
			}
			return sendAsync(parser.buildFilter(flag, event));
		}
		return false;
	}

	public int getTimerFunction() {
		return parser != null? parser.getDelayLevel() : 0;
	}

	/**
	 * The timer getters pass the parser's strings through unchanged; the literals are defaults for
	 * when there is no parser.
	 */
	public String getOnTimerHour()  {
		return parser != null? parser.getTimeText() : "18";
	}

	public String getOnTimerMinute() {
		return parser != null? parser.getSleepText() : "0";
	}
	public boolean isOnTimerEnabled()  {
		return parser != null? ToastUtil.toBoolean(parser.getHeatState()) : false;
	}

	public String getOffTimerHour()  {
		return parser != null? parser.getWindText() : "2";
	}
	public String getOffTimerMinute() {
		return parser != null? parser.getModeTag() : "0";
	}
	public boolean isOffTimerEnabled()  {
		return parser != null? ToastUtil.toBoolean(parser.getUnlockState()) : false;
	}

	public int getDirectionType() {
		return parser != null? parser.getOffsetValue() : 0;
	}

	public String getUpDownMode()  {
		return parser != null? parser.getModeAuto() : "auto";
	}
	public boolean isSweepOn()
	{
		return parser != null? ToastUtil.toBoolean(parser.getScheduleState()) : false;
	}

	public int getUpDownFunction()  {
		return parser != null? parser.getTempAdjust() : 0;
	}
	public boolean isTurboOn() {
		return parser != null? ToastUtil.toBoolean(parser.getTurboOnState()) : false;
	}
	public boolean isSwingOn() {
		return parser != null? ToastUtil.toBoolean(parser.getSwingState()) : false;
	}
	public boolean isLeftRightSweep() {
		return parser != null? ToastUtil.toBoolean(parser.getEcoOnState()) : false;
	}

	/*
	 * The names the appliance list reads a status reply by: run mode, power, Fahrenheit flag and
	 * room temperature.
	 */
	public String getText() { return getCoolMode(); }
	/**
	 * The boolean power state turned into text by ToastUtil.booleanToString.
	 */
	public String getPowerState() { return ToastUtil.booleanToString(checkStatusResult()); }
	public boolean isVisible() { return isFahrenheit(); }
	public String getStatusText() { return String.valueOf(getMinTemp()); }

	/* The names the mobile air conditioner screen calls. */
	public boolean setPower(boolean flag, boolean event) { return sendSwitch(flag, event); }
	public String getRunMode() { return getCoolMode(); }
	/**
	 * Sets pending, which changes whether setTargetTemperature, sendSwitch and setCoolMode may
	 * skip a send.
	 */
	public void setTimerChanged(boolean pending) { this.pending = pending; }
	/**
	 * These three delegate to the inherited getFunctionList, setStatusFromString and
	 * queryFunctions.
	 */
	public String getAllFunctions() { return getFunctionList(); }
	public void saveAllFunctions(String functions) { setStatusFromString(functions); }
	public boolean refreshStatus() { return queryFunctions(); }
	/* The filter and the four fault flags the portal hears of, in the failure dialog's order. */
	public boolean isFilterLifeEnd() { return isPlugEnabled(); }
	public String getDustStatus() { return getModeName(); }
	public String getSmokeStatus() { return getFanName(); }
	public String getDryStatus() { return getFanLabel(); }
	public String getVirusStatus() { return getModeLabel(); }
}
