/*
 * Wraps a CdnProtocol parser in the inherited device controller. Incoming text goes through
 * handleResponse to the parser, which updates connection, upgrade and booking state, and a
 * listener is notified whenever the parser accepts the text. Outgoing commands are built by the
 * same protocol object and sent with sendAsync. Every send except sendCommand and refresh is
 * refused until a +WHO:SUCCEED reply has set the handshake flag.
 */
package com.dorvadex.android.livehome.cdn;

import com.dorvadex.android.livehome.control.DevicesController;

public class CdnClient extends DevicesController {

    public CdnProtocol protocol = null;

    public CdnClient() {
        // The protocol is also stored as the inherited logic object, so base-controller code that
        // uses logic works on this same parser instance and its state.
        protocol = new CdnProtocol();
        logic = protocol;
        setTransparentMode(false);
    }

    @Override
    public boolean handleResponse(String response) {
        // Listeners are notified only when parseAtCommand returns true, so null text, and text it
        // does not accept, produce no notification.
        boolean rc = false;
        if (protocol != null) {
            rc = protocol.parseAtCommand(response);
            if (rc) {
                notifyListener();
            }
        }
        return rc;
    }

    /* command */
    public boolean sendUpgrade(String url, String file, String md5) {
        // Returns false without sending anything until the WHO handshake has succeeded; otherwise
        // it returns what sendAsync reports. For example, ("u", "f", "m") sends
        // "AT+UPGRADE=u,f,m\r\n".
        return protocol != null && protocol.isWhoSucceeded() ?
                (sendAsync(protocol.buildUpgradeCommand(url, file, md5)))
                : false;
    }
    public boolean startUpgrade(String url, String file, String md5) {
        return sendUpgrade(url, file, md5);
    }
    /* command */

    public boolean isConnected() {
        return protocol == null ? false : protocol.isWhoSucceeded();
    }
    public int takeAddress() {
        // Hands over the address from the last +CDNGETID: reply and zeroes it, so each address
        // comes back once; 0 comes back when none is pending or there is no protocol.
        return protocol == null ? 0 : protocol.takeAddress();
    }
    public void setDeviceName(String deviceName) {
        if (protocol != null) {
            protocol.setDeviceName(deviceName);
        }
    }
    public void setDeviceType(String deviceType) {
        if (protocol != null) {
            protocol.setDeviceType(deviceType);
        }
    }
    public boolean isOnline() { return protocol == null ? false : protocol.isOnline(); }
    public boolean isUpgrading() {
        return protocol == null ? false : protocol.isUpgrading();
    }
    public boolean isDisconnected() {
        return protocol == null ? false : protocol.isDisconnected();
    }

    /* command */
    public boolean sendExit() {
        return protocol != null && protocol.isWhoSucceeded() ? (sendAsync(protocol.buildExitCommand()))
                : false;
    }
    public boolean sendOnline() {
        return protocol != null && protocol.isWhoSucceeded() ? (sendAsync(protocol.buildOnlineCommand()))
                : false;
    }
    public boolean sendGetId() {
        return protocol != null && protocol.isWhoSucceeded() ? (sendAsync(protocol.buildGetIdCommand()))
                : false;
    }
    public boolean sendCommand() {
        // Sends the reply text parseAtCommand last stored: the WHO answer after AT+WHO=? or the
        // RET answer after AT+XMID=?. It has no handshake check because the WHO answer must go out
        // while that flag is still cleared.
        return protocol == null ? false : (sendAsync(protocol.command));
    }
    public boolean refresh() {
        return sendCommand();
    }
    public boolean needsRefresh() {
        return isLinkReady();
    }
    public boolean isTimeout() {
        // Compares against the name parseAtCommand records for a +TIMEOUT: reply.
        return "TIMEOUT".equals(getLastCommand());
    }
    /* command */

    public String getUpgradeTag() {
        return protocol == null ? "" : protocol.getUpgradeTag();
    }
    /**
     * Returns the "UPGRADE" tag, which is the lastCommand name recorded for +UPGRADE: replies,
     * rather than command text.
     */
    public String getUpgradeCommand() {
        return getUpgradeTag();
    }
    /** The reply that tells an appliance is at the relay again, so an upgrade it was in resumes. */
    public String getUpgradeQueryCommand() {
        return getOnlineTag();
    }
    /**
     * This getter, getUpgradeQueryCommand and getOnlineQueryCommand all return the same "ONLINE"
     * tag, which matches the lastCommand name recorded for +ONLINE: replies.
     */
    public String getConnectCommand() {
        return getOnlineTag();
    }
    public String getOnlineQueryCommand() {
        return getOnlineTag();
    }
    public String getOnlineTag() {
        return protocol == null ? "" : protocol.getOnlineTag();
    }
    public String getCdnGetIdTag() {
        return protocol == null ? "" : protocol.getCdnGetIdTag();
    }

}
