/*
 * Sends queued datagrams on a background thread: runLoop wakes every 200 ms and hands the queue to
 * sendDuePackets, which polls up to ten packets, sends those whose due time has arrived and puts
 * the rest back. The broadcast-enabled socket is created on first send and closed by stop().
 * start2 launches the thread while stopped; stop sets the flag, waits 10 s for the loop to exit,
 * then closes the socket.
 */
package com.dorvadex.android.livehome.transport;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Random;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class UdpSender {
	private BlockingDeque queue = null;
	private long waitMillis = 200;
	private DatagramSocket socket = null;
	/**
	 * true until start2 runs, so start2 launches a thread only while stopped.
	 */
	private boolean stopped = true;
	private Object lock = new Object();

	public UdpSender() {
		super();
		queue = new LinkedBlockingDeque();
	}

	// Sends up to 10 queued packets that are due; packets not yet due go back in the queue.
	private void sendDuePackets(long currentTime) {
		int count = 0;
		// Ten polls at most per pass; e.g. 25 due packets take three passes, about 600 ms.
		while (count < 10) {
			count++;
			try {
				DelayedPacket delayed = (DelayedPacket) queue.poll();
				if (delayed == null) {
					break;
				}
				if (delayed.getDueTime() <= currentTime) {
					try {
						if (socket == null) {

							socket = new DatagramSocket();
							socket.setBroadcast(true);
						}
					} catch (SocketException e) {
						e.printStackTrace();
						socket = null;
					}
					if (socket != null) {
						try {
							socket.send(delayed.getPacket());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// A packet not yet due goes to the tail, so it is polled again later in this
					// pass or on the next one.
					queue.put(delayed);
				}

			} catch (Exception e) {
				// Any other exception ends this pass.
				break;
			}
		}
	}

	void runLoop() {
		while (true) {
			// The time is taken before the wait, so a packet falling due during the 200 ms wait is
			// judged against the earlier time and waits for the next pass.
			long currentTime = System.currentTimeMillis();
			try {
				synchronized (this.lock) {
					// Waits up to waitMillis; a notify on lock would end the wait sooner.
					lock.wait(this.waitMillis);
					if (!this.queue.isEmpty()) {
						sendDuePackets(currentTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checked after each pass, so the loop ends about 200 ms after stop() sets the flag.
			if (stopped) {
				break;
			}
		}
	}

	public void start2() {
		if (stopped) {
			try {
				new Thread(new UdpSenderRunnable(this), "UDPSenderService-"
						+ new Random().nextInt(999)).start();
			} catch (Exception exp) {
				throw new RuntimeException(exp.getMessage());
			}
			stopped = false;
		}
	}

	public void stop() {
		stopped = true;
		try {
			// Gives runLoop time to see stopped and exit before the socket is closed.
			Thread.sleep(10 * 1000);
		} catch (Exception e) {

		}
		try {
			if (socket != null) {
				socket.disconnect();
			}

		} catch (Exception e) {

		}
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {

		}
	}

}
