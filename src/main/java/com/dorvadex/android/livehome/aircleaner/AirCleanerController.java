/*
 * Exposes an air purifier's controls and readings to callers by delegating to one AirCleanerLogic.
 * Each setter asks the logic for an AT command string, sends it with sendAsync only when one comes
 * back, and reports whether it was sent. The logic returns null while a blocking fault is set or
 * the input is refused. Getters read the logic's status slots, and the named fault and sensor
 * getters only alias numbered slots. Incoming lines go to the base class first and reach the logic
 * only if the base declines them; listeners are told of any line the logic accepts.
 */
package com.dorvadex.android.livehome.aircleaner;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.DevicesControl;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirCleanerController extends DevicesController implements DevicesControl {
	/**
	 * Typed reference to the same object that is stored in the inherited logic field, so the
	 * purifier-specific builders can be called without casts.
	 */
	private AirCleanerLogic logic2=null;
	/**
	 * 状态
	 * 
	 */
	private final int statusSize=24;

	/**
	 * 是否已初始化
	 * 
	 */
	private boolean initialized=true;

	public AirCleanerController() {
		super();
		logic2=new AirCleanerLogic();
		// Sharing one instance means that state parsed or set here is the same state the base
		// class sees through logic.
		logic=logic2;
	}

	//设置加湿
	public boolean setHumidity(int value,boolean autoQuery) {

		// When the result is non-null, the builder has already written the new value into its
		// status slot, so getters show it before the device answers. A null result still leaves
		// the change flag raised.
		String command = this.logic2.buildHumidityCommand(value,autoQuery);
		Log.v("aircleaner", "===Humidification_ValueSet==== "+command);
		if (command != null) {
			sendAsync(command);
			// True only means the command was handed to sendAsync, not that the device accepted
			// it.
			return true;
		}
		return false;
	}

	@Override
	public boolean handleResponse(String response) {
		// Order matters: base handling wins, and the purifier parser only sees lines the base
		// rejected.
		boolean bresult = super.handleResponse(response);
		if (!bresult) {
			if(logic2!=null){
				bresult = logic2.parseAtCommand(response);
				Log.e("ParseResult", "bresult="+bresult);
				if(bresult){
					// Any line the logic accepts notifies listeners, including JH lines it accepts
					// without storing anything.
					notifyListener();
				}
			}
		}
		return bresult;
	}
	//设置风速
	public boolean setWind(String value,boolean autoQuery) {
		// Null here also covers being in smart, sleep or mute mode, not only a fault.
		String command = this.logic2.buildWindCommand(value,autoQuery);
		Log.v("aircleaner", "===windvalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}

	@Override
	public boolean isLinkReady() {
		if(logic2 == null){
			return false;
		}
		// Reads and clears the logic's pending flag. After a set or refresh call the first check
		// gives true, and later checks give false until another call raises the flag again.
		return logic2.consumeChangeFlag();		
	}
	//同步状态
	public boolean requestRefresh(boolean autoQuery) {
		// Sends nothing; it only raises the flag so that the next isLinkReady returns true. It
		// always returns true.
		this.logic2.pending=true;
		return true;
	}

	//设置定时
	public boolean setTimer(boolean poweron,String time,boolean autoQuery) {
		String command = this.logic2.buildTimerCommand(poweron,time,autoQuery);
		Log.v("aircleaner", "===timerevalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//设置电源开关
	public boolean setPower(boolean on,boolean autoQuery) {
		String command = this.logic2.buildPowerCommand(on,autoQuery);
		Log.v("aircleaner", "===powervalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//获取状态风强值
	public String getWind() {
		return logic2.getWind();
	}
	//设置运行模式
	public boolean setMode(String mode,boolean autoQuery) {
		String command = this.logic2.buildModeCommand(mode,autoQuery);
		Log.v("aircleaner", "===setmodevalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//设置童锁开关
	public boolean setChildLock(boolean on,boolean autoQuery) {
		String command = this.logic2.buildChildLockCommand(on,autoQuery);
		Log.v("aircleaner", "===childlockonvalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//获取状态运行模式
	public String getMode() {
		return logic2.getMode();
	}
	// the run mode as the appliance list reads it
	public String getLabel() {
		return getMode();
	}
	//设置负离子开关
	public boolean setWaterIon(boolean on,boolean autoQuery) {
		String command = this.logic2.buildWaterIonCommand(on,autoQuery);
		Log.v("aircleaner", "===wateriononvalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//获取状态开机状态
	public String getPowerState() {
		// Slot 2 is the flag that buildTimerCommand stores with the timer, not the switch that
		// setPower writes to slot 8.
		return logic2.getPowerState();
	}
	//设置加湿开关
	public boolean setHumidification(boolean on,boolean autoQuery) {
		String command = this.logic2.buildHumidificationCommand(on,autoQuery);
		Log.v("aircleaner", "===humidificationonvalue==== "+command);
		if (command != null) {
			sendAsync(command);
			return true;
		}
		return false;
	}
	//获取状态定时
	public String getTimer() {
		return logic2.getTimer();
	}
	//获取状态 4
	public String getStatus4() {
		return logic2.getStatus4();
	}
	//获取状态 5
	public String getStatus5() {
		return logic2.getStatus5();
	}
	//获取状态 7
	public String getStatus7() {
		return logic2.getStatus7();
	}
	//获取开关 8
	public boolean isPowerOn() {
		// Slot 8 is the slot buildPowerCommand writes, and ToastUtil turns its string into a
		// boolean.
		return ToastUtil.stringToBoolean(logic2.getStatusPayload());
	}
	//获取童锁开关 9
	public boolean isChildLockOn() {
		return ToastUtil.stringToBoolean(logic2.getChildLock());
	}
	//获取负离子开关 10
	public boolean isWaterIonOn() {
		return ToastUtil.stringToBoolean(logic2.getWaterIon());
	}
	//获取加湿开关 11
	public boolean isHumidificationOn() {
		return ToastUtil.stringToBoolean(logic2.getHumidification());
	}
	//获取状态 12
	public String getStatus12() {
		return logic2.getStatus12();
	}
	//获取状态 15
	public String getStatus15() {
		return logic2.getStatus15();
	}
	//获取状态 16
	public String getStatus16() {
		return logic2.getStatus16();
	}
	//获取状态 17
	public String getStatus17() {
		return logic2.getStatus17();
	}
	//获取状态 18
	public String getStatus18() {
		return logic2.getStatus18();
	}
	//获取状态 19
	public String getStatus19() {
		return logic2.getStatus19();
	}
	//获取状态 20
	public String getStatus20() {
		return logic2.getStatus20();
	}
	//获取状态 21
	public String getStatus21() {
		return logic2.getStatus21();
	}
	//获取状态 22
	public String getStatus22() {
		return logic2.getStatus22();
	}
	//获取湿度状态 23
	public String getHumidity() {
		return logic2.getHumidity();
	}
	// The screen's names for the slots. The three faults that block the master switch are the
	// ones isBusy checks, and the self-test codes 1..9 of PurifyWarningPushTask give the rest.
	public String getMotorError() {
		return getStatus19();
	}
	public String getLeanError() {
		return getStatus22();
	}
	public String getChangeFilter() {
		return getStatus12();
	}
	public String getHumidityWheelError() {
		return getStatus15();
	}
	public String getWaterSinkEmptyError() {
		return getStatus16();
	}
	public String getWaterSinkNotSetup() {
		return getStatus17();
	}
	public String getHumiditySensorError() {
		return getStatus18();
	}
	public String getDustSensorError() {
		return getStatus20();
	}
	public String getSmellSensorError() {
		return getStatus21();
	}
	// No code fixes which of slots 4, 5 and 7 is which; they keep the order in which the screen
	// names them: air quality, motor speed, relative humidity.
	public String getAirQuality() {
		return getStatus4();
	}
	public String getMotorSpeed() {
		return getStatus5();
	}
	public String getRelativeHumidity() {
		return getStatus7();
	}
}
