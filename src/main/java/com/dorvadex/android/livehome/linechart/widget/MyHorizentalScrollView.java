/*
 * Horizontal scroll view that forwards every scroll position change to an optional ScrollListener,
 * and whose touch scrolling can be switched off with setScrollFlag.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 自定义Scrollview，通过监听回调通知滑动
 * 
 */
public class MyHorizentalScrollView extends HorizontalScrollView {
	private boolean scrollEnabled = true;
	private ScrollListener scrollListener = null;

	public MyHorizentalScrollView(Context context) {
		super(context);
	}

	public MyHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizentalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		Log.i("jdoe", "onScrollChanged");
		// Runs after super, so the view's scroll offsets are already updated; with no listener
		// set, nothing is sent.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, this returns false without calling super, so touches do not scroll the
		// view; programmatic scrolling still reports through onScrollChanged.
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	public void setMyScrollViewListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setScrollFlag(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}
}
