/*
 * A WheelView that adds no behaviour of its own: each of its three constructors forwards its
 * arguments unchanged to the matching WheelView constructor.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the clock screens.
 */
public class TimeWheelView extends WheelView {

	public TimeWheelView(Context context) {
		super(context);
	}

	public TimeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
