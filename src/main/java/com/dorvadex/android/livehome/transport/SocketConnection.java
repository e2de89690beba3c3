/*
 * Wraps one socket and starts a reader thread chosen by connection type: type 4 gets a byte reader
 * reporting raw data with remoteAddress, type 5 a line reader reporting smart box data with
 * deviceId, and any other type a SocketReaderThread. The reader threads read this object's
 * package-private streams, sockets and running flags directly, so those fields are set before each
 * thread starts, and clearing a flag ends its thread's loop.
 */
package com.dorvadex.android.livehome.transport;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class SocketConnection {

	// sessions accepted by the servers: an appliance module (bytes) and a phone (text lines)
	static final int TYPE_MODULE = 4;
	static final int TYPE_PHONE = 5;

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

		// Readers start from the constructor, so a new SocketConnection is already reading when it
		// is returned.
		startReaders();
	}

	private void startReaders() {
		try {
			if (connectionType == TYPE_MODULE) {
				// The socket and stream are stored before start() so the thread's null checks
				// pass.
				binarySocket = socket;
				remoteAddress = clientId;
				inputStream = new DataInputStream(socket.getInputStream());
				binaryReaderThread = new BinaryReaderThread();
				binaryReaderThread.connection = this;
				binaryReaderThread.start();
				return;
			}
			if (connectionType == TYPE_PHONE) {
				textSocket = socket;
				deviceId = clientId;
				primaryReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				textReaderThread = new TextReaderThread();
				textReaderThread.connection = this;
				textReaderThread.start();
				return;
			}
		} catch (IOException e) {
			// If the stream cannot be opened the socket is closed and no reader runs.
			e.printStackTrace();
			close();
			return;
		}
		// Types other than 4 and 5 reach here, such as the mode 1 that SocketManager passes in.
		socketReaderThread = new SocketReaderThread(this);
		socketReaderThread.start();

	}

	/**
	 * Writes the bytes as they are.
	 */
	public String write(byte[] data) {
		// Returns SUCCEED or ERROR as text instead of throwing; each call flushes.
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "ERROR";
		}
		return "SUCCEED";
	}

	public void close() {
		// Clears the flags polled by SocketReaderThread, BinaryReaderThread and TextReaderThread,
		// so their loops end at the next check.
		readerRunning = false;
		binaryRunning = false;
		textRunning = false;
		try {
			// Closing the socket also makes a read blocked on it throw.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Socket binarySocket = null;
	Socket textSocket = null;
	Socket lineSocket = null;

	public void setReaderRunning(boolean flag) {
		// SocketManager.disconnect uses this to stop a SocketReaderThread loop.
		readerRunning = flag;

	}
}
