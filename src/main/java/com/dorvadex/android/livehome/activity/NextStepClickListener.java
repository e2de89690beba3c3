/*
 * On the fifth step's button, a failed configuration disconnects the control, if any, and returns
 * to step 2; a successful one moves to step 6.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.oem.android.ecold.R;

class NextStepClickListener implements View.OnClickListener {

	final BindingActivity activity;
	
	NextStepClickListener(final BindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_next_step_fifth:
			if (!activity.configSucceeded) {
				if (activity.applianceControl != null) {
					activity.applianceControl.disconnect();
				}
				activity.showStep(2);
			} else {
				activity
						.showStep(6);
			}
			break;
		}
	}
}
