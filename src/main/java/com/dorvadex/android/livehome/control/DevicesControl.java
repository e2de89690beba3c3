/*
 * Contract for a per-device controller: callers set the connection mode, event listener, device
 * type, id and address, then send queries or power commands and pass each device reply back
 * through handleResponse.
 */
package com.dorvadex.android.livehome.control;

import com.dorvadex.android.livehome.transport.DeviceEventListener;

public interface DevicesControl {
	
	void setConnectMode(int mode);
	
	void setListener(DeviceEventListener listener);
	
	boolean handleResponse(String paramString);
	
	String buildSboxCommand(String deviceId, String cmd, String action);
	
	void setDeviceType(int deviceType);
	
	void setDeviceId(String deviceId);
	
	String getDeviceInfo();
	
	boolean queryModel();
	
	int getDeviceType();
	
	int getAddress();
	
	boolean queryFunctions();
	
	boolean queryVersion();
	
	String getModelName();
	
	void queryStatus(boolean status);
	
	void setAddress(int address);
	
	String sendPower(String command, boolean status);
	
	void setNativeMode(boolean enable);
	
	void setRetryCount(int count);
}
