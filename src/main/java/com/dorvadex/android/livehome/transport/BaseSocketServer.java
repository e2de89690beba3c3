/*
 * start() launches run() on a new thread, which opens the ServerSocket and passes each accepted
 * socket to handleSocket on that thread, so the next accept waits until the handler returns.
 * stop() clears running and closes the socket, which makes the blocked accept throw and ends the
 * loop.
 */
package com.dorvadex.android.livehome.transport;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accepts clients on a port and hands each socket to handleSocket; the subclass keeps the
 * sessions it opens by id.
 */
public abstract class BaseSocketServer implements Runnable {

	private final int port;
	private ServerSocket serverSocket = null;
	/**
	 * volatile so that a flag set by stop() on another thread is seen by the accept loop.
	 */
	private volatile boolean running = false;
	protected DeviceEventListener listener = null;
	protected Map sessions = new ConcurrentHashMap();

	public BaseSocketServer(int port) {
		this.port = port;
	}

	protected abstract void handleSocket(Socket socket);

	public boolean isRunning() {
		return running;
	}

	public void start() {
		if (!running) {
			running = true;
			new Thread(this, "SocketServer-" + port).start();
		}
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			while (running) {
				handleSocket(serverSocket.accept());
			}
		} catch (IOException e) {
			Log.w("SocketServer", "port " + port + " : " + e.getMessage());
		}
		// Also reached when opening the port fails, so isRunning turns false and start() can be
		// called again.
		running = false;
	}

	public void stop() {
		running = false;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes and removes every session; removing from a ConcurrentHashMap while iterating its keys
	 * does not throw.
	 */
	public void release() {
		for (Object id : sessions.keySet()) {
			removeSession((String) id);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends SocketConnection> T getSession(String id) {
		return id == null ? null : (T) sessions.get(id);
	}

	public void removeSession(String id) {
		SocketConnection session = (SocketConnection) sessions.remove(id);
		if (session != null) {
			session.close();
		}
	}

	public void broadcast(String message) {
		for (Object session : sessions.values()) {
			((SocketConnection) session).write(message.getBytes());
		}
	}
}
