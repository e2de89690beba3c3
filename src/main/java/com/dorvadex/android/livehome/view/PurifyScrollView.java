package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dorvadex.android.livehome.activity.PurifySettingActivity;

public class PurifyScrollView extends ScrollView {
	PurifySettingActivity settingActivity;
	public PurifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * The AttributeSet constructor leaves settingActivity null.
	 */
	public PurifyScrollView(PurifySettingActivity settingActivity) {
		super(settingActivity);
		this.settingActivity=settingActivity;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While PurifySettingActivity.active is false, this view never takes a touch stream away
		// from its children.
		if(!PurifySettingActivity.active) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
}
