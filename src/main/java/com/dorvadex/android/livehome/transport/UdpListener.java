/*
 * Receives UDP datagrams on a port (7777 unless set) and hands each one from another host to a
 * PacketListener. The socket is bound inside run(), rebuilt after a receive error and closed when
 * the loop stops; setStopped(true) ends the loop within about one 3-second receive timeout.
 */
package com.dorvadex.android.livehome.transport;

import android.content.Context;

import com.dorvadex.android.livehome.network.WifiHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpListener implements Runnable {
	private int port = 7777;
	private int bufferSize = 512;
	private int timeout = 3 * 1000;
	private PacketListener listener = null;
	private DatagramSocket socket = null;
	/**
	 * volatile so a stop set from another thread is seen by the run loop.
	 */
	private volatile boolean stopped = false;
	DatagramPacket packet = null;

	public void setPort(int port) {
		this.port = port;
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	protected void finalize() throws Throwable {

		// Also stops the loop and releases the port if the object is garbage collected.
		stopped = true;
		if (socket != null) {
			socket.close();
		}
		socket = null;
		super.finalize();
	}

	@Override
	public void run() {
		String myIp = null;
		while (!stopped) {
			if (socket == null) {
				try {
					// Created unbound so SO_REUSEADDR can be set before bind, where it takes
					// effect.
					socket = new DatagramSocket(null);
					socket.setReuseAddress(true);
					SocketAddress bindPoint = new InetSocketAddress(port);
					socket.bind(bindPoint);
					// The 3 s timeout lets the loop re-check stopped even when no datagrams
					// arrive.
					socket.setSoTimeout(timeout);
					socket.setReceiveBufferSize(bufferSize);

					// The own address is read once, when the socket is bound; a null becomes an
					// empty string below so the comparison never meets null.
					myIp = WifiHelper.getInstance((Context) null).getIpAddress();
				} catch (SocketException e) {
					e.printStackTrace();
					socket = null;
				}
			}
			if (myIp == null) {
				myIp = "";
			}

			if (socket != null) {
				// Datagrams longer than 512 bytes are cut to fit this buffer.
				final byte[] buffer = new byte[bufferSize];
				packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
					String remoteIp = packet.getAddress().getHostAddress();

					// ignore packets sent by this device
					if (!remoteIp.equals(myIp) && !remoteIp.equals("127.0.0.1")) {
						if (listener != null) {
							listener.onPacket(packet);
						}
					}

				} catch (SocketTimeoutException e) {
					// A timeout is expected; loop again to re-check stopped.
					continue;
				} catch (IOException e) {
					e.printStackTrace();
					// On other errors the socket is dropped and rebuilt on the next pass after a
					// 100 ms pause.
					socket.close();
					socket = null;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				try {
					// Binding failed, so retry in a second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		// A stopped listener lets its port go, or a socket bound after it may lose datagrams to it.
		if (socket != null) {
			socket.close();
		}
	}
}
