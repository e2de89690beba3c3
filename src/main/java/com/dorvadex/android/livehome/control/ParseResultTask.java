/*
 * Runs on its own thread to send one command through the controller and feed the reply into
 * handleResponse, updating device state.
 */
package com.dorvadex.android.livehome.control;

class ParseResultTask implements Runnable {

	final DevicesController control;
	final String cmd;
	
	ParseResultTask(DevicesController control, String cmd) {
		this.control = control;
		this.cmd = cmd;
	}
	
	@Override
	public void run() {
		if (control.listener != null) {
			String response = control.sendRaw(cmd);
			control.handleResponse(response);
		}
	}
}
