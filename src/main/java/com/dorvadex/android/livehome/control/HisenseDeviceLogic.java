/*
 * Holds one device's state and the AT text protocol around it. Builders produce lines of the form
 * "AT+NAME=deviceId,...\r\n". parseAtCommand splits a reply of the form "+NAME:a,b,..." and routes
 * it by NAME into save methods that fill the status, function, info, wifi and address fields.
 * Three command names are static and shared by all instances. modelName, statusName and
 * functionQueryName start empty, so their branches match nothing until they are assigned. Every
 * field is public and written without synchronization, while DevicesController may call
 * parseAtCommand from worker threads.
 */
package com.dorvadex.android.livehome.control;

import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Arrays;

public class HisenseDeviceLogic {
	
	/**
	 * Static, so assigning any of these names changes both command building and reply matching for
	 * every instance.
	 */
	public static String modelCmdName = "KLXYM";
	public static String versionCmdName = "KLQDDM3";
	public static String sboxCmdName = "SBOXBEMC";
	
	public boolean changed = false;
	public boolean pendingFlag = false;
	
	public String deviceId = "TESTID";
	/**
	 * True by default, so consumeChangeFlag reports false until this is cleared.
	 */
	public boolean suppressChange = true;
	public boolean busy = false;
	
	public boolean powerOn = false;
	
	/**
	 * While statusList is null or statusCount is 0, saveAllStatus rejects every payload, so both
	 * must be set before status replies are stored.
	 */
	public String[] statusList = null;
	public String[] wifiStates = new String[]{null, null};
	
	/**
	 * saveFunctions checks only functionValues for null, yet also writes functionEnabled, so both
	 * need at least functionCount entries.
	 */
	public int[] functionValues = null;
	public int[] functionEnabled = null;
	
	public String deviceInfo = "";
	public String modelName = "";
	public String functionQueryName = "";
	public String statusName = "";
	public String powerOnCmdName = "KLKJ";
	public String powerOffCmdName = "KLGJ";
	
	public int statusCount = 0;
	public int functionCount = 0;
	
	public int defaultLimit = 23;
	public int deviceType = 0;
	public int address = 0;
	
	public int retryCount = 1; // 重复帧数量
	
	public String statusCmdName = "KLKZJ";
	public String lastRaw = "";
	public String functionsRaw = "";
	
	public int productCode = 0;
	public int productVersion = 0;
	
	public String lastCommand = "";
	public String lastResult = "";
	public String lastCode = "";
	
	/**
	 * Holds the frame cut from a timeout reply, and is set together with resendPending.
	 */
	public String resendCommand = "";
	public boolean resendPending = false;
	
	
	public HisenseDeviceLogic() {}
	
	/**
	 * 获取设备信息
	 */
	public static String buildModelQuery(String dev) {
		// For example, device id "TESTID" gives "AT+KLXYM=TESTID,?\r\n".
		return "AT+"+ modelCmdName +"="+dev+",?\r\n";
	}
	
	public static String buildVersionQuery(String dev) {
		return "AT+"+ versionCmdName +"="+dev+",?\r\n";
	}
	
	/**
	 * 构建开关状态指令
	 */
	public String buildSwitchCommand(boolean status, boolean isForce) {
		String cmd = null;
		// powerOn records the requested state at build time, not anything the device reported.
		if (status) {
			this.powerOn = true;
			cmd = "AT+"+this.powerOnCmdName+"="+deviceId+","+ToastUtil.boolToString(status)+"\r\n";
		} else {
			this.powerOn = false;
			cmd = "AT+"+this.powerOffCmdName+"="+deviceId+","+ToastUtil.boolToString(status)+"\r\n";
		}
		return cmd;
	}
	
	public static byte[] hexToBytes(String hex) {
		return ToastUtil.hexToBytes(hex);
	}
	
	public String bytesRangeToString(byte[] src, int nStart, int nEnd) {
		String strHex = "";
		// nEnd is exclusive, and an nEnd past the array end pads with zero bytes. The bytes are
		// decoded with the default charset.
		byte[] b = Arrays.copyOfRange(src, nStart, nEnd);
		strHex = new String(b);
		return strHex;
	}
	
	public void notifyChanged(boolean changeLayout)							
	{
	}
	
	public boolean consumeChangeFlag() {
		// The flag is cleared even when suppressed, so a change seen while suppressChange is true
		// is lost.
		boolean ret = changed;
		changed = false;
		return suppressChange ? false : ret;
	}
	
