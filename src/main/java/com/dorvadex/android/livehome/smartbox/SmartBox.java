/*
 * Mirrors one smart box record kept by a remote server and manages the appliances bound to it. The
 * constructor and reset query the box service by id, copy the returned columns into fields, and
 * derive online from ONLINE_STATUS plus a recent NOTE timestamp. When no record exists, local mode
 * throws, while the other mode registers the box with default values. bindDevice, unbindProduct
 * and the listing methods send requests to the box-product and appliance-product services, all
 * addressed through the host URL from PortalClient; bindDevice and unbindProduct then call reset
 * to reload the box. The static localMode flag decides whether addresses and SSID come from the
 * server row or from the phone's own interfaces.
 */
package com.dorvadex.android.livehome.smartbox;

import android.os.Build;

import com.dorvadex.android.livehome.network.WifiHelper;
import com.product.SaApplianceProductApi;
import com.smartbox.server.api.SmartBoxApi;
import com.smartbox.server.api.SmartBoxProductApi;
import app.address.AddressLookup;
import app.cache.CacheStore;
import app.portal.PortalRequest;
import app.portal.data.DataRow;
import app.http.HttpTransport;
import app.poss.client.PossClient;
import app.soap.PossException;
import app.portal.PortalClient;
import app.util.DateUtils;
import lombok.Lombok;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class SmartBox {
	/**
	 * Shared by every instance. When true, a missing box record is an error and the IP addresses
	 * and SSID come from the server row; when false, a missing record is registered and addresses
	 * are read from this device's network interfaces.
	 */
	public static boolean localMode = true;
    
    private String smartboxId;
    private String addressId;
    private String addressDetail;
    private String smartMode;
    private String hwVersion;
    private String swVersion;
    private String onlineStatus;
    private String smartboxType;
    private String smartboxName;
    private String startDate;
    private String note;
    
    /**
     * Within this class the ports are only echoed by toString, so changing them does not alter any
     * request sent here.
     */
    int localPort = 9988;
    int remotePort = 8899;
    private String localIp;
    private String localSsid;
    private String remoteIp;
    private String extra = "";
    
    private boolean online = false;
    private CacheStore addressHelper;
    /**
     * Maps model_type to product_id. It is filled by getBindModes and emptied by reset, so unbind
     * finds a product only after getBindModes has run since the last reset.
     */
    private HashMap moduleMap = new HashMap();
    private HashMap productCache = new HashMap();

	/**
	 * Identifies the phone in each request, e.g. "MODEL:X1,SYS:Android,SDK:33,VER:13" for a device
	 * with those build values.
	 */
	private static String deviceInfo() {
		return "MODEL:" + Build.MODEL + ",SYS:Android" + ",SDK:" + Build.VERSION.SDK + ",VER:" + Build.VERSION.RELEASE;
	}

	public SmartBox(String bId) throws PossException, IOException, ParseException {
    	
        // Single-row query with the box id in the seventh argument; a result with no row child
        // means the server has no record for this id.
        DataRow row = PossClient.parse(PossClient.send(SmartBoxApi.query("","" + deviceInfo() + "","","","","",bId,"","","","","","","Single","1","1"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxServ"));
        if(row.getChildren("row").size()<1){
        	if(SmartBox.localMode){
    			// In local mode the box must already exist; the exception carries the requested
    			// id.
    			throw new SmartBoxException(bId);
    		}
    		
            // the box is unknown to the server, so register it with default values
            PossClient.parse(PossClient.send(SmartBoxApi.create("","" + deviceInfo() + "","","","","",bId, getLocalIp(), "8899", fetchRemoteIp(), "new", this.resolveAddressHelper().getAddressId(), this.resolveAddressHelper().getAddressDetail(), "Off", "A23", "1.0", "Y", "TE-R001", "SmartBox", DateUtils.currentTimestamp(), "Auto create"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxServ"));
            // The fields mirror the defaults just sent, and addressId and addressDetail were
            // already filled by resolveAddressHelper. online stays false although the status sent
            // is "Y", until reset re-reads NOTE.
            this.smartboxId = bId;
            this.smartMode = "Off";
            this.hwVersion = "A23";
            this.swVersion = "1.0";
            this.onlineStatus = "Y";
            this.smartboxType = "TE-R001";
            this.smartboxName = "SmartBox";
            this.startDate = DateUtils.currentTimestamp();
            this.online = false;
        }else{
        	row = row.getChild("row");
        	
            this.smartboxId = row.getValue("SMARTBOX_ID");
            this.addressId = row.getValue("ADDRESS_ID");
            this.addressDetail = row.getValue("ADDRESS_DETAIL");
            this.smartMode = row.getValue("SMART_MODE");
            this.hwVersion = row.getValue("HW_VERSION");
            this.swVersion = row.getValue("SW_VERSION");
            this.onlineStatus = row.getValue("ONLINE_STATUS");
            this.smartboxType = row.getValue("SMARTBOX_TYPE");
            this.smartboxName = row.getValue("SMARTBOX_NAME");
            this.startDate = row.getValue("START_DATE");
            this.note=row.getValue("NOTE");
            // NOTE holds the last update time. The box counts as online only if the status is "Y"
            // and that time is under three minutes (180,000 ms) old. Example: a NOTE two minutes
            // ago is above now minus 180,000, so online is true; four minutes ago gives false.
            Long nodeLastUpdateMilliTime = DateUtils.parseToMillis(note);
            Long currMilliTime = DateUtils.currentTimeMillis() - 3 * 60 * 1000;
            if (onlineStatus.equalsIgnoreCase("Y") && nodeLastUpdateMilliTime > currMilliTime){
                this.online = true;
            }else{
                this.online = false;
            }
            // Local mode takes the addresses and SSID from the row and returns here, so the
            // network lookups below never run for it.
            if(SmartBox.localMode){
            	this.remoteIp = row.getValue("REMOTE");
                this.localIp = row.getValue("LOCAL_IP");
                this.localSsid = row.getValue("LOCAL_SSID");
                return;
            }
        }
        
        // Reached after registering a new box, or for an existing box in non-local mode. Failures
        // are printed and swallowed so the object still builds, possibly with remoteIp or localIp
        // left null. getLocalIp stores the interface address as a side effect; the getLocalSsid
        // result is discarded.
        try {
            this.remoteIp = fetchRemoteIp();
            getLocalIp();
            getLocalSsid();
        } catch (Throwable ex) {
        	ex.printStackTrace();
        }
    }
    
    /** Unbinds the appliance of one slot (model type) of this box, from a phone on the box's Wi-Fi. */
    public boolean unbind(String model, String boxId, String boxType, String userId, String pw) {
        // The product id comes from moduleMap, so getBindModes must run first, and an unknown
        // model yields null. boxId and boxType are passed into the serialUrl and note parameters.
        return unbindProduct((String) this.moduleMap.get(model), WifiHelper.getInstance(null).getCurrentSsid(), pw, boxId, boxType);
    }

    /**
     * Returns true on success and never returns false. Every failure, including an SSID mismatch,
     * is rethrown unchanged through sneakyThrow even though no checked exception is declared. Only
     * productId and smartBoxSSID affect the request.
     */
    public boolean unbindProduct(String productId,String smartBoxSSID,String serialPwd,String serialUrl,String note) {
        try {
                            
            // The phone must be on the box's Wi-Fi. In non-local mode localSsid may be null, and
            // then any SSID fails this check.
            if (!smartBoxSSID.equals(this.localSsid)) {
                throw new Exception("Smart Box Local Wifi SSID don't equal Mobile Phone Wifi SSID.");
            }
            PossClient.send(SmartBoxProductApi.delete(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", "", this.smartboxId, productId), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ");
            
            // Reloads the box record so the fields follow the server after the change; this also
            // empties moduleMap.
            this.reset();
            return true;
        } catch (Throwable t) {
        	throw Lombok.sneakyThrow(t);
        }
    }
    
    /**
     * Binds a Wi-Fi module to this box in three server steps: find or create the appliance product
     * for the module, link it to the box, then update the product with the SA ID, SSID and serial
     * password. Failures are rethrown unchecked, as in unbindProduct.
     */
    public boolean bindDevice(String moduleNo,String appFirmweVer,String smartBoxSSID,String serialPwd,String serialUrl,String note) {
        try {
                            
            if (!smartBoxSSID.equals(this.localSsid)) {
                throw new Exception("Smart Box Local Wifi SSID don't equal Mobile Phone Wifi SSID.");
            }
            // The check ignores case because the id is upper-cased first, e.g. "aih-w401-7"
            // passes; the upper-cased form is also what gets queried and stored.
            if(!moduleNo.toUpperCase().startsWith("AIH-W401-")){
            	throw new Exception("WIFI Module ID is error.");
            }
            // The SA ID must be exactly 23 characters because its first 14 are sent separately
            // below. For example, "ABCDEFGHIJKLMN123456789" contributes "ABCDEFGHIJKLMN".
            if(appFirmweVer==null || appFirmweVer.length()!=23){
            	throw new Exception("SA ID is error.");
            }
            
            // Built once and sent up to twice, before and after a possible add.
            PortalRequest queryRequest = SaApplianceProductApi.query(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", "", "", "", "", "", "", "", moduleNo.toUpperCase(), "", "", "", "", "", "", "Single", "1", "1");
            String ppro_id;
            // A lookup that returns no row means "module not registered", which triggers
            // the add-and-retry path.
            DataRow pproResult = PossClient.parse(PossClient.send(queryRequest, PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SAAppliancebProductServ"));
            if(pproResult.getChildren("row").size()>0){
            	ppro_id = pproResult.getChild("row").getValue("pro_id");
            	
            }else{
            	// the module is not registered yet: add it as a product and look it up again
                PossClient.send(SaApplianceProductApi.add(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", "0", "", appFirmweVer.substring(0, 14), "1", "3.3.6", moduleNo.toUpperCase(), appFirmweVer, "", "", "", note, DateUtils.currentTimestamp().substring(0, 10), "", "", AddressLookup.lookup(fetchRemoteIp()).getAddressId(), "", smartBoxSSID, serialPwd, "", "", "", "", "0", "", ""), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SAAppliancebProductServ");
            	
            	// Repeats the same query so the id is read from the row the add just created.
            	ppro_id = PossClient.parse(PossClient.send(queryRequest, PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SAAppliancebProductServ")).getChild("row").getValue("pro_id");
            	
            }
            
            // Links the product to this box, storing serialUrl, note and the current timestamp on
            // the link.
            PossClient.send(SmartBoxProductApi.add(this.getLocalIp(), "Mobile","","","","", ppro_id, this.smartboxId, serialUrl, DateUtils.currentTimestamp(), "1", note), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ");
            
            // Only the id, the 14-character prefix, "1", the full SA ID, the SSID and the serial
            // password carry real values; every other field is sent as "$".
            PossClient.send(SaApplianceProductApi.update(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", ppro_id, "$", appFirmweVer.substring(0, 14), "1", "$", "$", "$", "$", appFirmweVer, "$", "$", "$", "$", "$", smartBoxSSID, serialPwd, "$", "$", "$", "$", "$", "$"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SAAppliancebProductServ");
            
            this.reset();
            return true;
        } catch (Throwable t) {
        	throw Lombok.sneakyThrow(t);
        }
    }
    
    /**
     * Lists every product linked to this box as one map per row and refills moduleMap as a side
     * effect. When rows share a model_type, the map keeps the product_id of the last one.
     */
    public List getBindModes() throws PossException {
        List list = new ArrayList();
        
        DataRow result = PossClient.parse(PossClient.send(SmartBoxProductApi.query(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", "", smartboxId, "", "", "", "", "","List","1","1"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ"));
        for (DataRow row : (List<DataRow>) result.getChildren("row")) {
            HashMap productInfo = new HashMap();
            productInfo.put("product_id", row.getValue("product_id"));
            productInfo.put("smartbox_id", row.getValue("smartbox_id"));
            productInfo.put("alias", row.getValue("alias"));
            productInfo.put("bind_date", row.getValue("bind_date"));
            productInfo.put("juerisdiction", row.getValue("juerisdiction"));
            productInfo.put("model_type", row.getValue("model_type"));
            list.add(productInfo);
            this.moduleMap.put(row.getValue("model_type"), row.getValue("product_id"));
        }
        return list;
    }
    
    /**
     * Sends one extra product query per bound row and collects only module_no, so a box with n
     * products costs n+1 requests. A box with nothing bound gives an empty list.
     */
    public ArrayList getBindedList() throws PossException {
    	ArrayList arrayList = new ArrayList();
        
        DataRow result = PossClient.parse(PossClient.send(SmartBoxProductApi.query(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", "", smartboxId, "", "", "", "", "","List","1","1"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ"));
        List<DataRow> rows = (List<DataRow>) result.getChildren("row");
        for (DataRow row : rows) {
            HashMap productInfo = this.getProductInfo(row.getValue("product_id"));
            
            arrayList.add(productInfo.get("module_no"));
            
        }
        return arrayList;
    }

    /**
     * Reads only the first row of a single-row query by product id; the map keys match the
     * server's column names.
     */
    public HashMap getProductInfo(String productId) throws PossException {
        DataRow result = PossClient.parse(PossClient.send(SaApplianceProductApi.query(this.getLocalIp(), "" + deviceInfo() + "", "", "", "", "", productId, "", "", "", "", "", "", "", "", "", "", "", "", "", "Single", "1", "1"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SAAppliancebProductServ"));
        
        DataRow row = result.getChild("row");
        HashMap productInfo = new HashMap();

        productInfo.put("pro_id", row.getValue("pro_id"));
        productInfo.put("pro_name", row.getValue("pro_name"));
        productInfo.put("pro_model", row.getValue("pro_model"));
        productInfo.put("pro_status", row.getValue("pro_status"));
        productInfo.put("note", row.getValue("note"));
        productInfo.put("remark", row.getValue("remark"));
        
        productInfo.put("version", row.getValue("version"));
        productInfo.put("module_no", row.getValue("module_no"));
        productInfo.put("pro_code", row.getValue("pro_code"));
        productInfo.put("start_date", row.getValue("start_date"));
        productInfo.put("guarantee_date", row.getValue("guarantee_date"));
        
        productInfo.put("command_resolver", row.getValue("command_resolver"));
        productInfo.put("provider_id", row.getValue("provider_id"));
        productInfo.put("is_online", row.getValue("is_online"));

        return productInfo;
    }
    
    /**
     * Re-queries the box by its current id and overwrites the fields as the constructor does.
     * Outside local mode, if no row comes back, all fields including moduleMap stay as they were.
     * In that mode the addresses and SSID are not refreshed here either.
     */
    public void reset() throws PossException, ParseException {
        DataRow rsu = PossClient.parse(PossClient.send(SmartBoxApi.query("", "" + deviceInfo() + "","","","","", smartboxId,"","","","","","","Single","1","1"), PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxServ"));
        if (rsu.getChildren("row").size() < 1) {
    		if(SmartBox.localMode){
    			throw new SmartBoxException(smartboxId);
    		}
    	}else{
    		DataRow row = rsu.getChild("row");
    		this.smartboxId = row.getValue("SMARTBOX_ID");
            this.addressId = row.getValue("ADDRESS_ID");
            this.addressDetail = row.getValue("ADDRESS_DETAIL");
            this.smartMode = row.getValue("SMART_MODE");
            this.hwVersion = row.getValue("HW_VERSION");
            this.swVersion = row.getValue("SW_VERSION");
            this.onlineStatus = row.getValue("ONLINE_STATUS");
            this.smartboxType = row.getValue("SMARTBOX_TYPE");
            this.smartboxName = row.getValue("SMARTBOX_NAME");
            this.startDate = row.getValue("START_DATE");
            
            // Emptied so stale model-to-product entries are not used after a bind or unbind;
            // getBindModes rebuilds it.
            this.moduleMap = new HashMap();
            this.note=row.getValue("NOTE");
            Long nodeLastUpdateMilliTime = DateUtils.parseToMillis(this.note);
            Long currMilliTime = DateUtils.currentTimeMillis() - 3 * 60 * 1000;
            if (this.onlineStatus.equalsIgnoreCase("Y") && nodeLastUpdateMilliTime > currMilliTime){
                this.online = true;
            }else{
                this.online = false;
            }
            if(SmartBox.localMode){
            	this.remoteIp = row.getValue("REMOTE");
                this.localIp = row.getValue("LOCAL_IP");
                this.localSsid = row.getValue("LOCAL_SSID");
                
            }
    	}
    }

    /**
     * Returns the stored helper when one exists. Otherwise, when there is no address id, it looks
     * the address up from the public IP, stores the helper, and fills addressId and, if blank,
     * addressDetail. That path returns a new CacheStore built from addressId rather than the
     * stored helper; only later calls return the stored one.
     */
    public CacheStore resolveAddressHelper() throws PossException, IOException {
        if (null != this.addressHelper) {
            return addressHelper;
        }
        if (null == this.addressId || this.addressId.trim().length() == 0) {
            this.addressHelper = AddressLookup.lookup(this.fetchRemoteIp());
            this.addressId = this.addressHelper.getAddressId();
            if (this.addressDetail == null || this.addressDetail.trim().length() == 0) {
                this.addressDetail = this.addressHelper.getAddressDetail();
            }
        }
        return new CacheStore(addressId);
    }
    
    /**
     * Never returns null; an unset SSID reads as an empty string.
     */
    public String getLocalSsid() {
    	return this.localSsid == null ? "" : this.localSsid;
    }
    
	/**
	 * In local mode this returns the value from the server row, which may be null. Otherwise it
	 * scans every interface and keeps the last non-loopback IPv4 address found, so with two IPv4
	 * interfaces the one listed last wins. If none is found or enumeration fails, the previous
	 * value is returned.
	 */
	public String getLocalIp() {
    	if(SmartBox.localMode){
    		return this.localIp;
    	}
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    	this.localIp = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        	ex.printStackTrace();
        }
        return this.localIp;
    }

	/**
	 * Posts to a fixed portal endpoint and returns the RemoteIP value from the first row of the
	 * reply.
	 */
	public String fetchRemoteIp() throws PossException, IOException {
        final String content = HttpTransport.post("http://portal.example:6819/PortalServer/ClientInfo", "request", "", "UTF-8");
    	
    	return PossClient.parse(content).getChild("row").getValue("RemoteIP");
    }
    
    public String getDeviceId() {
        return this.smartboxId;
    }

    public String getDeviceType() {
        return this.smartboxType;
    }

    /**
     * Never null; extra starts empty and nothing in this class changes it.
     */
    public String getExtra() {
        return this.extra == null ? "" : this.extra;
    }
    
    @Override
    public String toString() {
        // Formats the fields as comma-separated KEY=value pairs using the server's column names;
        // unset fields print as "null".
        return new StringBuffer().append("SMARTBOX_ID=").append(this.smartboxId)
                .append(", LOCAL_IP=").append(this.localIp)
                .append(", LOCAL_PORT=").append(this.localPort)
                .append(", REMOTE_PORT=").append(this.remotePort)
                
                .append(", REMOTE=").append(this.remoteIp)
                .append(", LOCAL_SSID=").append(this.localSsid)
                .append(", ADDRESS_ID=").append(this.addressId)
                .append(", ADDRESS_DETAIL=").append(this.addressDetail)
                .append(", SMART_MODE=").append(this.smartMode)
                .append(", HW_VERSION=").append(this.hwVersion)
                .append(", SW_VERSION=").append(this.swVersion)
                .append(", ONLINE_STATUS=").append(this.onlineStatus)
                .append(", SMARTBOX_TYPE=").append(this.smartboxType)
                .append(", SMARTBOX_NAME=").append(this.smartboxName)
                .append(", START_DATE=").append(this.startDate)
                .toString();
    }
}
