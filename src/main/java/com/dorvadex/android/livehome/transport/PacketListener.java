/*
 * Gets each received UDP datagram, with its data, length and sender.
 */
package com.dorvadex.android.livehome.transport;

import java.net.DatagramPacket;

public interface PacketListener {

	void onPacket(DatagramPacket packet);
}
