/*
 * Keeps the state of up to 17 air-conditioning units, each a row picked by device address: string
 * readings in values, and per-function gain and enable numbers in gains and enables that getGain
 * combines into the reported setting. The constructor sizes every table, fills readings with "0",
 * loads default gains with saveFunctions and then calls notifyChanged(false); that order matters,
 * since saveFunctions rebuilds enables from gains and would erase flags set earlier. buildCommand
 * produces the query line, parseAtCommand reads the reply into the address map and four reading
 * columns per device, and notifyChanged(true) then re-derives the enable flags from those
 * readings.
 */
package com.dorvadex.android.livehome.aircontrol;

import android.util.Log;

import com.dorvadex.android.livehome.control.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirConditionState extends DeviceLogic {
	private boolean ready = false;
	private boolean busy3 = false;
	/**
	 * Rows are device addresses 0 to 16 with 182 string columns; parseAtCommand writes columns 2,
	 * 3, 5 and 8, and the getters below read columns 1, 2 and 30 to 33.
	 */
	public String[][] values = null;
	public int[][] gains = null;
	/**
	 * Parallel to gains: 1 enables a function, 0 disables it, and 4 is passed straight through by
	 * getGain; setSlotValue changes it without touching the stored gain.
	 */
	public int[][] enables = null;
	public String text = "";
	public String commandPrefix = "KTMULTIZD";
	public String altPrefix = "KLXZT";
	public String tag = "";
	public int functionCount2 = 0;
	public int functionNumber = 0;
	public int limit = 23;
	/**
	 * Maps list position 0 to deviceCount-1 to a row address; notifyChanged walks positions and
	 * works on the addressed rows.
	 */
	public int[] devTypes = { 0 };
	public int[] devAddresses = { 0 };
	/**
	 * 17 after construction, so notifyChanged first covers every position; afterwards it is the
	 * clamped count from the last KTMULTIZD reply.
	 */
	public int deviceCount = 0;
	public final int functionSlots = 182;
	public final int paramSlots = 51;
	public final int modeCount = 23;
	public final int[] tempTable;
	public final int[] offsetTable;

	public AirConditionState() {
		tempTable = new int[] {
		// 1 2 3 4 5 6 7 8 9 10
				16, 18, 20, 22, 23, 25, 27, 29, 31, 32,
				// 11 12 13 14 15 16 17 18 19 20
				34, 36, 37, 39, 41, 43, 45, 46, 48, 50,
				// 21 22 23 24 25 26 27 28 29 30
				52, 54, 55, 57, 59, 61, 63, 64, 66, 68,
				// 31 32 33 34 35 36 37 38 39 40
				70, 72, 73, 75, 77, 79, 81, 82, 84, 86,
				// 41 42 43 44 45 46 47
				88, 90, 91, 93, 95, 97, 99 };
		offsetTable = new int[] {
		// 1 2 3 4 5 6 7 8 9 10
				-9, -8, -7, -6, -5, -4, -3, -2, -1, 0,
				// 11 12 13 14 15 16 17 18 19 20
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				// 21 22 23 24 25 26 27 28 29 30
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
				// 31 32 33 34 35 36 37 38 39 40
				21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
				// 41 42 43 44 45 46 47
				31, 32, 33, 34, 35, 36, 37 };
		// Seventeen entries match the row count of values, gains and enables, so every address
		// parseAtCommand accepts (0 to 16) indexes all three.
		this.devTypes = new int[17];
		this.devAddresses = new int[17];
		for (int i = 0; i < this.devTypes.length; i++) {
			this.devTypes[i] = 0;
			this.devAddresses[i] = 0;
		}
		this.modelName = "KTMULTIZD";
		this.tag = "KTGN";
		this.functionCount2 = 182;
		this.functionNumber = 51;
		this.limit = 23;
		this.deviceCount = 17;
		this.gains = new int[17][51];
		for (int i = 0; i < 17; i++)
			for (int j = 0; j < 51; j++)
				this.gains[this.devAddresses[i]][j] = 0;
		// Every reading starts as "0" so the equals tests in notifyChanged never meet null before
		// a reply arrives.
		this.values = new String[17][182];
		for (int i = 0; i < 17; i++)
			for (int j = 0; j < 182; j++)
				this.values[i][j] = "0";
		this.enables = new int[17][51];
		for (int i = 0; i < 17; i++)
			for (int j = 0; j < 51; j++) {
				if (this.gains[this.devAddresses[i]][j] > 0) {
					this.enables[this.devAddresses[i]][j] = 1;
				} else
					this.enables[this.devAddresses[i]][j] = 0;
			}
		// The list has 51 entries, equal to functionNumber, so saveFunctions takes its
		// exact-length branch and gives all 17 rows the same gains: for example function 0 gets
		// gain 4 and enable 1, function 6 gets gain 0 and enable 0.
		saveFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0");
		// Runs the power-off branch, which clears the enable flag of most slots and sets slot 14
		// to 4, so getGain returns 0 for those cleared slots until notifyChanged(true) runs.
		notifyChanged(false);
	}

	// "0"/"1" set the gain, "2"/"3"/"4" set the enable state; any other value is parsed as the gain
	private void setSlotValue(int device_num, String n, int offset) {
		// device_num must lie in 0 to 16 and offset in 0 to 50, or the array access throws
		// ArrayIndexOutOfBoundsException.
		Log.d("FN", "set FN device_num= " + device_num + " offset= " + offset + " value=" + n);
		if (n.equals("0")) {
			this.gains[device_num][offset] = 0;
		} else if (n.equals("1")) {
			this.gains[device_num][offset] = 1;
		} else if (n.equals("2")) {
			this.enables[device_num][offset] = 1;
		} else if (n.equals("3")) {
			this.enables[device_num][offset] = 0;
		} else if (n.equals("4")) {
			this.enables[device_num][offset] = 4;
		} else {
			// Any other text must be a decimal integer or Integer.valueOf throws
			// NumberFormatException; "3" never lands here, but "7" stores gain 7.
			this.gains[device_num][offset] = Integer.valueOf(n);
		}
		Log.d("FN", "get FN device_num= " + device_num + " offset= " + offset + " GN="
				+ this.gains[device_num][offset] + " GN_EN=" + this.enables[device_num][offset]);
	}

	/**
	 * Returns the stored gain only when it is positive and the enable flag is 1 to 3; an enable of
	 * 4 or more is returned itself, and everything else gives 0. Examples: gain 4 with enable 1
	 * gives 4, gain 4 with enable 0 gives 0, gain 0 with enable 1 gives 0, and enable 4 gives 4
	 * whatever the gain.
	 */
	private int getGain(int device_num, int offset) {
		int g = 0;
		if ((this.gains[device_num][offset] <= 0) || (this.enables[device_num][offset] <= 0)
				|| (this.enables[device_num][offset] >= 4)) {
			if (this.enables[device_num][offset] < 4) {
				g = 0;
			} else {
				g = this.enables[device_num][offset];
			}
		} else {
			g = this.gains[device_num][offset];
		}
		return g;
	}

	private void setValue(int device_num, String n) {
		setSlotValue(device_num, n, 0);
	}

	/**
	 * Each setSlotN helper forwards to setSlotValue with its fixed column N, so passing "2" or "3"
	 * toggles only that function's enable flag.
	 */
	private void setSlot1(int device_num, String value) {
		setSlotValue(device_num, value, 1);
	}

	private void setSlot2(int device_num, String value) {
		setSlotValue(device_num, value, 2);
	}

	private void setSlot5(int device_num, String value) {
		setSlotValue(device_num, value, 5);
	}

	private void setSlot6(int device_num, String value) {
		setSlotValue(device_num, value, 6);
	}

	private void setSlot8(int device_num, String value) {
		setSlotValue(device_num, value, 8);
	}

	private void setSlot9(int device_num, String value) {
		setSlotValue(device_num, value, 9);
	}

	private void setSlot12(int device_num, String value) {
		setSlotValue(device_num, value, 12);
	}

	private void setSlot13(int device_num, String value) {
		setSlotValue(device_num, value, 13);
	}

	private void setSlot14(int device_num, String value) {
		setSlotValue(device_num, value, 14);
	}

	private void setSlot16(int device_num, String value) {
		setSlotValue(device_num, value, 16);
	}

	private void setSlot17(int device_num, String value) {
		setSlotValue(device_num, value, 17);
	}

	private void setSlot18(int device_num, String value) {
		setSlotValue(device_num, value, 18);
	}

	private void setSlot19(int device_num, String value) {
		setSlotValue(device_num, value, 19);
	}

	private void setSlot20(int device_num, String value) {
		setSlotValue(device_num, value, 20);
	}

	private void setSlot21(int device_num, String value) {
		setSlotValue(device_num, value, 21);
	}

	private void setSlot22(int device_num, String value) {
		setSlotValue(device_num, value, 22);
	}

	private void setSlot23(int device_num, String value) {
		setSlotValue(device_num, value, 23);
	}

	private void setSlot24(int device_num, String value) {
		setSlotValue(device_num, value, 24);
	}

	private void setSlot25(int device_num, String value) {
		setSlotValue(device_num, value, 25);
	}

	private void setSlot26(int device_num, String value) {
		setSlotValue(device_num, value, 26);
	}

	private void setSlot27(int device_num, String value) {
		setSlotValue(device_num, value, 27);
	}

	private void setSlot28(int device_num, String value) {
		setSlotValue(device_num, value, 28);
	}

	private void setSlot29(int device_num, String value) {
		setSlotValue(device_num, value, 29);
	}

	private void setSlot30(int device_num, String value) {
		setSlotValue(device_num, value, 30);
	}

	private void setSlot31(int device_num, String value) {
		setSlotValue(device_num, value, 31);
	}

	private void setSlot32(int device_num, String value) {
		setSlotValue(device_num, value, 32);
	}

	private void setSlot33(int device_num, String value) {
		setSlotValue(device_num, value, 33);
	}

	private void setSlot34(int device_num, String value) {
		setSlotValue(device_num, value, 34);
	}

	private void setSlot35(int device_num, String value) {
		setSlotValue(device_num, value, 35);
	}

	private void setSlot36(int device_num, String value) {
		setSlotValue(device_num, value, 36);
	}

	/**
	 * Column 2 is filled from parameter i*7+4 of a KTMULTIZD reply and compared in notifyChanged
	 * against "dehumidify", "auto", "blow" and "heat".
	 */
	public String getMode(int device_num) {
		return this.values[device_num][2];
	}

	/**
	 * parseAtCommand does not write column 1, so after construction it holds "0", which differs
	 * from "off".
	 */
	public String getLabel(int device_num) {
		return this.values[device_num][1];
	}

	/**
	 * Flags 30 to 33 are raw readings; notifyChanged treats only the exact text "1" as set.
	 */
	public String getFlag30(int device_num) {
		return this.values[device_num][30];
	}

	public String getFlag31(int device_num) {
		return this.values[device_num][31];
	}

	public String getFlag32(int device_num) {
		return this.values[device_num][32];
	}

	public String getFlag33(int device_num) {
		return this.values[device_num][33];
	}

	/**
	 * Effective gain of function 2 from getGain; notifyChanged enables slot 19 in heat mode only
	 * when this is positive.
	 */
	public int getSetting2(int device_num) {
		return getGain(device_num, 2);
	}

	/**
	 * Effective gain of function 43; zero selects slot 21 and any other value slot 22 when
	 * powering on.
	 */
	public int getSetting43(int device_num) {
		return getGain(device_num, 43);
	}

	/**
	 * Works only on positions below deviceCount, reached through devAddresses, so rows of unlisted
	 * addresses keep their flags.
	 */
	@Override
	public void notifyChanged(boolean power_on) {
		for (int devNum = 0; devNum < this.deviceCount; devNum++) {
			// On power-on each slot is first enabled with "2" and then, if its test holds,
			// disabled with "3"; the later call wins, so swapping them would leave the slot
			// enabled. For example, mode "blow" ends with slots 1, 21, 22, 23 and 24 disabled.
			if (power_on) {
				setValue(this.devAddresses[devNum], "2");
				// With the constructor's "0" label this test is true, so slot 0 stays disabled
				// until column 1 holds "off" and the mode is not dehumidify.
				if ((getMode(this.devAddresses[devNum]).equals("dehumidify"))
						|| (!getLabel(this.devAddresses[devNum]).equals("off"))) {
					setValue(this.devAddresses[devNum], "3");
				}
				setSlot1(this.devAddresses[devNum], "2");
				if ((getMode(this.devAddresses[devNum]).equals("auto"))
						|| (getMode(this.devAddresses[devNum]).equals("blow"))) {
					setSlot1(this.devAddresses[devNum], "3");
				}
				setSlot2(this.devAddresses[devNum], "2");
				setSlot5(this.devAddresses[devNum], "2");
				setSlot6(this.devAddresses[devNum], "2");
				setSlot8(this.devAddresses[devNum], "2");
				setSlot9(this.devAddresses[devNum], "2");
				setSlot12(this.devAddresses[devNum], "2");
				setSlot13(this.devAddresses[devNum], "2");
				setSlot14(this.devAddresses[devNum], "2");
				setSlot16(this.devAddresses[devNum], "2");
				setSlot17(this.devAddresses[devNum], "2");
				setSlot18(this.devAddresses[devNum], "2");
				// Slots 19 and 20 are only ever enabled here, never disabled in this branch, so
				// when the mode test fails they keep whatever flag the previous call left.
				if ((getMode(this.devAddresses[devNum]).equals("heat"))
						&& (getSetting2(this.devAddresses[devNum]) > 0)) {
					setSlot19(this.devAddresses[devNum], "2");
				}
				if (getMode(this.devAddresses[devNum]).equals("dehumidify")) {
					setSlot20(this.devAddresses[devNum], "2");
				}
				// Exactly one of slots 21 and 22 is enabled here, before the next test may disable
				// both.
				if (getSetting43(this.devAddresses[devNum]) == 0) {
					setSlot21(this.devAddresses[devNum], "2");
				} else {
					setSlot22(this.devAddresses[devNum], "2");
				}
				if ((getMode(this.devAddresses[devNum]).equals("blow"))
						|| (getFlag33(this.devAddresses[devNum]).equals("1"))
						|| (getFlag32(this.devAddresses[devNum]).equals("1"))
						|| (getFlag33(this.devAddresses[devNum]).equals("1"))) {
					setSlot21(this.devAddresses[devNum], "3");
					setSlot22(this.devAddresses[devNum], "3");
				}
				setSlot23(this.devAddresses[devNum], "2");
				if ((getFlag31(this.devAddresses[devNum]).equals("1"))
						|| (getFlag30(this.devAddresses[devNum]).equals("1"))
						|| (getMode(this.devAddresses[devNum]).equals("blow"))
						|| (getMode(this.devAddresses[devNum]).equals("auto"))) {
					setSlot23(this.devAddresses[devNum], "3");
				}
				setSlot24(this.devAddresses[devNum], "2");
				if ((getFlag31(this.devAddresses[devNum]).equals("1"))
						|| (getFlag30(this.devAddresses[devNum]).equals("1"))
						|| (getMode(this.devAddresses[devNum]).equals("blow"))) {
					setSlot24(this.devAddresses[devNum], "3");
				}
				setSlot25(this.devAddresses[devNum], "2");
				setSlot26(this.devAddresses[devNum], "2");
				setSlot27(this.devAddresses[devNum], "2");
				setSlot28(this.devAddresses[devNum], "2");
				setSlot29(this.devAddresses[devNum], "2");
				setSlot30(this.devAddresses[devNum], "2");
				setSlot31(this.devAddresses[devNum], "2");
				setSlot32(this.devAddresses[devNum], "2");
				setSlot33(this.devAddresses[devNum], "2");
				setSlot34(this.devAddresses[devNum], "2");
				setSlot35(this.devAddresses[devNum], "2");
				setSlot36(this.devAddresses[devNum], "2");
			} else {
				// The power-off branch disables slot 0 and most others, gives slot 14 the
				// pass-through value 4 so getGain returns 4 for it, and does not touch slots 2, 5,
				// 8, 9 and 16, which the power-on branch enables.
				setValue(this.devAddresses[devNum], "3");
				setSlot1(this.devAddresses[devNum], "3");
				setSlot6(this.devAddresses[devNum], "3");
				setSlot12(this.devAddresses[devNum], "3");
				setSlot13(this.devAddresses[devNum], "3");
				setSlot14(this.devAddresses[devNum], "4");
				setSlot17(this.devAddresses[devNum], "3");
				setSlot18(this.devAddresses[devNum], "3");
				setSlot19(this.devAddresses[devNum], "3");
				setSlot20(this.devAddresses[devNum], "3");
				setSlot21(this.devAddresses[devNum], "3");
				setSlot22(this.devAddresses[devNum], "3");
				setSlot23(this.devAddresses[devNum], "3");
				setSlot24(this.devAddresses[devNum], "3");
				setSlot25(this.devAddresses[devNum], "3");
				setSlot26(this.devAddresses[devNum], "3");
				setSlot27(this.devAddresses[devNum], "3");
				setSlot28(this.devAddresses[devNum], "3");
				setSlot29(this.devAddresses[devNum], "3");
				setSlot30(this.devAddresses[devNum], "3");
				setSlot31(this.devAddresses[devNum], "3");
				setSlot32(this.devAddresses[devNum], "3");
				setSlot33(this.devAddresses[devNum], "3");
				setSlot34(this.devAddresses[devNum], "3");
				setSlot35(this.devAddresses[devNum], "3");
				setSlot36(this.devAddresses[devNum], "3");
			}
		}
		// busy is inherited from DeviceLogic and is set at the end of every call, on or off.
		this.busy = true;
	}

	/**
	 * For deviceId 7 the result is "AT+KTMULTIZD=7,?,0,1" plus CR LF; an empty commandPrefix
	 * yields the empty string instead.
	 */
	public String buildCommand() {
		String cmd = "";
		if (this.commandPrefix.length() == 0) {
			return cmd;
		}
		cmd = "AT+" + this.commandPrefix + "=" + this.deviceId + "," + "?" + "," + "0" + "," + "1" + "\r\n";
		return cmd;
	}

	@Override
	public boolean parseAtCommand(String value) {
		boolean haveSync = false;
		int result = 0;
		if (value != null) {
			// The base parser gets the line first; only lines it does not claim are read here.
			haveSync = super.parseAtCommand(value);
			if (haveSync) {
				result = 1;
			} else {
				// A reply needs '+', ':' and ','; the command name is the text between the first
				// '+' and the first ':', and the parameters are the rest with CR LF removed, split
				// on commas.
				int indexColon = value.indexOf("+");
				if (-1 != indexColon) {
					int indexAt = value.indexOf(":");
					if (-1 != indexAt) {
						int indexColon2 = value.indexOf(",");
						if (-1 != indexColon2) {
							String cmdName = value.substring(indexColon + 1, indexAt);
							String content = value.substring(indexAt + 1);
							String cmdParameters = content.replaceAll("\r\n", "");
							String[] params = cmdParameters.split(",");
							int n = params.length;
							// A KTMULTIZD reply carries the device count in params[0]; device i
							// then uses params i*7+2 to i*7+8 for its type, its address, columns 2
							// and 3, one unread field, and columns 5 and 8.
							if ("KTMULTIZD".equals(cmdName)) {
								result = 1;
								// count is clamped to 0..17 and to the full seven-field groups
								// present, so the highest index read, 7*count+1, stays below n.
								// Example: 16 params give (16-2)/7 = 2, so a claimed count of 5
								// becomes 2 and device 1 reads params 9 to 15.
								int count = ToastUtil.parseInt(params[0]);
								if (count < 0) {
									count = 0;
								}
								if (count > this.devAddresses.length) {
									count = this.devAddresses.length;
								}
								if (count > (n - 2) / 7) {
									count = Math.max(0, (n - 2) / 7);
								}
								this.deviceCount = count;
								// each device occupies seven parameters after the count
								for (int i = 0; i < this.deviceCount; i++) {
									int address = ToastUtil.parseInt(params[(i * 7 + 3)]);
									if ((address < 0) || (address >= this.values.length)
											|| (address >= this.devTypes.length)) {
										Log.w("MultiControl", "invalid device address " + address + " at " + i);
										// A bad address skips that device only; devAddresses[i]
										// keeps its previous value, so notifyChanged still visits
										// the old row for that position.
										continue;
									}
									this.devAddresses[i] = address;
									this.devTypes[this.devAddresses[i]] = ToastUtil.parseInt(params[(i * 7 + 2)]);
									Log.d("MultiControl", "DevicesType[DevicesAddress[]]" + i
											+ this.devTypes[this.devAddresses[i]]);
									this.values[this.devAddresses[i]][2] = params[(i * 7 + 4)];
									this.values[this.devAddresses[i]][3] = params[(i * 7 + 5)];
									this.values[this.devAddresses[i]][5] = params[(i * 7 + 7)];
									this.values[this.devAddresses[i]][8] = params[(i * 7 + 8)];
									Log.i("MultiControl", "set deviceNo= " + this.devAddresses[i] + " mode= "
											+ params[(i * 7 + 4)] + " temp= " + params[(i * 7 + 8)] + " Power= "
											+ params[(i * 7 + 5)]);
								}
							} else if (cmdName.startsWith("KT")) {
								result = 1;
							}
						}
					}
				}
			}
		}
		return result == 1;
	}

	/**
	 * Accepts exactly functionNumber entries, or one more with the last ignored; any other length
	 * changes nothing, and String.split drops trailing empty strings, so a trailing comma does not
	 * count as the extra entry. Both branches copy the same gains into all 17 rows and rebuild
	 * enables from them, discarding flags set by notifyChanged. A non-numeric entry throws
	 * NumberFormatException with rows partly written. The return value is false on every path.
	 */
	@Override
	public boolean saveFunctions(String funs) {
		boolean result = false;
		Log.d("SaveDevicesAllFun", "funs=" + funs);
		if ((funs == null) || (this.functionNumber == 0) || (this.gains == null)) {
			Log.w("NorvaleAirConditionLogic", "SaveDevicesAllFun At_Funtion_Num=" + this.functionNumber + " GN"
					+ this.gains);
		} else {
			String[] value = funs.split(",");
			Log.d("NorvaleAirConditionLogic",
					"SaveDevicesAllFun value.length=" + value.length + " At_Funtion_Num=" + this.functionNumber);
			if (value.length == this.functionNumber) {
				for (int i = 0; i < 17; i++) {
					for (int j = 0; j < value.length; j++) {
						this.gains[i][j] = Integer.valueOf(value[j]);
						if (this.gains[i][j] > 0) {
							this.enables[i][j] = 1;
						} else {
							this.enables[i][j] = 0;
						}
					}
				}
			}
			if (value.length - 1 == this.functionNumber) {
				for (int i = 0; i < 17; i++) {
					for (int j = 0; j < value.length - 1; j++) {
						this.gains[i][j] = Integer.valueOf(value[j]);
						if (this.gains[i][j] > 0) {
							this.enables[i][j] = 1;
						} else {
							this.enables[i][j] = 0;
						}
					}
				}
			}
		}
		return result;
	}
}
