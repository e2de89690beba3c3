/*
 * Feeds the TimeOptions.values strings to the power-on time wheel, one row per value. Rows use the
 * purify_set_show_item layout, with the text in tv_show_item_time.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.view.TimeOptions;
import com.dorvadex.android.livehome.view.AbstractWheelTextAdapter;

class TimeWheelAdapter extends AbstractWheelTextAdapter
{
    private String items[];
    final DehumilifierClockPowerOnActivity activity;

    protected TimeWheelAdapter(DehumilifierClockPowerOnActivity dehumilifierclockpoweronactivity, Context context)
    {
        super(context, R.layout.purify_set_show_item, 0);
        activity = dehumilifierclockpoweronactivity;
        // Holds a reference to the shared array, not a copy, so row count and texts are read from
        // TimeOptions.values whenever the wheel asks.
        items = TimeOptions.values;
        setItemTextResource(R.id.tv_show_item_time);
    }

    public int getItemCount()
    {
        return items.length;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        return super.getView(i, view, viewgroup);
    }

    protected CharSequence getItemText(int i)
    {
        return items[i];
    }
}
