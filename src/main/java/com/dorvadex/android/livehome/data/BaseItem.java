/*
 * Base record for list items: nullable string fields plus a position and an enabled flag, each
 * read and written through a plain accessor. Several extra accessors are aliases over those same
 * fields. Subclasses such as ToggleItem override the enabled accessors and keep the flag in a
 * field of their own.
 */
package com.dorvadex.android.livehome.data;

import com.dorvadex.android.livehome.util.ToastUtil;

public class BaseItem implements Entity {
    private String title = null;
    private String summary = null;
    private String url = null;
    private String remark = null;
    private int position = -1;
    private String tag = null;
    private String code = null;
    private String deviceId = null;
    private String mac = null;
    private String ssid = null;
    private String password = null;
    private String token = null;
    private boolean enabled = false;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setPosition(int position) { this.position = position; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setTitle(String title) { this.title = title; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getSummary() { return summary; }
    public void setMac(String mac) { this.mac = mac; }
    public String getTitle() { return title; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getSsid() { return ssid; }
    public void setCode(String code) { this.code = code; }
    public String getMac() { return mac; }
    public void setUrl(String url) { this.url = url;}
    public String getDeviceId() { return deviceId; }
    public void setPassword(String password) { this.password = password;}
    public String getCode() { return code; }
    public void setToken(String token) { this.token = token; }
    public String getUrl() { return url;}
    public int getPosition() { return position; }
    public String getPassword() { return password; }
    public String getToken() { return token; }

    // Other names callers use for the fields above.
    public String getFunctionList() { return token; }
    /**
     * getName and getAlias both read url and setAlias writes it, so setAlias also changes getUrl.
     * Likewise, setModuleId writes title, setType writes summary, getModel reads password and
     * getFunctionList reads token.
     */
    public String getName() { return url; }
    public String getAlias() { return url; }
    public void setAlias(String alias) { this.url = alias; }
    public String getModel() { return password; }
    public void setType(String type) { this.summary = type; }
    public void setModuleId(String moduleId) { this.title = moduleId; }

    /** A power state of "1" is on, anything else off. */
    public void setPowerState(String powerState) { setEnabled(ToastUtil.toBoolean(powerState)); }
}
