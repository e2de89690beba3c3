/*
 * A long press on an appliance row opens the activity's password dialog at the bottom of the
 * screen with that row's position set. Returning true consumes the press, so no normal item click
 * follows.
 */
package com.dorvadex.android.livehome.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class ApplianceLongClickListener implements AdapterView.OnItemLongClickListener
{
  final ApplianceListActivity activity;

  ApplianceLongClickListener(ApplianceListActivity applianceListActivity)
  {
    this.activity = applianceListActivity;
  }

  public boolean onItemLongClick(AdapterView adapterview, View view, int position, long l)
  {
  	activity.passwordDialog.getWindow().setGravity(Gravity.BOTTOM);
    this.activity.passwordDialog.setSelectedPosition(position);
    this.activity.passwordDialog.show();
    return true;
  }
}
