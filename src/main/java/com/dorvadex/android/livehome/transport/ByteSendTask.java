/*
 * Runnable that SocketManager queues on its executor to write one byte array through the manager's
 * current SocketWriter.
 */
package com.dorvadex.android.livehome.transport;

	class ByteSendTask implements Runnable {
		final SocketManager owner;
		private final byte[] bytes;

		ByteSendTask(SocketManager socketManager, byte[] bytes) {
			this.owner = socketManager;
			this.bytes = bytes;
		}

		public void run() {
			// The writer is read when the task runs, not when it was queued, so a task run after
			// disconnect finds null and drops the bytes.
			SocketWriter writer = this.owner.writer;
			if (writer != null) {
				writer.writeBytes(this.bytes);
			}
		}
	}
