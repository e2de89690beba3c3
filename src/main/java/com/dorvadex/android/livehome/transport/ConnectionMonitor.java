/*
 * Background watchdog for a SmartboxClient: every 5 seconds it reconnects a missing or closed
 * socket, sends an AT+XMHB=1 heartbeat after 10 s without a write, and closes the socket after 30
 * s without a read, which the next round then reconnects. It ends only once the client's closed
 * flag is set.
 */
package com.dorvadex.android.livehome.transport;

class ConnectionMonitor implements Runnable {
		final SmartboxClient client;

		ConnectionMonitor(SmartboxClient smartboxClient) {
			this.client = smartboxClient;
		}

		/**
		 * Returns true when the socket is open or connect() succeeded, false when reconnecting
		 * threw.
		 */
		public boolean reconnectIfNeeded() {
			if (this.client.socket != null) {
				if (!this.client.socket.isClosed()) {
					return true;
				}
			}
			try {
				System.out.println("reconnect start!");
				this.client.connect();
				System.out.println("reconnect end!");
				return true;
			} catch (Exception e) {
				System.err.println("reconnect fail!");
				e.printStackTrace();
				return false;
			}
		}

		public void run() {
			while (true) {
				try {
					Thread.sleep(5000);
					if (this.client.closed) {
						return;
					}
					if (reconnectIfNeeded()) {
						long currentTime = System.currentTimeMillis();
						// e.g. last write at t and now t+12000: 12000 > 10000, so the heartbeat
						// goes out and sendText refreshes lastWriteTime.
						if (currentTime - this.client.lastWriteTime > 10000L) {
							System.out.println("通道读空闲发送心跳"
									+ "  ==> AT+XMHB=1");
							this.client.sendText("AT+XMHB=1");
						}
						if (currentTime - this.client.lastReadTime > 30000L) {
							System.err.println("通道写空闲socket将close!");
							// Thrown so the catch below closes the socket for the next round to
							// reconnect.
							throw new RuntimeException(
									"socket read 30000 timeout!");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a failed heartbeat write, closes the socket; the loop
					// keeps running.
					this.client.closeQuietly(this.client.socket);
				}
			}
		}
	}
