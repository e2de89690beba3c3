/*
 * Button on the guide_five page: opens the login screen with a zoom transition and finishes the
 * guide activity, so back does not return to it.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

import com.oem.android.ecold.R;

class GuideLoginClickListener implements
	android.view.View.OnClickListener {

    final GuidePagerAdapter adapter;

    GuideLoginClickListener(GuidePagerAdapter guidepageradapter) {
        adapter = guidepageradapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity,
        	LoginActivity.class);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(
        	R.anim.zoom_enter, R.anim.zoom_exit);
        adapter.activity.finish();
    }
}
