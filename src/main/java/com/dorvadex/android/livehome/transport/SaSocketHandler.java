/*
 * Server-side handshake for each accepted socket: asks the peer AT+WHO=?, expects a reply starting
 * with +WHO:, takes the text before the first comma as the device id, replaces any earlier session
 * for that id, stores a new CndSession and registers the appliance with the listener. A peer that
 * answers anything else, or closes without answering, has its socket closed.
 */
package com.dorvadex.android.livehome.transport;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class SaSocketHandler extends BaseSocketServer {

	private final String logTag = "SaSocketServer";

	public SaSocketHandler(int port, DeviceEventListener listener) {
		super(port);
		this.listener = listener;
	}

	@Override
	protected void handleSocket(Socket socket) {
		BufferedReader in = null;
		PrintWriter out = null;
		Log.v(logTag, "Creat sa socket conncet...........");
		try {
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())), true);
			// The writer autoflushes on println, so the query is sent before the blocking
			// readLine.
			out.println("AT+WHO=?");
			String line = in.readLine();
			if (line != null && line.startsWith("+WHO:")) {
				line = line.replace("+WHO:", "");
				// e.g. "+WHO:ab12,smartbox" becomes "ab12,smartbox" and the device id is "ab12".
				String[] results = line.split("\\,");
				String sadeviceId = results[0];
				// One session per device id: a device that connects again replaces its old
				// session.
				if (sessions.get(sadeviceId) != null) {
					removeSession(sadeviceId);
					Log.v(logTag, "remove old sa socket : " + sadeviceId);
				}
				Log.v(logTag, "sa socket connect succeed : " + sadeviceId);

				CndSession cndSession = new CndSession(socket, sadeviceId,
						listener);

				out.println("+WHO:SUCCEED");

				sessions.put(sadeviceId, cndSession);

				listener.registerAppliance(sadeviceId);
			} else {
				Log.v(logTag, "illegal socket connecting >>> : " + line);
				if (socket != null) {
					socket.close();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException e) {
			// Streams that were created are closed on an I/O failure; closing a socket's stream
			// also closes the socket.
			e.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				out.close();
			}
		}
	}

}
