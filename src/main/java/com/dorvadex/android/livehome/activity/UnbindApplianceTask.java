/*
 * Unbinds the appliance at a list index on a background thread, much like DeleteApplianceTask but
 * through UserSession. It stops refresh; type 0 then calls addSmartBoxUser, and type 1 requires a
 * connected appliance and calls removeSmartBoxUser. For type 1 with item position 1 or 2, it also
 * sends unbind commands to the box until ApplianceMessageHandler reports success, then evicts all
 * cached devices. Success removes the appliance from the service, restarts refresh and updates the
 * list, and leaves the local database alone. Each failure schedules an UnbindRetry task after 1.5
 * s and returns.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.network2.DeviceManager;

import java.util.Timer;

/**
 * 
 * <p>
 * 标题:UnbindApplianceTask.java
 * </p>
 * <p>
 * 描述：解绑设备
 * </p>
 */
class UnbindApplianceTask implements Runnable {
	final ApplianceListActivity activity;

	private final int position;

	UnbindApplianceTask(ApplianceListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		int flag = activity.deleteBindDialog.getDeleteType();
		int position = activity.applianceList
				.get(this.position).getPosition();
		String id = activity.applianceList
				.get(this.position).getTitle();
		String uid = activity.userInfoDatabase.getUserId();
		String lan_ip = activity.deleteBindDialog.getInputText();

		if (activity.sboxClient != null)
			activity.sboxClient.stopRefresh();

		boolean result = false;
		if (0 == flag) {
			// Any Throwable leaves result false and so leads to the retry path.
			try {
				result = UserSession.getInstance().addSmartBoxUser(uid, id);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (!result) {
				UnbindRetryOne task = new UnbindRetryOne(this);
				new Timer().schedule(task, 1500);
				return;
			}
		} else if (1 == flag) {
			// The empty branch is the success path: unbinding goes on only when the service knows
			// the appliance and it is connected.
			if (activity.sboxClient != null
					&& activity.sboxClient.getApplianceInfo(id) != null
					&& activity.sboxClient.getApplianceInfo(id).connected) {
			} else {
				activity.showMessage(activity.getString(R.string.error_connect_socket));

				UnbindRetryTwo task = new UnbindRetryTwo(this);
				new Timer().schedule(task, 1500);
				return;
			}
						
			try {
				result = UserSession.getInstance().removeSmartBoxUser(id);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (!result){
				UnbindRetryThree task = new UnbindRetryThree(this);
				new Timer().schedule(task, 1500);
				return;
			}
			if (1 == position || 2 == position) {
				// 清空标志
				activity.isConnecting = false;

				// 等待设备被发现
				boolean isInitSucceed = false;
				// Waits up to ten one-second rounds for the appliance info; the controller is then
				// cast to SmartBoxControl.
				int count = 10;
				while(isInitSucceed == false && count-- > 0){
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

				SmartBoxControl control = null;
				if (activity.sboxClient != null
						&& activity.sboxClient.getApplianceInfo(id) != null) {
					control = (SmartBoxControl) activity.sboxClient.getApplianceInfo(id).controller;
				}

				count = 5;
				// Up to five unbind attempts 3 s apart, ending once isConnecting has been set by a
				// successful SBOXUNB reply; with no controller the loop only sleeps, about 15 s in
				// all.
				while(count-- > 0){
					if(control != null) {
						if (activity.isConnecting) {
							Log.d("ApplianceListActivity",
									"UnbindSmartbox Succeed !");
							break;
						}
						
						control.sendUnbind();
					}
					
					if (!activity.isConnecting) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
					}
				}

				// Runs whether or not the loop saw the unbind succeed.
				DeviceManager.getInstance().evictAll();
			}
		}

		if (activity.sboxClient != null)
			activity.sboxClient.removeAppliance(id);
		// 主动刷新设备
		if (activity.sboxClient != null)
			activity.sboxClient.startRefresh();

		// 更新UI
		activity.sendPositionMessage(this.position);
	}
}
