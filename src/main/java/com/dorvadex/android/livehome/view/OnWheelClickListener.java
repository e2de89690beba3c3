package com.dorvadex.android.livehome.view;

/**
 * Wheel item click listener interface.
 */
public interface OnWheelClickListener {
	
	/**
	 * Receives the index of the wheel item that was clicked.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
