package com.dorvadex.android.livehome.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SmartboxClient {
	Socket socket;
	private final String host;
	private final String port;
	private final String deviceId;
	long lastReadTime ;
	long lastWriteTime ;
	

	private final long readTimeoutMillis = 30 * 1000;
	private final long heartbeatMillis = 10 * 1000;
	DeviceEventListener  listener = null;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public SmartboxClient(String host, String port, DeviceEventListener lis,String deviceId) {
		super();
		this.host = host;
		this.port = port;
		this.deviceId = deviceId;
		listener = lis;
		startMonitor();
	}

	// Returns a complete message ending in CRLF or F4FB, or null if none is available.
	synchronized String readAvailableMessage(InputStream is)
			throws IOException {

		String response = null;
		int size = is.available();
		if (size > 0) {
			final byte[] buf = new byte[size];
			int n = is.read(buf);
			if (n > 0) {
				pending.write(buf, 0, n);
			}
			String line = new String(pending.toByteArray());
			if (line.endsWith("\r\n")) {
				response = line.trim();
				pending.reset();
			} else if (line.endsWith("F4FB")) {
				response = line.trim();
				pending.reset();
			} else {
				// keep the partial message until its terminator arrives
			}
		}
		return response;
	}

	boolean closed = false;

	void closeQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connects and performs the AT+WHO handshake, then starts a new read thread.
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	final void connect() throws IOException, InterruptedException {
		socket = new Socket(host, Integer.valueOf(port));
		
		String welcome = readResponse(2);
		if (!"AT+WHO=?".equals(welcome)) {
			socket.close();
			throw new RuntimeException("接收到服务器异常信息:" + welcome);
		}
		String msg = "+WHO:" + deviceId + ",smartbox";
		sendText(msg);

		welcome = readResponse(2);
		if (!"+WHO:SUCCEED".equals(welcome)) {
			socket.close();
			throw new RuntimeException("接收到服务器异常信息:" + welcome);
		}
		lastReadTime = System.currentTimeMillis();
		Thread rt = readThread;
		if (rt != null) {
			rt.interrupt();
		}
		readThread = createReadThread();
		readThread.start();
	}

	private Thread readThread;

	private Thread createReadThread() {
		return new Thread(new SmartboxReadTask(this));
	}

	/**
	 * Polls every 100 ms, ten times per unit of readMillis, for a message.
	 * 
	 * @param readMillis
	 * @return the message, or null if none arrived
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public String readResponse(int readMillis) throws IOException,
			InterruptedException {
		int counter = 0;
		while (counter++ < 10 * readMillis) {
			String resp = readAvailableMessage(socket.getInputStream());
			if (resp != null) {
				return resp;
			}
			Thread.sleep(100);
		}
		return null;
	}

	public void startMonitor() {
		new Thread(new ConnectionMonitor(SmartboxClient.this)).start();
	}

	public void sendText(String msg) throws IOException {
		sendBytes(msg.getBytes());
	}

	/**
	 * Writes the bytes followed by CRLF.
	 * 
	 * @param bs
	 * @throws IOException
	 */
	public synchronized void sendBytes(byte[] bs) throws IOException {
		lastWriteTime = System.currentTimeMillis();
		OutputStream os = socket.getOutputStream();
		os.write(bs);
		os.write("\r\n".getBytes());
		os.flush();
	}
}
