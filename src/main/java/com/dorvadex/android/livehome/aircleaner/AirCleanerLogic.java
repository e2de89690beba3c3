/*
 * Keeps an air purifier's state as 24 string status slots plus per-function value and enabled
 * arrays, and turns user requests into AT command lines. Every build method raises the pending
 * flag. While isBusy sees a fault in slot 12, 19 or 22, each build method returns null. Otherwise
 * it writes the requested value into its slot before returning the command, so the slots show the
 * requested state ahead of any reply. parseAtCommand accepts lines shaped like +PREFIX:payload,
 * and only JHEXTEND lines change stored state here, by filling the static three-entry array.
 * consumeChangeFlag lets the owner poll for changes.
 */
package com.dorvadex.android.livehome.aircleaner;

import android.util.Log;

import com.dorvadex.android.livehome.control.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * 空气净化器
 * 
 * 
 */
public class AirCleanerLogic extends DeviceLogic {

	public final int statusSize = 24;//状态数量
	public final int valueSize = 19;//功能（非状态）数量
	public final int switchSize = 17;	//开关数量
	/**
	 * Starts true, so the first poll after construction reports a change. Every build method sets
	 * it, and only consumeChangeFlag clears it.
	 */
	boolean pending = true;//标志位
	boolean ready =false; 
	public AirCleanerLogic(){ 
		// Counts handed to the base: 24 status slots, 19 function entries, and a default limit of
		// 17.
		address=24;
		modelName = "JHZD";
		functionQueryName = "JHGN";
		statusCount = statusSize;
		functionCount = valueSize;
		defaultLimit = switchSize;
		this.functionValues=new int[functionCount];
		for(int i=0;i<valueSize;i++){
			functionValues[i]=0;
		}
		functionEnabled=new int[functionCount];		
		statusList = new String[statusSize];
		for(int i=0;i<statusSize;i++){
			// Every slot starts as "0", so isBusy's equals calls and the getters have a string to
			// read before any reply arrives.
			statusList[i]="0";
		}
		// Nineteen entries, one per function, matching valueSize.
		this.saveFunctions("1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0");
	}  


	/**
	 * "0" and "1" set the function's value, while "2" and "3" set its enabled flag to 1 and 0.
	 * Anything else is parsed as an integer, so "5" stores 5 and a non-numeric string throws
	 * NumberFormatException.
	 */
	private void storeValue(String value,int index1){
		if(value.equals("0")){
			functionValues[index1] = 0;
		}else if(value.equals("1")){
			functionValues[index1] = 1;
		}else if(value.equals("2")){
			functionEnabled[index1] = 1;
		}else if(value.equals("3")){
			functionEnabled[index1] = 0;
		}else{
			functionValues[index1] = Integer.valueOf(value);
		}
	}

