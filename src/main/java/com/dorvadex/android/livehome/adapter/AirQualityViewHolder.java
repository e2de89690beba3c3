/*
 * Holds the views of one air-quality cell, found once by AirQualityAdapter on inflation and kept
 * in the view's tag for reuse.
 */
package com.dorvadex.android.livehome.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 室内空气质量信息
 *
 */
class AirQualityViewHolder {
    public View contentLayout = null;
    public TextView titleText = null;
    public TextView defaultText = null;
    public ImageView defaultIcon = null;
    public ImageView iconImage = null;
    public TextView iconText = null;
    public RelativeLayout defaultIconLayout;
}