	public String buildSboxCommand(String devid, String cmd, String from) {
		return "AT+SBOXBEMC=" + deviceId + "," + devid + ","+cmd+","+from+"\r\n";
	}
	
	/**
	 * 设置设备地址
	 */
	public void setAddress(int addr) {
		this.address = addr;
	}
	
	/**
	 * 解析AT指令数据
	 */
	public boolean parseAtCommand(String result) {
		boolean r = false;
		if (result == null) {
			return r;
		}
		int indexPos = 0;
		
		Log.v("HisenseDevicesLogic", "parseAtCommand result = "+result);
		
		// The reply needs a "+" and a first ":" that comes after the first "+". Otherwise it
		// returns false without touching the last* fields, including when there is no ":" at all.
		indexPos = result.indexOf("+");
		if(-1 == indexPos) {
			return r;
		}
		
		indexPos = result.indexOf(":");
		if(indexPos < result.indexOf("+")) {
			return r;
		}
		
		// From here on, every well-formed reply resets the result to SUCCEED/0 and clears the
		// resend flag, even when the method later returns false.
		setResendPending(false);
		lastResult = "SUCCEED";
		lastCode = "0";
		
		// For example, "+KLXYM:3,ABC\r\n" gives cmd "KLXYM", payload "3,ABC" and dt ["3","ABC"].
		String cmd = result.substring(result.indexOf("+") + 1, indexPos);
		lastCommand = cmd;
		
		String payload = result.substring(indexPos + 1).replaceAll("\r\n", "");
		
		String[] dt = payload.split(",");
		
		// A timeout reply always takes this branch. Any other reply containing "ERROR" skips to
		// the last branch.
		if ("timeout".equals(cmd) || -1 == result.indexOf("ERROR")) {
			
			// For a status reply matching modelName, the two listed names return false before
			// saving, and every other match keeps the raw reply and stores all status fields.
			if (!this.modelName.equals("") && this.modelName.equals(cmd)) {
				if ("KTMULTIZD".equals(cmd)) {
					return r;
				}
				
				if ("JHEXTEND".equals(cmd)) {
					return r;
				}
				r = true;
				this.setLastRaw(result);
				this.saveAllStatus(payload);
				Log.d("HisenseDevicesLogic", "parseAtCommand succeed !");
			} else if (!this.statusName.equals("") && this.statusName.equals(cmd)) {
				r = true;
			} else if (!this.functionQueryName.equals("") && this.functionQueryName.equals(cmd)) {
				this.saveFunctions(payload);
				r = true;
				Log.d("HisenseDevicesLogic", "parseAtCommand Funtion! result = "+result);
			} else if (!modelCmdName.equals("") && modelCmdName.equals(cmd)) {		
				r = true;
				if (!this.saveDeviceInfo(payload)) {
					Log.d("HisenseDevicesLogic", "parseAtCommand QueryModle Error!!!");
				}
			} else if (!sboxCmdName.equals("") && sboxCmdName.equals(cmd)) {
				r = true;
			} else if (!versionCmdName.equals("") && versionCmdName.equals(cmd)) {
				r = true;
				// The first two fields are type and address. A non-numeric field throws
				// NumberFormatException, and a single field throws ArrayIndexOutOfBoundsException.
				this.deviceType = Integer.valueOf(dt[0]);
				this.address = Integer.valueOf(dt[1]);
				Log.d("HisenseDevicesLogic", "At_QueryAddress DevicesType="+deviceType+" DevicesAddress="+address+" "+result);
			} else if (!this.statusCmdName.equals("") && this.statusCmdName.equals(cmd)) {
				r = true;
				if (!this.saveWifiCommunication(payload)) {
					Log.d("HisenseDevicesLogic", "parseAtCommand At_WifiAirconCommunicationCmd Error!!!");
				}
			} else if ("timeout".equals(cmd) && "ERROR".equals(dt[0])) {
				// Keeps the span from the last "F4F5" through the end of the last "F4FB". For
				// example, "F4F50B01F4FB" becomes "F4F50001F4FB" after character 5 is replaced. r
				// stays false, which lets DevicesController resend the frame.
				String command = dt[1];
				int iCmdStartIndex = command.lastIndexOf("F4F5");
				int iCmdEndIndex = command.lastIndexOf("F4FB") + 4;
				command = command.substring(iCmdStartIndex, iCmdEndIndex);
				StringBuffer sb = new StringBuffer(command);
				if(sb.length()>6 && sb.charAt(5) == 'B'){
					sb.setCharAt(5, '0');
					command = sb.toString();
				}
				this.resendCommand = command;
				this.setResendPending(true);
				Log.w("HisenseDevicesLogic", "timeout Error!!!"+this.resendCommand);
			} else if ("KLCXB".equals(cmd)) {
				// Pairs of fields form high and low bytes: "1,2,0,5" gives productCode (1<<8)|2 =
				// 258 and productVersion 5.
				this.productCode = (Integer.valueOf(dt[0]) << 8) | Integer.valueOf(dt[1]);
				this.productVersion = (Integer.valueOf(dt[2]) << 8) | Integer.valueOf(dt[3]);
				r = true;
			} else {
				// Any other name starting with "KL", or exactly "WHO", counts as success without
				// storing anything.
				if (cmd.startsWith("KL") || "WHO".equals(cmd)) {
					r = true;
				}
			}
			
		} else if(!"timeout".equals(cmd) && -1 != result.indexOf("ERROR")) {
			// Non-timeout errors return true, so handleResponse treats them as handled and
			// notifies the listener with lastResult "ERROR".
			lastResult = "ERROR";
			r = true;
		}
		
		return r;
	}
	
