package com.dorvadex.android.livehome.network2;

/**
 * The Wi-Fi module's commands as SipManager sends them (each send takes its text from one of
 * these) and the values read back from the module's replies; every value is a String.
 */
public interface SipEngine {
	public boolean hasValue(String name);
	public String getValue(String name);
	public String getValueWithDefault(String name, String defaultValue);
	public String getPassword(String name);
	public String setValue(String name, String value);

	public String getStatus();
	public String getIpAddress();
	public String getDeviceName();
	public String getModuleType();
	public String getSerialNumber();
	public String getFirmwareVersion();
	public String getUserId();
	public String getMacAddress();
}
