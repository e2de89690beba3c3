/*
 * Client side of a link to a server: connect() opens a TCP socket to the stored address, in mode 1
 * answers the server's AT+WHO=? greeting with +WHO:mobile and clientInfo, then builds a
 * SocketConnection that reads incoming data and a SocketWriter for outgoing data. sendText and
 * sendBytes hand writes to a three-thread pool, so callers never block on the network and never
 * learn whether a write failed. disconnect() drops the writer, stops the reader and closes the
 * socket; reconnect() runs disconnect then connect.
 */
package com.dorvadex.android.livehome.transport;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManager {

	private final String whoCommand = "AT+WHO=?";
	private final String whoPrefix = "+WHO:";

	private String deviceId = null;
	private String serverIp = null;
	private String serverPort = null;
	private String clientInfo = null;
	/**
	 * Passed on as the SocketConnection type and the SocketWriter mode; the value 1 also turns on
	 * the handshake in connect().
	 */
	public int mode = -1;
	private int retryCount = 5;

	private Socket socket = null;
	SocketWriter writer = null;
	private SocketConnection session = null;
	private BufferedReader reader = null;
	private PrintWriter textWriter = null;
	private DeviceEventListener listener = null;
	/**
	 * Queued sends run on up to three threads at once, so their order on the wire is not
	 * guaranteed.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * In mode 1 the server greets with AT+WHO=? and the client answers
	 * +WHO:mobile,clientInfo.
	 */
	public SocketManager(String serverIp, String serverPort, int mode,
			String deviceId, String clientInfo, DeviceEventListener listener) {
		this.mode = mode;
		this.deviceId = deviceId;
		this.clientInfo = clientInfo;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		this.listener = listener;
	}

	/**
	 * Without a listener no SocketConnection is made and incoming data is not read.
	 */
	private void createSession() {
		if (socket != null && listener != null) {
			session = new SocketConnection(socket, listener, mode, deviceId);
		}

	}

	private void createWriter() {
		if (socket != null) {
			writer = new SocketWriter(socket, mode);
		}
	}

	/**
	 * Queues the text for sending and returns at once.
	 * 
	 * @param txt
	 * @return always SUCCEED
	 */
	public String sendText(final String txt) {
		// Before connect succeeds or after disconnect the text is dropped, yet SUCCEED is still
		// returned.
		if (socket != null && writer != null) {
			executor.execute(new StringSendTask(this, txt));
		}
		return "SUCCEED";
	}

	/**
	 * Queues the bytes for sending and returns at once.
	 * 
	 * @param bs
	 * @return always SUCCEED
	 */
	public String sendBytes(final byte[] bs) {
		// Same rule as sendText: with no socket or writer the bytes are dropped.
		if (socket != null && writer != null) {
			executor.execute(new ByteSendTask(this, bs));
		}
		return "SUCCEED";
	}

	/**
	 * Returns true once the socket is open and, in mode 1, the handshake reply is sent; I/O
	 * failures are reported through onSendFailed and give false.
	 */
	public boolean connect() {
		try {
			// A non-numeric port makes Integer.valueOf throw NumberFormatException out of connect.
			socket = new Socket(serverIp, Integer.valueOf(serverPort));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			socket = null;
			if (listener != null) {
				listener.onSendFailed(deviceId, "socket create fail MalformedURLException");
			}
		} catch (IOException e) {
			e.printStackTrace();
			socket = null;
			if (listener != null) {
				listener.onSendFailed(deviceId, "socket create fail IOException");
			}
		}

		if (socket != null) {
			try {
				reader = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				textWriter = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);

				// Reads on this socket, including the greeting below, throw after 15 s without
				// data.
				socket.setSoTimeout(15 * 1000);

				// Modes other than 1 skip the handshake and are ready at once.
				if (mode != 1) {

					createSession();
					createWriter();

					return true;
				}

				// e.g. a greeting of "AT+WHO=?" passes startsWith, and the reply becomes
				// "+WHO:mobile," + clientInfo + CRLF.
				String result = reader.readLine();
				Log.d("DevicesService", "recv : Id = " + deviceId + " , result = " + result);
				if (result != null && result.startsWith(whoCommand)) {
					result = whoPrefix + "mobile," + clientInfo + "\r\n";
					Log.v("DevicesService", "send : Id = " + deviceId + " , Cmd = "+result);
					OutputStream output = socket.getOutputStream();
					// Written straight to the socket's stream rather than through textWriter, so
					// the CRLF added above ends the line.
					output.write(result.getBytes());
					output.flush();

					createSession();
					createWriter();

					return true;
				} else {
					// Any other greeting, or end of stream, closes the socket and connect returns
					// false without calling the listener.
					socket.close();
					socket = null;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onSendFailed(deviceId, "socket create fail MalformedURLException");
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A greeting timeout lands here too, since SocketTimeoutException is an
				// IOException.
				try {
					socket.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
				socket = null;
				if (listener != null) {
					listener.onSendFailed(deviceId, "socket create fail IOException");
				}
			}
		}

		return false;
	}

	public void reconnect() {
		// Only null or a single-space value is rejected here.
		if (serverIp == null || serverPort == null || serverIp.equals(" ")
				|| serverPort.equals(" ")) {
			Log.e("SocketManager", "the server IP or PORT is null!");
			return;
		} else {
			disconnect();
			connect();
		}
	}

	public void disconnect() {
		// The writer is only dropped, not closed; queued tasks that read it afterwards see null
		// and skip their send.
		if (writer != null) {
			writer = null;
		}
		if (session != null) {
			// Stops the reader loop; closing the socket below ends any read in progress.
			session.setReaderRunning(false);
			session = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

}
