/*
 * A dialog button handler that just dismisses the dialog it was clicked in, leaving the
 * examination activity as it is.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class ExmineDismissListener implements DialogInterface.OnClickListener
{
  final AppalianceExmineActivity activity;

  ExmineDismissListener(AppalianceExmineActivity appalianceExmineActivity)
  {
    this.activity = appalianceExmineActivity;
  }

  public void onClick(DialogInterface dialogInterface, int paramInt)
  {
    dialogInterface.dismiss();
  }
}
