/*
 * Wheel adapter that lists the HourOptions.hourValues strings, one per row, using the purify item
 * layout and its time text view. WheelPositionSyncTask searches the same array, so an index found
 * there selects the matching row here.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.view.HourOptions;
import com.dorvadex.android.livehome.view.AbstractWheelTextAdapter;

class TimeItemAdapter
        extends AbstractWheelTextAdapter {
    final PurifyClockPowerOnActivity activity;
    /**
     * The field refers to the shared array itself, so the row count and texts always follow it.
     */
    private String[] timeItems = HourOptions.hourValues;

    protected TimeItemAdapter(PurifyClockPowerOnActivity paramPurifyClockPowerOnActivity, Context paramContext) {
        super(paramContext, R.layout.purify_set_show_item, 0);
        this.activity = paramPurifyClockPowerOnActivity;
        setItemTextResource(R.id.tv_show_item_time);
    }

    @Override
    public int getItemCount() {
        return timeItems.length;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return super.getView(paramInt, paramView, paramViewGroup);
    }

    @Override
    protected CharSequence getItemText(int paramInt) {
        return timeItems[paramInt];
    }
}
