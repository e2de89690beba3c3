package com.dorvadex.android.livehome.network2;

/**
 * Named string settings plus read-only device identity; every value is exchanged as a String.
 */
public interface Settings {
	public boolean hasValue(String name);
	public String getValue(String name);
	public String getValueWithDefault(String name, String defaultValue);
	public String getPassword(String name);
	public String setValue(String name, String value);

	public String getStatus();
	public String getIpAddress();
	public String getDeviceName();
	public String getDeviceType();
	public String getSerialNumber();
	public String getFirmwareVersion();
	public String getUserId();
	public String getMacAddress();
}
