/*
 * On a click, marks the smart box id captured at construction as enabled in smartBoxState. It
 * ignores the dialog and the button index.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
	
	public void onClick(DialogInterface dialog, int which) {
		activity.smartBoxState.setEnabled(boxId, true);
	}

	QuitCancelListener(SmartBoxHomeActivity activity, String smartBoxId) {
		this.activity = activity;
		boxId = smartBoxId;
	}

	private final String boxId;
	final SmartBoxHomeActivity activity;
}
