package com.dorvadex.android.livehome.network2;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;

/**
 * Builds the Wi-Fi module's AT commands and reads its "+NAME:value" replies. The names follow
 * SipManager's prefixes (XM.. or WF.. by mode), plus WFLOCFLAG and XMV.
 */
public class SipEngineImpl extends HisenseDeviceLogic implements SipEngine {

	private String version = "";
	private String serverAddress = "";

	private static String command(String name, String params) {
		return "AT+" + name + "=" + params + "\r\n";
	}

	/**
	 * Takes a module reply; the reply name becomes the last command, ERROR anywhere makes the
	 * result ERROR. Anything else (appliance replies, frames) is left for the appliance logic.
	 */
	@Override
	public boolean hasValue(String reply) {
		if (reply == null || !reply.startsWith("+") || reply.indexOf(":") == -1) {
			return false;
		}
		String name = reply.substring(1, reply.indexOf(":"));
		String value = reply.substring(reply.indexOf(":") + 1).trim();
		if (!name.equals(SipManager.apPrefix()) && !name.equals(SipManager.rsPrefix())
				&& !name.equals(SipManager.crPrefix()) && !name.equals(SipManager.clsPrefix())
				&& !name.equals(SipManager.sipPrefix()) && !name.equals(SipManager.lcPrefix())
				&& !name.equals(SipManager.lockFlagKey()) && !name.equals("XMV")) {
			return false;
		}
		lastCommand = name;
		lastResult = value.contains("ERROR") ? "ERROR" : "SUCCEED";
		lastCode = "0";
		if (name.equals("XMV") && !value.contains("ERROR")) {
			version = value;
		} else if (name.equals(SipManager.sipPrefix()) && !value.contains("ERROR")) {
			serverAddress = value;
		}
		return true;
	}

	/** Router name and password the module joins. */
	@Override
	public String setValue(String ssid, String password) {
		return command(SipManager.apPrefix(), ssid + "," + password);
	}

	/** Server the module connects to. */
	@Override
	public String getValueWithDefault(String host, String port) {
		return command(SipManager.rsPrefix(), host + "," + port);
	}

	/** Local flag: "1" offline use, "0" online. */
	@Override
	public String getPassword(String flag) {
		return command(SipManager.lockFlagKey(), flag);
	}

	/** Switches the module to its access point ("1") or back ("0"). */
	@Override
	public String getValue(String flag) {
		return command(SipManager.lcPrefix(), flag);
	}

	/** Module version query. */
	@Override
	public String getModuleType() {
		return command("XMV", "?");
	}

	/** Connect to the configured server. */
	@Override
	public String getMacAddress() {
		return command(SipManager.crPrefix(), "1");
	}

	/** Server address query. */
	@Override
	public String getIpAddress() {
		return command(SipManager.sipPrefix(), "?");
	}

	/** Clean the module's Wi-Fi configuration. */
	@Override
	public String getDeviceName() {
		return command(SipManager.clsPrefix(), "1");
	}

	@Override
	public String getStatus() {
		return version;
	}

	@Override
	public String getUserId() {
		return serverAddress;
	}

	@Override
	public String getSerialNumber() {
		return deviceId;
	}

	@Override
	public String getFirmwareVersion() {
		return lastResult;
	}
}
