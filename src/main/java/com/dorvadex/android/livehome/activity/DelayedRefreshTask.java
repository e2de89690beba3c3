/*
 * A one-shot TimerTask that dismisses the activity's loading dialog once the minimum display time
 * for a CSSET success has passed.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class DelayedRefreshTask extends TimerTask {
	
	final DehumidifierHandler handler;
	
	DelayedRefreshTask(DehumidifierHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.dismissLoading();
	}
	
}
