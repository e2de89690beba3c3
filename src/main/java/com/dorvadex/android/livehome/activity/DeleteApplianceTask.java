/*
 * Deletes the appliance at a list index on a background thread. It stops service refresh and
 * reports the deletion to the server. For delete type 1, on an appliance whose item position is 1
 * or 2, it also tells the device to clear its configuration and exit. It then removes the
 * appliance from the service and the local database, restarts refresh and asks the activity to
 * update the list. A failed server call schedules DeleteRetryOne or DeleteRetryTwo after 1.5 s to
 * dismiss the loading indicator, and returns without removing anything.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.product.TUserProductApi;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.cdn.CdnClient;
import app.portal.data.DataRow;

import java.util.Timer;

/**
 * 
 * <p>
 * 标题:DeleteApplianceTask.java
 * </p>
 * <p>
 * 描述： 删除设备
 * </p>
 */
class DeleteApplianceTask implements Runnable {
	final ApplianceListActivity activity;

	/**
	 * Index into activity.applianceList, not the item's own position value that run reads.
	 */
	private final int position;

	DeleteApplianceTask(ApplianceListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		int flag = activity.deleteBindDialog.getDeleteType();
		// This local shadows the field: it holds the item's position value, while this.position
		// stays the list index used for lookups and for the final message.
		int position = activity.applianceList
				.get(this.position).getPosition();
		String id = activity.applianceList
				.get(this.position).getTitle();
		String uid = activity.userInfoDatabase.getUserId();
		String lan_ip = activity.deleteBindDialog.getInputText();

		if (activity.sboxClient != null)
			activity.sboxClient.stopRefresh();

		// Type 0 calls updateStatus; type 1 calls updateAllStatus and also sends the current Wi-Fi
		// SSID.
		if (0 == flag) {
			DataRow data = ApplianceListActivity
					.parseResponse(TUserProductApi.updateStatus("", "APP", "", "", "", "",
							uid, id, lan_ip));
			if (!activity.checkDeleteResult(data, this.position)) {
				DeleteRetryOne task = new DeleteRetryOne(this);
				new Timer().schedule(task, 1500);
				return;
			}
		} else if (1 == flag) {
			
			String app_ssid = WifiHelper.getInstance(
					null).getCurrentSsid();
			
			// 服务器
			DataRow data = ApplianceListActivity
					.parseResponse(TUserProductApi.updateAllStatus("", "APP", "", "", "",
							"", uid, id, app_ssid, lan_ip));
			
			boolean result = activity.checkDeleteResult(data,
					this.position);
			
			Log.d("ApplianceListActivity",
					"DELETE_APPLIANCE_TYPE_ALL_PERSON");
			
			if (!result) {
				DeleteRetryTwo task = new DeleteRetryTwo(this);
				new Timer().schedule(task, 1500);
				return;
			}
			
			if (1 == position || 2 == position) {
				// 重置标志
				activity.isLoading = false;
				activity.isUpdating = false;
				activity.isRefreshing = false;

				// 等待设备被发现
				boolean isInitSucceed = false;
				int count = 3;
				// Waits up to three one-second rounds (count 3, 2, 1) for the service to know the
				// appliance again.
				while(isInitSucceed == false && count-- > 0){
					Log.d("ApplianceListActivity", "isInitSucceed...");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					if (activity.sboxClient != null
							&& activity.sboxClient.getApplianceInfo(id) != null) {
						isInitSucceed = true;
					}
				}

				SipManager sip_client = null;
				if (activity.sboxClient != null
						&& activity.sboxClient.getApplianceInfo(id) != null) {
					sip_client = activity.sboxClient.getApplianceInfo(id).sipManager;
				}

				CdnClient cdn_client = null;
				if (activity.sboxClient != null
						&& activity.sboxClient.getApplianceInfo(id) != null) {
					cdn_client = activity.sboxClient.getApplianceInfo(id).cdnClient;
				}
				
				// 发送"CleanWifiConfig"命令
				count = 3;
				// Up to three rounds: each sends hangup and sleeps 200 ms, stopping as soon as
				// isLoading has been set by a successful CleanWifiConfig reply.
				while(count-- > 0){
					Log.d("ApplianceListActivity", "clearwifiConfigPars...");
					if(sip_client != null) {
						if (activity.isLoading) {
							Log.d("ApplianceListActivity",
									"CleanWifiConfig Succeed !");
							break;
						}
						sip_client.hangup();
					}
					
					if (!activity.isLoading) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
					}
				}

				// 发送退出命令
				count = 2;
				// Up to two sendExit rounds 100 ms apart, ending early once isRefreshing is set.
				while(count-- > 0){
					Log.d("ApplianceListActivity", "cdnControl.packExitCommand...");
					if(cdn_client != null) {
						if (activity.isRefreshing) {
							Log.d("ApplianceListActivity", "appliance offline !");
							break;
						}
						cdn_client.sendExit();
					}
					
					if (!activity.isRefreshing) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}

		// Reached only after the server accepted the deletion, because each failure returned
		// above.
		if (activity.sboxClient != null)
			activity.sboxClient.removeAppliance(id);

		// 主动刷新设备
		if (activity.sboxClient != null)
			activity.sboxClient.startRefresh();

		// 删除本地数据库中记录
		DatabaseHelper database = DatabaseHelper
				.getInstance(activity);
		database.deleteAppliance(id);

		// 更新UI
		activity.sendPositionMessage(this.position);
	}
}
