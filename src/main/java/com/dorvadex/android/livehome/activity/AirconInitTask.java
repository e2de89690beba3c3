/*
 * Background routine that waits for the air conditioner's control object and its channel, then
 * attaches the message handler and connects. Box-routed appliances connect to the box address on
 * port "9988" with mode 1. Others look up their own address and use "8888" with mode 2. With no
 * address, connect gets nulls and mode 0. Control starts only for direct appliances or after a
 * pause.
 */
package com.dorvadex.android.livehome.activity;

class AirconInitTask
    implements Runnable
{

	final AirconSettingActivity activity;

	AirconInitTask(AirconSettingActivity airconsettingactivity)
	{
		activity = airconsettingactivity;
	}

	public void run()
	{
		// Polls every 200 ms with no limit; an interrupt is only printed, so waiting continues.
		while(activity.applianceControl == null || activity.applianceControl.getConnection().getChannel() == null) 
		{
			try
			{
				Thread.sleep(200L);
			}
			catch(InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
		}
		// The handler goes in first: a box answers the handshake while the session opens.
		if(activity.applianceControl != null)
			activity.applianceControl.setHandler(activity.messageHandler);
		if(activity.applianceControl != null)
		{
			activity.connectCount = 0;
			if(activity.fromBox)
			{
				if(activity.boxIp != null)
					activity.applianceControl.connect(activity.boxIp, "9988", 1, false, 1, 1, activity.applianceId);
				else
					activity.applianceControl.connect(null, null, 0, false, 1, 1, activity.applianceId);
			} else
			{
				activity.applianceCallback = activity.applianceControl.findAppliance(activity.applianceId);
				if(activity.applianceCallback != null)
					activity.applianceIp = activity.applianceCallback.ip;
				if(activity.applianceIp != null)
					activity.applianceControl.connect(activity.applianceIp, "8888", 2, false, 1, 1, activity.applianceId);
				else
					activity.applianceControl.connect(null, null, 0, false, 1, 1, activity.applianceId);
			}
		}
		if(activity.applianceControl != null && (!activity.fromBox || activity.wasPaused))
		{
			activity.wasPaused = false;
			activity.applianceControl.start();
		}
	}
}
