/*
 * Polls a connection's lineReader and passes each text line to the listener as a smart box
 * message, reporting error code 4 when the reader or socket is absent and 5 when a read fails. The
 * loop runs while the connection's lineRunning flag is set.
 */
package com.dorvadex.android.livehome.transport;

import java.io.IOException;

public class LineReaderThread extends Thread {

	SocketConnection connection;

	@Override
	public void run() {
		boolean recv = false;
		String line = null;
		connection.lineRunning = true;

		// lineReader and lineSocket must be set on the connection before the thread starts.
		if (connection.lineReader == null || connection.lineSocket == null) {
			connection.listener.onClientError(4);
			return;
		}

		while (connection.lineRunning) {
			try {
				recv = connection.lineReader.ready();
			} catch (Exception e) {
				e.printStackTrace();
				recv = false;
			}
			if (recv) {
				line = null;
				try {
					// A readLine blocked longer than 15 s throws and is reported as error 5.
					connection.lineSocket
							.setSoTimeout(15000);
					line = connection.lineReader.readLine();
				} catch (IOException e) {
					e.printStackTrace();
					if (connection.listener != null) {
						connection.listener.onClientError(5);
					}
				}
				// A null line, from end of stream or a failed read, is not delivered.
				if (connection.listener != null && line != null) {
					connection.listener.onSmartBoxMessage(line);
				}
			} else {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
