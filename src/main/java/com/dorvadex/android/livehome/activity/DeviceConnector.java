/*
 * Opens the appliance control connection for a binding attempt on a worker thread. The connect
 * type chooses the endpoint: 0 connects with no host or port, 1 uses port 9988, and 2 and 3 use
 * port 8888. For types 1 and 3, a missing IP is replaced by the Wi-Fi gateway address. Failures
 * are only logged. Afterwards the activity handler is attached to the control, and the activity's
 * configThread is cleared.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.util.Log;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.network.WifiHelper;

class DeviceConnector implements Runnable {

	final BindingActivity activity;

	DeviceConnector(final BindingActivity activity, final String ip,
			final String name, final int connectType, final int typeCode) {
		this.activity = activity;
		this.ip = ip;
		this.name = name;
		this.connectType = connectType;
		this.typeCode = typeCode;
	}
	
	/**
	 * May be null; types 1 and 3 then fall back to the gateway address.
	 */
	private final String ip;
	private final String name;
	private final int connectType;
	private final int typeCode;

	// connect types: 0 CDN, 1 smart box, 2 LAN, 3 soft AP
	@Override
	public void run() {
		String iconnectip = ip;
		String iconnectname = name;
		// A local copy keeps every connect call on the same binder even if the activity field
		// changes meanwhile.
		ApplianceControlBinder control = activity.applianceControl;
		if (control != null) {
			if (3 == connectType
					&& null == iconnectip) {
				// In soft AP mode with no IP given, the gateway of the current Wi-Fi network is
				// used as the appliance address.
				iconnectip = WifiHelper.getInstance((Context) null)
						.getGatewayIp();
				Log.d("BindingActivity", "Get applianceIp : "
						+ iconnectip);
			}
			if (1 == connectType
					&& null == iconnectip) {
				iconnectip = WifiHelper.getInstance((Context) null)
						.getGatewayIp();
				Log.d("BindingActivity", "Get smartBoxIp : "
						+ iconnectip);
			}

			if (connectType == 0) {
				Log.d("BindingActivity", "Connect CDN ... ");
				// Type 0 passes no host or port; every call passes false, the type code, 1 and the
				// name.
				if (!control.connect(
						null, null, connectType, false, typeCode, 1, iconnectname)) {
					Log.e("BindingActivity", "Connect CDN fail ");
				}
			}

			else if (1 == connectType) {
				Log.d("BindingActivity", "Connect SmartBox "
						+ iconnectname + " " + iconnectip + ":9988"
						+ " ... ");
				if (!control.connect(
						iconnectip,
						"9988",
						connectType, false, typeCode, 1, iconnectname)) {
					Log.e("BindingActivity",
							"Connect SmartBox fail ");
				}
			} 
			
			else if (2 == connectType) {
				Log.d("BindingActivity",
						"Connect QCA4004 from LAN " + iconnectname
								+ " " + iconnectip + ":8888"
								+ " typecode= " + typeCode
								+ " ... ");
				if (!control.connect(
						iconnectip,
						"8888",
						connectType,
						false,
						typeCode,
						1, iconnectname)) {
					Log.e("BindingActivity",
							"Connect QCA4004 LAN fail "
									+ iconnectname);
				}
			}
			
			else if (3 == connectType) {
				Log.d("BindingActivity", "Connect QCA4004 Soft AP "
						+ iconnectname + " " + iconnectip + ":8888"
						+ " ... ");
				if (!control.connect(
						iconnectip,
						"8888",
						connectType, false, typeCode, 1, iconnectname)) {
					Log.e("BindingActivity",
							"Connect QCA4004 AP fail ");
				}
			}
			// Re-reads the field rather than the local copy, so the handler is set only while the
			// activity still holds a binder.
			if (activity.applianceControl != null) {
				activity.applianceControl.setHandler(activity.handler);
			}
		}
		// Cleared on every exit, including when no binder was available.
		activity.configThread = null;
	}

}
