package com.dorvadex.android.livehome.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PurifyScrollView extends ScrollView {
	/**
	 * Cleared by HumidityDialTouchListener while a finger is on the humidity dial.
	 */
	public static boolean active = true;
	Activity settingActivity;
	public PurifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * The AttributeSet constructor leaves settingActivity null.
	 */
	public PurifyScrollView(Activity settingActivity) {
		super(settingActivity);
		this.settingActivity=settingActivity;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While active is false, this view never takes a touch stream away
		// from its children.
		if(!active) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
}
