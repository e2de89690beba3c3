/*
 * Back-key handler for a home-screen dialog: two releases of back within two seconds close the
 * activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.oem.android.ecold.R;

class DoubleBackExitListener implements DialogInterface.OnKeyListener {
	final HomeActivity activity;

	DoubleBackExitListener(HomeActivity homeactivity) {
		activity = homeactivity;
	}

	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == keyevent.getAction()) {
			// Example: a release at 10000 ms shows the toast; another at 11500 ms finishes; one at
			// 12500 ms would show it again.
			if (System.currentTimeMillis() - activity.lastBackPressed > 2000L) {
				activity.exitToast = Toast.makeText(activity.getApplicationContext(), R.string.dblclick_to_logout, 0);// 短期显示提示消息
				activity.exitToast.show();
				activity.lastBackPressed = System.currentTimeMillis();
			} else {
				activity.exitToast.cancel();
				activity.finish();
			}
		}
		return false;
	}

}
