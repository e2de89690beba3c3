package com.dorvadex.android.livehome.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvadex.android.livehome.network.WifiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscoveryTest {

	/**
	 * Binds the sending socket to the given local address so the receiver sees that address as the
	 * source; port 0 picks any free port.
	 */
	static void send(String from, int port, String text) throws Exception {
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(from, 0))) {
			byte[] data = text.getBytes();
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
		}
	}

	@Test(timeout = 20000)
	public void announcementLandsInTheCacheWithTheSenderAddressAndLoopbackIsIgnored() throws Exception {
		WifiHelper.getInstance(RuntimeEnvironment.getApplication());
		int port;
		// Opens a socket on port 0 only to learn a free port number, then closes it for the
		// manager to use.
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		DeviceManager manager = DeviceManager.getInstance();
		// The manager is a shared singleton, so its cache is cleared first; otherwise entries from
		// other tests could end the wait.
		DeviceManager.clearCache();
		manager.startListening(port);
		try {
			Hashtable device = manager.getDevice("aeh-w4a1-0123456789ab");
			// Repeats the sends every 200 ms because a datagram may be lost or arrive before the
			// listener is up. The 20 s timeout ends a wait that never fills.
			while (device.isEmpty()) {
				send("127.0.0.1", port, "AEH-W4A1-00000000000A,AEH-W4A1-00000000000a");
				send("127.0.0.2", port, "aeh-w4a1-0123456789ab,AEH-W4A1-0123456789ab");
				Thread.sleep(200);
				device = manager.getDevice("AEH-W4A1-0123456789AB");
			}
			assertEquals("127.0.0.2", device.get("ip"));
			// The ssid is kept as sent, in mixed case, even though the two lookups used different
			// cases of the id.
			assertEquals("AEH-W4A1-0123456789ab", device.get("ssid"));
			assertTrue(manager.getDevice("AEH-W4A1-00000000000A").isEmpty());
		} finally {
			manager.stopListening();
		}
	}

	@Test
	public void aLookupThatFailsLeavesTheCacheOpenToTheNext() throws Exception {
		try {
			DeviceManager.getInstance().getDevice(null);
		} catch (NullPointerException expected) {
		}
		// clearCache runs on a daemon thread joined for up to 5 s. If the failed lookup had left
		// the cache locked, the thread would still be alive, and as a daemon it cannot keep the
		// test JVM running.
		Thread next = new Thread(DeviceManager::clearCache);
		next.setDaemon(true);
		next.start();
		next.join(5000);
		assertFalse("the cache stayed locked", next.isAlive());
	}
}
