/*
 * A temperature dial whose touch handling goes through a DialTouchListener built on the dial
 * itself and installed at construction; blocked starts false and is visible only within this
 * package.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TemperatureDialView2 driven by DialTouchListener, which also swallows touches while blocked.
 */
public class TemperatureDialControl extends TemperatureDialView2 {

    boolean blocked = false;

    public TemperatureDialControl(Context context, Drawable background, Drawable pointer,
                                  Drawable thumb) {
        super(context, background, pointer, thumb);
        setOnTouchListener(new DialTouchListener(this));
    }
}
