/*
 * Launch screen that follows one of two paths, depending on whether WifiHelper reports AP mode. In
 * AP mode it records the current SSID and the start time, then starts a WelcomeCountdownTask
 * thread. While the screen is in the foreground it binds SBoxDevicesService through
 * WelcomeServiceConnection and runs an ApplianceConnectTask, and it stops and unbinds the service
 * in onPause. Otherwise it fades out the welcome view and posts a WelcomeRouteTask. onDestroy
 * clears the running flag and interrupts connectThread.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.network.WifiHelper;

public class WelCome extends Activity
{

    private View welcomeView = null;
    private boolean isApMode; // True if run in AP mode
    PreferenceStore connectionMonitor = null;
    boolean running = true; // False to stop device connection thread

    // Service to manage all appliances
    ApplianceControlBinder deviceService;
    
    SharedPreferences prefs;
    
    private boolean isVisible;
    
    /**
     * Convert appliance type codes to appliance names
     */
    final String typeToName(int type)
    {
        String name = "";
        // Codes not listed give an empty string. 34 (stove) and 253 (airconset) have names here
        // but no screen in openApplianceActivity, so nothing opens for them.
        switch(type)
        {
        case 1: name = "aircon"; break;
        case 21: name = "dehumidifier"; break;
        case 24: name = "purify"; break;
        case 25: name = "hotfan"; break;
        case 34: name = "stove"; break;
        case 54: name = "airconmobile"; break;
        case 136: name = "smartbox"; break;
        case 253: name = "airconset"; break;
        }
        return name;
    }
    
    /**
     * Start SBoxClient service to manage all appliances
     */
    final void startSBoxService()
    {
        Intent it = new Intent(this, SBoxDevicesService.class);
        it.putExtra("portal",
        		"http://portal.example:6819/PortalServer/Server");
        // The explicit action plus setPackage limit the intent to this app's own service.
        it.setAction("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
        it.setPackage(getPackageName());
        startService(it);
    }
    
    WelComeHandler deviceListener;

    private WelcomeServiceConnection serviceConnection;
    private boolean serviceBound;
    /**
     * @param position The appliance position of the device list
     * @param id
     * @param controlType
     * @param name
     * @param ip 
     * @param applianceType
     */
    final void openApplianceActivity(int position,
            String id, String controlType, String name, String ip, String applianceType)
    {
        Intent it = new Intent();
        it.putExtra("appliance_id", id);
        it.putExtra("control_type", controlType);
        it.putExtra("appliance_ip", ip);
        // The position of the device in the list.
        it.putExtra("position", position);
        // The offline extra is fixed to true on this path.
        it.putExtra("offline", true);
        it.putExtra("isApMode", isApMode);

        it.putExtra("applianceType", applianceType);
        if("smartbox".equals(applianceType)){
        	it.setClass(this, SmartBoxHomeActivity.class);
        }else if("aircon".equals(applianceType)){
        	it.setClass(this, AirconSettingActivity.class);
        }else if("purify".equals(applianceType)){
        	it.setClass(this, PurifySettingActivity.class);
        }else if("dehumidifier".equals(applianceType)){
        	it.setClass(this, DehumidifierSettingActivity.class);
        }else if("hotfan".equals(applianceType)){
        	it.setClass(this, HotfanSettingActivity.class);
        }else if("airconmobile".equals(applianceType)){
        	it.setClass(this, MobileAirconSettingActivity.class);
        }else{
        	return;
        }
        this.startActivityForResult(it, 55);
    }

    private void stopDeviceService()
    {
        // serviceConnection exists only in AP mode, so outside it both blocks are skipped.
        if (serviceConnection != null && deviceService != null)
        {
            deviceService.setHandler((Handler)null);
            deviceService.stop();
        }
        if (serviceConnection != null && serviceBound)
        {
            // The flag is cleared before unbindService, so a repeated call does not unbind twice.
            serviceBound = false;
            unbindService(serviceConnection);
        }
        // deviceService is cleared even when nothing was stopped, which lets the next
        // bindDeviceService bind again.
        deviceService = null;
    }
    
    private void bindDeviceService()
    {
        // Binds only while no service instance is held; serviceBound is set as soon as the bind is
        // requested, without waiting for the connection callback.
        if (serviceConnection != null && deviceService == null)
        {
            Intent it = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
            it.setPackage(getPackageName());
            
            bindService(it, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
            
            // Each successful bind request starts a new ApplianceConnectTask thread.
            new Thread(new ApplianceConnectTask(this)).start();
        }
    }
    
    String ssid;
    /**
     * The moment the monitoring process started.
     */
    long startTime;
    
    Thread connectThread;
    
    long lastUpdateTime;
    
    /**
     * Called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom);

        WifiHelper.getInstance(this);
        
        connectionMonitor = new PreferenceStore(this);
        
        isApMode = WifiHelper.getInstance((Context) null).isApMode();
        
        if(isApMode){
        	deviceListener = new WelComeHandler(this);
            serviceConnection = new WelcomeServiceConnection(this);
            WifiHelper.getInstance(this);
        	
        	this.ssid = WifiHelper.getInstance((Context) null).getConnectionInfo().getSSID();
        	startTime = System.currentTimeMillis();
        	
            connectThread = new Thread(new WelcomeCountdownTask(this));
            connectThread.start();
        }
        else{
        	welcomeView = findViewById(R.id.welcome_view);

            AnimationSet set = new AnimationSet(true);

            // Alpha falls from 1 to 0 over 2000 ms, while the route task is posted after 1000 ms,
            // halfway through the fade.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
            alphaAnimation.setDuration(2000L);
            set.addAnimation(alphaAnimation);
            welcomeView.startAnimation(set);
            // onCreate runs on the main thread, so this Handler posts the route task to the main
            // looper.
            new Handler().postDelayed(new WelcomeRouteTask(this), 1000L);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Signal connection monitor threads to quit
        running = false;
        
        if (connectThread != null)
        {
            // The interrupt wakes connectThread if it is sleeping or waiting, alongside the
            // cleared running flag.
            connectThread.interrupt();
        }
        
        connectThread = null;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        try
        {
        	this.isVisible = false;
        
            // Paired with bindDeviceService in onResume, so the service stays bound only while the
            // screen is in the foreground.
            if(isApMode) 
        	{
        		stopDeviceService();
        	}
        }
        catch (Exception e)
        {
            // Any exception from stopping or unbinding is only logged, so onPause still completes.
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        if(isApMode){
            // Bind the service
            bindDeviceService();
        }
    }
}
