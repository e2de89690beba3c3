/*
 * Carries traffic between the socket service and the per-appliance controllers held in
 * SBoxDevicesService.controls. Commands sent with sendBytesCommand or sendStringCommand push back
 * the heartbeat sweep, track a per-appliance request state and retry count, and trigger a
 * reconnect after repeated failures; incoming data is split, decoded and offered in turn to the
 * appliance's cdnClient, sipManager and controller. broadcastCommandResult closes a request,
 * refilling the counters and forwarding the result to the service handler as message 128 unless
 * the reply was superseded. registerAppliance and unregisterAppliance build or clear one
 * controller slot per appliance type on the service. Every method is synchronized on this
 * callback, so a call that sleeps holds up all the others.
 */
package com.dorvadex.android.livehome.appliance;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.transport.DeviceEventListener;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class SBoxDevicesCallback implements DeviceEventListener {
	final SBoxDevicesService devicesService;
	public SBoxDevicesCallback(SBoxDevicesService svc) {
		this.devicesService = svc;
	}

	@Override
	public synchronized String sendBytesCommand(String smartId, byte[] command) {
		String hexString = ToastUtil.toHex(command);
		if (hexString.startsWith("41")) {
			Log.v("DevicesService","send : Id = " + smartId + " , Cmd = (byte)(ASCII) "
					+ new String(command));
		} else {
			Log.v("DevicesService","send : Id = " + smartId + " , Cmd = (byte) "
					+ hexString);
		}

		if (devicesService.socketService == null) {
			return "ERROR";
		}
		if( devicesService.heartbeat != null){
			// Raising the countdown to at least 50 keeps DeviceStatusThread from sweeping within
			// about 5 s of a send; a higher value is left as it is.
			if(devicesService.heartbeat.getCounter() < 50){
				devicesService.heartbeat.setCounter(50);
			}
			ApplianceInfo acinfo = devicesService.getControl(smartId);
			// A send moves state 1 to 2 (waiting); a different command sent while waiting moves it
			// to 3, which makes broadcastCommandResult drop the reply it next matches instead of
			// forwarding it. Repeating the same command keeps state 2.
			if( acinfo != null && 1 == acinfo.requestState ){
				acinfo.requestState = 2;
			}else if( acinfo != null && 2 == acinfo.requestState 
					&& hexString != null && !hexString.equals(acinfo.lastCommand)){
				acinfo.requestState = 3;
			}
			if( acinfo != null ){
				// Whole seconds since the last send: 50.9 s gives 50 and passes, 51 s or more
				// zeroes retryCount so the next sweep asks for a reconnect. A result of 0 means
				// under a second; with a request still waiting the send is delayed 500 ms while
				// this object's monitor stays held.
				long intervalTime = ( System.currentTimeMillis() - acinfo.lastSendTime) / 1000;
				Log.v("DevicesService","intervalTime : " + intervalTime + " s");		
				if(intervalTime > 50){
					Log.d("DevicesService","intervalTime > 50 s ,need reconnect socket !");
					acinfo.retryCount = 0;
				}else if( 0 == intervalTime && 2 == acinfo.requestState ){
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				acinfo.lastSendTime = System.currentTimeMillis();
				// lastCommand holds the hex form here but the plain text in sendStringCommand; the
				// state check above compares against whichever form the previous send stored.
				acinfo.lastCommand = hexString;
			}
		}
		if (devicesService.socketService == null) {
			return "ERROR";
		}
		if (devicesService.socketService.sendBytes(smartId, command).equals("ERROR")) {
			Log.w("DevicesService","Send command fail !");
			// Failures only count against the appliance when networkType is 1: with retryCount 3,
			// the third failed send brings it to 0 and, if sessionActive is set, reconnects that
			// appliance.
			if( 1 == devicesService.networkType ){
				ApplianceInfo info = devicesService.getControl(smartId);		
				if( info != null ){
					info.retryCount--;
					if( devicesService.sessionActive && info.retryCount <= 0){
						devicesService.reconnect(smartId);
					}
				}
			}
			return "ERROR";
		} else {
			return "SUCCEED";
		}
	}

	@Override
	public synchronized void onClientError(int tpye) {
		// Only error type 4 is logged; other types are ignored.
		if (devicesService.socketService != null && tpye == 4)
			Log.e("DevicesService","Creat CDN client BufferedReader is null!");
	}
	//control smartbox by phone
	@Override
	public synchronized void onSmartBoxMessage(String cmd) {
		// Only messages containing AT+SBOX are handled; the smart box controller is taken from
		// tempControl, and its reply, if any, goes back through sendCndCommand.
		if (devicesService.socketService != null && cmd != null && -1 != cmd.indexOf("AT+SBOX")) {
			SmartBoxControl send = (SmartBoxControl) devicesService.tempControl.controller;
			String retString = send.processAtCommand(cmd);
			if (retString == null) {
				return;
			}

			String flag = devicesService.socketService.sendCndCommand(retString);
			Log.d("DevicesService","smart box send to phone  = " + retString + "  flag  = " + flag);
			// Configuration and unbinding of the box itself are reported under serialNumber with
			// module "1"; unbinding an attached appliance hands the id the box controller recorded
			// to unbindSa.
			if(retString.equals("+SBOXCONFIG:SUCCEED")){
				Log.v("DevicesService","config smartbox ...");
				devicesService.eventReporter.broadcastCommandResult(devicesService.serialNumber, "1", "SBOXCONFIG", "SUCCEED", "0");
			}else if(retString.equals("+SBOXUNB:SUCCEED")){
				Log.v("DevicesService","unbinder smartbox ...");
				devicesService.eventReporter.broadcastCommandResult(devicesService.serialNumber, "1", "SBOXUNB", "SUCCEED", "0");
			}else if(retString.equals("+SBOXSAUNB:SUCCEED")){
				String unbindId = send.getUnbindId();
				devicesService.unbindSa(unbindId,"SBOXSAUNB");
			}	
		}
	}

	@Override
	public synchronized void onDataReceived(String result, String address) {
		// One read may hold two replies, a frame and a module's text line in either order: each
		// goes on by itself.
		int cut = result == null ? -1 : result.startsWith("F4F5") ? result.indexOf("F4FB") + 4 : result.indexOf("F4F5");
		if (cut > 3 && cut < result.length() && cut % 2 == 0) {
			onDataReceived(result.substring(0, cut), address);
			onDataReceived(result.substring(cut), address);
			return;
		}
		// Hex beginning with 2B or 41 is converted to ASCII text before parsing; everything else,
		// frames included, is parsed as hex.
		if (result != null && (result.startsWith("2B") || result.startsWith("41"))) {
			Log.d("DevicesService","recv : Id = " + address + " , result = (ASCII) "
					+ ToastUtil.hexToAscii(result));
			result = ToastUtil.hexToAscii(result);
		} else {
			Log.d("DevicesService","recv : Id = " + address + " , result = " + result);
		}
		ApplianceInfo control = devicesService.getControl(address);

		if( control  != null ){
			// The parsers are tried in order and the first that accepts the data wins: cdnClient,
			// then sipManager, then controller. Data for an address without a control is dropped.
			if( control.cdnClient != null && control.cdnClient.parseResult(result)){
				if(control.cdnClient != null && control.cdnClient.needsRefresh()){
					control.cdnClient.refresh();
				}

				// connect states: 0 off line, 1 on line, 2 reached locally
				if( control.cdnClient != null ){
					// Status 2, set by DeviceStatusThread from a saved local address, survives
					// both online and offline reports; only the disconnect check below resets it
					// to 0.
					if( control.cdnClient.isOnline() ){
						if( 2 != control.status )
						{
							control.status = 1;
							Log.d("DevicesService",address + " : STATUS_ON_LINE");
						}

					}else if( 2 != control.status ){
						control.status = 0;
						Log.d("DevicesService",address + " : STATUS_OFF_LINE");
					}
				}


				if( control.cdnClient != null && control.cdnClient.isDisconnected() ){
					DeviceManager.getInstance().clearCache();
					control.status = 0;
					Log.d("DevicesService",address + " : STATUS_OFF_LINE (+DISCONNECT:)");
				}
				// Only device type 0 starts a status thread here, and only once it is online.
				if( 1 == control.status && 0 == control.deviceType){
					devicesService.startStatusThread(address);
				}
			}else if( control.sipManager != null && control.sipManager.parseResult(result)){
				if( null != control.sipManager && 136 != control.deviceType )
				{
					String versionString = control.sipManager.getVersion();

					// A leading "v" is stripped, so "v1.2" becomes "1.2". A changed version
					// replaces the whole property table stored for this address with one holding
					// only current_version, the key DeviceStatusThread asks getProperty for.
					// Device type 136 is skipped here as in the sweep.
					if (versionString != null && versionString.length() != 0) {
						if (versionString.startsWith("v")) {
							versionString = versionString.substring(1);
						}

						if ( !versionString.equals(control.version) ) {
							Hashtable<String, String> pro = new Hashtable<String, String>();
							pro.put("current_version", versionString);
							devicesService.deviceProperties.put(address, pro);
							control.version = versionString;
							Log.i("DevicesService",address + " , version : " + versionString);
						}	
					}
				}
			}else if( control.controller != null && control.controller.parseResult(result)){

			}
		}


	}

	@Override
	public synchronized void broadcastCommandResult(String smartId, String moduleId, String atcmd, String response,
			String flag) {
		// Response from Device module is send to App
		ApplianceInfo control = devicesService.getControl(smartId);
		// An answer to the connect command refills noResponseCount to 3, and an answer to the
		// controller's last command refills retryCount to 3; DeviceStatusThread reconnects once
		// either count reaches 0.
		if(control != null && control.cdnClient != null){
			String connect =control.cdnClient.getConnectCommand(); 
			if(connect != null && connect.equals(atcmd)){
				control.noResponseCount = 3;
			}
		}
		if(control != null && control.controller != null){
			String appliance_cmd = control.controller.getLastCommand(); 
			if( appliance_cmd != null && appliance_cmd.equals(atcmd)){
				control.retryCount = 3;
				// State 3 means another command was sent while this one was pending, so this reply
				// is logged and not forwarded; either way the state returns to 0.
				if( 3 == control.requestState ){
					control.requestState = 0;
					Log.w("DevicesService",smartId + " , skip : " + atcmd);
					return;
				}else{
					control.requestState = 0;
					Log.d("DevicesService",smartId + " , get : " + atcmd);
				}
			}
		}


		if( devicesService.handler != null){
			// The handler receives the five arguments under appliance_id, appliance_address,
			// appliance_cmd, appliance_result and appliance_errorno; without a handler the result
			// is dropped.
			Message msg = new Message();
			msg.what = 128;
			Bundle bundle = new Bundle();
			bundle.putString("appliance_id", smartId);
			bundle.putString("appliance_address", moduleId);
			bundle.putString("appliance_cmd", atcmd);
			bundle.putString("appliance_result", response);
			bundle.putString("appliance_errorno", flag);
			msg.setData(bundle);

			if( devicesService.handler != null){
				devicesService.handler.sendMessage(msg);		
			}
		}

	}

	@Override
	public synchronized void onPhoneConnected(String userId) {
		if(devicesService.socketService != null ){
			Log.d("DevicesService"," phone Connected to smartbox ! userId : " + userId);
		}


	}

	@Override
	public synchronized void onSendFailed(String id, String command){
		Log.e("DevicesService",id + " to " + command + " fail !!!");
	}
	@Override
	public synchronized void onRawData(String smartId, byte[] rawData) {
		if (devicesService.socketService != null) {
			System.out.println(Arrays.toString(rawData));
			// Frames starting with F4F5 stay hex; any other data is reinterpreted as text in the
			// platform charset.
			String reveivedCommand = ToastUtil.toHex(rawData);
			if( reveivedCommand != null && !reveivedCommand.startsWith("F4F5")){
				reveivedCommand = new String(rawData);
			}
			Log.v("DevicesService","sa recive data  = " + reveivedCommand + " id = " + smartId);
			// A heartbeat request is answered at once through sendRawBytes and is still passed on
			// to the parsers below.
			if(reveivedCommand.equals("AT+WFHB=1\r\n")){
				this.sendRawBytes(smartId, "+WFHB:SUCCEED\r\n".getBytes());
			}

			ApplianceInfo control = devicesService.getControl(smartId);
			if (control != null) {
				if(  control != null && control.sipManager != null && control.sipManager.parseResult(reveivedCommand)){
					Log.v("DevicesService","Result parsed by wifiControl !");
				}else{
					// The casts match the controllers registerAppliance creates: type 1
					// thermostat, 21 timer, 24 air cleaner, 25 fan; other types reach no
					// controller.
					if ( control.deviceType == 1) {
						((ThermostatController) control.controller).parseResult(reveivedCommand);
					} else if ( control.deviceType == 21) {
						((TimerController) control.controller).parseResult(reveivedCommand);
					}
					else if ( control.deviceType == 24) {
						((AirCleanerController) control.controller).parseResult(reveivedCommand);
					}else if ( control.deviceType == 25) {
						((FanDevice) control.controller).parseResult(reveivedCommand);
					}
					Log.v("DevicesService","Result parsed by deviceControl !");
				}
			}
		}
	}

	@Override
	public synchronized String sendStringCommand(String smartId, String command) {
		Log.v("DevicesService","send : Id = " + smartId + " , Cmd = (string) " + command);

		if (devicesService.socketService == null) {
			return "ERROR";
		}
		if( devicesService.heartbeat != null){
		    if(devicesService.heartbeat.getCounter() < 50){
			devicesService.heartbeat.setCounter(50);
			}
			ApplianceInfo acinfo = devicesService.getControl(smartId);
			if( acinfo != null && 1 == acinfo.requestState ){
				acinfo.requestState = 2;
			}else if( acinfo != null && 2 == acinfo.requestState && command != null && !command.equals(acinfo.lastCommand)){
				acinfo.requestState = 3;
			}
			if( acinfo != null ){
				long intervalTime = ( System.currentTimeMillis() - acinfo.lastSendTime) / 1000;
				Log.v("DevicesService","intervalTime : " + intervalTime + " s");		
				if(intervalTime > 50){
					Log.d("DevicesService","intervalTime > 50 s ,need reconnect socket !");
					acinfo.retryCount = 0;
				}else if( 0 == intervalTime && 2 == acinfo.requestState ){
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				acinfo.lastSendTime = System.currentTimeMillis();
				acinfo.lastCommand = command;
			}
		}		 

		if (devicesService.socketService == null) {
			return "ERROR";
		}
		if (devicesService.socketService.sendMessage(smartId, command).equals("ERROR")) {
			Log.w("DevicesService","Send command fail !");
			if( 1 == devicesService.networkType ){
				ApplianceInfo info = devicesService.getControl(smartId);		
				if( info != null ){
					info.retryCount--;
					if( devicesService.sessionActive && info.retryCount <= 0){
						devicesService.reconnect(smartId);
					}		
				}
			}
			return "ERROR";
		} else {
			return "SUCCEED";
		}
	}

	@Override
	public synchronized String sendRawBytes(String sessionId, byte[] bytes) {
		// Stamps deviceCache with the send time and sends through sendCndBytes directly, skipping
		// the heartbeat, request-state and retry bookkeeping of the other send methods.
		if (devicesService.socketService != null) {
			long mNowTimeMills = System.currentTimeMillis();
			devicesService.deviceCache.put(sessionId, mNowTimeMills);
			Log.v("DevicesService","send : Id= " + sessionId + " ,  Cmd = (byte) "
					+ ToastUtil.toHex(bytes));
			return devicesService.socketService.sendCndBytes(sessionId, bytes);
		}
		return "ERROR";
	}
	@Override
	public synchronized void onSocketTimeout(String userId){
		Log.e("DevicesService","phone socket connect timeout!  user = " + userId);
	}

	//bind sa to smartbox
	@Override
	public synchronized void registerAppliance(String saModuleId) {
		// Only module ids listed in the smart box controller's module-type map are accepted; an
		// unknown id, or an empty or null map, gets the module removed from the socket service.
		if(devicesService.socketService != null ){
			SmartBoxControl send = (SmartBoxControl) devicesService.tempControl.controller;
			ConcurrentHashMap map = send.getModuleTypes();
			if(map != null && map.size() > 0){
				if(map.containsKey(saModuleId)){
					String moduleType = (String) map.get(saModuleId);
					if(moduleType != null){
						Log.d("DevicesService","------sa Connected ! moduleId : " + saModuleId +" tpye = "+moduleType); 
						if(moduleType.equals("aircon")){
							// Each type has its own slot on the service (scanControl for aircon,
							// bindControl for dehumidifier, stateControl for purify, retryControl
							// for hotfan), and registering replaces it. Controller and sipManager
							// get the module id and report to eventReporter; the entry also goes
							// into controls, which makes it visible to getControl and to
							// DeviceStatusThread's sweep.
							devicesService.scanControl = new ApplianceInfo(devicesService);
							devicesService.scanControl.deviceType = 1;
							devicesService.scanControl.controller = new ThermostatController();
							devicesService.scanControl.controller.setModuleId(saModuleId);
							devicesService.scanControl.controller.setActive(true);
							devicesService.scanControl.controller.setDeviceType(1);
							devicesService.scanControl.controller.setMode(1);
							devicesService.scanControl.controller.setListener(devicesService.eventReporter);
							devicesService.scanControl.sipManager = new SipManager();
							devicesService.scanControl.sipManager.setModuleId(saModuleId);
							devicesService.scanControl.sipManager.setActive(true);
							devicesService.scanControl.sipManager.setListener(devicesService.eventReporter);
							devicesService.controls.put(saModuleId, devicesService.scanControl);
							// The box's status string follows its own uncontrollable flag, set
							// before the new controller is bound to the box.
							if(!send.isAirconUncontrollable()){
								send.setAirconStatus("controllable");
								Log.v("DevicesService","Aircon is not quit smartMode");
							}else{
								send.setAirconStatus("uncontrollable"); 
								Log.v("DevicesService","Aircon is quit smartMode");
							}
							send.bindAircon((ThermostatController)devicesService.scanControl.controller);

						}else if(moduleType.equals("dehumidifier")){
							devicesService.bindControl = new ApplianceInfo(devicesService);
							devicesService.bindControl.deviceType = 21;
							devicesService.bindControl.controller = new TimerController();
							devicesService.bindControl.controller.setModuleId(saModuleId);
							devicesService.bindControl.controller.setActive(true);
							devicesService.bindControl.controller.setDeviceType(21);
							devicesService.bindControl.controller.setMode(1);
							devicesService.bindControl.controller.setListener(devicesService.eventReporter);
							devicesService.bindControl.sipManager = new SipManager();
							devicesService.bindControl.sipManager.setModuleId(saModuleId);
							devicesService.bindControl.sipManager.setActive(true);
							devicesService.bindControl.sipManager.setListener(devicesService.eventReporter);
							devicesService.controls.put(saModuleId, devicesService.bindControl);
							if(!send.isDehumidifierUncontrollable()){
								send.setDehumidifierStatus("controllable"); 
								Log.v("DevicesService","Deh is not quit smartMode");
							}else{
								send.setDehumidifierStatus("uncontrollable"); 
								Log.v("DevicesService","Deh is quit smartMode");
							}

							send.bindDehumidifier((TimerController)devicesService.bindControl.controller);
						}else if(moduleType.equals("purify")){
							devicesService.stateControl = new ApplianceInfo(devicesService);
							devicesService.stateControl.deviceType = 24;
							devicesService.stateControl.controller = new AirCleanerController();
							devicesService.stateControl.controller.setModuleId(saModuleId);
							devicesService.stateControl.controller.setActive(true);
							devicesService.stateControl.controller.setDeviceType(24);
							devicesService.stateControl.controller.setMode(1);
							devicesService.stateControl.controller.setListener(devicesService.eventReporter);
							devicesService.stateControl.sipManager = new SipManager();
							devicesService.stateControl.sipManager.setModuleId(saModuleId);
							devicesService.stateControl.sipManager.setActive(true);
							devicesService.stateControl.sipManager.setListener(devicesService.eventReporter);
							devicesService.controls.put(saModuleId, devicesService.stateControl);
							if(!send.isPurifyUncontrollable()){	
								send.setPurifyStatus("controllable");
								Log.v("DevicesService","Airclean is not quit smartMode");
							}else{
								send.setPurifyStatus("uncontrollable");
								Log.v("DevicesService","Airclean is quit smartMode");
							}

							send.bindPurifier((AirCleanerController)devicesService.stateControl.controller);
						}else if(moduleType.equals("hotfan")){
							devicesService.retryControl = new ApplianceInfo(devicesService);
							devicesService.retryControl.deviceType = 25;
							devicesService.retryControl.controller = new FanDevice();
							devicesService.retryControl.controller.setModuleId(saModuleId);
							devicesService.retryControl.controller.setActive(true);
							devicesService.retryControl.controller.setDeviceType(25);
							devicesService.retryControl.controller.setMode(1);
							devicesService.retryControl.controller.setListener(devicesService.eventReporter);
							devicesService.retryControl.sipManager = new SipManager();
							devicesService.retryControl.sipManager.setModuleId(saModuleId);
							devicesService.retryControl.sipManager.setActive(true);
							devicesService.retryControl.sipManager.setListener(devicesService.eventReporter);
							devicesService.controls.put(saModuleId, devicesService.retryControl);
							if(!send.isHotfanUncontrollable()){
								send.setHotfanStatus("controllable");
								Log.v("DevicesService","hotfan is not quit smartMode");
							}else{
								send.setHotfanStatus("uncontrollable");
								Log.v("DevicesService","hotfan is quit smartMode");
							}
							send.bindHotfan((FanDevice)devicesService.retryControl.controller);
						}
						// A type outside the four is still saved here, with no controller built; a
						// row is added only when none exists for this module id.
						DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(devicesService);
						BaseItem mSa = mDatabaseHelper.queryApplianceById(saModuleId);
						if( mSa == null ){
							BaseItem newSa= new BaseItem();
							newSa.setModuleId(saModuleId);
							newSa.setType(moduleType);
							mDatabaseHelper.insertAppliance(newSa);
							Log.v("DevicesService"," save new sa binder  type = "+ moduleType + "  moduleId  = " + saModuleId);
						}
					}
				}else{
					Log.v("DevicesService"," ***remove not register sa " + saModuleId);
					devicesService.socketService.removeModule(saModuleId);
				}
			}else{
				Log.v("DevicesService"," ***remove not register sa " + saModuleId);
				devicesService.socketService.removeModule(saModuleId);
			}
		}
	}

	@Override
	public synchronized void onSmartBoxData(String smartBoxId,String atcmd) {
		if (devicesService.socketService != null ) {
			if(atcmd != null){
				Log.v("DevicesService","recv : Id= " + smartBoxId + " ,   "+ atcmd );
				if (-1 != atcmd.indexOf("AT+SBOX")) {
					SmartBoxControl send = (SmartBoxControl) devicesService.tempControl.controller;
					String retString = send.processAtCommand(atcmd);
					if(retString != null){
						// The reply is sent to the phone inside this log call, so removing the
						// line would stop the reply; otherwise the flow matches onSmartBoxMessage
						// but answers through sendToPhone for the given box.
						Log.d("DevicesService","smart box send to phone  = "+retString + "  flag  = "+devicesService.socketService.sendToPhone(smartBoxId, retString));
						if(retString.equals("+SBOXCONFIG:SUCCEED")){
							Log.v("DevicesService","config smartbox ...");
							devicesService.eventReporter.broadcastCommandResult(devicesService.serialNumber, "1", "SBOXCONFIG", "SUCCEED", "0");
						}else if(retString.equals("+SBOXUNB:SUCCEED")){
							Log.v("DevicesService","unbinder smartbox ...");
							devicesService.eventReporter.broadcastCommandResult(devicesService.serialNumber, "1", "SBOXUNB", "SUCCEED", "0");
						}else if(retString.equals("+SBOXSAUNB:SUCCEED")){
							String unbindId = send.getUnbindId();
							devicesService.unbindSa(unbindId,"SBOXSAUNB");
						}
					};
				}
			}

		}

	}
	//unbind sa from smartbox
	@Override
	public synchronized void unregisterAppliance(String modlueId) {
		if (devicesService.socketService != null ) {
			// The type comes from the stored appliance's summary; with no stored row or no summary
			// nothing is cleared. The slot is cleared and the module removed from controls only
			// when that type's slot is set, and the stored row stays.
			SmartBoxControl send = (SmartBoxControl) devicesService.tempControl.controller;
			if(send != null){
				DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(devicesService);
				BaseItem mSa = mDatabaseHelper.queryApplianceById(modlueId);
				if( mSa != null ){
					String moduleType = mSa.getSummary();
					if(moduleType != null){
						if(moduleType.equals("aircon")){
							send.setAirconStatus("uncontrollable");
							if(devicesService.scanControl != null){
								devicesService.scanControl.controller = null;
								devicesService.scanControl.sipManager = null;
								devicesService.scanControl = null;
								devicesService.controls.remove(modlueId);
								send.bindAircon((ThermostatController)null);
							}
						}else if(moduleType.equals("dehumidifier")){	
							send.setDehumidifierStatus("uncontrollable");
							if(devicesService.bindControl != null){
								devicesService.bindControl.controller = null;
								devicesService.bindControl.sipManager = null;
								devicesService.bindControl = null;
								devicesService.controls.remove(modlueId);
								send.bindDehumidifier((TimerController)null);	
							}
						}else if(moduleType.equals("purify")){	
							send.setPurifyStatus("uncontrollable");
							if(devicesService.stateControl != null){
								devicesService.stateControl.controller = null;
								devicesService.stateControl.sipManager = null;
								devicesService.stateControl = null;
								devicesService.controls.remove(modlueId);
								send.bindPurifier((AirCleanerController)null);
							}
						}else if(moduleType.equals("hotfan")){
							send.setHotfanStatus("uncontrollable");
							if(devicesService.retryControl != null){
								devicesService.retryControl.controller = null;
								devicesService.retryControl.sipManager = null;
								devicesService.retryControl = null;
								devicesService.controls.remove(modlueId);
								send.bindHotfan((FanDevice)null);	
							}
						}
					}
				}	
			}
		}
	}
}
