package com.dorvadex.android.livehome.transport;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The smart-box server phones connect to: it greets with AT+WHO=? and keeps the phone by the
 * user name of its "+WHO:mobile,<user>" answer.
 */
public class PhoneSocketServer extends BaseSocketServer {

	public PhoneSocketServer(int port, DeviceEventListener listener) {
		super(port);
		this.listener = listener;
	}

	@Override
	protected void handleSocket(Socket socket) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write("AT+WHO=?\r\n".getBytes());
			out.flush();
			socket.setSoTimeout(15 * 1000);
			// The answer is read a byte at a time: a reader would keep what the phone sends after
			// it, and the session reads the socket afresh.
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream who = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
				if (b != '\r') {
					who.write(b);
				}
			}
			String line = who.toString();
			String[] fields = line.replace("+WHO:", "").split(",");
			if (line.startsWith("+WHO:") && fields.length > 1) {
				removeSession(fields[1]);
				sessions.put(fields[1], new PhoneSession(socket, fields[1], listener));
				listener.onPhoneConnected(fields[1]);
			} else {
				Log.v("PhoneSocketServer", "illegal socket connecting >>> : " + line);
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
