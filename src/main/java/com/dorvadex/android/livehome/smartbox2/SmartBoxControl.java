package com.dorvadex.android.livehome.smartbox2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备控制功能模块
 * 
 */
public class SmartBoxControl extends DevicesController {

	private Context context = null;
	
    /**
     * Last applied smart mode code. changeSmartMode broadcasts only when a new code differs from
     * this.
     */
    private String smartMode = "Normal";

    public SmartBoxEngine engine = null;

    private String stationName = null;

    private String stationPassword = null;
    
    private String apName = null;
    
    private String apPassword = null;
    
    /**
     * Maps module id to appliance type ("aircon", "purify", "dehumidifier" or "hotfan"). It is
     * filled from the database at startup and by AT+SBOXNTM.
     */
    public volatile ConcurrentHashMap moduleTypes = null;
    
    /**
     * Read by AT+SBOXBCSV, which answers ERROR for a missing key.
     */
    public volatile ConcurrentHashMap csvValues = null;
    
    
    
    private ThermostatController airconDevice = null;

    private TimerController dehumidifierDevice = null;

    private AirCleanerController purifyDevice = null;
    
    private FanDevice  hotfanDevice = null;
    
    /**
     * The Active flags mean an appliance of that type is bound. refreshStates reports "nosa" for
     * an inactive type and "offline" for an active one with no device object.
     */
    private volatile boolean airconActive = false;
    
    private volatile boolean dehumidifierActive = false;
    
    private volatile boolean  purifyActive = false;
    
    private volatile boolean   hotfanActive = false;
    
    private SmartModeConfig smartModeConfig = null;
    
    private ConnectionStatus  connectionStatus =null;
    
    
    private boolean smartModeActive=false;
    
    private String lastCommand = null;
    
    private String unbindId= null;
    
    private String bindTarget = null;
    
    private String bindSource = null;
    
