/*
 * Models one air-conditioning unit. It turns user actions into AT command strings that end in
 * "\r\n", and records the expected device state as it goes. State lives in the inherited
 * statusList, with one string per slot, and in two per-function int arrays: functionValues and
 * functionEnabled. Each build method checks whether its function is available (readNum > 0), looks
 * at the work mode in slot 2, and then updates slots and enabled states. It returns either the
 * command or "" when nothing should be sent. notifyChanged recomputes the whole enabled pattern on
 * power changes, and parseAtCommand classifies replies and copies seven-field status replies into
 * statusArray.
 */
package com.dorvadex.android.livehome.aircondition;

import android.util.Log;

import com.dorvadex.android.livehome.control.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirConditionLogic extends DeviceLogic {
	/**
	 * Static, so every instance shares it. Only parseStatusReply writes it, copying exactly seven
	 * reply fields into it.
	 */
	public static String statusArray[]=new String[7];
	/**
	 * The constructor copies these three counts into the inherited statusCount, functionCount and
	 * defaultLimit, and uses them to size statusList and the two function arrays.
	 */
	public final int statusSlotCount = 185;
	public final int paramCount = 53;
	public final int flagCount = 23;
	/**
	 * Parallel to offsetKeys, index by index, and used only by encodeTemp. Only the entries whose
	 * keys are 16–32 can be reached, and they hold 61–90.
	 */
	public final int offsetValues[] = new int[] { 16, 18, 20, 22, 23, 25, 27,
			29, 31, 32, 34, 36, 37, 39, 41, 43, 45, 46, 48, 50, 52, 54, 55, 57,
			59, 61, 63, 64, 66, 68, 70, 72, 73, 75, 77, 79, 81, 82, 84, 86, 88,
			90, 91, 93, 95, 97, 99 };
	/**
	 * Runs from -9 to 37 in steps of one, so the key k sits at index k + 9. encodeTemp only looks
	 * up keys 16–32.
	 */
	public final int offsetKeys[] = new int[] { -9, -8, -7, -6, -5, -4, -3, -2,
			-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
			35, 36, 37 };

	private boolean flagA = false;
	private boolean flagB = false;

	/**
	 * Keys 61–90, one per index, parallel to tempCodeValues and used only by decodeTemp.
	 */
	public final int tempCodeKeys[] = new int[] { 61, 62, 63, 64, 65, 66, 67,
			68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
			85, 86, 87, 88, 89, 90 };

	/**
	 * Several neighbouring codes share one value. For example, codes 61 and 62 both map to 16, and
	 * 77 and 78 both map to 25.
	 */
	public final int tempCodeValues[] = new int[] { 16, 16, 17, 18, 18, 19, 19,
			20, 20, 21, 21, 22, 23, 23, 24, 24, 25, 25, 26, 26, 27, 28, 28, 29,
			29, 30, 30, 31, 31, 32 };

	/**
	 * Each setStatusN wrapper forwards to applyStatus with the fixed function index N.
	 */
	private void setStatus19(String param) {
		applyStatus(param, 19);
	}

	private void setStatus20(String param) {
		applyStatus(param, 20);
	}

	private void setStatus21(String param) {
		applyStatus(param, 21);
	}

	private void setStatus22(String param) {
		applyStatus(param, 22);
	}

	private void setStatus23(String param) {
		applyStatus(param, 23);
	}

	private void setStatus24(String param) {
		applyStatus(param, 24);
	}

	private void setStatus25(String param) {
		applyStatus(param, 25);
	}

	private void setStatus26(String param) {
		applyStatus(param, 26);
	}

	private void setStatus27(String param) {
		applyStatus(param, 27);
	}

	private void setStatus28(String param) {
		applyStatus(param, 28);
	}

	private void setStatus29(String param) {
		applyStatus(param, 29);
	}

	private void setStatus30(String param) {
		applyStatus(param, 30);
	}

	private void setStatus31(String param) {
		applyStatus(param, 31);
	}

	private void setStatus32(String param) {
		applyStatus(param, 32);
	}

	private void setStatus33(String param) {
		applyStatus(param, 33);
	}

	private void setStatus34(String param) {
		applyStatus(param, 34);
	}

	private void setStatus35(String param) {
		applyStatus(param, 35);
	}

	private void setStatus36(String param) {
		applyStatus(param, 36);
	}

	/**
	 * With b true, returns the raw function value; with b false, returns the enabled state (0, 1
	 * or 4 as applyStatus writes them).
	 */
	private int readStatus(boolean b, int index) {
		if (b) {
			return functionValues[index];
		} else {
			return functionEnabled[index];
		}
	}

	// "0"/"1" set the function value, "2"/"3" enable/disable the function,
	// "4" marks it as always enabled; anything else is stored as a number.
	private void applyStatus(String param, int index) {
		if (param.equals("0")) {
			functionValues[index] = 0;
		} else if (param.equals("1")) {
			functionValues[index] = 1;
		} else if (param.equals("2")) {
			functionEnabled[index] = 1;
		} else if (param.equals("3")) {
			functionEnabled[index] = 0;
		} else if (param.equals("4")) {
			functionEnabled[index] = 4;
		} else {
			// Any other text must parse as an int, or Integer.valueOf throws a
			// NumberFormatException.
			functionValues[index] = Integer.valueOf(param);
		}
	}

	private String passThrough2(String param) {
		return param;
	}

	/**
	 * Maps a code in 61–90 to 16–32 by table lookup and clamps anything outside that range to 16
	 * or 32. For example, 77 sits at index 16, and tempCodeValues[16] is 25.
	 */
	private int decodeTemp(int i) {
		if (i < 61) {
			i = 16;
		} else if (i > 90) {
			i = 32;
		} else {
			// The loop continues after a match. The values it produces (16–32) are below every
			// key, so a result is never looked up a second time.
			for (int j = 0; j < tempCodeKeys.length; j++) {
				if (tempCodeKeys[j] == i) {
					i = tempCodeValues[j];
				}
			}
		}
		return i;
	}

	private void setStatus0(String param) {
		applyStatus(param, 0);
	}

	/**
	 * The inverse direction. 16–32 is looked up in offsetKeys, and values below 16 or above 32
	 * clamp to 61 or 90. For example, 25 is at index 34, so the result is offsetValues[34] = 77,
	 * and decodeTemp(77) gives 25 back.
	 */
	private int encodeTemp(int i) {
		if (i < 16) {
			i = 61;
		} else if (i > 32) {
			i = 90;
		} else {
			// Results (61–90) are larger than every key still to be scanned, so one input never
			// matches twice.
			for (int j = 0; j < offsetKeys.length; j++) {
				if (offsetKeys[j] == i) {
					i = offsetValues[j];
				}
			}
		}
		return i;
	}

	private void setStatus1(String param) {
		applyStatus(param, 1);
	}

	/**
	 * Reports a function's availability. The stored value is returned when it is positive and the
	 * enabled state is 1–3. An enabled state of 4 or more is returned as itself, whatever the
	 * value is. Everything else yields 0. For example, value 1 with enabled 1 gives 1, value 1
	 * with enabled 0 gives 0, and enabled 4 gives 4.
	 */
	private int readNum(int index) {
		int j;
		if (functionValues[index] > 0 && functionEnabled[index] > 0
				&& functionEnabled[index] < 4) {
			j = functionValues[index];
		} else if (functionEnabled[index] >= 4) {
			j = functionEnabled[index];
		} else {
			j = 0;
		}
		return j;
	}

	private void setStatus2(String param) {
		applyStatus(param, 2);
	}

	private void setStatus5(String param) {
		applyStatus(param, 5);
	}

	private void setStatus6(String param) {
		applyStatus(param, 6);
	}

	private void setStatus8(String param) {
		applyStatus(param, 8);
	}

	private void setStatus9(String param) {
		applyStatus(param, 9);
	}

	private void setStatus12(String param) {
		applyStatus(param, 12);
	}

	private void setStatus13(String param) {
		applyStatus(param, 13);
	}

	private void setStatus14(String param) {
		applyStatus(param, 14);
	}

	private void setStatus16(String param) {
		applyStatus(param, 16);
	}

	private void setStatus17(String param) {
		applyStatus(param, 17);
	}

	private void setStatus18(String param) {
		applyStatus(param, 18);
	}

	/**
	 * Sets the inherited identity and size fields, fills every status slot with "0", and zeroes
	 * both function arrays before passing the default function list on.
	 */
	public AirConditionLogic() {
		int i;
		address = 1;
		deviceType = 1;
		modelName = "KTZD";
		functionQueryName = "KTGN";
		statusName = "KTSET";
		statusCount = statusSlotCount;
		functionCount = paramCount;
		defaultLimit = flagCount;
		functionValues = new int[paramCount];
		for (i = 0; i < functionValues.length; i++) {
			functionValues[i] = 0;
		}
		statusList = new String[statusSlotCount];
		for (i = 0; i < statusList.length; i++) {
			statusList[i] = "0";
		}
		// functionValues was just zeroed, so this loop leaves every enabled state at 0.
		functionEnabled = new int[paramCount];
		for (i = 0; i < functionEnabled.length; i++) {
			if (functionValues[i] > 0) {
				functionEnabled[i] = 1;
			} else {
				functionEnabled[i] = 0;
			}
		}
		// The list has 53 comma-separated entries, one per function index (paramCount).
		saveFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0");
		// Starts in the powered-off enabled pattern, in which most functions are disabled and
		// function 14 is marked always enabled.
		notifyChanged(false);
		suppressChange = false;
	}

	/**
	 * Delegates entirely to the inherited consumeChangeFlag.
	 */
	public boolean isReady() {
		return consumeChangeFlag();
	}

	/**
	 * Static and instance-independent; it only forwards to the inherited buildModelQuery.
	 */
	public static String checkDeviceId(String dev) {
		return buildModelQuery(dev);
	}

	public int readNum33() {
		return readNum(33);
	}

	public int readNum34() {
		return readNum(34);
	}

	public int readNum38() {
		return readNum(38);
	}

	public int readNum39() {
		return readNum(39);
	}

	/**
	 * The flag in slot 14 chooses the direction. When it is set, a value in 16–32 is encoded into
	 * 61–90; otherwise a 61–90 code is decoded back. The two conditions are complements, so the -1
	 * default is replaced in either case.
	 */
	public int convertTemp(int param) {
		int i = -1;
		if (ToastUtil.parseFlag(getStatus14())) {
			param = encodeTemp(param);
			i = param;
		} else if (!ToastUtil.parseFlag(getStatus14())) {
			param = decodeTemp(param);
			i = param;
		}
		return i;
	}

	/**
	 * The getStatusN accessors return the raw string in slot N without conversion.
	 */
	public String getStatus41() {
		return statusList[41];
	}

	public String getStatus42() {
		return statusList[42];
	}

	public String getStatus47() {
		return statusList[47];
	}

	public String getStatus48() {
		return statusList[48];
	}

	public String getStatus54() {
		return statusList[54];
	}

	public String getStatus55() {
		return statusList[55];
	}

	public String getStatus56() {
		return statusList[56];
	}

	public String getStatus58() {
		return statusList[58];
	}

	public String getStatus59() {
		return statusList[59];
	}

	public String getStatus60() {
		return statusList[60];
	}

	public String getStatus61() {
		return statusList[61];
	}

	public String getStatus62() {
		return statusList[62];
	}

	public String getStatus63() {
		return statusList[63];
	}

	public String getStatus64() {
		return statusList[64];
	}

	public String getStatus65() {
		return statusList[65];
	}

	public String getStatus66() {
		return statusList[66];
	}

	public String getStatus106() {
		return statusList[106];
	}

	public String getStatus107() {
		return statusList[107];
	}

	public String getStatus108() {
		return statusList[108];
	}

	public String getStatus109() {
		return statusList[109];
	}

	public String getStatus110() {
		return statusList[110];
	}

	public String getStatus111() {
		return statusList[111];
	}

	public String getStatus112() {
		return statusList[112];
	}

	public String getStatus113() {
		return statusList[113];
	}

	public String getStatus114() {
		return statusList[114];
	}

	public String getStatus115() {
		return statusList[115];
	}

	public String getStatus142() {
		return statusList[142];
	}

	public String getStatus143() {
		return statusList[143];
	}

	public String getStatus144() {
		return statusList[144];
	}

	public String getStatus145() {
		return statusList[145];
	}

	public String getStatus146() {
		return statusList[146];
	}

	public String getStatus147() {
		return statusList[147];
	}

	public String getStatus148() {
		return statusList[148];
	}

	public String getStatus149() {
		return statusList[149];
	}

	public String getStatus150() {
		return statusList[150];
	}

	public String getStatus151() {
		return statusList[151];
	}

	public String getStatus152() {
		return statusList[152];
	}

	public String getStatus153() {
		return statusList[153];
	}

	public String getStatus154() {
		return statusList[154];
	}

	public String getStatus155() {
		return statusList[155];
	}

	public String getStatus156() {
		return statusList[156];
	}

	public String getStatus157() {
		return statusList[157];
	}

	public String getStatus158() {
		return statusList[158];
	}

	public String getStatus159() {
		return statusList[159];
	}

	public String getStatus160() {
		return statusList[160];
	}

	public String getStatus161() {
		return statusList[161];
	}

	public String getStatus162() {
		return statusList[162];
	}

	public String getStatus163() {
		return statusList[163];
	}

	public String getStatus164() {
		return statusList[164];
	}

	public String getStatus165() {
		return statusList[165];
	}

	public String getStatus166() {
		return statusList[166];
	}

	public String getStatus167() {
		return statusList[167];
	}

	public String getStatus168() {
		return statusList[168];
	}

	public String getStatus169() {
		return statusList[169];
	}

	public String getStatus170() {
		return statusList[170];
	}

	public String getStatus171() {
		return statusList[171];
	}

	public String getStatus172() {
		return statusList[172];
	}

	public String getStatus173() {
		return statusList[173];
	}

	public String getStatus174() {
		return statusList[174];
	}

	public String getStatus180() {
		return statusList[180];
	}

	public String getStatus116() {
		return statusList[116];
	}

	public String getStatus117() {
		return statusList[117];
	}

	public String getStatus118() {
		return statusList[118];
	}

	public String getStatus119() {
		return statusList[119];
	}

	public String getStatus120() {
		return statusList[120];
	}

	public String getStatus121() {
		return statusList[121];
	}

	public String getStatus122() {
		return statusList[122];
	}

	public String getStatus123() {
		return statusList[123];
	}

	public String getStatus124() {
		return statusList[124];
	}

	public String getStatus125() {
		return statusList[125];
	}

	public String getStatus126() {
		return statusList[126];
	}

	public String getStatus127() {
		return statusList[127];
	}

	public String getStatus128() {
		return statusList[128];
	}

	public String getStatus129() {
		return statusList[129];
	}

	public String getStatus130() {
		return statusList[130];
	}

	public String getStatus131() {
		return statusList[131];
	}

	public String getStatus132() {
		return statusList[132];
	}

	public String getStatus133() {
		return statusList[133];
	}

	public String getStatus134() {
		return statusList[134];
	}

	public String getStatus135() {
		return statusList[135];
	}

	public String getStatus136() {
		return statusList[136];
	}

	public String getStatus137() {
		return statusList[137];
	}

	public String getStatus138() {
		return statusList[138];
	}

	public String getStatus139() {
		return statusList[139];
	}

	public String getStatus140() {
		return statusList[140];
	}

	public String getStatus141() {
		return statusList[141];
	}

	/**
	 * Exposes function 30 through readStatus: b true gives its value and b false gives its enabled
	 * state.
	 */
	public int readFlag30(boolean b) {
		return readStatus(b, 30);
	}

	/**
	 * Returns "" for a null fan value, for mute in auto mode and for auto in blow mode. Of these,
	 * only the auto-mode mute case sets changed.
	 */
	public String buildFanCommand(String fan_value, boolean is_voice) {
		String cmd = "";
		if (fan_value != null) {
			// In dehumidify mode, any requested fan value is replaced with "auto" and function 0
			// is disabled. Because the mode is dehumidify, the checks below do not match, so the
			// command is still sent with "auto".
			if (getWorkMode().equals("dehumidify")) {
				fan_value = "auto";
				setStatus0("3");
				changed = true;
			}
			// Mute is refused in auto mode, and auto is refused in blow mode. In both cases no
			// slots are written.
			if ((getWorkMode().equals("auto")) && (fan_value.equals("mute"))) {
				changed = true;
			} else if ((getWorkMode().equals("blow"))
					&& (fan_value.equals("auto"))) {

			} else {
				boolean isMute;
				if (fan_value.equals("mute")) {
					isMute = true;
				} else {
					isMute = false;
				}

				changed = true;
				statusList[0] = fan_value;
				statusList[1] = "off";
				statusList[32] = "0";
				statusList[39] = ToastUtil.toFlag(isMute);
				// The mute flag travels in both slot 39 and the command. The swing field is always
				// sent as "off" and mirrored into slot 1.
				cmd = "AT+KTFL=" + deviceId + "," + fan_value + "," + "off"
						+ "," + "0" + "," + ToastUtil.toFlag(isMute) + ","
						+ ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	public String getFanMode() {
		return statusList[0];
	}

	/**
	 * Only sent when function 34 is available. The value is stored in slot 180 as its decimal
	 * string.
	 */
	public String buildLightCommand(int state_value, boolean is_voice) {
		String cmd = "";
		if (readNum34() > 0) {
			statusList[180] = String.valueOf(state_value);
			cmd = "AT+KTLD=" + deviceId + "," + String.valueOf(state_value)
					+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * In auto or blow mode, this only disables function 1 and resets slot 1 to "off", returning
	 * "". In the other modes, the fan speed is tied to the swing choice.
	 */
	public String buildSwingModeCommand(String swing_param, boolean is_door) {
		String swing_mode = "auto";
		String cmd = "";
		if (swing_param != null && readNum1() > 0) {
			if (getWorkMode().equals("auto")) {
				setStatus1("3");
				statusList[1] = "off";
				changed = true;
			} else if (getWorkMode().equals("blow")) {
				setStatus1("3");
				statusList[1] = "off";
				changed = true;
			} else {
				// Function 0 is disabled first and re-enabled only when swing is turned off, so a
				// running swing leaves the fan control locked at "weak".
				setStatus0("3");
				if (swing_param.equals("off")) {
					setStatus0("2");
				} else {
					swing_mode = "weak";
				}
				changed = true;
				statusList[0] = swing_mode;
				statusList[1] = swing_param;
				statusList[32] = "0";
				statusList[39] = "0";
				cmd = "AT+KTSM=" + deviceId + "," + swing_param + ","
						+ swing_mode + "," + "0" + "," + "0" + ","
						+ ToastUtil.toFlag(is_door) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * While function 15 reports 0, slot 25 is rewritten from the slot 26 flag as "sweep" or
	 * "fixed". Otherwise it returns whatever buildVerticalCommand last stored there.
	 */
	public String getSwingDirection() {
		if (readNum15() == 0) {
			if (ToastUtil.parseFlag(getStatus26())) {
				statusList[25] = "sweep";
			} else {
				statusList[25] = "fixed";
			}
		}
		return statusList[25];
	}

	/**
	 * Stores the direction in slot 25 and the flag in slot 26, which is the same slot
	 * getSwingDirection reads back.
	 */
	public String buildVerticalCommand(String vertical_param,
			boolean s_direction, boolean is_door) {
		String cmd = "";
		if (vertical_param != null && readNum16() > 0) {
			statusList[25] = vertical_param;
			statusList[26] = ToastUtil.toFlag(s_direction);
			cmd = "AT+KTVF=" + deviceId + "," + vertical_param + ","
					+ ToastUtil.toFlag(s_direction) + "," + ToastUtil.toFlag(is_door)
					+ "\r\n";
		}
		return cmd;
	}

	/**
	 * All four time strings must be non-null, and function 14 must be available. Because
	 * notifyChanged(false) marks function 14 with state 4, this also works while the unit is off.
	 */
	public String buildTimerCommand(boolean state_value, String timer_value_h,
			String timer_value_m, String timer_value_h2, String timer_value_m2,
			String sub_period, String period, boolean is_voice) {
		String cmd = "";
		if (timer_value_m2 != null && timer_value_h2 != null
				&& timer_value_m != null && timer_value_h != null
				&& readNum14() > 0) {
			statusList[20] = period;
			statusList[19] = sub_period;
			statusList[18] = ToastUtil.toFlag(state_value);
			// The second hour and minute pair goes before the first in the command. period and
			// sub_period are only stored, not sent.
			cmd = "AT+KTKT=" + deviceId + "," + ToastUtil.toFlag(state_value) + ","
					+ timer_value_h2 + "," + timer_value_m2 + ","
					+ timer_value_h + "," + timer_value_m + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	@Override
	public String buildSwitchCommand(boolean on, boolean is_voice) {
		// Set before the protocol check, so changed becomes true even when no command is returned.
		changed = true;
		String cmd = "";
		// getProtocolVersion is readNum(3), so the switch needs function 3 to be available.
		if (getProtocolVersion() > 0) {
			if (on) {
				// notifyChanged(true) runs before slot 3 becomes "1". That ordering does not
				// affect it, because it reads the mode and flag slots rather than slot 3.
				notifyChanged(true);
				statusList[3] = "1";
				cmd = "AT+KTKJ=" + deviceId + "," + ToastUtil.toFlag(on) + ","
						+ ToastUtil.toFlag(is_voice) + "\r\n";
			} else {
				// Powering off disables most functions and clears the mode-related flag slots, and
				// the command carries matching fixed zero and "off" fields.
				notifyChanged(false);
				statusList[3] = "0";
				statusList[181] = "0";
				statusList[21] = "0";
				statusList[32] = "0";
				statusList[1] = "off";
				statusList[29] = "0";
				statusList[30] = "0";
				statusList[31] = "0";
				statusList[41] = "0";
				statusList[33] = "0";
				cmd = "AT+KTKJ=" + deviceId + "," + ToastUtil.toFlag(on) + ","
						+ ToastUtil.toFlag(is_voice)
						+ ",0,0,0,off,0,0,0,0,0\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Blow mode refuses the change: it disables function 5 and resets slot 5 to "25" without
	 * sending. Otherwise the value is stored and sent exactly as given, with no convertTemp step.
	 */
	public String buildTempCommand(int temp_value, boolean is_voice) {
		String cmd = "";
		if (readNum5() > 0) {
			if (getWorkMode().equals("blow")) {
				setStatus5("3");
				statusList[5] = "25";
				changed = true;
			} else {
				statusList[5] = String.valueOf(temp_value);
				cmd = "AT+KTWD=" + deviceId + "," + String.valueOf(temp_value)
						+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	public String buildSwingQjCommand(boolean mode, boolean is_voice) {
		String cmd = "";
		if (readNum28() > 0) {
			statusList[37] = ToastUtil.toFlag(mode);
			cmd = "AT+KTSWQJ=" + deviceId + "," + ToastUtil.toFlag(mode) + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	public String buildQjCommand(boolean mode, boolean is_voice) {
		String cmd = "";
		if (readNum27() > 0) {
			statusList[36] = ToastUtil.toFlag(mode);
			cmd = "AT+KTQJ=" + deviceId + "," + ToastUtil.toFlag(mode) + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * Needs function 17. The auto_clean and ionize requests are forced to false when functions 38
	 * or 39 report 0, and the stored flags in slots 47 and 48 match what is sent.
	 */
	public String buildFeatureCommand(boolean on, boolean auto_clean,
			boolean ionize, boolean is_voice) {
		String cmd = "";
		if (readNum17() > 0) {
			// The requests are overridden before they are stored, so slots 47/48 never claim a
			// feature the device cannot do.
			if (readNum38() == 0) {
				auto_clean = false;
			}
			if (readNum39() == 0) {
				ionize = false;
			}
			statusList[47] = ToastUtil.toFlag(auto_clean);
			statusList[48] = ToastUtil.toFlag(ionize);
			statusList[27] = ToastUtil.toFlag(on);
			cmd = "AT+KTHFM=" + deviceId + "," + ToastUtil.toFlag(on) + ","
					+ ToastUtil.toFlag(auto_clean) + "," + ToastUtil.toFlag(ionize) + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * In blow mode, or while the slot 33 flag is "1", functions 21 and 22 are both disabled and
	 * slot 30 is cleared instead of sending.
	 */
	public String buildHumCommand(boolean reverse, boolean is_voice) {
		String cmd = "";
		if (readNum21() > 0) {
			changed = true;
			if (getWorkMode().equals("blow")) {
				setStatus21("3");
				setStatus22("3");
				statusList[30] = "0";
			} else if (getStatus33().equals("1")) {
				setStatus21("3");
				setStatus22("3");
				statusList[30] = "0";
			} else {
				statusList[30] = ToastUtil.toFlag(reverse);
				statusList[32] = "0";
				cmd = "AT+KTJN=" + deviceId + "," + ToastUtil.toFlag(reverse) + ","
						+ "0" + "," + ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * In auto mode, mute is refused by disabling function 30 and clearing slot 39. In other modes,
	 * it writes the same fan slots as buildFanCommand with "mute".
	 */
	public String buildMuteCommand(boolean on, boolean is_voice) {
		String cmd = "";
		if (readNum30() > 0) {
			if (getWorkMode().equals("auto")) {
				setStatus30("3");
				statusList[39] = "0";
				changed = true;
			} else {
				changed = true;
				statusList[0] = "mute";
				statusList[1] = "off";
				statusList[32] = "0";
				statusList[39] = ToastUtil.toFlag(on);
				cmd = "AT+KTJY=" + deviceId + "," + ToastUtil.toFlag(on) + "," + "0"
						+ "," + "off" + "," + "mute" + ","
						+ ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Mirrors buildHumCommand, but stores its flag in slot 31. Both are blocked by blow mode or by
	 * the slot 33 flag.
	 */
	public String buildSleepCommand(boolean mode, boolean is_voice) {
		String cmd = "";
		if (readNum22() > 0) {
			changed = true;
			if (getWorkMode().equals("blow")) {
				setStatus21("3");
				setStatus22("3");
				statusList[31] = "0";
			} else if (getStatus33().equals("1")) {
				setStatus21("3");
				setStatus22("3");
				statusList[31] = "0";
			} else {
				statusList[31] = ToastUtil.toFlag(mode);
				statusList[32] = "0";
				cmd = "AT+KTBY=" + deviceId + "," + ToastUtil.toFlag(mode) + "," + "0"
						+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Slot 14 is also the flag that convertTemp, buildCoolCommand and buildSetModeCommand read to
	 * pick the 61–90 range, so this command changes how they behave.
	 */
	public String buildHealthCommand(boolean on, boolean is_voice) {
		String cmd = "";
		if (readNum12() > 0) {
			statusList[14] = ToastUtil.toFlag(on);
			cmd = "AT+KTHS=" + deviceId + "," + ToastUtil.toFlag(on) + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * Same gate as buildTimerCommand, namely function 14 and four non-null time strings, but it
	 * records into slots 21–23.
	 */
	public String buildGateCommand(boolean state_value, String timer_value_h,
			String timer_value_m, String timer_value_h2, String timer_value_m2,
			String sub_period, String period, boolean is_voice) {
		String cmd = "";
		if (timer_value_m2 != null && timer_value_h2 != null
				&& timer_value_m != null && timer_value_h != null
				&& readNum14() > 0) {
			statusList[23] = period;
			statusList[22] = sub_period;
			statusList[21] = ToastUtil.toFlag(state_value);
			cmd = "AT+KTGT=" + deviceId + "," + ToastUtil.toFlag(state_value) + ","
					+ timer_value_h2 + "," + timer_value_m2 + ","
					+ timer_value_h + "," + timer_value_m + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * Slot 33 is the flag that buildHumCommand, buildSleepCommand and notifyChanged check before
	 * allowing functions 21 and 22.
	 */
	public String buildDryCommand(boolean state_value, boolean is_voice) {
		String cmd = "";
		if (readNum24() > 0) {
			changed = true;
			if (getWorkMode().equals("blow")) {
				setStatus24("3");
				statusList[33] = "0";
			} else {
				// Turning dry on disables functions 21 and 22 and clears their slots 30 and 31,
				// but only for functions that are currently available.
				if (readNum21() > 0 && state_value) {
					setStatus21("3");
					statusList[30] = "0";
				}
				if (readNum22() > 0 && state_value) {
					setStatus22("3");
					statusList[31] = "0";
				}
				// Turning dry off re-enables both functions without checking their availability
				// first.
				if (!state_value) {
					setStatus21("2");
					setStatus22("2");
				}
				statusList[33] = ToastUtil.toFlag(state_value);
				cmd = "AT+KTDM=" + deviceId + "," + ToastUtil.toFlag(state_value)
						+ "," + "0" + "," + "0" + "," + ToastUtil.toFlag(is_voice)
						+ "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Blow and auto modes refuse the command by disabling function 23 and clearing slot 32.
	 */
	public String buildCoolCommand(boolean state_value, boolean is_voice) {
		String cmd = "";

		boolean s14_flag = ToastUtil.parseFlag(getStatus14());
		if (readNum23() > 0) {
			if (getWorkMode().equals("blow")) {
				setStatus23("3");
				statusList[32] = "0";
				changed = true;
			} else if (getWorkMode().equals("auto")) {
				setStatus23("3");
				statusList[32] = "0";
				changed = true;
			} else {
				// Turning this on jumps slot 5 to the end of the range: the low end in cool mode
				// (16, or 61 when the slot 14 flag is set) and the high end in heat mode (32 or
				// 90). In other modes slot 5 is untouched. The new temperature is only stored, not
				// sent.
				if (state_value) {
					if (getWorkMode().equals("cool")) {
						if (s14_flag) {
							statusList[5] = "61";
						} else {
							statusList[5] = "16";
						}
					} else if (getWorkMode().equals("heat")) {
						if (s14_flag) {
							statusList[5] = "90";
						} else {
							statusList[5] = "32";
						}
					}
				}
				// changed is raised only when turning on. Turning off still sends and rewrites the
				// slots.
				if (state_value) {
					changed = true;
				}
				statusList[32] = ToastUtil.toFlag(state_value);
				statusList[39] = "0";
				statusList[0] = "auto";
				statusList[1] = "off";
				statusList[30] = "0";
				statusList[31] = "0";
				cmd = "AT+KTGXex=" + deviceId + "," + ToastUtil.toFlag(state_value)
						+ "," + "0" + "," + "auto" + "," + "off" + "," + "0"
						+ "," + "0" + "," + ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Needs function 19, and it acts only in heat mode.
	 */
	public String buildHeatCommand(boolean state_value, boolean is_voice) {
		String cmd = "";
		if (readNum19() > 0) {
			// Outside heat mode, function 19 is disabled and nothing is sent.
			if (!getWorkMode().equals("heat")) {
				setStatus19("3");
				statusList[29] = "0";
				changed = true;
			} else {
				statusList[29] = ToastUtil.toFlag(state_value);
				cmd = "AT+KTDR=" + deviceId + "," + ToastUtil.toFlag(state_value)
						+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
			}
		}
		return cmd;
	}

	/**
	 * Always sets changed and returns "" for a null mode. The default temperature is 25, or 77
	 * when the slot 14 flag is set, and cool and heat modes override it below.
	 */
	public String buildSetModeCommand(String gear_param, boolean is_voice) {
		String temp_value = "25";
		String swing_mode = "auto";

		// For example, with the flag set, "cool" sends 79 and "heat" sends 73; without it, they
		// send 26 and 23. Any other mode sends 77 or 25.
		boolean s14_flag = ToastUtil.parseFlag(getStatus14());
		if (s14_flag) {
			temp_value = "77";
		} else {
			temp_value = "25";
		}

		changed = true;
		if (gear_param != null) {
			// Slot 3 holds "1" after buildSwitchCommand turns the unit on; only then are function
			// states recomputed for the new mode.
			if (getStatusPayload().equals("1")) {
				// Heat is refused only on this powered-on path. On the other path, heat without
				// function 2 falls back to the default temperature and is still sent.
				if ((gear_param.equals("heat")) && (readNum2() == 0)) {
					return "";
				}

				// Each enabled state is first reset to its base for a mode change, and the
				// mode-specific blocks below then override individual entries. Changing this order
				// would leave one mode's restrictions in place for the next.
				setStatus20("3");
				setStatus0("2");
				setStatus1("3");
				setStatus19("3");
				setStatus24("2");
				setStatus5("2");
				setStatus23("2");
				setStatus21("2");
				setStatus22("2");
				setStatus30("2");
				statusList[0] = "auto";
				statusList[1] = "off";
				statusList[5] = "25";
				statusList[29] = "0";
				statusList[32] = "0";
				statusList[39] = "0";
				// Cool and dehumidify re-enable function 1, which the reset above disabled.
				if (gear_param.equals("cool")) {
					if (s14_flag) {
						temp_value = "79";
					} else {
						temp_value = "26";
					}
					setStatus1("2");
				}
				if ((gear_param.equals("heat")) && (readNum2() > 0)) {
					if (s14_flag) {
						temp_value = "73";
					} else {
						temp_value = "23";
					}
					setStatus1("2");
					setStatus19("2");
				}
				// Blow switches the fan to "middle" and disables functions 5 and 21–24, the same
				// set that the blow-mode checks in the other builders refuse.
				if (gear_param.equals("blow")) {
					swing_mode = "middle";
					statusList[0] = "middle";
					setStatus24("3");
					setStatus5("3");
					setStatus23("3");
					setStatus21("3");
					setStatus22("3");
				}
				if (gear_param.equals("dehumidify")) {
					setStatus20("2");
					setStatus1("2");
					setStatus0("3");
				}
				if (gear_param.equals("auto")) {
					setStatus30("3");
					setStatus23("3");
				}

			} else {
				// The unit is not marked on, so only the slots are reset. The enabled states are
				// left for notifyChanged to set when power comes on.
				statusList[0] = "auto";
				statusList[1] = "off";
				statusList[5] = "25";
				statusList[29] = "0";
				statusList[32] = "0";
				statusList[39] = "0";
				if (gear_param.equals("cool")) {
					if (s14_flag) {
						temp_value = "79";
					} else {
						temp_value = "26";
					}
				}
				if ((gear_param.equals("heat")) && (readNum2() > 0)) {
					if (s14_flag) {
						temp_value = "73";
					} else {
						temp_value = "23";
					}
				}
				if (gear_param.equals("blow")) {
					swing_mode = "middle";
					statusList[0] = "middle";
				}
				if (gear_param.equals("dehumidify")) {

				}
				if (gear_param.equals("auto")) {

				}

			}

			// This replaces the "25" written into slot 5 above. Writing the mode into slot 2
			// changes what getWorkMode returns for every later command.
			statusList[5] = temp_value;
			statusList[2] = gear_param;
			statusList[24] = "auto";

			String cmd = "AT+KTYX=" + deviceId + "," + gear_param + ","
					+ swing_mode + "," + temp_value + "," + "0" + "," + "0"
					+ "," + "off" + "," + "0" + "," + "auto" + ","
					+ ToastUtil.toFlag(is_voice) + "\r\n";
			return cmd;
		} else {
			return "";
		}
	}

	/**
	 * Accepts exactly 7 fields, or 9 fields whose first two are dropped. With any other count,
	 * statusArray keeps its previous contents. For example, "a,b,1,2,3,4,5,6,7" leaves statusArray
	 * holding "1" to "7".
	 */
	public void parseStatusReply(String text){
        if(text==null||statusArray==null){
            Log.e("AcmeAirConditionLogic", "saveDeviceStatusSetReturn ZD_102_1_COUNT=7, ZD_102_1_ARRAY" + statusArray);
            return;
        }
        // A null text returns before this point, so value itself is never null here.
        String[] value =  text.split(",");
        Log.e("AcmeAirConditionLogic", "setSaveStatusQuery102_1......");

        int i = 0, j = 0;
        for(String s : value){
    	 Log.i("AcmeAirConditionLogic","value["+(j++)+"] = "+s);
        }
        if(value!=null){
        	Log.e("AcmeAirConditionLogic", "value.length = " + value.length);
        	if(value.length==7||value.length-2==7){
        		if (value.length == 7) {
					for (i = 0, j = 0; i < 7; i++, j++) {
						statusArray[j] = value[i];
					}
				} else if (value.length - 2 == 7) {
					// skip the two leading fields and keep the remaining seven
					for (i = 2, j = 0; i < value.length; i++, j++) {
						statusArray[j] = value[i];
					}
				}
        		Log.e("AcmeAirConditionLogic", "setSaveStatusQuery102_1......");
        		i = 0;
     	        for(String j2:statusArray){
     	    	 Log.i("AcmeAirConditionLogic","ZD_102_1_ARRAY["+(i++)+"] = "+j2);
     	        }
        	}else{
        		Log.e("AcmeAirConditionLogic", "setSaveStatusQuery102_1 ZD_102_1_COUNT=7, value.length = " + value.length);
        	}
        }
    }

	/**
	 * Returns true when the base class handles the reply or when the command name starts with
	 * "KT". A null reply returns false.
	 */
	@Override
	public boolean parseAtCommand(String vaildPassThrough) {
		boolean is_query = false;
		if (vaildPassThrough == null) {
			return is_query;
		}
		if (super.parseAtCommand(vaildPassThrough)) {
			is_query = true;
			return is_query;

		} else {
			// A reply is handled here only if it contains "+", ":" and ",". The command name is
			// the text between the first "+" and the first ":". The substring calls throw if ":"
			// comes before "+", or if the name is shorter than two characters.
			if (-1 != vaildPassThrough.indexOf("+")
					&& -1 != vaildPassThrough.indexOf(":")
					&& -1 != vaildPassThrough.indexOf(",")) {

				String cmd = vaildPassThrough.substring(
						vaildPassThrough.indexOf("+") + 1,
						vaildPassThrough.indexOf(":"));
				String paramText = vaildPassThrough.substring(
						vaildPassThrough.indexOf(":") + 1).replaceAll("\r\n",
						"");
				String[] paramArray = paramText.split(",");
				String strPre = paramArray.length > 1 ? paramArray[1].replaceAll("\r\n", "") : "";
				strPre = cmd.substring(0, 2);
				
				// These two status replies are copied into statusArray, but the method still
				// returns false for them, because their names do not start with "KT".
				if("ACQueryex".equals(cmd)||"ACSETex".equals(cmd)){
					parseStatusReply(paramText);
				}
				
				// For example, "+KTWD:1,25\r\n" gives the name "KTWD", so the prefix is "KT" and
				// the reply is reported as handled.
				if ("KT".equals(strPre)) {
					is_query = true;
					return is_query;

				}
			}

		}
		return is_query;

	}

	/**
	 * Recomputes every function's enabled state for powering on (true) or off (false), and always
	 * sets busy to true.
	 */
	@Override
	public void notifyChanged(boolean isNeedSend) {
		if (isNeedSend) {
			// Each function is enabled first and then disabled where the mode or a flag forbids
			// it. For example, function 0 stays enabled only when the mode is not dehumidify and
			// slot 1 is "off".
			setStatus0("2");
			if (getWorkMode().equals("dehumidify")
					|| !getPowerState().equals("off")) {
				setStatus0("3");
			}
			setStatus1("2");
			if (getWorkMode().equals("auto") || getWorkMode().equals("blow")) {
				setStatus1("3");
			}
			setStatus2("2");
			setStatus5("2");
			setStatus6("2");
			setStatus8("2");
			setStatus9("2");
			setStatus12("2");
			setStatus13("2");
			setStatus14("2");
			setStatus16("2");
			setStatus17("2");
			setStatus18("2");
			// If these conditions fail, functions 19 and 20 keep whatever enabled state they had.
			// They are not explicitly disabled.
			if ((getWorkMode().equals("heat")) && (readNum2() > 0)) {
				setStatus19("2");
			}
			if (getWorkMode().equals("dehumidify")) {
				setStatus20("2");
			}
			setStatus21("2");
			setStatus22("2");
			if ((getWorkMode().equals("blow"))
					|| (getStatus33().equals("1"))) {
				setStatus21("3");
				setStatus22("3");
			}
			setStatus23("2");
			if ((getStatus30().equals("1")) || (getWorkMode().equals("blow"))
					|| (getWorkMode().equals("auto"))) {
				setStatus23("3");
			}
			setStatus24("2");
			if ((getStatus31().equals("1")) || (getStatus30().equals("1"))
					|| (getWorkMode().equals("blow"))) {
				setStatus24("3");
			}
			setStatus25("2");
			setStatus26("2");
			setStatus27("2");
			setStatus28("2");
			setStatus29("2");
			setStatus30("2");
			setStatus31("2");
			setStatus32("2");
			setStatus33("2");
			setStatus34("2");
			setStatus35("2");
			setStatus36("2");
		} else {
			// Functions 2, 5, 8, 9 and 16 keep their previous states. Function 12 stays enabled,
			// and function 14 gets state 4, so readNum(14) returns 4 and the timer and gate
			// commands still work while off.
			setStatus0("3");
			setStatus1("3");
			setStatus6("3");
			setStatus12("2");
			setStatus13("3");
			setStatus14("4");
			setStatus17("3");
			setStatus18("3");
			setStatus19("3");
			setStatus20("3");
			setStatus21("3");
			setStatus22("3");
			setStatus23("3");
			setStatus24("3");
			setStatus25("3");
			setStatus26("3");
			setStatus27("3");
			setStatus28("3");
			setStatus29("3");
			setStatus30("3");
			setStatus31("3");
			setStatus32("3");
			setStatus33("3");
			setStatus34("3");
			setStatus35("3");
			setStatus36("3");
		}
		busy = true;
	}

	/**
	 * Returns function 3's availability rather than a stored protocol number, so it can be 0, the
	 * stored value, or the enabled state of 4 or more.
	 */
	@Override
	public int getProtocolVersion() {
		return readNum(3);
	}

	/**
	 * Each readNumN forwards to readNum with the fixed index N. Build methods use these as "is
	 * function N available" gates.
	 */
	public int readNum1() {
		return readNum(1);
	}

	public int readNum2() {
		return readNum(2);
	}

	public int readNum5() {
		return readNum(5);
	}

	public int readNum12() {
		return readNum(12);
	}

	public int readNum14() {
		return readNum(14);
	}

	public int readNum15() {
		return readNum(15);
	}

	public int readNum16() {
		return readNum(16);
	}

	public int readNum17() {
		return readNum(17);
	}

	public int readNum19() {
		return readNum(19);
	}

	public int readNum21() {
		return readNum(21);
	}

	public int readNum22() {
		return readNum(22);
	}

	public int readNum23() {
		return readNum(23);
	}

	public int readNum24() {
		return readNum(24);
	}

	public int readNum27() {
		return readNum(27);
	}

	public int readNum28() {
		return readNum(28);
	}

	public int readNum30() {
		return readNum(30);
	}

	public int readNum32() {
		return readNum(32);
	}

	/**
	 * Returns slot 1, which the fan, swing, mute and cool commands write as "off" or as a swing
	 * value.
	 */
	public String getPowerState() {
		return statusList[1];
	}

	/**
	 * Slot 2 is written by buildSetModeCommand, and every mode-dependent branch above compares
	 * against it.
	 */
	public String getWorkMode() {
		return statusList[2];
	}

	/**
	 * Slot 3 is "1" after a power-on command and "0" after power-off, and buildSetModeCommand
	 * tests it.
	 */
	@Override
	public String getStatusPayload() {
		return statusList[3];
	}

	/**
	 * Returns slot 5 unchanged, since passThrough2 returns its argument as is.
	 */
	public String getTargetTemp() {
		return passThrough2(statusList[5]);
	}

	public String getStatus6() {
		return statusList[6];
	}

	public String getStatus8() {
		return passThrough2(statusList[8]);
	}

	public String getStatus14() {
		return statusList[14];
	}

	public String getStatus18() {
		return statusList[18];
	}

	public String getStatus19() {
		return statusList[19];
	}

	public String getStatus20() {
		return statusList[20];
	}

	public String getStatus21() {
		return statusList[21];
	}

	public String getStatus22() {
		return statusList[22];
	}

	public String getStatus23() {
		return statusList[23];
	}

	public String getStatus26() {
		return statusList[26];
	}

	public String getStatus27() {
		return statusList[27];
	}

	public String getStatus29() {
		return statusList[29];
	}

	public String getStatus30() {
		return statusList[30];
	}

	public String getStatus31() {
		return statusList[31];
	}

	public String getStatus32() {
		return statusList[32];
	}

	public String getStatus33() {
		return statusList[33];
	}

	public String getStatus36() {
		return statusList[36];
	}

	public String getStatus37() {
		return statusList[37];
	}

	public String getStatus39() {
		return statusList[39];
	}

	/**
	 * Needs function 33 and records its flag in slot 42.
	 */
	public String buildBjdCommand(boolean sterilization, boolean is_voice) {
		String cmd = "";
		if (readNum33() > 0) {
			statusList[42] = ToastUtil.toFlag(sterilization);
			cmd = "AT+KTBJD=" + deviceId + "," + ToastUtil.toFlag(sterilization)
					+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}

	/**
	 * Needs function 32 and records its flag in slot 41. The power-off command also clears that
	 * slot.
	 */
	public String buildCyCommand(boolean odour_killing, boolean is_voice) {
		String cmd = "";
		if (readNum32() > 0) {
			statusList[41] = ToastUtil.toFlag(odour_killing);
			cmd = "AT+KTCY=" + deviceId + "," + ToastUtil.toFlag(odour_killing)
					+ "," + ToastUtil.toFlag(is_voice) + "\r\n";
		}
		return cmd;
	}
}
