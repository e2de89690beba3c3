package com.dorvadex.android.livehome.data;

/**
 * A device found while binding: its id (for a module access point, the SSID) and its address
 * ("Soft Ap" for an access point). The type is filled in once the device has reported it; the
 * type code follows the type, and the bar code stays empty until the module is asked for it.
 */
public class DeviceEntry {
    private String deviceId;
    private String address;
    private String type = "";
    private String barCode = "";
    private boolean found = false;

    public DeviceEntry(String deviceId, String address) {
        this.deviceId = deviceId;
        this.address = address;
    }

    public String getName() { return deviceId; }
    public String getDeviceId() { return deviceId; }
    public String getAddress() { return address; }
    public String getIp() { return address; }
    public String getDeviceIp() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getType() { return type; }
    public String getDeviceType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBarCode() { return barCode; }
    public boolean isFound() { return found; }
    public void setFound(boolean found) { this.found = found; }

    public int getTypeCode() {
        return typeCode(type);
    }

    /**
     * The protocol's device type code of an appliance type; unknown names give -1. 253 is
     * "airconset" elsewhere, but it has no entry here.
     */
    public static int typeCode(String deviceType) {
        int iDeviceType = -1;
        if (deviceType.equals("aircon")) {
            iDeviceType = 1;
        } else if (deviceType.equals("purify")) {
            iDeviceType = 24;
        } else if (deviceType.equals("dehumidifier")) {
            iDeviceType = 21;
        } else if (deviceType.equals("hotfan")) {
            iDeviceType = 25;
        } else if (deviceType.equals("smartbox")) {
            iDeviceType = 136;
        } else if (deviceType.equals("stove")) {
            iDeviceType = 34;
        } else if (deviceType.equals("airconmobile")) {
            iDeviceType = 54;
        }
        return iDeviceType;
    }
}
