/*
 * A ScrollView that shows every touch event to a GestureDetector before its own scrolling handles
 * it, and reports each event as consumed.
 */
package com.dorvadex.android.livehome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *  可以更好的配合GestureDetector的ScrollView。
 */
public class FriendlyScrollView extends ScrollView {

    GestureDetector gestureDetector;

    public FriendlyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FriendlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendlyScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // setGestureDetector must be called before the first touch arrives, since the detector is
        // used here without a null check.
        gestureDetector.onTouchEvent(ev);
        Log.i("FriendlyScrollView", "dispatchTouchEvent");
        super.dispatchTouchEvent(ev);
        // Returns true whatever super returned, so the parent treats every event as taken.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        Log.i("FriendlyScrollView", "onTouchEvent");
        return handled;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
