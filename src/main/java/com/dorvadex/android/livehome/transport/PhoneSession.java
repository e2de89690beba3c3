package com.dorvadex.android.livehome.transport;

import java.net.Socket;

/**
 * One phone connected to the smart-box server; its lines go to onSmartBoxData.
 */
public class PhoneSession extends SocketConnection {

	public PhoneSession(Socket socket, String userId, DeviceEventListener listener) {
		super(socket, listener, TYPE_PHONE, userId);
	}

	public String send(String text) {
		return write((text + "\r\n").getBytes());
	}
}
