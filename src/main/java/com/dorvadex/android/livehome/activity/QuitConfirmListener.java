/*
 * On a click, marks the smart box id captured at construction as disabled in smartBoxState. It
 * ignores the dialog and the button index.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		activity.smartBoxState.setEnabled(boxId, false);

	}

	QuitConfirmListener(SmartBoxHomeActivity activity,
			String smartBoxId) {
		this.activity = activity;
		boxId = smartBoxId;
	}

	private final String boxId;
	final SmartBoxHomeActivity activity;
}
