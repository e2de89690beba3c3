/*
 * Wraps WifiManager and ConnectivityManager in one shared instance that joins, finds and inspects
 * Wi-Fi networks, with special handling for appliance access points recognised by SSID substrings.
 * Connecting builds an empty WifiConfiguration and fills its SSID and key according to the scan
 * result's capabilities. It then either reuses or replaces the saved entry and enables it. Saved
 * SSIDs are matched in quoted form after normalizing, which lowercases the trailing 12 characters
 * of appliance names, while getCurrentSsid reports that suffix uppercased. Lookups by name call
 * scanNetworks, which blocks for two seconds and then stores results in a field that the searches
 * iterate. Connectivity checks combine mobile state, Wi-Fi detailed state and whether the joined
 * SSID belongs to an appliance.
 */
package com.dorvadex.android.livehome.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 网络与WIFI工具类
 */
public class WifiHelper {
	// Default device SSID's
	private static final String DEFAULT_TE_SSID = "TE-M001-";

	private static WifiConfiguration  savedConfiguration = null;

	// 单实例
	private static WifiHelper instance = null;
	/**
	 * Most public methods test this for null and then return null or false, or do nothing.
	 */
	private WifiManager wifiManager = null;
	private Context context = null;
	private HashMap cache = null;

	/**
	 * Each caller of getConnectionInfo overwrites this, so it holds the latest query rather than a
	 * stable state.
	 */
	private WifiInfo wifiInfo = null;

	/**
	 * Filled only by scanNetworks; findScanResult and findScanResultStrict read it right after
	 * calling that method.
	 */
	private List scanResults;
	private List configuredNetworks;
	private WifiManager.WifiLock wifiLock = null;
	private int lastNetworkId = -1;
	
	public WifiHelper(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		cache = new HashMap();
	}
	
