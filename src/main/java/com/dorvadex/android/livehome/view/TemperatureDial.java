package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The temperature dial of the mobile air conditioner; the same widget as TemperatureDialView.
 */
public class TemperatureDial extends TemperatureDialView {

    public TemperatureDial(Context context, Drawable background, Drawable pointer, Drawable thumb) {
        super(context, background, pointer, thumb);
    }
}