	public String getDeviceId() {
		return this.deviceId;
	}
	
	public int getAddress() {
		return this.address;
	}
	
	public int getDeviceType() {
		return deviceType;
	}
	
	public String getFunctionsRaw() {
		return this.functionsRaw;
	}
	
	public boolean isResendPending() {
		return this.resendPending;
	}
	
	public String buildFunctionQuery() {
		String cmd = "";
		// Returns an empty string, not null, when no function query name is set.
		if (this.functionQueryName.length() == 0) {
			return cmd;
		}
		cmd = "AT+"+ this.functionQueryName +"="+deviceId+",?,0\r\n";
		return cmd;
	}
	
	public String getDeviceInfo() {
		return this.deviceInfo;
	}
	
	public String getLastCommand() {
		return this.lastCommand;
	}
	
	public String getLastResult() {
		return this.lastResult;
	}
	
	public String getLastCode() {
		return this.lastCode;
	}

	/**
	 * 获取协议版本
	 */
	public int getProtocolVersion() {
		return 1;
	}
	
	/**
	 * 构建设备状态指令
	 */
	public String buildStatusQuery(boolean isFixed) {
		String cmd = "";
		// Returns an empty string until modelName is set. isFixed is appended through
		// boolToString.
		if (this.modelName.length() == 0) {
			return cmd;
		}
		
		cmd = "AT+"+ this.modelName + "=" + deviceId + ",?,"+ToastUtil.boolToString(isFixed)+"\r\n";
		return cmd;
	}
	
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	
	public String buildPowerCommand(String portId, boolean isOn) {
		return "AT+SBOXNBS="+this.deviceId+","+portId+","+ToastUtil.boolToString(isOn)+"\r\n";
	}
	
	public void setResendPending(boolean status) {
		this.resendPending = status;
	}
	
	public String getStatusPayload() {
		String ret = "";
		return ret;
	}
	
	/*-----------------------------------------------------------------------*/
	/* Set Function */
	
	public void setLastRaw(String str) {
		this.lastRaw = str;
	}
	
	public void setDeviceId(String id) {
		this.deviceId = id;
	}
	
	/**
	 * 保存设备全部状态
	 */
	public void saveAllStatus(String insStatus) {
		// More fields than statusCount are rejected, while fewer fields overwrite only the leading
		// entries. For example, with statusCount 4, "1,0" replaces entries 0 and 1. A payload of
		// only commas splits into zero fields and is rejected.
		if (null == insStatus || 0 == statusCount || null == statusList) {
			Log.e("HisenseDevicesLogic", "SaveDevicesAllStatus At_Status_Num = " + statusCount +" ZD = " + statusList);
			return;
		}
		
		int len = 0;
		String status[] = insStatus.split(",");
		if(status != null) {
			len = status.length;
			if (len > statusCount || 0 == len) {
				Log.e("HisenseDevicesLogic", "SaveDevicesAllStatus At_Status_Num = " + statusCount + " len = " + len);
				return;
			}
			for (int i=0; i<len; i++) {
				statusList[i] = status[i];
			}
		}
		
		notifyChanged(ToastUtil.toBoolean(getStatusPayload()));
		// Set after the copy, and read and cleared by consumeChangeFlag.
		this.changed = true;
	}
	
