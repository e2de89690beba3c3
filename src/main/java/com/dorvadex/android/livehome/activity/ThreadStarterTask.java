/*
 * Runs on the thread started by DehumidifierHandler's code 28 and hands off once more, starting a
 * new thread for ApplyDataTask.
 */
package com.dorvadex.android.livehome.activity;

class ThreadStarterTask implements Runnable {
	
	final DehumidifierHandler handler;
	
	ThreadStarterTask(DehumidifierHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		(new Thread(new ApplyDataTask(this))).start();
	}
	
}
