/*
 * Sends device commands through a SipEngineImpl, and builds the command names used with a device.
 * Each command method gets a value from the engine and passes it to the inherited sendAsync.
 * handleResponse checks a reply against the engine, records the outcome in registered and notifies
 * the listener when the check passes. The static mode picks between two sets of command prefixes
 * and is shared by every instance.
 */
package com.dorvadex.android.livehome.network2;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.HisenseDeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class SipManager extends DevicesController {
   public static Thread registerThread = null;
   
   public SipEngine engine = null;
   public NetConfig helper = null;
   public boolean registered = false;
   private Thread workerThread = null;
   public static int mode = 0;
   public static boolean running = true;
   
   public SipManager() {
      engine = new SipEngineImpl();
      helper = new NetConfig();
      // The same engine object is also stored in the inherited logic field, and getStatusCommand
      // reads from that field. Construction throws ClassCastException if the engine is not a
      // HisenseDeviceLogic.
      this.logic = (HisenseDeviceLogic)engine;
   }
   
   public boolean configServerInfo(String number, String message) {
      // Like the other command methods here, this returns false without sending anything when
      // engine is null. Otherwise it returns whatever sendAsync reports.
      return (engine == null) ? false : sendAsync(engine.getValueWithDefault(number, message));
   }
   
   public boolean startListening() {
      return (engine == null) ? false : sendAsync(engine.getModuleType());
   }

   public boolean queryModuleVersion() {
      return startListening();
   }
   
   public boolean configRouterWifi(String password, String answerToChallenge) {
      if (engine == null) return false;
      return sendAsync(engine.setValue(password, answerToChallenge));
   }
   
   public boolean configConnectedCdn() {
      return (engine == null) ? false : sendAsync(engine.getMacAddress());
   }
   
   public boolean setLocalFlag(String number) {
      return (engine == null) ? false : sendAsync(engine.getPassword(number));
   }
   
   public boolean answer() {
      return (engine == null) ? false : sendAsync(engine.getIpAddress());
   }
   
   public boolean hangup() {
      return (engine == null) ? false : sendAsync(engine.getDeviceName());
   }

   public boolean setSpeakerEnabled(boolean enabled, boolean mute) {
       // Only enabled is passed on to the engine, and mute does not change what is sent. setSafety
       // and setBeepState call this method, so they send exactly the same value.
       return (engine == null) ? false : this.sendAsync(engine.getValue(ToastUtil.toValue(enabled)));
   }
   
   public boolean setSafety(boolean enabled, boolean mute) {
       return setSpeakerEnabled(enabled, mute);
   }

   public boolean setBeepState(boolean enabled, boolean mute) {
       return setSpeakerEnabled(enabled, mute);
   }

   public String getVersion() {
      return getServerInfo();
   }
   public String getStatusCommand() {
      return logic.statusCmdName;
   }
   public String getConnectCommand() {
      return crPrefix();
   }
   public String getAddressCommand() {
      return sipPrefix();
   }
   public String getCleanWifiConfigCommand() {
      return clsPrefix();
   }
   public String getSwitchToApCommand() {
      return lcPrefix();
   }
   public String getVersionCommand() {
      return "XMV";
   }
   public String getServerInfo() {
      // This method does not check engine for null, unlike getSessionId and getLastError.
      // getVersion calls it, so both need an engine to be set.
      return engine.getStatus();
   }
   public String getServerAddress() {
      return engine.getUserId();
   }
   public String getSessionId() {
      return (engine == null) ? "" : engine.getSerialNumber();
   }
   @Override
   public boolean handleResponse(String callId) {
      boolean result = false;
      // registered is cleared first, so it ends up false when engine is null or the check fails.
      // The listener is notified only when the check passes.
      registered = false;
      if (engine != null) {
         result = engine.hasValue(callId);
         registered = result;
         if (result) {
            notifyListener();
         }
      }
      return result;
   }
   
   public static String sipPrefix() {
      // The WF prefixes are used when mode is above 3, and the XM prefixes otherwise. For example,
      // mode 4 gives "WFSIP" and mode 3 gives "XMSIP". lockFlagKey always returns the WF form,
      // whatever the mode.
      return (mode > 3) ? "WFSIP" : "XMSIP"; 
   }
   public static String apPrefix() {
      return (mode > 3) ? "WFAP" : "XMAP"; 
   }
   public static String crPrefix() {
      return (mode > 3) ? "WFCR" : "XMCR"; 
   }
   public static String rsPrefix() {
      return (mode > 3) ? "WFRS" : "XMRS"; 
   }
   public static String clsPrefix() {
      return (mode > 3) ? "WFCLS" : "XMCLS"; 
   }
   public static String lcPrefix() {
      return (mode > 3) ? "WFLC" : "XMLC"; 
   }
   public static String lockFlagKey() {
      return "WFLOCFLAG"; 
   }
   
   public String getLastError() {
      // Returns an empty string instead of throwing when engine is null.
      return (engine == null) ? "" : engine.getFirmwareVersion();
   }
}
