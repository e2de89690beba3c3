/*
 * Starts the bar code scanner screen for a result with request code 208 and keeps its intent in
 * the activity's serviceIntent field. The scanned code comes back through the activity's result
 * callback.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

class ScanBarcodeClickListener implements View.OnClickListener {

	final BindingActivity activity;
	
	ScanBarcodeClickListener(final BindingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.serviceIntent = new Intent(activity,
				BarCodeZbarActivity.class);
		activity.startActivityForResult(activity.serviceIntent,
				208);
	}

}
