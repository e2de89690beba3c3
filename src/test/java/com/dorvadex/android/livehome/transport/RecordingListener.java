/*
 * Implements every DeviceEventListener callback as a no-op or a "SUCCEED" answer, so tests can
 * subclass it and override only the routes they need. Only two callbacks record anything:
 * sendBytesCommand keeps each frame in sentBytes, and broadcastCommandResult keeps one
 * comma-joined line per result.
 */
package com.dorvadex.android.livehome.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture in the service callback's place: records the bytes sent and the results
 * reported; tests override what they route.
 */
public class RecordingListener implements DeviceEventListener {
	/**
	 * Frames are appended in send order and stored as the same array objects that were passed in.
	 */
	public final List<byte[]> sentBytes = new ArrayList<byte[]>();
	public final List<String> results = new ArrayList<String>();

	public String sendStringCommand(String id, String command) { return "SUCCEED"; }
	public String sendBytesCommand(String id, byte[] command) { sentBytes.add(command); return "SUCCEED"; }
	public String sendRawBytes(String id, byte[] bytes) { return "SUCCEED"; }
	/**
	 * Joins id, address, command, result and code with commas, for example an id followed by
	 * ",1,CSZD,SUCCEED,0", as the appliance test expects.
	 */
	public void broadcastCommandResult(String id, String address, String cmd, String result, String code) {
		results.add(id + "," + address + "," + cmd + "," + result + "," + code);
	}
	public void onDataReceived(String data, String id) {}
	public void onSendFailed(String id, String message) {}
	public void onClientError(int type) {}
	public void onSmartBoxMessage(String line) {}
	public void onSmartBoxData(String id, String text) {}
	public void onRawData(String id, byte[] data) {}
	public void registerAppliance(String moduleId) {}
	public void unregisterAppliance(String moduleId) {}
	public void onPhoneConnected(String userId) {}
	public void onSocketTimeout(String userId) {}
}
