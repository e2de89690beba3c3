package com.dorvadex.android.livehome.appliance;

import com.dorvadex.android.livehome.cdn.CdnClient;
import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.network2.SipManager;

import java.util.ArrayList;

/**
 * Session state of one appliance, kept by SBoxDevicesService in controls under its upper-cased id.
 */
public class ApplianceInfo {
	final SBoxDevicesService service;

	public ApplianceInfo(SBoxDevicesService service) {
		this.service = service;
	}

	/** The appliance's own controller (status, commands, replies). */
	public DevicesController controller = null;
	/** The Wi-Fi module inside the appliance. */
	public SipManager sipManager = null;
	/** The cloud relay session; only for entries connected in mode 0. */
	public CdnClient cdnClient = null;

	/** The address connected to; null for the cloud relay. */
	public String ip = null;
	public String port = null;
	/** The appliance's bus address within its module. */
	public int address = 0;
	public ArrayList addresses = null;
	/** The appliance's address on the local network, once found. */
	public String localIp = null;
	public String controlAddress = null;
	public String ssid = null;
	public String sessionKey = null;
	public String version = null;

	/** 0 cloud relay, 1 smart box, 2 module on the LAN, 3 module access point. */
	public int connectMode = 0;
	public int deviceType = 0;
	/** Network of the phone at connect time: 0 mobile, 1 Wi-Fi. */
	public int networkType = 0;
	/** 0 off line, 1 on line at the cloud, 2 reached locally, 3 on its access point. */
	public int status = 0;
	public int linkState = 0;

	public boolean connected = false;
	public boolean needsReconnect = false;
	public boolean upgrading = false;

	public int retryCount = 3;
	public int noResponseCount = 3;
	/** 0 idle, 1 poll asked, 2 sent, 3 overtaken by another command. */
	public int requestState = 0;
	public long lastSendTime = System.currentTimeMillis();
	public String lastCommand = null;

	public Thread statusThread = null;
	public Thread discoveryThread = null;
	public Thread upgradeThread = null;
	public Thread monitorThread = null;
}
