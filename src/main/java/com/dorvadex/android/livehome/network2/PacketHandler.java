package com.dorvadex.android.livehome.network2;

import java.net.DatagramPacket;
import java.util.Hashtable;

/**
 * Puts one discovery datagram, "<deviceId>,<ssid>", into the DeviceManager cache: key the
 * upper-cased id, value a table with the "ssid" and the sender's "ip". The listening port is
 * not needed for that.
 */
public class PacketHandler implements Runnable {
	private final DatagramPacket packet;

	public PacketHandler(DatagramPacket packet, int port) {
		this.packet = packet;
	}

	@Override
	public void run() {
		String text = new String(packet.getData(), packet.getOffset(), packet.getLength()).trim();
		String[] fields = text.split(",");
		if (fields.length < 2) {
			return;
		}
		Hashtable<String, String> device = new Hashtable<String, String>();
		device.put("ssid", fields[1]);
		device.put("ip", packet.getAddress().getHostAddress());
		DeviceManager.cache.put(fields[0].toUpperCase(), device);
		DeviceManager.lastUpdate = System.currentTimeMillis();
	}
}
