package com.dorvadex.android.livehome.transport;

import java.io.IOException;

/**
 * Read loop of the smart box's CDN client: each message counts as a read and goes to
 * onSmartBoxMessage, until the client is closed or the socket fails.
 */
class SmartboxReadTask implements Runnable {
	final SmartboxClient client;

	SmartboxReadTask(SmartboxClient smartboxClient) {
		this.client = smartboxClient;
	}

	public void run() {
		while (!client.closed && client.socket != null && !client.socket.isClosed()) {
			try {
				String message = client.readAvailableMessage(client.socket.getInputStream());
				if (message == null) {
					Thread.sleep(100);
					continue;
				}
				client.lastReadTime = System.currentTimeMillis();
				if (client.listener != null) {
					client.listener.onSmartBoxMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