	/**
	 * Lazily creates one shared helper; the Context given on the first call is kept and arguments
	 * of later calls are ignored.
	 */
	public static WifiHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WifiHelper(context);
		}
		return instance;
	}
	
	/**
	 * Every match of s, read as a regular expression, is replaced with its lowercase form;
	 * normalizeSsid passes the SSID's own last 12 characters.
	 */
	private String replaceWithLowerCase(String ssid, String s) {
		String s1 = s.toLowerCase();
		return ssid.replaceAll(s, s1);
	}
	
	/**
	 * An interrupt is printed and the sleep ends early without being retried.
	 */
	private void sleep(long l) {
		try {
			Thread.sleep(l);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
	}
	
	/**
	 * Type n follows getSecurityType: 0 open, 1 WEP, 2 PSK. Any other type, including 3 for EAP,
	 * gets only the SSID and the hidden flag before addAndEnableNetwork adds it.
	 */
	private void configureNetwork(WifiConfiguration config, String ssid,
			int n, String pwd) {

		// Always need a quoted SSID
		String normalizedSsid = normalizeSsid(ssid);
		String quotedSSid = quoteSsid(normalizedSsid);
		config.SSID = quotedSSid;
		
		// Marks the network hidden so the platform probes for it by name even when the SSID is not
		// broadcast.
		config.hiddenSSID = true;

		switch (n) {
		case 0:
			config.allowedKeyManagement.set(0);
			break;

		case 1:
			config.allowedKeyManagement.set(0);
			config.allowedAuthAlgorithms.set(0);
			config.allowedAuthAlgorithms.set(1);

			// With an empty password no WEP key is stored and only the key-management and auth
			// bits above remain.
			if (pwd.length() == 0) {
				break;
			}

			int len = pwd.length();

			// Hex WEP keys of valid length are used as-is, anything else is quoted as ASCII
			if (len == 10 || len == 26 || len == 58) {
				boolean flag = pwd.matches("[0-9A-Fa-f]*");

				if (flag) {
					config.wepKeys[0] = pwd;
					break;
				}
			}

			// Example: a 10-character password that is not all hex, such as "abcdefghij", is
			// stored as "\"abcdefghij\"" and used as an ASCII key.
			config.wepKeys[0] = "\"" + pwd + "\"";
			break;

		case 2:
			config.allowedKeyManagement.set(1);
			
			if (pwd.length() != 0) {
				// Exactly 64 hex characters are taken as a raw key; anything else, such as
				// "mypassword", is stored quoted so the platform treats it as a passphrase.
				if (pwd.matches("[0-9A-Fa-f]{64}"))
					config.preSharedKey = pwd;
				else
					config.preSharedKey = "\"" + pwd + "\"";
			}
			break;

		default:
			break;
		}
		
		addAndEnableNetwork(config);
	}
	
	/**
	 * Capabilities are checked in a fixed order, so text containing both WEP and PSK yields 1;
	 * none of the three yields 0, which configureNetwork treats as open.
	 */
	private int getSecurityType(ScanResult res) {
		if (res.capabilities.contains("WEP")) {
			return 1;
		} else if (res.capabilities.contains("PSK")) {
			return 2;
		} else if (res.capabilities.contains("EAP")) {
			return 3;
		} else {
			return 0;
		}
	}
	
	private String replaceWithUpperCase(String ssid, String s) {
		String s1 = s.toUpperCase();
		return ssid.replaceAll(s, s1);
	}
	
	/**
	 * Above API level 22, an existing saved entry with the same quoted SSID is reused instead of
	 * adding a duplicate; at lower levels any matching entry is removed first and the config is
	 * added fresh. enableNetwork with true also disables the other configured networks. Failures
	 * are only logged.
	 */
	private void addAndEnableNetwork(WifiConfiguration config) {
		int networkId = -1;

		if (wifiManager == null) {
			return;
		}

		Log.d("HomeWifiManager", "begin to add network");
		
		if (Build.VERSION.SDK_INT > 22) {
			WifiConfiguration existConfig = findNetworkBySsid(config.SSID);
			if (existConfig != null) {
				networkId = existConfig.networkId;
			}

			if (networkId == -1) {
				networkId = wifiManager.addNetwork(config);
			}
		} else {
			// Quotes are stripped here because findConfiguredNetwork normalizes and quotes its
			// argument itself.
			removeConfiguredNetwork(stripQuotes(config.SSID));			
			networkId = wifiManager.addNetwork(config);
		}
		
		Log.d("HomeWifiManager", "end to add network");
		
		if (networkId != -1) {
			Log.d("HomeWifiManager", "begin to enable network");
			boolean success = wifiManager.enableNetwork(networkId, true);
			if (!success) {
				Log.e("HomeWifiManager", "enable network failed");
			}
			Log.d("HomeWifiManager", "end to enable network");
		} else {
			Log.e("HomeWifiManager", "add network failed");
		}
	}

	/**
	 * Returns the first saved configuration whose SSID equals the normalized, quoted form of ssid,
	 * or null when nothing matches or the list is unavailable.
	 */
	private WifiConfiguration findConfiguredNetwork(String ssid) {
		if (wifiManager != null) {
			List configList = wifiManager.getConfiguredNetworks();
			if (configList == null)
				return null;
			Iterator iterator = configList.iterator(); 
			WifiConfiguration config;
			do {
				if (!iterator.hasNext())
					return null;
				config = (WifiConfiguration) iterator.next();
			} while (!config.SSID.equals(quoteSsid(normalizeSsid(ssid))));
			
			return config;
		}
		return null;
	}
	
	/**
	 * Canonical form used for writing and matching saved SSIDs. Appliance names outside the
	 * CMD-W01- (any case), CST- and Yibaker_ families get their last 12 characters lowercased
	 * wherever they occur. Example: "TE-M001-AABBCCDDEEFF" (20 chars) has suffix "AABBCCDDEEFF"
	 * and becomes "TE-M001-aabbccddeeff". Shorter and non-appliance names pass through unchanged;
	 * an empty or null name gives null.
	 */
	private String normalizeSsid(String ssid) {
		
		if (!TextUtils.isEmpty(ssid)) {
			String uppperCaseSsid = ssid.toUpperCase();

			if (uppperCaseSsid.startsWith("CMD-W01-") 
					|| ssid.startsWith("CST-")
					|| ssid.startsWith("Yibaker_")
					|| !isApplianceSsid(ssid)) { 
				return ssid;
			}					
			if (ssid.length() < 12) {
				return ssid;
			}
			String s1 = ssid.substring(ssid.length() - 12);
			return replaceWithLowerCase(ssid, s1); 
		} else {
			return null;
		}
	}
	
	/**
	 * Mirror of normalizeSsid that uppercases the same suffix; getCurrentSsid uses it, so the
	 * reported SSID and the stored one can differ in case.
	 */
	private String normalizeSsidUpper(String ssid) {
		
		if (!TextUtils.isEmpty(ssid)) {
			String uppperCaseSsid = ssid.toUpperCase();

			if (uppperCaseSsid.startsWith("CMD-W01-") 
					|| ssid.startsWith("CST-")
					|| ssid.startsWith("Yibaker_")
					|| !isApplianceSsid(ssid)) { 
				return ssid;
			}					
			if (ssid.length() < 12) {
				return ssid;
			}
			String s1 = ssid.substring(ssid.length() - 12);
			return replaceWithUpperCase(ssid, s1); 
		} else {
			return null;
		}
	}
			
	private String quoteSsid(String configure) {
		
		return "\"" + configure + "\"";
	}
	
	/**
	 * Unlike findConfiguredNetwork, this compares ssid exactly as given, without normalizing or
	 * quoting it.
	 */
	private WifiConfiguration findNetworkBySsid(String ssid) {
		List configList = wifiManager.getConfiguredNetworks();
		if (configList == null)
			return null;

		for (Iterator iterator = configList.iterator(); iterator.hasNext();) {
			WifiConfiguration existConfig = (WifiConfiguration) iterator.next();
			if (existConfig.SSID.equals(ssid))
				return existConfig;
		}
		return null;
	}

	/**
	 * Returns 0 when Wi-Fi is off, and getLocalIp passes that value on to be formatted.
	 */
	private int getIpAddressInt() {
		wifiInfo = getConnectionInfo();

		if (wifiInfo == null) {
			return 0;
		}
		return wifiInfo.getIpAddress();
	}

	/**
	 * All allowed-bit sets start cleared, so configureNetwork controls every bit it relies on.
	 */
	private WifiConfiguration createEmptyConfiguration() {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		return config;
	}


	public void enableWifi() {
		if (wifiManager != null && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Disables the given network and then drops the current association, whichever network that
	 * is.
	 */
	public void disableNetwork(int networkId) {
		if (wifiManager != null) {
			wifiManager.disableNetwork(networkId);
			wifiManager.disconnect();
		}
	}

	/**
	 * Joins the scanned network with the password ToastUtil.getDefaultPassword returns for its
	 * SSID; connect and connectWithKey share this instance's lock, so their add and enable steps
	 * do not interleave.
	 */
	public synchronized void connect(ScanResult scanResult) {
		if (scanResult != null) {
			final WifiConfiguration config = createEmptyConfiguration();
			
			String pwd = ToastUtil.getDefaultPassword(scanResult.SSID);
			
			configureNetwork(config, scanResult.SSID,
					getSecurityType(scanResult), pwd);
		}
	}
	
	public synchronized void connectWithKey(ScanResult scanResult, String key) {
		if (scanResult != null) {
			final WifiConfiguration config = createEmptyConfiguration();

			configureNetwork(config, scanResult.SSID,
					getSecurityType(scanResult), key);
		}
	}
	
	/**
	 * The saved entry is enabled directly only when it exists and its SSID shows up in a fresh
	 * scan, which costs the two-second wait in scanNetworks; otherwise it falls back to the
	 * add-or-reuse path.
	 */
	public void connectConfiguration(WifiConfiguration config) {
		int networkId = 0;

		networkId = getNetworkId(stripQuotes(config.SSID));

		if ((networkId != -1) && findScanResult(stripQuotes(config.SSID)) != null) {
			wifiManager.enableNetwork(networkId, true);
			return;
		}

		addAndEnableNetwork(config);
	}
	
	/**
	 * Uses getConfiguredNetwork, so ssid is matched in normalized, quoted form; the result is -1
	 * when ssid is empty or not saved.
	 */
	public int getNetworkId(String ssid) {
		int networkId = -1;

		if (!TextUtils.isEmpty(ssid)) {
			WifiConfiguration config = getConfiguredNetwork(ssid);

			if (config != null) {
				networkId = config.networkId; 
			}
		}
		return networkId;
	}

	public boolean isWifiEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}


	/**
	 * A mobile data connection alone makes the network usable; without one, Wi-Fi must be
	 * connected and its SSID must not be an appliance one.
	 */
	public boolean isNetworkUsable(Context context) {
		boolean isusable = true;

		if(wifiManager == null) {
			isusable = false;
		} else {
			if (!isMobileConnected()) {
				if (!isWifiConnected()) {
					isusable = false;
				} else {
					if (isApplianceWifiConnected()) {
						isusable = false; 
					}	
				}
			} 
		}

		return isusable;
	}

	/**
	 * Maps the Wi-Fi detailed state to 3 while connecting or obtaining an IP address, 1 when
	 * connected and 2 for every other state, including disconnected and failed.
	 */
	public int getWifiConnectState() {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    Log.v("HomeWifiManager", "isConnectedOrConnecting = " + wifiNetworkInfo.isConnectedOrConnecting());

	    if (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR || wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING){
	    	return 3;	//正在连接...
	    }else if(wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
	    	return 1; 	// 已经连接...
	    }else{
	    	return 2;	//没有连接...
	    }
	}
	
	/**
	 * Same matching as findConfiguredNetwork, with an explicit check for an empty list.
	 */
	public WifiConfiguration getConfiguredNetwork(String ssid) {
		WifiConfiguration config = null;

		if (wifiManager == null) {
			return null;
		}

		List configList = wifiManager.getConfiguredNetworks();

		if (configList != null && configList.size() > 0) {
			Iterator iterator = configList.iterator();
			do {
				if (!iterator.hasNext())
					return null;
				config = (WifiConfiguration) iterator.next();
			} while (!config.SSID.equals(quoteSsid(normalizeSsid(ssid))));
			return config;
		}

		return null;
	}
	
	/**
	 * Works like findScanResult but returns null unless the device is on Wi-Fi and that network is
	 * not an appliance one.
	 */
	public ScanResult findScanResultStrict(String ssid) {	
		if (ssid == null
				|| !isWifiConnected()
				|| isApplianceWifiConnected()) {
			return null;
		}

		ScanResult newScanResult = null;

		if (wifiManager != null) {
			// Keeps the text after the first '='; for example, "te-id=TE-M001-X" becomes
			// "TE-M001-X".
			if (ssid.contains("te-id=")) {
				ssid = ssid.substring(ssid.indexOf("=") + 1);
			}

			scanNetworks();

			for (Iterator iterator = scanResults.iterator(); iterator.hasNext();) {
				ScanResult scanResult = (ScanResult) iterator.next();
				if (ssid.equalsIgnoreCase(scanResult.SSID)) {
					newScanResult = scanResult;
					break;
				}
			}
		}

		return newScanResult;
	}
	
	public void disconnectCurrent() {
		WifiInfo currentInfo = getConnectionInfo();
		if (currentInfo != null) {
			wifiManager.disableNetwork(currentInfo.getNetworkId());
			wifiManager.disconnect();
		}
	}
	
	/**
	 * Scans, blocking about two seconds, and returns the first result whose SSID matches ignoring
	 * case, or null.
	 */
	public ScanResult findScanResult(String ssid) {
		if (ssid == null) {
			return null;
		}

		ScanResult newScanResult = null;

		if (wifiManager != null) {
			if (ssid.contains("te-id=")) {
				ssid = ssid.substring(ssid.indexOf("=") + 1);
			}

			scanNetworks();

			for (Iterator iterator = scanResults.iterator(); iterator.hasNext();) {
				ScanResult scanResult = (ScanResult) iterator.next();
				if (ssid.equalsIgnoreCase(scanResult.SSID)) {
					newScanResult = scanResult;
					break;
				}
			}
		}
		return newScanResult;
	}
	
	/**
	 * The raw SSID may still carry quotes, but isApplianceSsid tests substrings, so the quotes do
	 * not change the result.
	 */
	public void disconnectApplianceWifi() {
		WifiInfo currentInfo = getConnectionInfo();
		if (currentInfo != null && isApplianceSsid(currentInfo.getSSID())) {
			disableNetwork(currentInfo.getNetworkId());
		}
	}
	
	public WifiInfo getConnectionInfo() {
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			wifiInfo = wifiManager.getConnectionInfo();
			return wifiInfo;
		} else {
			return null;
		}
	}

	/**
	 * Removes one pair of surrounding double quotes, so "\"Home\"" becomes "Home"; unquoted input
	 * is returned unchanged and an empty or null value gives null.
	 */
	public String stripQuotes(String ssid) {
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}

		int length = ssid.length();

		if (String.valueOf(ssid.charAt(0)).equals("\"") && String.valueOf(ssid.charAt(length - 1)).equals("\"")) {
			return ssid.substring(1, length - 1);
		}

		return ssid;
	}
	
	/**
	 * startScan only requests a scan; the fixed two-second sleep gives results time to arrive
	 * before they are read, so every caller waits at least that long.
	 */
	public void scanNetworks() {
		if (wifiManager != null) {
			wifiManager.startScan();

			sleep(2000L);

			scanResults = wifiManager.getScanResults();
			configuredNetworks = wifiManager.getConfiguredNetworks();
		}
	}
	
	/**
	 * Callers pass the bare name, because findConfiguredNetwork normalizes and quotes it.
	 */
	public void removeConfiguredNetwork(String ssid) {
		if (wifiManager != null) {
			WifiConfiguration config = findConfiguredNetwork(ssid);
			if (config != null) {
				wifiManager.removeNetwork(config.networkId);
			}
		}
	}

	public boolean isMobileConnected() {

		boolean result = false;

		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mMobile != null) {
			result = mMobile.isConnected();
		}

		return result;
	}

	/**
	 * A case-sensitive substring test against a fixed set of appliance markers; a match anywhere
	 * in the name counts, so quoted SSIDs from WifiInfo also match.
	 */
	public boolean isApplianceSsid(String ssid) {

		if (ssid != null) {
			if (ssid.contains(DEFAULT_TE_SSID))
				return true;

			if (ssid.contains("AIH-W401-"))
				return true;

			if (ssid.contains("AIH-W411-"))
				return true;

			if (ssid.contains("AIH-W413-"))
				return true;

			if (ssid.contains("AIH-W417-"))
				return true;

			if (ssid.contains("AEH-W4A1-"))
				return true;

			if (ssid.contains("AIK-W411-"))
				return true;

			if (ssid.contains("AIK-W413-"))
				return true;

			if (ssid.contains("te-id="))
				return true;

			if (ssid.contains("CMD-W01-"))
				return true;

			if (ssid.contains("FT-JACGD-"))
				return true;

			if (ssid.contains("FTT-R010-"))
				return true;

			if (ssid.contains("XLF-D401-"))
				return true;

			if (ssid.contains("CST-"))
				return true;

			if (ssid.contains("Yibaker_"))
				return true;

			if (ssid.contains("ZCT-"))
				return true;

			if (ssid.contains("ZZT-"))
				return true;

			if (ssid.contains("DCT-"))
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Requires Wi-Fi to be enabled and the detailed state to be CONNECTED (state 1); a connection
	 * still in progress does not count.
	 */
	public boolean isWifiConnected() {
		return wifiManager != null && wifiManager.isWifiEnabled()
				&& getWifiConnectState() == 1;
	}

	public boolean isConnected() {
		return isWifiConnected();
	}

	public boolean checkConnection() {
		return isWifiConnected();
	}

	public boolean isNetworkAvailable(Context context) {
		return isNetworkUsable(context);
	}

	public boolean isApMode() {
		return isApplianceWifiConnected();
	}

	/**
	 * True only when Wi-Fi is connected and the current SSID passes isApplianceSsid; each branch
	 * is logged.
	 */
	public boolean isApplianceWifiConnected() {
		boolean ret = false;

		if (wifiManager != null && isWifiConnected()) {
			Log.d("HomeWifiManager", "isNetworkWifiConnected = true");
			
			wifiInfo = getConnectionInfo();
			if(wifiInfo == null) {
				Log.d("HomeWifiManager", "mWifiInfo = null");
			} else {
				Log.d("HomeWifiManager", "getSSID = " + wifiInfo.getSSID());
				if (isApplianceSsid(wifiInfo.getSSID())) {
					Log.d("HomeWifiManager", "isApplianceWifi = true");
					ret = true;
				} else {
					Log.d("HomeWifiManager", "isApplianceWifi = false");
				}
			}
		}

		return ret;
	}

	/**
	 * Unlike isWifiConnected, this relies on ConnectivityManager alone and ignores whether the
	 * Wi-Fi radio is enabled.
	 */
	public boolean isWifiNetworkConnected() {

		boolean result = false;

		final ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi != null) {
			result = mWifi.isConnected();
		}

		return result;
	}

	public String getLocalIp() {
		int ipAddress = getIpAddressInt();

		return ToastUtil.intToIp(ipAddress);
	}

	/**
	 * Returns the bare SSID with any appliance suffix uppercased, or null when Wi-Fi is off.
	 */
	public String getCurrentSsid() {
		String ssid = null;

		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			wifiInfo = getConnectionInfo();

			if (wifiInfo != null) {
				ssid = normalizeSsidUpper(stripQuotes(wifiInfo.getSSID()));

			}
		}

		return ssid;
	}

	public String getIpAddress() {
		return getLocalIp();
	}

	/**
	 * Formats the DHCP gateway address as dotted text; the result is null when the Wi-Fi service
	 * is missing.
	 */
	public String getGatewayIp() {
		String gatewayIp = null;
		if (Build.VERSION.SDK_INT >= 14 && wifiManager != null) {
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			gatewayIp = Formatter.formatIpAddress(dhcpInfo.gateway);

			Log.d("HomeWifiManager", "Get gateway Ip : " + gatewayIp);
		}

		return gatewayIp;
	}
	
}
