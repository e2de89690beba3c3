package com.dorvadex.android.livehome.transport;

import java.net.Socket;

/**
 * One appliance module connected to the smart-box server; its bytes go to onRawData.
 */
public class CndSession extends SocketConnection {

	public CndSession(Socket socket, String moduleId, DeviceEventListener listener) {
		super(socket, listener, TYPE_MODULE, moduleId);
	}

	public String send(byte[] data) {
		return write(data);
	}
}
