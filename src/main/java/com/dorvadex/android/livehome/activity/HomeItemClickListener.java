/*
 * Handles taps on the home grid. The "add_device" entry starts binding; any other appliance type
 * opens the appliance list for that type, carrying the offline flag. The list opens for result
 * with request code 100, and the intent is kept on the activity as bindIntent.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HomeItemClickListener implements
	android.widget.AdapterView.OnItemClickListener {

    final HomeActivity activity;

    HomeItemClickListener(HomeActivity homeactivity) {
        activity = homeactivity;
    }

    public void onItemClick(AdapterView adapterview,
	    View view, int i, long l) {
        String s = (String) activity.applianceTypes.get(i);
        if ("add_device".equals(s))
            activity.startBinding();
        else {
            activity.bindIntent = new Intent();
            activity.bindIntent.putExtra("offline", activity.launchedOffline);
            activity.bindIntent.putExtra("APPLIANCETYPE", s);
            activity.bindIntent.setClass(activity,
            	ApplianceListActivity.class);
            activity.startActivityForResult(activity.bindIntent, 100);
        }
    }
}