    private DatabaseHelper moduleRepository = null;
   
   
    /**
     * Restores bound appliances from the database. Each stored item's title is its module id, and
     * it starts offline and active until a device object is attached. With several items of one
     * type, the engine keeps the last module id set.
     */
    public SmartBoxControl(Context context) {
    	this.context = context;
    	engine =  new  SmartBoxEngine();
    	// Created here with a real context. AT+SBOXPT later calls getInstance with null.
    	WifiHelper.getInstance(context);
    	connectionStatus = ConnectionStatus.getInstance();
    	moduleRepository =  DatabaseHelper.getInstance(this.context);
    	moduleTypes = new ConcurrentHashMap<String,String>();
    	csvValues = new ConcurrentHashMap<String,String>();
    	
	    	ArrayList<BaseItem>  airlist = moduleRepository.queryAppliancesByType("aircon");
	    	if(airlist!=null && airlist.size()>0){
	    		for(Iterator<BaseItem>  it = airlist.iterator();it.hasNext();){
	    			BaseItem item =  it.next();
	    			String moduleId = item.getTitle();
	    			
	    			this.setAirconStatus("offline");
	    			this.setAirconModuleId(moduleId);
	    			
	       	    	moduleTypes.put(moduleId, "aircon");
	    			setAirconActive(true);
	       	    	
	       	    	Log.v("SmartBoxControl", " smartconrtol add new register sa moduleid = "+moduleId + "  type = aircon");
	    		}
	    	}
	    	
	    	ArrayList<BaseItem>  purifylist = moduleRepository.queryAppliancesByType("purify");
	    	if(purifylist!=null && purifylist.size()>0){
	    		for(Iterator<BaseItem> it = purifylist.iterator();it.hasNext();){
	    			BaseItem item = it.next();
	    			String moduleId =   item.getTitle();
	    			this.setPurifyStatus("offline");
	    			this.setPurifyModuleId(moduleId);
	    			moduleTypes.put(moduleId, "purify");
	    			setPurifyActive(true);
	    			Log.v("SmartBoxControl", " smartconrtol add new register sa moduleid = "+moduleId + "  type = purify");
	    		}
	    	}
	    	
	    	ArrayList<BaseItem>  dehumidifierlist = moduleRepository.queryAppliancesByType("dehumidifier");
	    	if(dehumidifierlist!=null  && dehumidifierlist.size()>0){
	    		for(Iterator<BaseItem> it = dehumidifierlist.iterator();it.hasNext();){
	    			BaseItem item = it.next();
	    			String moduleId =   item.getTitle();
	    			this.setDehumidifierStatus("offline");
	    			this.setDehumidifierModuleId(moduleId);
 			    	moduleTypes.put(moduleId, "dehumidifier");
	    			setDehumidifierActive(true);
	    			Log.v("SmartBoxControl", " smartconrtol add new register sa moduleid = "+moduleId + "  type = dehumidifier");
	    		}
	    	}
	    	
	    	ArrayList<BaseItem>  hotfanlist = moduleRepository.queryAppliancesByType("hotfan");
	    	if(hotfanlist!=null  && hotfanlist.size()>0){
	    		for(Iterator<BaseItem> it = hotfanlist.iterator();it.hasNext();){
	    			BaseItem item = it.next();
	    			String moduleId =   item.getTitle();
	    			this.setHotfanStatus("offline");
	    			this.setHotfanModuleId(moduleId);
	 			    moduleTypes.put(moduleId, "hotfan");
	    			setHotfanActive(true);
	    			Log.v("SmartBoxControl", " smartconrtol add new register sa moduleid = "+moduleId + "  type = hotfan");
	    		}
	    	}
	    	// engine becomes the base controller's logic only after the restore above.
	    	logic = engine;
   }
	
	
	/**
	 * Returns every appliance to smart control by clearing the availability and aux flags and
	 * marking each attached device controllable. "1" sends the power start broadcast. "0" also
	 * clears mute and sends the combined stop broadcast. Any other value returns false, after the
	 * flags have already been cleared.
	 */
	private boolean  applyPower(String param){
		boolean flag = true;
		this.setAirconAvailable(false);
		this.setDehumidifierAuxFlag(false);
		this.setPurifyAuxFlag(false);
		this.setPurifyAvailable(false);
		if(airconDevice!=null){
			this.setAirconStatus("controllable");
		}
		
	
		if(dehumidifierDevice!=null){
			this.setDehumidifierStatus("controllable");
		}
		if(purifyDevice!=null){
			this.setPurifyStatus("controllable");
		}
		if(hotfanDevice!=null){
			this.setHotfanStatus("controllable");
		}
		if(param.equals("1")){
			Intent intent = new Intent();
			intent.setAction("com.android.smartbox.POWER_START_BROADCAST");
			context.sendBroadcast(intent);
		}else if(param.equals("0")){
			this.setMuteMode("0");
			Intent intent = new Intent();
			intent.setAction("com.android.smartbox.POWER_MUTE_STOP_BROADCAST");
			context.sendBroadcast(intent);
		}else{
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * Same reset as applyPower. "1" and "0" send the mute start and stop broadcasts; any other
	 * value returns false. The caller stores mute mode only on success.
	 */
	private boolean  applyMute(String param){
		boolean flag = true;
		this.setAirconAvailable(false);
		this.setDehumidifierAuxFlag(false);
		this.setPurifyAuxFlag(false);
		this.setPurifyAvailable(false);
		if(airconDevice!=null){
			this.setAirconStatus("controllable");
		}
		
	
		if(dehumidifierDevice!=null){
			this.setDehumidifierStatus("controllable");
		}
		if(purifyDevice!=null){
			this.setPurifyStatus("controllable");
		}
		if(hotfanDevice!=null){
			this.setHotfanStatus("controllable");
		}
   
		if(param.equals("1")){
			Intent intent = new Intent();
			intent.setAction("com.android.smartbox.MUTE_START_BROADCAST");
			context.sendBroadcast(intent);
		}else if(param.equals("0")){
			Intent intent = new Intent();
			intent.setAction("com.android.smartbox.MUTE_STOP_BROADCAST");
			context.sendBroadcast(intent);
		}else{
			flag = false;
		}
		return flag;
	}
	
	  public boolean  isAirconUpdating(){
		 return engine.isAirconUpdating();
	 }
		
	 public boolean isPurifyUpdating(){
		 return engine.isPurifyUpdating();
	 }

	 public boolean isDehumidifierUpdating(){
		 return engine.isDehumidifierUpdating();
	 }
	 
	 public boolean isHotfanUpdating(){
		 return engine.isHotfanUpdating();
	 }
		
	/**
	 * The live map is returned, so callers see later changes.
	 */
	public ConcurrentHashMap getModuleTypes() {
		return moduleTypes;
	}

	
	public String getUnbindId() {
		return unbindId;
	}


	/**
	 * A null engine reply becomes "ERROR"; otherwise the reply goes through formatResponse. The
	 * wrappers below follow the same rule.
	 */
	public String executeWithFourArgs(String cmd, String code,String address, String param){
	     String result = engine.executeCommand(cmd, code,address, param);
	     if(result!=null){
	    	 return  this.formatResponse(result);
	     }else{
	    	 return "ERROR";
	     }
	}
    /**
     * No command is sent when the power state already equals on, and that case reports SUCCEED.
     */
    public String setPower(boolean on) {
        String handledResult = "SUCCEED";
        if (ToastUtil.toBoolean(this.getPowerState()) == on) {
            // ignore
        } else {
        	String result = engine.powerCommand(on);
        	if(result!=null){
        		handledResult = this.formatResponse(result);
        	}else{
        		handledResult = "ERROR";
        	}
        }

        return handledResult;
    }
 
 
    
    
  public void bindPurifier(AirCleanerController purify) {
        this.purifyDevice = purify;
    }
    
    /**
     * 温控器设备.
     * 
     * @param aircon
     */
    public void bindAircon(ThermostatController aircon) {
        this.airconDevice = aircon;
    }

    /**
     * 设置除湿机.
     * 
     * @param dehumidifier
     */
    public void bindDehumidifier(TimerController dehumidifier) {
        this.dehumidifierDevice = dehumidifier;
    }

    public void bindHotfan(FanDevice hotfan) {
        this.hotfanDevice = hotfan;
    }
    

    /**
     * Sends a command built by the engine; the send result is SUCCEED or ERROR.
     */
    private String formatResponse(String command) {
        return sendRaw(command);
    }

    /**
     * Tells the box which appliance type is bound to it.
     */
    public String setOtaVersion(String type) {
        return formatResponse("AT+SBOXBSAS," + type + "\r\n");
    }

    public String sendUnbind() {
        return formatResponse("AT+SBOXUNB\r\n");
    }

    @Override
    public boolean handleResponse(String response) {
        // Listeners are notified only when the engine accepted the response.
        boolean msgflag = engine.processCommand(response);
        if (msgflag) {
            this.notifyListener();
        }
        return msgflag;
    }

    
    @Override
    public boolean sendSwitch(boolean on, boolean modified) {
        boolean result = true;
        // Compared against mute state, not power. It returns true without sending when unchanged,
        // and false on a null reply or any reply other than SUCCEED.
        if (ToastUtil.toBoolean(this.getMuteState()) != on) {
            String response = engine.switchCommand(on);
            if (response != null&&this.formatResponse(response).equals("SUCCEED")) {
                result = true;
            }else{
            	result = false;
            }
        }

        return result;
    }

    public String getStatusReport() {
      String response = engine.getStatusReport();
      if(response!=null){
    	  return this.formatResponse(response);
      }else{
    	  return "ERROR";
      }
        
    }
    
    
    public String setSmartModeParams(String slot, String params) {
    	String respons =  engine.setSmartModeParams(slot, params);
    	if(respons!=null){
    		return this.formatResponse(respons);
    	}else{
    		 return "ERROR";
    	}
    }
    
  
    public String getModeState() {
    	String response = engine.getModeState();
    	if(response!=null){
    		return this.formatResponse(response);
    	}else{
    		return "ERROR";
    	}
    	
    }
    
    public String setDiyCurve(String params) {
    	 String respons =   engine.setDiyCurve(params);
    	 if(respons!=null){
     		 return this.formatResponse(respons);
     	 }else{
     		 return "ERROR";
     	 }
       
    }
  
    public String setCredentials(String ssid, String pwd) {
    	String respons =  engine.setCredentials(ssid, pwd);
       if(respons!=null){
    	   return this.formatResponse(respons);
       }else{
    	   return "ERROR";
       }
    }

    public String sendParameter(String param) {
    	String respons =  engine.sendParameter(param);
    	if(respons!=null){
    		return this.formatResponse(respons);
    	}else{
    		return "ERROR";
    	}
    }

    
    /**
     * 更新设备状态
     * 
     */
    public void refreshStates() {
    
    
    	// Each type resolves to one status, in this priority: nosa (not bound), offline (no
    	// device), uncontrollable, otaupdate, controllable.
    	if(this.airconActive){
    		 if (airconDevice == null) {
    			  this.setBindState(null);
                  this.setAirconExtra(null);
                  this.setAirconStatus("offline");
    		 }else{
    			 if(!this.isAirconUncontrollable()){
    				 if(this.isAirconUpdating()){
    					 this.setAirconStatus("otaupdate");
    				 }else{
    				     this.setAirconStatus("controllable");	
    				 }
    			 }else{
    				 this.setAirconStatus("uncontrollable");
    			 }
    		 }
    	}else{
    		  this.setBindState(null);
              this.setAirconExtra(null);
              this.setAirconStatus("nosa");
    	}

    	
    	if(this.dehumidifierActive){
    		if (dehumidifierDevice == null) {
                // offline
                this.setDehumidifierExtra(null);
                this.setDehumidifierExtra2(null);
                this.setDehumidifierStatus("offline");
    		 }else{
    			 if(!this.isDehumidifierUncontrollable()){
    				 if(this.isDehumidifierUpdating()){
    					 this.setDehumidifierStatus("otaupdate");
    				 }else{
    				     this.setDehumidifierStatus("controllable");	
    				 }
    			
    			 }else{
    				 this.setDehumidifierStatus("uncontrollable");
    			 }
    		 }
    	}else{
    		 this.setDehumidifierExtra(null);
             this.setDehumidifierExtra2(null);
    		this.setDehumidifierStatus("nosa");
    	}

    	
    	if(this.purifyActive){
    		if (purifyDevice == null) {
                // offline
                this.setPurifyAux(null);
                // Purify going offline or unbound also clears the dehumidifier aux value.
                this.setDehumidifierAux(null);
                this.setPurifyStatus("offline");
    		 }else{
    			 if(!this.isPurifyUncontrollable()){
    				 if(this.isPurifyUpdating()){
    					 this.setPurifyStatus("otaupdate");
    				 }else{
    				     this.setPurifyStatus("controllable");	
    				 }
    			 }else{
    				 this.setPurifyStatus("uncontrollable");
    			 }
    		 }
    	}else{
    		  this.setPurifyAux(null);
              this.setDehumidifierAux(null);
    		 this.setPurifyStatus("nosa");
    	}
    	
    	if(this.hotfanActive){
    		if (hotfanDevice == null) {
                // offline
                this.setHotfanStatus("offline");
    		 }else{
    			 if(!this.isHotfanUncontrollable()){
    				 if(this.isHotfanUpdating()){
    					 this.setHotfanStatus("otaupdate");
    				 }else{
    				     this.setHotfanStatus("controllable");	
    				 }
    			 }else{
    				 this.setHotfanStatus("uncontrollable");
    			 }
    		 }
    	}else{
    		this.setHotfanStatus("nosa");
    	}
    	
    	 // airconExtra is cleared when neither a dehumidifier nor a purify device is attached,
    	 // even if an aircon is.
    	 if(dehumidifierDevice == null && purifyDevice ==null){
    		 this.setAirconExtra(null);
    	 }
    
    	 // Smart mode status is cleared when neither a hotfan nor a purify device is attached.
    	 if(hotfanDevice ==null && purifyDevice ==null){
    		 this.setSmartModeStatus(null);
    	 }
    	 
    	 // 所有设备均未激活且静音或电源模式未关闭时，全部关闭
    	 if( !airconActive &&  !dehumidifierActive  && !hotfanActive && !purifyActive && ( !this.getMuteState().equals("0") || !this.getPowerState().equals("0") )){
    		 
    		   // Both modes are reset before the broadcast. Once both read "0", the condition
    		   // stops this from repeating on later refreshes.
    		   this.setPowerMode("0");
      		   this.setMuteMode("0");
      		   Intent i =  new Intent();
      		   i.setAction("com.android.smartbox.POWER_MUTE_STOP_BROADCAST");
      		   context.sendBroadcast(i);
    	 }
    	 
    }
    
    public String getSignalStatus() {
       return engine.getSignalStatus();
        
    }
    
    public String setMute(boolean on) {
        String handledResult = "SUCCEED";
        // Same pattern as setPower but keyed on mute state. It sends the same switchCommand as
        // sendSwitch.
        if (ToastUtil.toBoolean(this.getMuteState()) == on) {
            // ignore
        } else {
        	String result = engine.switchCommand(on);
        	if(result!=null){
        		handledResult = this.formatResponse(result);
        	}else{
        		handledResult = "ERROR";
        	}
        }

        return handledResult;
    }
	   public String  getModuleSignal(){
	    	return engine.getModuleSignal();
	    }

	   // the other status slots of the box's AT+SBOXPT reply
	   public String getStatusB() {
		   return engine.statusList[1];
	   }

	   public String getStatusC() {
		   return engine.statusList[2];
	   }

	   public String getStatusD() {
		   return engine.statusList[3];
	   }

	   public String getVersion() {
		   return String.valueOf(engine.getProtocolVersion());
	   }
	   
	   public void setAirconActive(boolean active) {
		   this.airconActive = active;
	   }
	   
	   
	   public void setDehumidifierActive(boolean active) {
		    this.dehumidifierActive =  active;
	   }
	   
	  public String getSmartModeName(){
		 return engine.getSmartModeName();
	   }
	 
	  
	  /**
	   * Handles AT+SBOX commands and returns the reply line. It returns null for an unrecognised
	   * command and in the branches that set no reply. Each branch tests a prefix with startsWith,
	   * so a new command beginning with an existing prefix would be taken by that branch.
	   */
	  public String  processAtCommand(String  cmd){
		  String result = null;
		  if(cmd.startsWith("AT+SBOXSQ")){
			  result = "+SBOXSQ:"+engine.getSignalQuality();
		  }else if(cmd.startsWith("AT+SBOXSMM")){
			  // "AT+SBOXSMM,1" splits into two fields. Mute mode is saved only if applyMute
			  // accepts the value.
			  String[] tempArray =  cmd.split("\\,");
			  if(tempArray.length==2){
				   if( this.applyMute(tempArray[1])){
					   this.setMuteMode(tempArray[1]);
					   result = "+SBOXSMM:SUCCEED";
			   	   }else{
			   		  result = "+SBOXSMM:ERROR";
			   	   }
			   }else{
				  result = "+SBOXSMM:ERROR";
			   }
		  }else if(cmd.startsWith("AT+SBOXSPM")){
			  String[] tempArray =  cmd.split("\\,");
			  if(tempArray.length==2){
				   if( this.applyPower(tempArray[1])){
					   this.setPowerMode(tempArray[1]);
					   result = "+SBOXSPM:SUCCEED";
			   	   }else{
			   		  result = "+SBOXSPM:ERROR";
			   	   }
			   }else{
				  result = "+SBOXSPM:ERROR";
			   }
		  }else if(cmd.startsWith("AT+SBOXSSM")){
			   String[] tempArray =  cmd.split("\\,");
			   // AT+SBOXSSM,mode,id answers SUCCEED whenever there are exactly three fields.
			   if(tempArray.length==3){
			      this.changeSmartMode(tempArray[1],tempArray[2]);
				  result = "+SBOXSSM:SUCCEED";
			   }else{
				  result = "+SBOXSSM:ERROR";
			   }
		  }else if(cmd.startsWith("AT+SBOXNTM")){
			  String[] tempArray =  cmd.split("\\,");
			  if(tempArray.length==3){
				  // Ids are upper-cased with Locale.ENGLISH so the key does not depend on the
				  // device locale. The type is field 1 and the id is field 2.
				  moduleTypes.put(tempArray[2].toUpperCase(Locale.ENGLISH),tempArray[1]);
				  Log.v("SmartBoxControl", "********************new  sa binder  type = "+tempArray[1] + "  moduleId  = "+tempArray[2].toUpperCase(Locale.ENGLISH));
				  result = "+SBOXNTM:SUCCEED";
			  }else{
				  result = "+SBOXNTM:ERROR";
			  }
		  }else if(cmd.startsWith("AT+SBOXCONFIG")){
			  String[] tempArray=  cmd.split("\\,");
			  // Field order is AP name, AP password, station name, station password. The values
			  // are only stored here.
			  if(tempArray.length==5){
				   this.stationName = tempArray[3];
				   this.stationPassword = tempArray[4];
				   this.apName= tempArray[1];
				   this.apPassword =  tempArray[2];
				   Log.v("SmartBoxControl", "apName = "+this.apName);
				   result = "+SBOXCONFIG:SUCCEED";
			  }else{
				  result = "+SBOXCONFIG:ERROR";
			  }
		  }else if(cmd.startsWith("AT+SBOXSTI")){
			  String[] tempArray=cmd.split("\\,");
			  // Expects ten slot values after the command name. Any other count returns null
			  // rather than an ERROR reply.
			  if(tempArray.length==11){
				 smartModeConfig = SmartModeConfig.getInstance();
				 smartModeConfig.setSlot1(tempArray[1]);
				 smartModeConfig.setSlot2(tempArray[2]);
				 smartModeConfig.setSlot3(tempArray[3]);
				 smartModeConfig.setSlot4(tempArray[4]);
				 smartModeConfig.setSlot5(tempArray[5]);
				 smartModeConfig.setSlot6(tempArray[6]);
				 smartModeConfig.setSlot7(tempArray[7]);
				 smartModeConfig.setSlot8(tempArray[8]);
				 smartModeConfig.setSlot9(tempArray[9]);
				 smartModeConfig.setSlot10(tempArray[10]);
				 this.smartModeActive= true;
				 Intent intent =  new Intent();
				 intent.setAction("com.android.smartbox.REFRESH_SMARTMODE_BROADCAST");
				 context.sendBroadcast(intent);
				 result = "+SBOXSTI:SUCCEED";
			 }
		 }else if(cmd.startsWith("AT+SBOXSTO")){
		      this.smartModeActive =  false;
		      Intent intent =  new Intent();
			  intent.setAction("com.android.smartbox.REFRESH_SMARTMODE_BROADCAST");
			  context.sendBroadcast(intent);
	          result = "+SBOXSTO:SUCCEED";
	      }else if(cmd.startsWith("AT+SBOXPT")){
			   // Refreshes the state from the Wi-Fi link code before formatting. Signal level and
			   // module type keep their current values.
			   connectionStatus.setConnectionState(connectionStatus.stateFromCode(WifiHelper.getInstance((Context) null).getWifiConnectState()));
			   result = "+SBOXPT:" +  connectionStatus.toString();
		   }else if(cmd.startsWith("AT+SBOXUDC")){
			    Intent intent =  new Intent();
				intent.setAction("com.android.smartbox.UPDATE_DIYCURVE_BROADCAST");
				context.sendBroadcast(intent);
				result = "+SBOXUDC:SUCCEED";
		   }else if(cmd.startsWith("AT+SBOXUNB")){
				result = "+SBOXUNB:SUCCEED";
		   } else if(cmd.startsWith("AT+SBOXSAUNB")){
		      String[] tempString  = cmd.split((","));
		      // A third field is required, but only field 1, the id, is kept.
		      if(tempString.length>=3){
		         Log.d("SmartBoxControl", " tempString[0]= "+tempString[0] + "  tempString[1]=" +tempString[1] + "  tempString[2]="+tempString[2] );
		         this.unbindId = tempString[1];
		         result = "+SBOXSAUNB:SUCCEED";
		      }else{
		         result = "+SBOXSAUNB:ERROR";
		      }
		   } else if(cmd.startsWith("AT+SBOXSES")){
			   String[] tempArray=cmd.split("\\,");
			   if(tempArray.length==2){
				   SmartModeConfig.getInstance().setSlot11(tempArray[1]);
				   result = "+SBOXSES:SUCCEED";
			   }else{
				   result = "+SBOXSES:ERROR";
			   }
		   }else if(cmd.startsWith("AT+SBOXNBS")){
		    	// AT+SBOXNBS,type,flag: a true flag returns the appliance to smart control and
		    	// broadcasts a refresh, and false marks it uncontrollable. No reply is set, so the
		    	// method returns null for this command.
		    	String[] params = cmd.split((","));
		    	
		    	if(params.length==3){
		    		if(ToastUtil.toBoolean(params[2])){
		    			if(params[1].equals("aircon")){
		    				this.setAirconStatus("controllable");
		    				this.setAirconAvailable(false);	
		    			}else if(params[1].equals("dehumidifier")){
		    				this.setDehumidifierStatus("controllable");
		    				this.setDehumidifierAuxFlag(false);
		    			}else if(params[1].equals("purify")){
		    				this.setPurifyStatus("controllable");
		    				this.setPurifyAuxFlag(false);
		    			}else if(params[1].equals("hotfan")){
		    				this.setHotfanStatus("controllable");
		    				this.setPurifyAvailable(false);
		    			}
		    			Intent intent =  new Intent();
		       			intent.setAction("com.android.smartbox.REFRESH_SMARTMODE_BROADCAST");
		       			context.sendBroadcast(intent);
		    		}else{
		    			if(params[1].equals("aircon")){
		    				this.setAirconStatus("uncontrollable");
		    				this.setAirconAvailable(true);
		    				Log.d("SmartBoxControl", "Aircon quit smartmode true");
		    			}else if(params[1].equals("dehumidifier")){
		    				this.setDehumidifierStatus("uncontrollable");
		    				this.setDehumidifierAuxFlag(true);
		    				Log.d("SmartBoxControl", "Deh quit smartmode");
		    			}else if(params[1].equals("purify")){
		    				this.setPurifyStatus("uncontrollable");
		    				this.setPurifyAuxFlag(true);
		    				Log.d("SmartBoxControl", "Airclean quit smartmode");
		    			}else if(params[1].equals("hotfan")){
		    				this.setHotfanStatus("uncontrollable");
		    				this.setPurifyAvailable(true);
		    				Log.d("SmartBoxControl", "Hotfan quit smartmode");
		    			}
		    		}
		    	}else{
		    		Log.e("SmartBoxControl", " CMD_TO_MOBILE_NOTIFYSMARTMODEQUIT params error!!length"+params.length);
		    	}
		    } else if(cmd.startsWith("AT+SBOXBSAS")){
	      	 String[] params = cmd.split((","));
	    	 // An unknown type still answers SUCCEED without changing any flag.
	    	 if(params.length==2){
	    		if(params[1].equals("aircon")){
	 				airconActive = true;
	 			}else if(params[1].equals("dehumidifier")){
	 				dehumidifierActive=true;
	 			}else if(params[1].equals("purify")){
	 				purifyActive=true;
	 			}else if(params[1].equals("hotfan")){
	 				hotfanActive=true;
	 			}
	    		result = "+SBOXBSAS:SUCCEED";
	    	 }else{
	    		 result = "+SBOXBSAS:ERROR";
	    	 }
	        
	      }else if(cmd.startsWith("AT+SBOXBEMC")){
		      String[] params = cmd.split((","));
		      // Needs four fields. The source is field 1 and the target is field 3; field 2 is not
		      // kept.
		      if(params.length==4){
		    	   this.bindSource = params[1];
		    	   this.bindTarget = params[3];
		    	   result = "+SBOXBEMC:SUCCEED";
		      }else{
		    	  result = "+SBOXBEMC:ERROR";
		      }
	      }else if(cmd.startsWith("AT+SBOXBCSV")){
	    	  String[] params = cmd.split((","));
	    	  // A missing or unknown key answers ERROR.
	    	  if(params.length>1 && params[1]!=null &&  csvValues.get(params[1])!=null){
	    	    result = "+SBOXBCSV:"+csvValues.get(params[1]);
	    	  }else{
	    		result = "+SBOXBCSV:ERROR";  
	      	  }
	      }
		  return  result;
	  }
	

	public  void setHotfanActive(boolean active) {
		 this.hotfanActive =  active;
	 }
	 
	
	
	 public String getBindState() {
		 return  engine.getBindState();
	 }
		
	 public void setBindState(String bindState) {
			engine.setBindState(bindState);
	 }


	public  void setPurifyActive(boolean active) {
	    this.purifyActive =  active;
	 }

    public String getAirconStatus() {
        return engine.getAirconStatus();
    }

    public void setAirconStatus(String status) {
        engine.setAirconStatus(status);
    }

    public void setAirconAvailable(boolean flag) {
        engine.setAirconAvailable(flag);
    }

    public String getPurifyAux() {
        return engine.getPurifyAux();
    }

    public void setPurifyAux(String value) {
        engine.setPurifyAux(value);
    }

    public void setPurifyAuxFlag(boolean flag) {
        engine.setPurifyAuxFlag(flag);
    }

    public String getDehumidifierAux() {
        return engine.getDehumidifierAux();
    }

    public void setDehumidifierAux(String value) {
        engine.setDehumidifierAux(value);
    }

    public void setDehumidifierAuxFlag(boolean flag) {
        engine.setDehumidifierAuxFlag(flag);
    }

    public String getPurifyStatus() {
        return engine.getPurifyStatus();
    }

    public void setPurifyStatus(String status) {
        engine.setPurifyStatus(status);
    }

    public void setPurifyAvailable(boolean flag) {
        engine.setPurifyAvailable(flag);
    }

    public String getDehumidifierExtra() {
        return engine.getDehumidifierExtra();
    }

    public void setDehumidifierExtra(String value) {
        engine.setDehumidifierExtra(value);
    }

    public String getDehumidifierExtra2() {
        return engine.getDehumidifierExtra2();
    }

    public void setDehumidifierExtra2(String value) {
        engine.setDehumidifierExtra2(value);
    }

    public String getPowerState() {
        return engine.getPowerState();
    }

    public void setDehumidifierStatus(String status) {
        engine.setDehumidifierStatus(status);
    }

    public String getMuteState() {
        return engine.getMuteState();
    }

    public void setHotfanStatus(String status) {
        engine.setHotfanStatus(status);
    }

    public String getSmartModeCode() {
        return engine.getSmartModeCode();
    }

    public void setSmartModeCode(String code) {
        engine.setSmartModeCode(code);
    }

    public String getAirconExtra() {
        return engine.getAirconExtra();
    }

    public void setAirconExtra(String value) {
        engine.setAirconExtra(value);
    }

    public String getSmartModeStatus() {
        return engine.getSmartModeStatus();
    }

    public void setSmartModeStatus(String status) {
        engine.setSmartModeStatus(status);
    }

    public String getHotfanStatus() {
        return engine.getHotfanStatus();
    }

    public void setMuteMode(String muteMode) {
        engine.setMuteMode(muteMode);
    }
    
    
    
    public String  getDisplayName(){
    	// Falls back to the smart mode name when the aircon status is null or the literal text
    	// "null".
    	if(this.getAirconStatus()!=null &&  !"null".equals(this.getAirconStatus())){	
    	 return this.getAirconStatus();
    	}else {
    	 return this.getSmartModeName();
    	}
    
    }
    

    public void setPowerMode(String powerMode) {
      engine.setPowerMode(powerMode);
      
    }

    
    public void setAirconModuleId(String  moduleid){
    	engine.setAirconModuleId(moduleid);
    }
    
   public boolean isAirconUncontrollable(){
	   return engine.isAirconUncontrollable();
   }
    
   
    
    
    public void setPurifyModuleId(String  moduleid){
    	engine.setPurifyModuleId(moduleid);
    }
    
   public boolean isPurifyUncontrollable(){
	   return engine.isPurifyUncontrollable();
   }

    
    public void setDehumidifierModuleId(String  moduleid){
    	engine.setDehumidifierModuleId(moduleid);
    }
    
   public boolean isDehumidifierUncontrollable(){
	   return engine.isDehumidifierUncontrollable();
   }
  
   

   
   public void setHotfanModuleId(String  moduleid){
   	 engine.setHotfanModuleId(moduleid);
   }
   
   public boolean isHotfanUncontrollable(){
	   return engine.isHotfanUncontrollable();
   }
   	

    /**
     * Always returns the SSM success line. Controls are reset as in applyPower even when the mode
     * is unchanged. The change broadcast, carrying smartModeId, is sent only when the mode differs
     * from the last one.
     */
    public String changeSmartMode(String smartMode,String smartModeId) {
    	
    	  this.setSmartModeCode(smartMode);
          this.setAirconAvailable(false);
          this.setDehumidifierAuxFlag(false);
          this.setPurifyAuxFlag(false);
          this.setPurifyAvailable(false);
          if(airconDevice!=null){
        	  this.setAirconStatus("controllable");
          }
          if(dehumidifierDevice!=null){
        	  this.setDehumidifierStatus("controllable");
          }
          if(purifyDevice!=null){
        	  this.setPurifyStatus("controllable");
          }
          if(hotfanDevice!=null){
        	  this.setHotfanStatus("controllable");
          }
       
        if(this.smartMode!=null && !this.smartMode.equals(smartMode)){
        	this.smartMode = smartMode;
        	Intent intent =  new Intent();
    		intent.setAction("com.android.smartbox.CHANGE_SMARTMODE_BROADCAST");
    		intent.putExtra("smartModeId", smartModeId);
    		context.sendBroadcast(intent);
        }
        
        return "+SBOXSSM:SUCCEED";
    }

   
}
