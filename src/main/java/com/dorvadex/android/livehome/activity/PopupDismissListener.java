/*
 * Hides SmartBoxHomeActivity's coverView whenever the popup this listens to is dismissed, whatever
 * dismissed it.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	public void onDismiss() {
		activity.coverView.setVisibility(View.GONE);
	}

	PopupDismissListener(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