	/* Set Function */
	public boolean saveFunctions(String insFun) {
		Log.d("SaveDevicesAllFun", "funs = "+insFun);
		int len = 0;
		if (null == insFun || 0 == functionCount || null == functionValues) {
			Log.e("HisenseDevicesLogic", "SaveDevicesAllFun At_Funtion_Num = " + functionCount +" GN = " + functionValues);
			return false;
		}
		// The raw text is stored before the length check, so rejected input still replaces
		// functionsRaw.
		this.functionsRaw = insFun;
		String fun[] = insFun.split(",");
		if(fun != null) {
			len = fun.length;
			if (len > functionCount || 0 == len) {
				Log.e("HisenseDevicesLogic", "SaveDevicesAllFun len = " + len + " At_Funtion_Num = " + functionCount);
				return false;
			}
			for (int i=0; i<len; i++) {
				// For example, "3,0,-1" gives values 3, 0, -1 and enabled flags 1, 0, 0. A
				// non-numeric field throws and leaves the earlier entries already written.
				functionValues[i] = Integer.valueOf(fun[i]);
				
				if (functionValues[i] > 0) {
					functionEnabled[i] = 1;
				} else {
					functionEnabled[i] = 0;
				}
			}
		}
		notifyChanged(ToastUtil.toBoolean(getStatusPayload()));
		return true;
	}
	
	/**
	 * 查询设备信息返回命令，并且保存设备信息
	 */
	public boolean saveDeviceInfo(String insdeviceInfo) {
		boolean r = false;
		Log.d("SaveDeviceImformationCode", insdeviceInfo);
		if(null == insdeviceInfo) {
			Log.e("SaveDeviceImformationCode", "SaveDeviceImformationCode is null!!");
			return r;
		}
		
		String info[] = insdeviceInfo.split(",");
		if (info.length < 2) {
			Log.e("SaveDeviceImformationCode", "SaveDeviceImformationCode fields = " + info.length);
			return r;
		}
		// The first field packs an attribute in bits 6–7 and a length in bits 0–5. For example, 70
		// (0x46) gives attribute 1 and length 6.
		int len = Integer.parseInt(info[0]);
		int code_attribute = (len & 0xC0) >> 6;
		len &= 0x3F;
		
		Log.d("SaveDeviceImformationCode", "length="+len+" code_attribute="+code_attribute);
		// Attribute 1 takes up to len bytes of the converted second field as characters, and
		// attribute 0 stores the field as is. Attributes 2 and 3 leave deviceInfo unchanged but
		// still return true.
		if(1 == code_attribute) {
			//码值ASCII码表示
			byte[] m = ToastUtil.toBytes(info[1]);
			if (m == null) {
				return r;
			}
			deviceInfo = "";
			for(int i = 0; i < len && i < m.length; i++  ) {
				deviceInfo += (char)m[i];
			}
		} else if(0 == code_attribute) {
			this.deviceInfo = info[1];
		}
		r = true;
		return r;
	}
	
	/**
	 * 保存网络状态
	 */
	public boolean saveWifiCommunication(String insdeviceInfo) {
		boolean r = false;
		Log.d("Save_WifiDevicesCommunication", insdeviceInfo);
		
		if(null == insdeviceInfo) {
			Log.e("Save_WifiDevicesCommunication", "Save_WifiDevicesCommunication is null!!");
			return r;
		}
		
		String info[] = insdeviceInfo.split(",");
		if (info.length < 2) {
			Log.e("Save_WifiDevicesCommunication", "Save_WifiDevicesCommunication fields = " + info.length);
			return r;
		}
		// Bits 0 and 1 of the second field fill wifiStates[0] and wifiStates[1]. For example, 2
		// gives 0 and 1, and 3 gives 1 and 1.
		int wifi = Integer.parseInt(info[1]);
		
		this.wifiStates[0] = ToastUtil.intToString(wifi & 0x01);
		this.wifiStates[1] = ToastUtil.intToString((wifi & 0x02) >> 1);
		
		Log.d("Save_WifiDevicesCommunication", " WifiDevices[0]="+wifiStates[0]+" WifiDevices[1]="+ wifiStates[1]);
		
		r = true;
		return r;
	}
	
	public String passThrough(String instruction) {
		return instruction;
	}
}
