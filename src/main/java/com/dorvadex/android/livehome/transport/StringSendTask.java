/*
 * Runnable that SocketManager queues to send one string through the writer it holds when the task
 * runs; after disconnect that writer is null and the text is dropped.
 */
package com.dorvadex.android.livehome.transport;

class StringSendTask implements Runnable {
	final SocketManager owner;
	private final String text;

	StringSendTask(SocketManager socketManager, String text) {
		this.owner = socketManager;
		this.text = text;
	}

	public void run() {
		SocketWriter writer = this.owner.writer;
		if (writer != null) {
			writer.writeText(this.text);
		}
	}
}
