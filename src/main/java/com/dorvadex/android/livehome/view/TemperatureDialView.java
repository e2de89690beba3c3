/*
 * An air-conditioner temperature dial built on TemperatureDialView2. It starts at 16..32 with 26
 * selected. It can switch that range between Celsius and Fahrenheit while keeping the thumb's
 * relative place. It tints its pointer by mode. While busy, it swallows every touch before the
 * dial sees it.
 */
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.dorvadex.android.livehome.data.CountListener;
import com.dorvadex.android.livehome.data.ProgressListener;

/**
 * 空调温度仪表盘：16..32 ℃ 或 61..90 ℉
 * The listener hears onCountReset while the dial is dragged and onCountChanged on release. While
 * busy the dial takes no touches.
 */
public class TemperatureDialView extends TemperatureDialView2 {

    private boolean busy = false;
    private Drawable pointer;

    public TemperatureDialView(Context context, Drawable background, Drawable pointer,
                               Drawable thumb) {
        super(context, background, pointer, thumb);
        this.pointer = pointer;
        minTemperature = 16;
        maxTemperature = 32;
        // The limits are set before the value so that 26 is placed within the 16..32 range.
        setTemparature(26);
    }

    public void setTempratureListener(final CountListener countListener) {
        // Progress events go to onCountChanged and completion goes to onCountReset, each with the
        // dial's value.
        setHumidityHotListener(new ProgressListener() {
            @Override
            public void onProgress(int value) {
                countListener.onCountChanged(value);
            }

            @Override
            public void onComplete(int value) {
                countListener.onCountReset(value);
            }
        });
    }

    /**
     * Switches the range between Fahrenheit and Celsius; the thumb keeps its place, so 26 becomes
     * 79 and back.
     */
    public void setTemperatureValueSwitch(boolean fahrenheit) {
        // The share is taken against the old limits, so it must be computed before the two lines
        // below replace them.
        float share = (temperature - minTemperature) / (maxTemperature - minTemperature);
        minTemperature = fahrenheit ? 61 : 16;
        maxTemperature = fahrenheit ? 90 : 32;
        setTemparature(Math.round(minTemperature + share * (maxTemperature - minTemperature)));
    }

    /**
     * 制热时指针偏暖色，制冷时偏冷色，其余模式原色
     */
    public void setMode(String mode) {
        // The mode string is the receiver of equals, so a null mode falls through to the last
        // branch and clears the tint.
        if ("heat".equals(mode)) {
            // MULTIPLY tints the pointer drawable by this colour rather than replacing its pixels.
            pointer.setColorFilter(Color.rgb(234, 83, 71), PorterDuff.Mode.MULTIPLY);
        } else if ("cool".equals(mode)) {
            pointer.setColorFilter(Color.rgb(6, 193, 190), PorterDuff.Mode.MULTIPLY);
        } else {
            pointer.clearColorFilter();
        }
        // Redraws so that the changed colour filter shows at once.
        invalidate();
    }

    public void setTemperatureEnabled(boolean enabled) {
        // enabled is inherited from TemperatureDialView2; this only stores the flag, and
        // setTempEnabled below forwards to it.
        this.enabled = enabled;
    }

    public void setTempEnabled(boolean enabled) {
        setTemperatureEnabled(enabled);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setRefreshing(boolean busy) {
        // setRefreshing and setLoadingState are both aliases that set the same busy flag.
        setBusy(busy);
    }

    public void setLoadingState(boolean busy) {
        setBusy(busy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When busy is true this returns true without calling super, so the event counts as
        // handled and no touch listener or onTouchEvent sees it.
        return busy || super.dispatchTouchEvent(event);
    }
}
