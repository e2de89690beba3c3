/*
 * Loads server-side data for the screen on a worker thread. It opens a user session with the
 * stored account and password and keeps it in stateHelper. For appliances reached through a box,
 * it fetches the pre-code by the box appliance id and parses the function list from it. It then
 * makes sure a SelfTestReporter exists.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;

class ServerFetchTask implements Runnable {

	final DehumidifierSettingActivity activity;

	ServerFetchTask(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try{
			activity.stateHelper = UserSession.init(this.activity.imageStore.getAccount(), activity.imageStore.getPassword(),
					"http://portal.example:6819/PortalServer/Server");
			
			if(activity.fromBox) {
				activity.pendingValue = activity.stateHelper
						.fetchPreCode(activity.applianceIdFromBox);
				activity.applianceFunctions = ApplianceParser
						.parseFunctions(activity.pendingValue);
				Log.d("DehumilifierSetting", "Get appliances function from server : " + activity.applianceFunctions + ",preCode = " + activity.pendingValue);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		// Created lazily outside the try, so it is built even when the server calls fail, and only
		// once per activity.
		if(activity.dataModel == null) {
			activity.dataModel = new SelfTestReporter(this.activity.imageStore.getAccount(), this.activity.imageStore.getAccount());
		}
	}
	
}
