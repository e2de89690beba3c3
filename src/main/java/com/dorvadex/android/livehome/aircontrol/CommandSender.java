/*
 * Sends one command off the caller's thread: only while the owner has a listener, it sends to
 * address 253 through the owner and passes the reply to handleResponse.
 */
package com.dorvadex.android.livehome.aircontrol;

class CommandSender implements Runnable {
	final AirConditionerController owner;
	final String command;

	CommandSender(AirConditionerController owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			this.owner.handleResponse(this.owner.sendCommandToAddress(253, 1, this.command));
		}
	}
}
