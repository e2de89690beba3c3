/*
 * Holds a datagram with its due time in milliseconds; UdpSender sends it only once the clock
 * reaches that time.
 */
package com.dorvadex.android.livehome.transport;

import java.net.DatagramPacket;

	class DelayedPacket {
		private Long dueTime;
		private DatagramPacket packet;

		public Long getDueTime() {
			return this.dueTime;
		}

		public DatagramPacket getPacket() {
			return this.packet;
		}

		
	}
