/*
 * Holds a smart box's state and builds the text of its commands. processCommand hands each reply
 * to the inherited AT parser. saveAllStatus lets the base class take a status report first, then
 * copies its sixteen status slots into named fields. The command builders only return text for the
 * caller to send and change no state. Getters read either those copied fields or statusList
 * directly, and the remaining fields change only through their setters.
 */
package com.dorvadex.android.livehome.smartbox2;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * State and commands of a smart box: the AT+SBOX commands a phone sends to the box, the box's
 * "+SBOX...:" replies, and the per-appliance state the box keeps for the appliances in its slots.
 * The status query is AT+SBOXSQ; its reply (signal, switch, mute, run mode, temperature,
 * humidity, air quality, air comfort, then id and state of the aircon, dehumidifier, purify and
 * hotfan slots) fills the status slots and the box state.
 */
public class SmartBoxEngine extends HisenseDeviceLogic {

	/**
	 * State of each appliance slot; null until saveAllStatus copies slots 9, 11, 13 and 15 or a
	 * setter sets them.
	 */
	private String airconStatus = null;
	private String purifyStatus = null;
	private String dehumidifierStatus = null;
	private String hotfanStatus = null;
	/**
	 * Like smartModeStatus and bindState, these five are never filled by saveAllStatus; only their
	 * setters change them.
	 */
	private String airconExtra = null;
	private String purifyAux = null;
	private String dehumidifierAux = null;
	private String dehumidifierExtra = null;
	private String dehumidifierExtra2 = null;
	private String smartModeCode = null;
	private String smartModeStatus = null;
	private String bindState = null;
	/**
	 * Switch, mute and signal start as "0" so their getters have a value before the first status
	 * report; saveAllStatus then replaces them.
	 */
	private String powerMode = "0";
	private String muteMode = "0";
	private String signalQuality = "0";
	/**
	 * Module ids of the four slots; null until saveAllStatus copies slots 8, 10, 12 and 14, which
	 * are empty in the default statusList.
	 */
	private String airconModuleId = null;
	private String purifyModuleId = null;
	private String dehumidifierModuleId = null;
	private String hotfanModuleId = null;
	// set when an appliance left smart control (AT+SBOXNBS,<type>,0)
	private boolean airconUncontrollable = false;
	private boolean purifyUncontrollable = false;
	private boolean dehumidifierUncontrollable = false;
	private boolean hotfanUncontrollable = false;

	public SmartBoxEngine() {
		modelName = "SBOXSQ";
		statusCount = 16;
		// Sixteen defaults, one per status slot, matching statusCount. The empty entries stay
		// because split drops only trailing empty strings and this list ends in "nosa". Each
		// "null" here is the four-letter text, not a null reference.
		statusList = "0,0,0,Normal,null,null,null,null,,nosa,,nosa,,nosa,,nosa".split(",");
	}

	/**
	 * Joins name and parameters with a comma, not "=": command("SBOXSSM", "1,5") gives
	 * "AT+SBOXSSM,1,5\r\n".
	 */
	private static String command(String name, String params) {
		return "AT+" + name + "," + params + "\r\n";
	}

	/**
	 * Takes a box reply. Every "+SBOX...:" reply is kept as the last command with its result;
	 * SBOXSQ fills the status slots and the box state.
	 */
	public boolean processCommand(String response) {
		// A reply the inherited parser accepts is handled there. Otherwise any text holding both
		// "+SBOX" and a colon still returns true, and other text returns false; the null check
		// guards only this second test.
		if (parseAtCommand(response)) {
			return true;
		}
		return response != null && response.indexOf("+SBOX") != -1 && response.indexOf(":") != -1;
	}

	/** The status report: the whole text is the signal quality, its fields the box state. */
	@Override
	public void saveAllStatus(String report) {
		// The base class takes the report first; the copies below read statusList as that call
		// leaves it.
		super.saveAllStatus(report);
		signalQuality = report;
		powerMode = statusList[1];
		muteMode = statusList[2];
		smartModeCode = statusList[3];
		// Slots 8 to 15 come in pairs of module id and state, ordered aircon, dehumidifier,
		// purify, hotfan. Slots 4 to 7 are not copied and are read straight from statusList by the
		// getters below.
		airconModuleId = statusList[8];
		airconStatus = statusList[9];
		dehumidifierModuleId = statusList[10];
		dehumidifierStatus = statusList[11];
		purifyModuleId = statusList[12];
		purifyStatus = statusList[13];
		hotfanModuleId = statusList[14];
		hotfanStatus = statusList[15];
	}

	public String getTemperature() { return statusList[4]; }
	public String getHumidity() { return statusList[5]; }
	public String getAirQuality() { return statusList[6]; }
	public String getAirComfort() { return statusList[7]; }

	/* commands */
	public String powerCommand(boolean on) {
		// The on/off text comes from ToastUtil.boolToString and follows the comma, as in
		// "AT+SBOXSPM,<text>\r\n".
		return command("SBOXSPM", ToastUtil.boolToString(on));
	}

