/*
 * Thread body for UdpSender: runs the owner's runLoop until stop() sets its stopped flag.
 */
package com.dorvadex.android.livehome.transport;

	class UdpSenderRunnable implements Runnable {
		final UdpSender owner;

		UdpSenderRunnable(UdpSender udpSenderService) {
			this.owner = udpSenderService;
		}

		public void run() {
			this.owner.runLoop();
		}
	}
