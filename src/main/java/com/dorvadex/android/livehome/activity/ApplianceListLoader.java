/*
 * Background task that waits until the activity's client has a live connection, then registers
 * every cached appliance of the activity's type with it. After that it gives the client the
 * activity's refresh handler and asks for the device list. The loop below is the only wait;
 * registration and the list request run once.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.data.BaseItem;

import java.util.ArrayList;

class ApplianceListLoader implements Runnable
{
	final ApplianceListActivity activity;
	
	ApplianceListLoader(ApplianceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// Wait until the client is connected
		while(activity.sboxClient == null || activity.sboxClient.getSession().getConnection() == null)
		{
			try
			{
				// Polls every 500 ms; an interrupt is only logged, so the loop keeps waiting until
				// a connection appears.
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		//Add all cached devices to sbox server
    	DatabaseHelper dh = DatabaseHelper.getInstance(activity);
    	
		ArrayList<BaseItem> applianceArrayList = dh.getAppliances(
				activity.applianceType);
		// These are the same codes WelCome.typeToName turns back into names; a type that matches
		// none of the names is sent as 0.
		int type = 0;
		
		if("smartbox".equals(activity.applianceType)){
            type = 136;
        }else if("aircon".equals(activity.applianceType)){
            type = 1;
        }else if("purify".equals(activity.applianceType)){
            type = 24;
        }else if("dehumidifier".equals(activity.applianceType)){
            type = 21;
        }else if("hotfan".equals(activity.applianceType)){
            type = 25;
        }else if("airconmobile".equals(activity.applianceType)){
        	type = 54;
        }
		
		for(int i = 0; i < applianceArrayList.size(); i++) {
			if(activity.sboxClient != null) {
				if(activity.isOffline){
					activity.sboxClient.addDevice(null,null, 0, false, type, 1,
							applianceArrayList.get(i).getTitle());
				}else{
					activity.sboxClient.addDevice(null,null, 0, false, type, 1,
							applianceArrayList.get(i).getTitle());
				}
			}
		}
		
		//handler响应第一次返回
		if(activity.sboxClient != null) { 
			// The handler is installed before requestDeviceList below, so the first reply already
			// has refreshHandler to go to.
			activity.sboxClient.setHandler(activity.refreshHandler);  
		}
		//开始获取device列表
		if(activity.sboxClient != null) { 
	    	activity.sboxClient.requestDeviceList();
	    }
	}
}
