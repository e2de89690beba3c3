/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.dorvadex.android.livehome.view;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
