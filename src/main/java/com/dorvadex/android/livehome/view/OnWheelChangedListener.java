package com.dorvadex.android.livehome.view;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

	/**
	 * Receives the wheel's previous value and its new value.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