	public String switchCommand(boolean on) {
		return command("SBOXSMM", ToastUtil.boolToString(on));
	}

	/**
	 * cmd is the whole command name; code, address and param follow it, comma-joined in that
	 * order.
	 */
	public String executeCommand(String cmd, String code, String address, String param) {
		return command(cmd, code + "," + address + "," + param);
	}

	public String getStatusReport() {
		// Built directly because command() would always add a comma, and this query takes no
		// parameters.
		return "AT+SBOXUDC\r\n";
	}

	public String setSmartModeParams(String mode, String modeId) {
		return command("SBOXSSM", mode + "," + modeId);
	}

	public String getModeState() {
		return "AT+SBOXSTO\r\n";
	}

	/**
	 * No joining or checking is done here; slots goes out exactly as given.
	 */
	public String setDiyCurve(String slots) {
		return command("SBOXSTI", slots);
	}

	public String setCredentials(String type, String moduleId) {
		return command("SBOXNTM", type + "," + moduleId);
	}

	public String sendParameter(String param) {
		return command("SBOXSES", param);
	}
	/* commands */

	public String getSignalQuality() {
		return signalQuality;
	}

	public String getSignalStatus() {
		return statusList[0];
	}

	/**
	 * Reads slot 1, the same slot saveAllStatus copies into powerMode.
	 */
	public String getModuleSignal() {
		return statusList[1];
	}

	// nothing reports a module upgrade to the box
	public boolean isAirconUpdating() {
		return false;
	}

	public boolean isPurifyUpdating() {
		return false;
	}

	public boolean isDehumidifierUpdating() {
		return false;
	}

	public boolean isHotfanUpdating() {
		return false;
	}

	/**
	 * Returns smartModeCode, as getSmartModeCode does; null until saveAllStatus copies slot 3.
	 */
	public String getSmartModeName() {
		return smartModeCode;
	}

	public String getBindState() { return bindState; }
	public void setBindState(String value) { bindState = value; }
	public String getAirconStatus() { return airconStatus; }
	public void setAirconStatus(String value) { airconStatus = value; }
	/**
	 * Passing true marks the aircon uncontrollable; the flag is stored exactly as given.
	 */
	public void setAirconAvailable(boolean flag) { airconUncontrollable = flag; }
	public boolean isAirconUncontrollable() { return airconUncontrollable; }
	public String getPurifyAux() { return purifyAux; }
	public void setPurifyAux(String value) { purifyAux = value; }
	public void setPurifyAuxFlag(boolean flag) { purifyUncontrollable = flag; }
	public boolean isPurifyUncontrollable() { return purifyUncontrollable; }
	public String getDehumidifierAux() { return dehumidifierAux; }
	public void setDehumidifierAux(String value) { dehumidifierAux = value; }
	public void setDehumidifierAuxFlag(boolean flag) { dehumidifierUncontrollable = flag; }
	public boolean isDehumidifierUncontrollable() { return dehumidifierUncontrollable; }
	public String getPurifyStatus() { return purifyStatus; }
	public void setPurifyStatus(String value) { purifyStatus = value; }
	public void setPurifyAvailable(boolean flag) { hotfanUncontrollable = flag; }
	public boolean isHotfanUncontrollable() { return hotfanUncontrollable; }
	public String getDehumidifierExtra() { return dehumidifierExtra; }
	public void setDehumidifierExtra(String value) { dehumidifierExtra = value; }
	public String getDehumidifierExtra2() { return dehumidifierExtra2; }
	public void setDehumidifierExtra2(String value) { dehumidifierExtra2 = value; }
	public String getPowerState() { return powerMode; }
	public void setPowerMode(String value) { powerMode = value; }
	public String getMuteState() { return muteMode; }
	public void setMuteMode(String value) { muteMode = value; }
	public String getDehumidifierStatus() { return dehumidifierStatus; }
	public void setDehumidifierStatus(String value) { dehumidifierStatus = value; }
	public String getHotfanStatus() { return hotfanStatus; }
	public void setHotfanStatus(String value) { hotfanStatus = value; }
	public String getSmartModeCode() { return smartModeCode; }
	public void setSmartModeCode(String value) { smartModeCode = value; }
	public String getAirconExtra() { return airconExtra; }
	public void setAirconExtra(String value) { airconExtra = value; }
	public String getSmartModeStatus() { return smartModeStatus; }
	public void setSmartModeStatus(String value) { smartModeStatus = value; }
	public void setAirconModuleId(String value) { airconModuleId = value; }
	public void setPurifyModuleId(String value) { purifyModuleId = value; }
	public void setDehumidifierModuleId(String value) { dehumidifierModuleId = value; }
	public void setHotfanModuleId(String value) { hotfanModuleId = value; }
	public String getAirconModuleId() { return airconModuleId; }
	public String getPurifyModuleId() { return purifyModuleId; }
	public String getDehumidifierModuleId() { return dehumidifierModuleId; }
	public String getHotfanModuleId() { return hotfanModuleId; }
}
