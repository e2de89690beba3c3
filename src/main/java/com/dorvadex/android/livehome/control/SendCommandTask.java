/*
 * Sends one command through the controller on its own thread and discards the reply, so nothing
 * gets parsed.
 */
package com.dorvadex.android.livehome.control;

class SendCommandTask implements Runnable {

	final DevicesController control;
	final String cmd;
	
	SendCommandTask(DevicesController control, String cmd) {
		this.control = control;
		this.cmd = cmd;
	}
	
	@Override
	public void run() {
		if (control.listener != null) {
			control.sendRaw(cmd);
		}
	}

}
