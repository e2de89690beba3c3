package com.dorvadex.android.livehome.transport;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.net.Socket;

public class SocketConnection {

	private final String tag = "SocketReader";
	private final int timeoutMillis = 15 * 1000;
	String remoteAddress = null;
	String deviceId = null;
	int connectionType = -1;
	String clientId = null;
	DataInputStream inputStream = null;
	BufferedReader primaryReader = null;
	BufferedReader lineReader = null;
	private BinaryReaderThread binaryReaderThread = null;
	private TextReaderThread textReaderThread = null;
	private LineReaderThread lineReaderThread = null;
	private SocketReaderThread socketReaderThread = null;

	boolean textRunning = false;
	boolean binaryRunning = false;
	boolean lineRunning = false;
	boolean readerRunning = false;

	Socket socket = null;
	DeviceEventListener listener = null;

	public SocketConnection(Socket socket, DeviceEventListener listeners,
			int type, String cId) {
		this.socket = socket;
		this.clientId = cId;
		this.listener = listeners;
		this.connectionType = type;

		startReaders();
	}

	private void startReaders() {
		socketReaderThread = new SocketReaderThread(this);
		socketReaderThread.start();

	}

	Socket binarySocket = null;
	Socket textSocket = null;
	Socket lineSocket = null;

	public void setReaderRunning(boolean flag) {
		readerRunning = flag;

	}
}
