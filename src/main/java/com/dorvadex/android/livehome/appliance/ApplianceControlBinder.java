package com.dorvadex.android.livehome.appliance;

import android.os.Binder;
import android.os.Handler;

import java.util.Locale;

/**
 * What SBoxDevicesService.onBind hands to the screens. Every call goes to the service; the screens
 * spell several calls more than one way, and each spelling hands on to one body.
 */
public class ApplianceControlBinder extends Binder {
	final SBoxDevicesService service;

	public ApplianceControlBinder(SBoxDevicesService service) {
		this.service = service;
	}

	public SBoxDevicesService getService() {
		return service;
	}

	// Readiness probes: the screens wait until the service holds its socket service.
	public SBoxDevicesService getController() {
		return service;
	}

	public SBoxDevicesService getSession() {
		return service;
	}

	public SBoxDevicesService getConnection() {
		return service;
	}

	public boolean connect(String ip, String port, int connectMode, boolean temp, int deviceType,
			int address, String deviceId) {
		return service.connect(ip, port, connectMode, temp, deviceType, address, deviceId);
	}

	public boolean addDevice(String ip, String port, int connectMode, boolean temp, int deviceType,
			int address, String deviceId) {
		return connect(ip, port, connectMode, temp, deviceType, address, deviceId);
	}

	public boolean addAppliance(String ip, String port, int connectMode, boolean temp, int deviceType,
			int address, String deviceId) {
		return connect(ip, port, connectMode, temp, deviceType, address, deviceId);
	}

	public boolean sendCommand(String ip, String port, int connectMode, boolean temp, int deviceType,
			int address, String deviceId) {
		return connect(ip, port, connectMode, temp, deviceType, address, deviceId);
	}

	public boolean startCommand(String ip, String port, int connectMode, boolean temp, int deviceType,
			int address, String deviceId) {
		return connect(ip, port, connectMode, temp, deviceType, address, deviceId);
	}

	public ApplianceInfo getControl(String deviceId) {
		return service.getControl(deviceId == null ? null : deviceId.toUpperCase(Locale.ENGLISH));
	}

	public ApplianceInfo getAppliance(String deviceId) {
		return getControl(deviceId);
	}

	public ApplianceInfo getApplianceInfo(String deviceId) {
		return getControl(deviceId);
	}

	public ApplianceInfo findAppliance(String deviceId) {
		return getControl(deviceId);
	}

	public ApplianceInfo findDevice(String deviceId) {
		return getControl(deviceId);
	}

	public ApplianceInfo getApplianceBinder(String deviceId) {
		return getControl(deviceId);
	}

	public ApplianceInfo getStatusReporter(String deviceId) {
		return getControl(deviceId);
	}

	public String getApplianceIp(String deviceId) {
		return service.getSavedSsid(deviceId == null ? null : deviceId.toUpperCase(Locale.ENGLISH));
	}

	public String getApplianceValue(String deviceId, String key) {
		return service.getProperty(deviceId, key);
	}

	public void setApplianceValue(String deviceId, String key, String value) {
		service.putProperty(deviceId, key, value);
	}

	public void updateApplianceField(String deviceId, String key, String value) {
		setApplianceValue(deviceId, key, value);
	}

	public void setHandler(Handler handler) {
		service.handler = handler;
	}

	public void setListener(Handler handler) {
		setHandler(handler);
	}

	public void setUiHandler(Handler handler) {
		setHandler(handler);
	}

	public void setRefreshHandler(Handler handler) {
		setHandler(handler);
	}

	/** Starts the status poll if it is not running and runs a pass now. */
	public void refresh() {
		service.startHeartbeat();
		service.heartbeat.setCounter(1);
	}

	public void connect() {
		refresh();
	}

	public void start() {
		refresh();
	}

	public void refreshStatus() {
		refresh();
	}

	public void startRefresh() {
		refresh();
	}

	public void requestDeviceList() {
		refresh();
	}

	public void stopSearching() {
		refresh();
	}

	public void onLoginSent() {
		refresh();
	}

	/** Ends the status poll; the next refresh starts a new one. */
	public void stopRefresh() {
		if (service.heartbeat != null) {
			service.heartbeat.setRunning(true);
			service.heartbeat = null;
		}
	}

	public void stopUpdates() {
		stopRefresh();
	}

	/**
	 * Ends the status poll and drops every appliance's session, as WelCome and the screens do when
	 * they let the service go: the next screen connects its appliance under its own type.
	 */
	public void stop() {
		stopRefresh();
		disconnect();
	}

	public void disconnect() {
		service.disconnectAll();
	}

	public void detachAll() {
		disconnect();
	}

	public void release() {
		disconnect();
	}

	public void removeAppliance(String deviceId) {
		service.disconnect(deviceId == null ? null : deviceId.toUpperCase(Locale.ENGLISH));
	}

	public void removeDevice(String deviceId) {
		removeAppliance(deviceId);
	}

	public void removeController(String deviceId) {
		removeAppliance(deviceId);
	}

	public void unbind(String deviceId) {
		removeAppliance(deviceId);
	}

	public void unbindDevice(String deviceId) {
		removeAppliance(deviceId);
	}

	public void release(String deviceId) {
		removeAppliance(deviceId);
	}

	public void detachSmartBox(String deviceId) {
		removeAppliance(deviceId);
	}

	public void resetControl(String deviceId) {
		removeAppliance(deviceId);
	}

	/** Keeps only the session of the appliance being bound. */
	public void setApplianceId(String deviceId) {
		service.disconnectOthers(deviceId == null ? null : deviceId.toUpperCase(Locale.ENGLISH));
	}

	public void setActive(boolean active) {
		service.setSessionActive(active);
	}

	public void setBound(boolean active) {
		setActive(active);
	}

	public void setReady(boolean active) {
		setActive(active);
	}
}
