package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;

import com.product.SaApplianceProductApi;

import app.poss.client.PossClient;
import app.portal.PortalRequest;

/**
 * Once an appliance's module has told its version: the version the portal's product record
 * holds for the appliance, when it differs, becomes the appliance's "app_version" (the one to
 * upgrade to) and the list is asked to offer the upgrade (message 134).
 */
class ModuleVersionTask implements Runnable {
	final ApplianceListActivity activity;
	private final String applianceId;
	private final String moduleVersion;

	ModuleVersionTask(ApplianceListActivity activity, String id, String version) {
		this.activity = activity;
		this.applianceId = id;
		this.moduleVersion = version;
	}

	@Override
	public void run() {
		try {
			PortalRequest cmd = SaApplianceProductApi.query("127.0.0.1",
					"SmartHome", "", "", "", "", "", "", "", "", "", "",
					"", applianceId, "", "", "", "", "", "",
					"Single", "1", "1");
			String version = PossClient.fetchData(cmd).getObject("row").getString("version");
			if (version != null && version.length() != 0 && !version.equals(moduleVersion)
					&& activity.sboxClient != null) {
				activity.sboxClient.setApplianceValue(applianceId, "app_version", version);
				Bundle data = new Bundle();
				data.putString("result", applianceId);
				Message message = Message.obtain(activity.mainHandler, 134);
				message.setData(data);
				message.sendToTarget();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
