/*
 * Waits until the activity's appliance binder and its controller session exist, then sends one
 * command for the appliance, requests its info, hands the binder the UI handler and connects it.
 */
package com.dorvadex.android.livehome.activity;

class ApplianceCommandSender implements Runnable {

	final SmartBoxSetActivity activity;

	ApplianceCommandSender(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.applianceBinder == null
				|| activity.applianceBinder.getController().getSession() == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				// Interrupted while waiting: the interrupt flag is restored and nothing is sent.
				return;
			}
		}
		if (activity.applianceBinder != null) {
			// With a known appliance IP the command carries it; otherwise the address and the
			// second argument are null.
			if (activity.applianceIp != null) {
				// 局域网
				activity.applianceBinder.sendCommand(activity.applianceIp,
						"9988", 1, false, 136, 1, activity.applianceId);
			} else {
				activity.applianceBinder.sendCommand(null, null, 0, false,
						136, 1, activity.applianceId);
			}
		}
		if (activity.applianceBinder != null) {
			activity.applianceBinder
					.getApplianceInfo(activity.applianceId);
			activity.applianceBinder.setHandler(activity.uiHandler);
		}
		if (activity.applianceBinder != null) {
			activity.applianceBinder.connect();
		}

	}
}
