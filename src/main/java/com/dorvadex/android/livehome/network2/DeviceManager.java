/*
 * Keeps one process-wide cache of devices and a UDP listener whose packets each go to a
 * PacketHandler. getInstance creates the single instance, whose constructor sets up the shared
 * semaphore and starts a UdpSender. Cache reads, cache clearing and listener start and stop each
 * take and give back the semaphore's one permit, so they run one at a time.
 */
package com.dorvadex.android.livehome.network2;

import com.dorvadex.android.livehome.transport.PacketListener;
import com.dorvadex.android.livehome.transport.UdpListener;
import com.dorvadex.android.livehome.transport.UdpSender;

import java.net.DatagramPacket;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * Keep a cache of known devices
 */
public class DeviceManager implements PacketListener {

	/**
	 * Maps device IDs, stored upper-case, to a Hashtable of that device's values; getDevice casts
	 * each entry to Hashtable.
	 */
	public static  Hashtable cache = new Hashtable();

	private static DeviceManager instance = null;
	private static long startTime = 0;
	/**
	 * Acts as a one-permit mutex; only the constructor sets it, so clearCache needs an instance to
	 * exist first.
	 */
	static Semaphore lock = null;
	static long lastUpdate = 0;

	private int listenTimeout = 10000;

	private int port = 26299;
	private ExecutorService executor = null;
	private UdpSender store = null;
	private UdpListener udpHelper = null;


	/**
	 * Do not construct me. Use {@link #getInstance()}
	 */
	public DeviceManager() {
		// Starting with zero permits and releasing at the end leaves one permit, and only once
		// setup is done.
		lock = new Semaphore(0);
		lastUpdate = 0;
		this.store = new UdpSender();

		startTime = System.currentTimeMillis();

		store.start2();

		lock.release();
	}

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}

		return instance;
	}

	public static DeviceManager init() {
		return getInstance();
	}

	public void evictAll() {
		clearCache();
	}

	public void start(int port) {
		startListening(port);
	}

	public void stop() {
		stopListening();
	}

	/**
	 * Clear cache and reset all
	 */
	public static void clearCache() {
		try {
			lock.acquire();

			cache.clear();
			startTime = System.currentTimeMillis();

			lock.release();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get a device by its Id
	 */
	public Hashtable getDevice(String deviceId) {
		Hashtable result = new Hashtable();

		try {
			lock.acquire();

			try {
				// The ID is upper-cased first, so 'ab12' finds the entry stored under 'AB12'; a
				// missing ID gives an empty Hashtable.
				result = (Hashtable) cache.get(deviceId.toUpperCase());
				result = (result == null) ? new Hashtable() : result;
			} finally {
				lock.release();
			}
		} catch (InterruptedException ex) {
			// Restores the interrupt flag, and the caller gets the empty Hashtable.
			Thread.currentThread().interrupt();
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Start listening for UDP packets on the given port
	 */
	public void startListening(int port) {
		try {
			lock.acquire();
			// Only the first call creates a listener; a later call with another port is ignored
			// until stopListening clears udpHelper.
			if (udpHelper == null) {
				udpHelper = new UdpListener();
				this.udpHelper.setListener(this);
				this.udpHelper.setPort(port);
				Thread th = new Thread(udpHelper, "Udphelper");
				th.start();
			}

			lock.release();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPacket(DatagramPacket packet) {
		// Without an executor the handler runs on the listener's own thread; it gets the port
		// field, not the port given to startListening.
		if (executor == null) {
			(new PacketHandler(packet, port)).run();
		} else {
			executor.execute(new PacketHandler(packet, port));
		}
	}

	/**
	 * Stop listening (if started before)
	 */
	public void stopListening() {
		try {
			lock.acquire();

			if (udpHelper != null) {
				this.udpHelper.setStopped(true);
				this.udpHelper = null;
			}

			lock.release();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return the current device list itself, not a copy
	 */
	public Hashtable getAllDevices() {

		Hashtable tmp = new Hashtable();

		try {
			lock.acquire();

			tmp = cache;
			tmp = (tmp == null) ? new Hashtable() : tmp;

			lock.release();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		return tmp;
	}

	@Override
	protected void finalize() throws Throwable {
		lock.acquire();

		store.stop();
		store = null;

		if (udpHelper != null) {
			udpHelper.setStopped(true);
			udpHelper = null;
		}

		lock.release();
		// Only the singleton's finalizer drops the shared lock.
		if (instance == this) {
			lock = null;
		}

		super.finalize();
	}
}