	public String buildHumidityCommand(int value,boolean autoQuery) {
		String res = null;
		pending = true;	
		if(!isBusy()){
			// The range is inclusive: 60 sets slot 23 to 60 and yields an AT+JHHS line, while 35
			// or 85 returns null without touching the slot.
			if((value>=40)&&(value<=80)){ 
				statusList[23] = ToastUtil.intToString(value);
				res = "AT+JHHS="
						+ deviceId+","+ToastUtil.intToString(value)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
			}
		}else{
			res = null;
		}
		return res;
	}
	//设置风速
	public String buildWindCommand(String value,boolean autoQuery) {
		String res = null;
		pending = true;
		// equals is called on the literals, so a null mode does not throw here.
		if((!isBusy())&&(!"smart".equals(getMode()))&&(!"sleep".equals(getMode()))&&(!"mute".equals(getMode()))){//忙或处于smart/sleep/mute模式时不能设置风速
			statusList[0] = value;
			res = "AT+JHFS="
					+ deviceId+","+value+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}
	//设置定时
	public String buildTimerCommand(boolean poweron,String time,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			// Slot 2 holds the power-on flag and slot 3 the time. The command sends the time
			// first, then the flag, then autoQuery.
			statusList[2] =  ToastUtil.booleanToString(poweron);
			statusList[3] = time;
			res = "AT+JHDS="
					+ deviceId+","+time+","+ToastUtil.booleanToString(poweron)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}
	public void storeFirstValue(String value){
		storeValue(value, 0);//[0]赋值为参数
	} 

	@Override
	public boolean consumeChangeFlag() {
		boolean oldValue = pending;
		pending = false;
		return  oldValue;
	}


	//设置运行模式
	public String buildModeCommand(String mode,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			// These are the three modes in which buildWindCommand refuses. Entering one clears the
			// enabled flag of function 0 through storeValue("3"), and any other mode sets it to 1.
			// A null mode throws here.
			if(mode.equals("sleep")||mode.equals("smart")||mode.equals("mute")){
				storeFirstValue("3");
				pending = true;
			}else{
				storeFirstValue("2");
			}
			statusList[1] = mode;
			Log.e("refresh","mode = " +statusList[1]);
			
			res = "AT+JHMS="
					+ deviceId+","+mode+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}
	//设置童锁开关
	public String buildChildLockCommand(boolean on,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			statusList[9] =  ToastUtil.booleanToString(on);
			Log.e("refresh","childLock=" +statusList[9]);
			res = "AT+JHRT="
					+ deviceId+","+ToastUtil.booleanToString(on)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}

	protected boolean isBusy(){
		String status12 = getStatus12();
		String status19 = getStatus19();
		String status22 = getStatus22();
		boolean bResult = false;
		// Any one of the three slots equal to "1" blocks every build method; other values, such as
		// "2", do not.
		if(status19.equals("1")||status22.equals("1")||status12.equals("1")){
			bResult = true;
		}
		return bResult;

	}
	
	
	@Override
	public boolean parseAtCommand(String response) {
		boolean bResult = true;
		// The base parser gets the first chance, and this method returns true whenever it accepts.
		if (super.parseAtCommand(response)) {
			//parsed by super, do nothing here
		} else if (response == null) {
			bResult = false;
		} else {
			// extract prefix and payload from the response
			int startPos = response.indexOf("+");
			if (-1 == startPos) {
				bResult = false;
			} else {
				int sep = response.indexOf(":");
				if (-1 == sep) {
					bResult = false;
				} else if (-1 == response.indexOf(",")) {
					bResult = false;
				} else {
					// For "+JHEXTEND:1,0,1" the prefix is JHEXTEND and the payload is 1,0,1.
					String prefix = response.substring(startPos+1, sep);
					String payload = response.substring(sep+1);

					// Other prefixes starting with JH are accepted without storing anything; every
					// other prefix returns false.
					if ("JHEXTEND".equals(prefix)) {
						saveBeiChuanStatus(payload);
					} else if (prefix.startsWith("JH")) {//JH=正常
						//parsed by this
					} else {
						bResult = false;
						//unexpected message
					}
				}
			}
		}

		return bResult;
	}



	//设置电源开关
	public String buildPowerCommand(boolean on,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			statusList[8] =  ToastUtil.booleanToString(on);
			res = "AT+JHKJ="
					+ deviceId+","+ToastUtil.booleanToString(on)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}

	//设置负离子开关
	public String buildWaterIonCommand(boolean on,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			statusList[10] =  ToastUtil.booleanToString(on);
			res = "AT+JHSLZ="
					+ deviceId+","+ToastUtil.booleanToString(on)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}

	public String getWind(){
		return statusList[0];
	}

	/**
	 * Static, so all instances share the last accepted JHEXTEND payload.
	 */
	public static String []beiChuanStatus = new String [3];

	public void saveBeiChuanStatus(String value){

		if((value != null)&&(beiChuanStatus!=null)){
			String[] temp = value.split(",");
			if(null != temp)
			{
				int tempLen = temp.length;
				// Only exactly three fields are stored. split drops trailing empty strings, so
				// "1,2," gives two fields and is logged and ignored, leaving the old values.
				if (tempLen != 3) {
					Log.e("HisenseAirCleanerLogic", "setSaveBeiChuanStatusQuery ZD_BEICHUAN_COUNT = 3 len = " + tempLen);
				}else{
					int tempindex = 0;
					for(int i = 0;i<tempLen;i++){
						beiChuanStatus[tempindex] = temp[i];
						tempindex++;
					}
				}
			}
		}else{
			Log.e("HisenseAirCleanerLogic", "setSaveBeiChuanStatusQuery ZD_BEICHUAN_COUNT =3 ZD_BEICHUAN = "+beiChuanStatus);
		}
		
	}

	//获取运行模式
	public String getMode (){
		return statusList[1];
	}

	//设置加湿器开关
	public String buildHumidificationCommand(boolean on,boolean autoQuery) {
		String res = null;
		pending = true;
		if(isBusy()){
			res = null;
		}else{
			statusList[11] =  ToastUtil.booleanToString(on);
			res = "AT+JHJSJ="
					+ deviceId+","+ToastUtil.booleanToString(on)+","+ToastUtil.booleanToString(autoQuery)+"\r\n";
		}
		return res;
	}
	public String getPowerState (){
		return statusList[2];
	}
	public String getTimer (){
		return statusList[3];
	}
	public String getStatus4 ()
	{
		return statusList[4];
	}
	public String getStatus5 ()
	{
		return statusList[5];
	}
	public String getStatus7 ()
	{
		return statusList[7];
	}
	@Override
	public String getStatusPayload ()
	{
		// Slot 8 is the power switch that buildPowerCommand writes.
		return statusList[8];
	}

	public String getChildLock (){
		return statusList[9];
	}
	public String getWaterIon(){
		return statusList[10];
	}
	public String getHumidification(){
		return statusList[11];
	}
	public String getStatus12 ()
	{
		return statusList[12];
	}

	public String getStatus15(){
		return statusList[15];
	}
	public String getStatus16(){
		return statusList[16];
	}
	public String getStatus17(){
		return statusList[17];
	}
	public String getStatus18(){
		return statusList[18];
	}
	public String getStatus19(){
		return statusList[19];
	}
	public String getStatus20(){
		return statusList[20];
	}
	public String getStatus21(){
		return statusList[21];
	}
	public String getStatus22(){
		return statusList[22];
	}
	public String getHumidity(){
		return statusList[23];
	}

}
