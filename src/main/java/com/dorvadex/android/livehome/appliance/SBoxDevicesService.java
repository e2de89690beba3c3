/*
 * Android service that keeps one ApplianceInfo per device id in controls and opens each device's
 * session through the bound SBoxSocketService. connect builds an entry whose controller is picked
 * by device type, then opens a session at the given ip and port or, when they are null, at the CDN
 * host from loadConfig; disconnect tears the entry down. Reconnects, restarts, Wi-Fi switching,
 * discovery, upgrade checks and monitoring run on threads built from task classes that read and
 * write this service's package-private fields. onCreate must run before connect, since it creates
 * the maps, the event reporter and the socket binding.
 */
package com.dorvadex.android.livehome.appliance;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.aircontrol.AirConditionerController;
import com.dorvadex.android.livehome.cdn.CdnClient;
import com.dorvadex.android.livehome.heater2.DcHeatorController;
import com.dorvadex.android.livehome.parse.DeviceController;
import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.heater.HeaterDevice;
import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.oven.OvenController;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.seed.SeedMachine;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.smartpot.SmartPotController;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.util.AddressUtil;
import com.dorvadex.android.livehome.network.WifiHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class SBoxDevicesService extends Service
{
	static final String TAG = "DevicesService";

	/**
	 * Static, so the filter and receiver are shared by every instance of the service; onDestroy
	 * unregisters the receiver and nulls it.
	 */
	private static IntentFilter intentFilter = new IntentFilter();;
	private static NetworkReceiver networkReceiver = null;

    private String userName = null;

	private String cdnIp = null;
    private String cdnPort = null;

	String serialNumber = null; 
	
	String portal = null;
	
	private int appVersion = -1;

	/**
	 * A value of 1 makes connect record the current SSID on a new entry; WifiSwitchTask compares
	 * this value with each entry's own networkType to choose restart or reconnect.
	 */
	int networkType = 0;
	int linkState = 0;

	/**
	 * Set from the "offline" extra in onStartCommand. When true, connect opens no session for a
	 * null ip, and startDiscovery skips its connected check.
	 */
	private boolean offlineLogin = false;

	boolean tempControlActive = false;
	boolean connectionLost = false;
	boolean wifiEnabled = true;
	boolean networkConnected = true;
	/**
	 * Service-wide request read by WifiSwitchTask, which then marks every entry for reconnect and
	 * clears failures; the task sets it back to false when it ends.
	 */
	boolean needsReconnect = false;
	/**
	 * Decides what connect does after a failed session: false keeps the entry but resets it
	 * offline, true removes it from controls.
	 */
	boolean sessionActive = false;

	/**
	 * updateLan returns at once while this is false.
	 */
	private boolean isEnableLan = true;

	private ApplianceControlBinder binder = null;
	
	PreferenceStore userAccount = null;
	UserSession portalSession = null;

	/**
	 * Created at most once by startHeartbeat; ReconnectTask and RestartTask set its counter to 1
	 * after reconnecting.
	 */
	DeviceStatusThread heartbeat = null;
	private SocketServiceConnection socketConnection = null;
	SBoxDevicesCallback eventReporter = null;
	Handler handler = null;

	/**
	 * While null, connect cannot open a session and returns false, and disconnect and reconnect
	 * skip their socket calls.
	 */
	SBoxSocketService socketService = null;
	
	/**
	 * Holds ApplianceInfo values under the upper-cased ids that connect stores. It is a
	 * ConcurrentHashMap, so the loops that call disconnect can remove entries while iterating
	 * without ConcurrentModificationException.
	 */
	ConcurrentHashMap controls = null;
	/**
	 * getSavedSsid reads its values as Strings. It is cleared on restarts and when a device is
	 * seen on its own access point.
	 */
	Hashtable connectFailures = null;
	/**
	 * Maps a device id to that device's own Hashtable of string properties.
	 */
	Hashtable deviceProperties = null;
	Hashtable deviceCache = null;
	
	/**
	 * tempControl is the smart-box entry connect builds when temp is true, and the one unbindSa
	 * reads; it is never put into controls.
	 */
	ApplianceInfo tempControl = null, scanControl = null, bindControl = null,
			stateControl = null, retryControl = null;

	WifiManager.MulticastLock multicastLock = null;

	Thread wifiThread = null;

	void setSessionActive(boolean active)
	{
		sessionActive = active;
	}

	/**
	 * Looks up the module id whose type equals isex in the smart box's module map. Only when one
	 * is found and the status is not already "nosa" does it set "nosa" and report success.
	 * tempControl.controller must be a SmartBoxControl, and isex must be non-null.
	 */
	final void unbindSa(String isex, String sbbh)
	{
		if (tempControl != null && tempControl.controller != null)
		{
			SmartBoxControl sboxControl = (SmartBoxControl) tempControl.controller;
			ConcurrentHashMap sa_list = sboxControl.getModuleTypes();
			String sa_num = null;
			// Takes the first key whose value equals isex, so with several matching modules the
			// map's iteration order decides which one is used.
			if ((sa_list != null) && (0 < sa_list.size()))
			{
				for (Iterator i = sa_list.keySet().iterator(); i.hasNext();)
				{
					String curNum = (String) i.next();

					if (((String) sa_list.get(curNum)).equals(isex))
					{
						sa_num = curNum;
						Log.v(TAG, "unbind sa can't find the sa moduleid = "
								+ sa_num);
						break;
					}
				}
				Log.v(TAG, "unbind sa can't find the sa type = " + isex);
			}
			else
			{
				Log.v(TAG, "unbind sa can't find the sa type = " + isex);
			}
			String saStatus = "";
			// Only the four known types read a status. Any other isex leaves saStatus empty, which
			// still counts as not "nosa"; in that case no setter runs, but success is still
			// reported when a module matched.
			saStatus = isex.equals("aircon") ? sboxControl.getAirconStatus()
					: (isex.equals("dehumidifier") ? sboxControl
							.getDehumidifierAux()
							: (isex.equals("purify") ? sboxControl
									.getSmartModeStatus() : (isex
									.equals("hotfan") ? sboxControl
									.getDehumidifierExtra2() : saStatus)));

			// No report is sent when no module matched or the module is already "nosa", so
			// repeating the call gives one success only.
			if ((sa_num != null) && "nosa".equals(saStatus) == false)
			{
				if (sboxControl != null)
				{
					if (isex.equals("aircon"))
						sboxControl.setAirconStatus("nosa");
					else if (isex.equals("dehumidifier"))
						sboxControl.setDehumidifierStatus("nosa");
					else if (isex.equals("purify"))
						sboxControl.setPurifyStatus("nosa");
					else if (isex.equals("hotfan"))
						sboxControl.setHotfanStatus("nosa");
				}
				eventReporter.broadcastCommandResult(sa_num, "1", sbbh,
						"SUCCEED", "0");
			}
		}
	}

	private void startSocketService()
	{
		Intent intent = new Intent(this, SBoxSocketService.class);
		intent.setAction("com.dorvadex.android.livehome.net.SBoxSocketService");
		// The socket service is started as well as bound, so it keeps running apart from the
		// binding until onDestroy stops it.
		startService(intent);
	}

	private void stopSocketService()
	{
		stopService(new Intent(this, SBoxSocketService.class));
	}

	/**
	 * userAccount must exist before this runs, and getCdnInfo must return a non-null record.
	 */
	private void loadConfig()
	{
		userName = userAccount.getUserName();
		DeviceInfo cdnInfo = DatabaseHelper.getInstance(this).getCdnInfo();
		cdnIp = cdnInfo.getIp();
		cdnPort = cdnInfo.getPort();
		// Host and port fall back separately, so a stored host with no stored port gets the
		// default port.
		if (cdnIp == null)
		{
			cdnIp = "cdn.example";
		}
		if (cdnPort == null)
		{
			cdnPort = "7820";
		}
		try
		{
			// appVersion later becomes each CDN client's device type through intToIp; if the
			// package lookup fails it stays -1.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 16384).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		Log.v(TAG, "userName : " + userName + "\ncdnInfoIp : " + cdnIp
				+ "\ncdnInfoPort : " + cdnPort + "\nappVersion : " + appVersion + "\n");
	}

	private void unbindSocketService()
	{
		if (socketConnection != null && socketService != null)
		{
			// socketService is cleared before unbinding so callers stop using it at once; nothing
			// is unbound if the service was never connected.
			socketService = null;
			unbindService(socketConnection);
		}
	}

	private void bindSocketService()
	{
		// Binds only while socketService is unset, so once the connection is up a second call does
		// nothing.
		if (socketConnection != null && socketService == null)
		{
			bindService(new Intent(this, SBoxSocketService.class), socketConnection, BIND_AUTO_CREATE);
		}
	}

	final void reconnectAll()
	{
		new Thread(new ReconnectAllTask(this)).start();
	}

	/**
	 * Gives null for a null id, an unknown id, or before onCreate has made the map. The lookup is
	 * case-sensitive while connect stores upper-cased ids, so "ab12" will not find "AB12".
	 */
	public ApplianceInfo getControl(String deviceId)
	{
		ApplianceInfo result = null;
		try
		{
			if (controls != null && deviceId != null)
			{
				if (controls.containsKey(deviceId))
				{
					result = (ApplianceInfo) controls.get(deviceId);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same lookup pattern as getControl but on connectFailures; any error is logged and yields
	 * null.
	 */
	public String getSavedSsid(String deviceId)
	{
		String result = null;
		try
		{
			if (connectFailures != null && deviceId != null)
			{
				if (connectFailures.containsKey(deviceId))
				{
					result = (String) connectFailures.get(deviceId);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null when the device has no property table, the key is absent, or the lookup throws.
	 */
	public String getProperty(String deviceId, String key)
	{
		String result = null;
		try
		{
			if (deviceProperties != null && deviceId != null)
			{
				if (deviceProperties.containsKey(deviceId)
						&& (((Hashtable) deviceProperties.get(deviceId))
								.containsKey(key)))
				{
					result = (String) ((Hashtable) deviceProperties
							.get(deviceId)).get(key);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never creates a device table: writes are dropped for an id without a table and for a null
	 * key or value, which a Hashtable would reject.
	 */
	public void putProperty(String deviceId, String key, String value)
	{
		try
		{
			if (deviceProperties != null && deviceId != null)
			{
				if (deviceProperties.containsKey(deviceId)
						&& (key != null && value != null))
				{
					Hashtable prop = (Hashtable) deviceProperties.get(deviceId);
					if (prop != null)
						prop.put(key, value);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void startHeartbeat()
	{
		// At most one heartbeat thread is started while the field stays set.
		if (heartbeat == null)
		{
			heartbeat = new DeviceStatusThread(SBoxDevicesService.this);
			heartbeat.start();
		}
	}

	/**
	 * Returns true only when a new session opened. An existing entry only gains the address and
	 * returns false. Example: connect(null, null, 0, false, 136, a, "ab12") stores "AB12" with a
	 * SmartBoxControl and a CdnClient, then opens a session at cdnIp:cdnPort.
	 */
	public boolean connect(String ip, String port, int connectMode,
			boolean temp, int deviceType, int address, String deviceId)
	{
		ApplianceInfo control = null;
		// Every key this method puts into controls is therefore upper-case.
		if (deviceId != null)
			deviceId = deviceId.toUpperCase(Locale.ENGLISH);

		control = getControl(deviceId);

		boolean validConnection = false;
		if (control == null)
		{
			if (!temp)
			{
				control = new ApplianceInfo(SBoxDevicesService.this);
				// Only mode 0 gets a CDN client; its device type is appVersion turned into dotted
				// form by intToIp.
				if (connectMode == 0)
				{
					control.cdnClient = new CdnClient();
					control.cdnClient.setDeviceName(userName);
					control.cdnClient.setDeviceType(AddressUtil.intToIp(appVersion));
					control.cdnClient.setDeviceId(deviceId);
					control.cdnClient.setListener(eventReporter);
				}
				control.ip = ip;
				control.port = port;
				control.connectMode = connectMode;
				control.deviceType = deviceType;
				control.address = address;
				control.needsReconnect = false;
				control.connected = false;
				control.networkType = networkType;
				// The SSID is stored only for networkType 1; WifiSwitchTask later compares it with
				// the current SSID to decide between restart and reconnect.
				if (1 == networkType)
					control.ssid = WifiHelper.getInstance(
							SBoxDevicesService.this).getCurrentSsid();
				// A new entry starts with just this address; later calls for the same id append
				// through the else branch at the end.
				if (control.addresses == null)
				{
					control.addresses = new ArrayList();
					control.addresses.add(AddressUtil
							.intToIp(address));
					Log.d(TAG, deviceId + " add address : " + address);
				}
				// Any device type without a case here falls back to DevicesController.
				if (1 == deviceType)
				{
					control.controller = new ThermostatController();
				}
				else if (21 == deviceType)
				{
					control.controller = new TimerController();
				}
				else if (24 == deviceType)
				{
					control.controller = new AirCleanerController();
				}
				else if (25 == deviceType)
				{
					control.controller = new FanDevice();
				}
				else if (136 == deviceType)
				{
					control.controller = new SmartBoxControl(SBoxDevicesService.this);
				}
				else if (145 == deviceType)
				{
					control.controller = new SmartPotController();
				}
				else if (253 == deviceType)
				{
					control.controller = new AirConditionerController();
				}
				else if (39 == deviceType)
				{
					control.controller = new OvenController();
				}
				else if (54 == deviceType)
				{
					control.controller = new DeviceController();
				}
				else if (37 == deviceType)
				{
					control.controller = new HeaterDevice();
				}
				else if (40 == deviceType)
				{
					control.controller = new SeedMachine();
				}
				else if (41 == deviceType)
				{
					control.controller = new DcHeatorController();
				}
				else
				{
					control.controller = new DevicesController();
				}
				control.controller.setDeviceId(deviceId);
				control.controller.setDeviceType(deviceType);
				control.controller.setAddress(address);
				control.controller.setConnectMode(connectMode);
				control.controller.setListener(eventReporter);
				control.sipManager = new SipManager();
				control.sipManager.setDeviceId(deviceId);
				control.sipManager.setMode(connectMode);
				control.sipManager.setListener(eventReporter);
				// The entry is stored before the session is opened, so the failure path below can
				// find it through controls and reset or remove it.
				if (control != null)
					controls.put(deviceId, control);
			}
			else
			{
				// The temp entry is a native-mode SmartBoxControl kept only in tempControl, so the
				// failure handling below, which works on controls, does not touch it.
				tempControlActive = true;
				tempControl = new ApplianceInfo(this);
				tempControl.controller = new SmartBoxControl(SBoxDevicesService.this);
				tempControl.controller.setListener(eventReporter);
				tempControl.controller.setNativeMode(true);
			}
			// With offline login and no ip the CDN fallback is not tried: the call returns false
			// and the entry stays in controls without a session.
			if (offlineLogin && (ip == null))
			{
				Log.d(TAG, "is offline login : " + offlineLogin);
				validConnection = false;
			}
			else
			{
				Log.d(TAG, new StringBuilder().append("Init Socket to ")
						.append(deviceId).append(" , ")
						.append(ip == null ? cdnIp : ip).append(":")
						.append(port == null ? cdnPort : port).append(" ... ")
						.toString());
				if (socketService != null)
				{
					// A null ip or port falls back to the CDN host and port from loadConfig.
					validConnection = socketService.openSession(
							ip == null ? cdnIp : ip, port == null ? cdnPort
									: port, connectMode, temp, deviceId,
							userName);
				}
				// Reached both when the open fails and when socketService was null.
				if (!validConnection)
				{
					if (socketService != null)
						socketService.removeSession(deviceId);
					Log.w(TAG, "Init Socket to " + deviceId + " fail !");
					if (!temp)
					{
						// With no active session the entry is kept, reset to offline with cleared
						// session key and address, and flagged needsReconnect for a later pass;
						// otherwise it is dropped.
						if (!sessionActive)
						{
							connectFailures.remove(deviceId);
							DeviceManager.getInstance().clearCache();
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.sessionKey = null;
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.ip = null;
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.port = null;
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.connectMode = 0;
							if (controls.get(deviceId) != null)
							{
								((ApplianceInfo) controls.get(deviceId))
										.status = 0;
								Log.d(TAG, deviceId
										+ " : STATUS_OFF_LINE (default)");
							}
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.linkState = 0;
							if (controls.get(deviceId) != null)
								((ApplianceInfo) controls.get(deviceId))
										.needsReconnect = true;
						}
						else
						{
							controls.remove(deviceId);
						}
					}
				}
				else
				{
					Log.i(TAG, "Init Socket to " + deviceId + " succeed !");
					if (controls.get(deviceId) != null)
						((ApplianceInfo) controls.get(deviceId))
								.connected = true;
					if (controls.get(deviceId) != null)
					{
						// A direct ip marks the device local (status 2). A CDN session leaves
						// status 0 even though it is open.
						if (ip != null)
						{
							((ApplianceInfo) controls.get(deviceId))
									.status = 2;
							Log.d(TAG, deviceId
									+ " : STATUS_ON_LOCAL, is connected to "
									+ ip);
						}
						else
						{
							((ApplianceInfo) controls.get(deviceId))
									.status = 0;
							Log.d(TAG, deviceId
									+ " : STATUS_OFF_LINE, is connected to "
									+ cdnIp + ":" + cdnPort);
						}
					}
					// Mode 0 always creates a CDN client, so a StatusThread starts only for device
					// type 0 with a non-zero mode; a temp call never gets here with a control.
					if (control != null
							&& (control.deviceType == 0)
							&& (control.cdnClient == null))
					{
						startStatusThread(deviceId);
					}
				}
			}
		}
		else
		{
			// An existing entry is not reconnected; the address is appended only if its dotted
			// form is not already listed.
			if (control.addresses == null)
			{
				control.addresses = new ArrayList();
			}
			if (!control.addresses.contains(AddressUtil
					.intToIp(address)))
			{
				control.addresses.add(AddressUtil
						.intToIp(address));
				Log.d(TAG, deviceId + " exist , add address : " + address);
			}
		}
		return validConnection;
	}

	/**
	 * Removes the socket session and the entry. It nulls the controller, SIP manager and CDN
	 * client on the object first, so code still holding it, such as ReconnectTask, sees them gone.
	 */
	public void disconnect(String deviceId)
	{
		ApplianceInfo control = getControl(deviceId);
		if (control != null)
		{
			Log.d(TAG, "Disconnect Socket to " + deviceId + " ... ");
			if (socketService != null)
				socketService.removeSession(deviceId);
			control.controller = null;
			control.sipManager = null;
			control.cdnClient = null;
			controls.remove(deviceId);
		}
	}

	public void disconnectOthers(String deviceId)
	{
		if (controls != null)
		{
			// curId comes from the map, so deviceId must use the stored upper-case form to be the
			// one kept.
			for (Iterator i = controls.keySet().iterator(); i.hasNext();)
			{
				String curId = (String) i.next();
				if (!curId.equals(deviceId))
				{
					disconnect(curId);
				}
			}
		}
	}

	public void disconnectAll()
	{
		// Each entry goes through disconnect; before onCreate the null map makes this a no-op.
		if (controls != null)
		{
			for (Iterator i = controls.keySet().iterator(); i.hasNext();)
			{
				String deviceId = (String) i.next();
				disconnect(deviceId);
			}
		}
	}

	/**
	 * Only asks the socket service to stop the device's session; the entry in controls stays as it
	 * is.
	 */
	public void reconnect(String deviceId)
	{
		if (socketService != null)
		{
			Log.d(TAG, "Reconnect Socket to " + deviceId + " ... ");
			socketService.stopSession(deviceId);
		}
	}

	/**
	 * synchronized so two callers cannot both see statusThread as null and start two threads for
	 * one entry.
	 */
	public synchronized void startStatusThread(String deviceId)
	{
		ApplianceInfo control = getControl(deviceId);
		if (control != null && control.statusThread == null)
		{
			control.statusThread = new StatusThread(this, deviceId);
			control.statusThread.start();
		}
	}

	final void reconnectDevice(final String deviceId)
	{
		Thread thread = new Thread(new ReconnectTask(this, deviceId));
		thread.start();
	}

	/**
	 * Starts at most one discovery thread per entry, and only for a connected device unless
	 * offline login skips that check.
	 */
	private void startDiscovery(final String deviceId)
	{
		ApplianceInfo control = getControl(deviceId);
		if (control == null)
		{
			Log.d(TAG, deviceId + " , tempApplianceControl == null , return");
			return;
		}
		if (control.discoveryThread != null)
		{
			Log.d(TAG, deviceId + " , devDiscoveryThread != null , return");
			return;
		}
		if (!offlineLogin && !control.connected)
		{
			Log.d(TAG, deviceId + " , is not connected ! , return");
			return;
		}
		if (control.discoveryThread == null)
		{
			control.discoveryThread = new Thread(new DiscoveryTask(this,
					control, deviceId));
			control.discoveryThread.start();
		}
	}

	/**
	 * Same single-thread guard as startDiscovery, with no connection check.
	 */
	final void startUpgradeCheck(final String deviceId)
	{
		ApplianceInfo control = getControl(deviceId);
		if (control == null)
		{
			Log.d(TAG, deviceId + " , tempApplianceControl == null , return");
			return;
		}
		if (control.upgradeThread != null)
		{
			Log.d(TAG, deviceId + " , upgradeCheckThread != null , return");
			return;
		}
		if (control.upgradeThread == null)
		{
			control.upgradeThread = new Thread(new UpgradeCheckTask(this,
					control, deviceId));
			control.upgradeThread.start();
		}
	}

	/**
	 * Offline login goes straight to discovery. If a scan finds the device's own access point, the
	 * device is marked status 3 and its session state is reset. Otherwise discovery runs only when
	 * the phone's current SSID equals the SSID stored for the device, which is fetched from the
	 * portal if none is stored.
	 */
	final void updateLan(String deviceId)
	{
		if (!isEnableLan)
		{
			Log.v(TAG, deviceId + " , isEnableLan == false , do not updateLAN !");
			return;
		}
		DatabaseHelper storage = DatabaseHelper.getInstance(this);
		BaseItem item = storage.queryApplianceById(deviceId);
		if (item != null)
		{
			String curSsid = WifiHelper.getInstance(this).getCurrentSsid();
			// Example: "AIH-W401-AB12" and "AB12" both give "AIH-W401-ab12", since the prefix is
			// stripped, the rest lower-cased, then the prefix added back.
			String deviceSsid = "AIH-W401-" + deviceId.replaceAll("AIH-W401-", "").toLowerCase(Locale.ENGLISH);
			String sentSsid = item.getSsid();
			ApplianceInfo control = getControl(deviceId);
			// Without an entry in controls nothing happens, even though the database row exists.
			if (control != null)
				if (offlineLogin)
				{
					startDiscovery(deviceId);
				}
				else if (WifiHelper.getInstance(this)
						.findScanResultStrict(deviceSsid) != null)
				{
					control.sessionKey = null;
					connectFailures.remove(deviceId);
					DeviceManager.getInstance().clearCache();
					control.status = 3;
					Log.d(TAG,
							deviceId
									+ " : STATUS_ON_AP, refresh online status!");
					if (eventReporter != null)
						eventReporter.broadcastCommandResult(deviceId, null, null,
								null, null);
				}
				else
				{
					// updateAppliance runs even when the portal lookup was skipped or threw, in
					// which case the item's SSID is unchanged.
					if ((sentSsid == null) || (sentSsid.length() < 1))
					{
						try
						{
							if (portalSession != null) {
								portalSession.loadProductInfo(deviceId);
								sentSsid = portalSession.getWifiName();
								item.setSsid(sentSsid);
							}
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						storage.updateAppliance(item);
					}
					boolean connecting = (sentSsid != null) && (sentSsid.length() >= 1) && (sentSsid.equals(curSsid));
					if (connecting)
						startDiscovery(deviceId);
				}
		}
	}

	final void reconnectOnWifi(String deviceId)
	{
		// Only one WifiSwitchTask runs at a time: wifiThread is set here and cleared by the task
		// when it finishes. The SSID is captured now, so the task compares each entry's stored
		// SSID with the one current when the switch was asked for.
		if (!networkConnected)
		{
			Log.d(TAG, deviceId + " : network is disconnect, can not reconnect !");
		}
		else if (wifiThread == null)
		{
			String ssid = WifiHelper.getInstance(
					SBoxDevicesService.this).getCurrentSsid();
			Log.d(TAG, "Current Wifi SSID : " + ssid);
			wifiThread = new Thread(new WifiSwitchTask(this, ssid,
					deviceId));
			wifiThread.start();
		}
	}

	final void startMonitor(final String deviceId)
	{
		// One monitor thread per entry, started only while none is recorded.
		ApplianceInfo info = getControl(deviceId);
		if ((info != null) && (info.monitorThread == null))
		{
			info.monitorThread = new Thread(new MonitorTask(this, info));
			info.monitorThread.start();
		}
	}

	public SBoxSocketService getSocketService()
	{
		return socketService;
	}

	/**
	 * These getters all return the same socketService, which is null until the binding is made.
	 */
	public SBoxSocketService getClient()
	{
		return getSocketService();
	}

	public SBoxSocketService getConnection()
	{
		return getSocketService();
	}

	public SBoxSocketService getDeviceInfo()
	{
		return getSocketService();
	}

	public SBoxSocketService getSession()
	{
		return getSocketService();
	}

	public SBoxSocketService getChannel()
	{
		return getSocketService();
	}

	final void restartDevice(final String deviceId)
	{
		Thread thread = new Thread(new RestartTask(this, deviceId));
		thread.start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// onCreate already creates the binder, so this only matters if onBind runs before it.
		if (binder == null)
		{
			binder = new ApplianceControlBinder(this);
		}
		return binder;
	}

	@Override
	public void onCreate()
	{
		// Order matters: the maps and eventReporter must exist before any connect, userAccount
		// before loadConfig, and socketConnection before bindSocketService, which does nothing
		// while it is null.
		super.onCreate();
		if (controls == null)
		{
			controls = new ConcurrentHashMap();
		}
		if (connectFailures == null)
		{
			connectFailures = new Hashtable();
		}
		if (deviceProperties == null)
		{
			deviceProperties = new Hashtable();
		}
		try
		{
			// A null serial gets the fixed fallback; an exception leaves serialNumber null.
			serialNumber = Build.SERIAL;
			if (serialNumber == null)
			{
				serialNumber = "CMD-W01-H-R0020000000";
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		WifiHelper.getInstance(this);
		deviceCache = new Hashtable();
		eventReporter = new SBoxDevicesCallback(this);
		WifiHelper.getInstance(this);
		userAccount = new PreferenceStore(this);
		binder = new ApplianceControlBinder(this);
		socketConnection = new SocketServiceConnection(this);
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The multicast lock is only created here, not acquired.
		multicastLock = ((WifiManager) getSystemService("wifi")).createMulticastLock("test wifi");
		networkReceiver = new NetworkReceiver(this);
		registerReceiver(networkReceiver, intentFilter);
		loadConfig();
		startSocketService();
		bindSocketService();
		// Stopping first resets any DeviceManager run left active, then it starts again with 10000
		// as its argument.
		DeviceManager.getInstance().stop();
		DeviceManager.getInstance().start(10000);
	}

	@Override
	public void onDestroy()
	{
		// Failures and properties are cleared, but controls and the threads on its entries are
		// left as they are.
		super.onDestroy();
		if (networkReceiver != null)
		{
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		DeviceManager.getInstance().stop();
		DeviceManager.getInstance().clearCache();
		connectFailures.clear();
		deviceProperties.clear();
		// Unbinding comes before stopping, because Android does not end a bound service on
		// stopService.
		unbindSocketService();
		stopSocketService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// With extras it reads the offline flag and portal, builds portalSession from the stored
		// credentials and returns the default start mode. With no intent or no extras it returns
		// START_REDELIVER_INTENT.
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				offlineLogin = extras.getBoolean("offline", false);
				portal = extras.getString("portal");
				try
				{
					portalSession = UserSession.create(userAccount.getUserName(),
							userAccount.getPassword(), portal);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				return super.onStartCommand(intent, flags, startId);
			}
		}
		return START_REDELIVER_INTENT;
	}
}
