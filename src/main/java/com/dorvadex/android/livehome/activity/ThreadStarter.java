/*
 * Posted to the UI thread by TypeQueryRunnable; it only starts a new thread running
 * OnlineInfoFetcher, so the network query stays off the UI thread.
 */
package com.dorvadex.android.livehome.activity;

class ThreadStarter implements Runnable {

	final TypeQueryRunnable owner;
	
	ThreadStarter(final TypeQueryRunnable that) {
		owner = that;
	}

	@Override
	public void run() {
		new Thread(new OnlineInfoFetcher(this)).start();
	}
	
}
