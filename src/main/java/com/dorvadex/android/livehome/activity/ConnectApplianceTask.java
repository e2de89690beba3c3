/*
 * Registers one appliance with the appliance service on a background thread once the service is
 * ready, then hands the activity's refresh handler to the service and starts refreshing. When an
 * IP address is given, the appliance is added as a direct LAN connection. Without one, it is added
 * with no address, and its stored upgrade flag is restored so ApplianceMessageHandler can resume a
 * pending upgrade.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.appliance.ApplianceInfo;

/*
 * 异步连接设备
 */
class ConnectApplianceTask implements Runnable {
	final ApplianceListActivity activity;

	private final String applianceIp;
	private final int deviceType;
	private final String applianceId;

	ConnectApplianceTask(ApplianceListActivity activity,
			String ip, int type, String id) {
		this.activity = activity;
		this.applianceIp = ip;
		this.deviceType = type;
		this.applianceId = id;
	}

	@Override
	public void run() {
		// 等待服务启动完成
		while ((activity.sboxClient == null)
				|| (activity.sboxClient.getService().getClient() == null)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// 连接设备
		if (activity.sboxClient != null) {
			if (null != applianceIp && 0 != applianceIp.length()) {
				String port = "";
				int mode = 1;
				StringBuilder stringBuilder = null;
				// Type 136 connects on port 9988 in mode 1, and every other type uses port 8888 in
				// mode 2.
				if (136 == deviceType) {
					// SmartBox
					port = "9988";
					stringBuilder = new StringBuilder();
					stringBuilder.append("Connect SmartBox ");
					stringBuilder.append(applianceId).append(" ");
					stringBuilder.append(applianceIp).append(":");
					stringBuilder.append(port).append(" ... ");
					Log.d("ApplianceListActivity", stringBuilder.toString());
					mode = 1;
				} else {
					//QCA4004
					port = "8888";
					mode = 2;
					stringBuilder = new StringBuilder();
					stringBuilder.append("Connect QCA4004 from LAN ");
					stringBuilder.append(applianceId).append(" ");
					stringBuilder.append(applianceIp).append(":");
					stringBuilder.append(port).append(" ... ");
					Log.d("ApplianceListActivity", stringBuilder.toString());
				}
				activity.sboxClient.addAppliance(
						applianceIp, port, mode, false,
						deviceType, 1, applianceId);
			} else {
				// 通知服务添加设备
				activity.sboxClient.addAppliance(null, null,
						0, false,
						deviceType, 1, applianceId);

				// 恢复升级状态
				String sboxUpgradingFlag = activity.sboxClient
						.getApplianceValue(applianceId,
								"is_upgrading");
				ApplianceInfo appliance = activity.sboxClient
						.getApplianceInfo(applianceId);
				// A stored is_upgrading value of 1 sets the upgrading flag that the handler checks
				// when the upgrade query is answered.
				if (("1"
						.equals(sboxUpgradingFlag)) && appliance != null) {
					// 设备当前升级中。。。
					appliance.upgrading = true;
				}
			}
		}

		// The handler is installed before refresh starts, so that the replies refresh produces
		// reach ApplianceListActivity.
		if (activity.sboxClient != null) {
			// 刷新UI
			activity.sboxClient.setRefreshHandler(activity.refreshHandler);
		}

		// 允许主动刷新
		if (activity.sboxClient != null)
			activity.sboxClient.startRefresh();
	}
}
