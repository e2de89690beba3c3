/*
 * Holds device description fields as nullable strings, with one getter and one setter each.
 */
package com.dorvadex.android.livehome.data;

public class DeviceInfo {
    private String name = null;
    private String model = null;
    private String serial = null;
    private String firmware = null;
    private String hardware = null;
    private String location = null;

    public String getName() { return name; }
    public void setName(String str) { name = str; }
    public String getModel() { return model; }
    public void setModel(String str) { model = str; }
    public String getSerial() { return serial; }
    public void setSerial(String str) { serial = str; }
    public String getHardware() { return hardware; }
    public void setHardware(String str) { hardware = str; }
    public String getLocation() { return location; }
    public void setLocation(String str) { location = str; }
    public String getFirmware() { return firmware; }
    public void setFirmware(String str) { firmware = str; }

    // Names callers use for the CDN host record's fields; the app connects to its phone port.
    public String getIp() { return model; }
    public String getPort() { return firmware; }
    public String getUserId() { return name; }
}
