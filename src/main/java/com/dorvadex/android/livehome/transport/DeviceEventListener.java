/*
 * Held as listener by the socket classes: PhoneSocketServer reports each accepted phone by user
 * name through onPhoneConnected, and the smart box read loop passes each message it reads to
 * onSmartBoxMessage.
 */
package com.dorvadex.android.livehome.transport;

/**
 * Events and sends between the network layer and the appliance service.
 */
public interface DeviceEventListener {

	String sendStringCommand(String id, String command);

	String sendBytesCommand(String id, byte[] command);

	String sendRawBytes(String id, byte[] bytes);

	void broadcastCommandResult(String id, String address, String cmd, String result, String code);

	void onDataReceived(String data, String id);

	void onSendFailed(String id, String message);

	void onClientError(int type);

	/**
	 * Takes a message with no session id.
	 */
	void onSmartBoxMessage(String line);

	void onSmartBoxData(String id, String text);

	void onRawData(String id, byte[] data);

	void registerAppliance(String moduleId);

	void unregisterAppliance(String moduleId);

	void onPhoneConnected(String userId);

	void onSocketTimeout(String userId);
}
