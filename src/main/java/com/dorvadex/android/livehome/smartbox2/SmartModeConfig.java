/*
 * Keeps eleven text slots in one shared object; setSlotN stores its value at index N-1 of a fixed
 * array, and a slot never set stays null.
 */
package com.dorvadex.android.livehome.smartbox2;

/**
 * The smart-mode time slots last set on the box (AT+SBOXSTI sets 1 to 10, AT+SBOXSES 11).
 */
public class SmartModeConfig {

	private static SmartModeConfig instance = null;

	/**
	 * Length 11, one entry per setter.
	 */
	private final String[] slots = new String[11];

	private SmartModeConfig() {
	}

	/**
	 * Made on the first call and then returned to every caller, so all callers write into the same
	 * slots.
	 */
	public static SmartModeConfig getInstance() {
		if (instance == null) {
			instance = new SmartModeConfig();
		}
		return instance;
	}

	public void setSlot1(String value) { slots[0] = value; }
	public void setSlot2(String value) { slots[1] = value; }
	public void setSlot3(String value) { slots[2] = value; }
	public void setSlot4(String value) { slots[3] = value; }
	public void setSlot5(String value) { slots[4] = value; }
	public void setSlot6(String value) { slots[5] = value; }
	public void setSlot7(String value) { slots[6] = value; }
	public void setSlot8(String value) { slots[7] = value; }
	public void setSlot9(String value) { slots[8] = value; }
	public void setSlot10(String value) { slots[9] = value; }
	public void setSlot11(String value) { slots[10] = value; }
}
