/*
 * Parses the text lines a CDN relay sends and builds the AT command strings sent back to it.
 * parseAtCommand tests each line against a fixed order of tags, and the first match wins. It
 * records the outcome in the inherited lastCommand, lastResult and lastCode fields and updates the
 * handshake, online, disconnect, upgrade, address and booking state kept here. The build methods
 * produce CRLF-terminated commands, and the tag getters return the lastCommand names that callers
 * compare against.
 */
package com.dorvadex.android.livehome.cdn;

import android.util.Log;

import com.dorvadex.android.livehome.control.DeviceLogic;
import com.dorvadex.android.livehome.schedule.ScheduleJsonParser;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class CdnProtocol extends DeviceLogic {
    private String commandName = "";
    /**
     * Address from the latest +CDNGETID: reply, held until takeAddress reads and zeroes it.
     */
    private int address2 = 0;

    private String upgradeUrl = "";
    private String upgradeFile = "";
    private String upgradeMd5 = "";
    /**
     * Replaced wholesale by each +BOOKINGGET:SUCCESS reply and merged into by each
     * +BOOKINGSET:SUCCESS reply; delete and update replies leave it as it is.
     */
    private LinkedHashMap bookingMap = new LinkedHashMap();

    /**
     * Set by +WHO:SUCCEED and cleared by AT+WHO=?, +EXIT: and +QUIT:; CdnClient uses it to gate
     * its commands.
     */
    private boolean whoSucceeded = false;
    private boolean online = false;
    /**
     * Reply text for the relay's latest AT+WHO=? or AT+XMID=? query; CdnClient.sendCommand reads
     * it directly.
     */
    public String command = "";
    private String deviceName = "";
    private String deviceType2 = "";
    /**
     * True only after a PROGRESS upgrade reply; every other +UPGRADE: reply clears it.
     */
    private boolean upgrading = false;
    /**
     * Set by +DISCONNECT: and cleared by +WHO:SUCCEED or by an +ONLINE: reply that reads as
     * online.
     */
    private boolean disconnected = false;

    public CdnProtocol() {
        suppressChange = false;
    }

    /**
     * Joins the arguments with commas as given, so ("u", "f", "m") gives "AT+UPGRADE=u,f,m\r\n".
     */
    public String buildUpgradeCommand(String url, String file, String md5) {
        return "AT+UPGRADE=" + url + "," + file + "," + md5 + "\r\n";
    }

    public void setDeviceName(String deviceName2) {
        deviceName = deviceName2;
    }

    public int takeAddress() {
        // Read-and-clear: after one call, later calls return 0 until another +CDNGETID: reply
        // arrives.
        int rc = address2;
        address2 = 0;
        return rc;
    }

    @Override
    public boolean parseAtCommand(String response) {
        // Matches with contains, so a tag may sit anywhere in the text, and the earliest branch
        // below whose tag appears wins. Null or unmatched text returns false. So does an +UPGRADE:
        // reply whose status word is not SUCCESS, ERROR or PROGRESS. lastCode is "0" for ordinary
        // replies, "2" for +TIMEOUT:, "3" for +DISCONNECT:, the device's code for upgrade errors,
        // and a percentage for upgrade progress.
        boolean rc = false;
        if (response != null) {
            if (response.contains("AT+WHO=?")) {
                // The relay asks who this client is: the WHO answer is prepared for sendCommand,
                // and the handshake flag is cleared until +WHO:SUCCEED arrives.
                command = buildWhoCommand();
                whoSucceeded = false;
                changed = true;
                lastResult = "?";
                lastCode = "0";
                lastCommand = "WHO";
                rc = true;
            }
            else if (response.contains("+WHO:SUCCEED")) {
                whoSucceeded = true;
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "WHO";
                disconnected = false;
                rc = true;
            }
            else if (response.contains("AT+XMID=?")) {
                // Prepares the AT+RET answer for sendCommand; unlike the WHO query, this leaves
                // the handshake flag as it is.
                command = buildRetCommand();
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "XMID";
                changed = true;
                rc = true;
            }
            else if (response.contains("+ONLINE:")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "ONLINE";
                if (-1 == response.indexOf("+")) {
                    lastResult = "ERROR";
                } else {
                    int i = response.indexOf(":");
                    if (-1 == i) {
                        lastResult = "ERROR";
                    } else {
                        // Takes everything after the first colon, so "+ONLINE:1" gives "1". Any
                        // text after the value, such as a line ending, stays in s1 and reaches
                        // ToastUtil.toBoolean.
                        String s1 = response.substring(i + 1);
                        online = ToastUtil.toBoolean(s1);
                        if (online) {
                            disconnected = false;
                            lastResult = "1";
                        }
                        else {
                            lastResult = "0";
                        }
                        rc = true;
                    }
                }
            }
            else if (response.contains("+EXIT:")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "EXIT";
                // An +EXIT: or +QUIT: reply clears both the handshake and online flags, so
                // CdnClient refuses guarded commands until a new WHO succeeds.
                whoSucceeded = false;
                online = false;
                rc = true;
            }
            else if (response.contains("+QUIT:")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "QUIT";
                whoSucceeded = false;
                online = false;
                rc = true;
            }
            else if (response.contains("+TIMEOUT:")) {
                lastResult = "SUCCEED";
                // Only records the outcome; the connection flags stay as they are.
                lastCode = "2";
                lastCommand = "TIMEOUT";
                Log.w("CdnCmd", "Cmd request timeout !");
                rc = true;
            }
            else if (response.contains("+CDNGETID:")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "CDNGETID";
                if (-1 == response.indexOf("+")) {
                    lastResult = "ERROR";
                }
                else {
                    int i = response.indexOf(":");
                    if (-1 == i) {
                        lastResult = "ERROR";
                    }
                    else {
                        String s1 = response.substring(i + 1);
                        // The value after the first colon is read as hexadecimal, so
                        // "+CDNGETID:1A" stores 26. Text that is not plain hex makes parseInt
                        // throw NumberFormatException out of this method.
                        address2 = Integer.parseInt(s1, 16);
                        Log.v("CdnCmd", "addrdd get:" + s1);
                        rc = true;
                    }
                }
            }
            else if (response.contains("+DISCONNECT:")) {
                lastResult = "SUCCEED";
                lastCode = "3";
                lastCommand = "DISCONNECT";
                // whoSucceeded and online are left as they are; only this flag and code "3" mark
                // the state.
                disconnected = true;
                Log.w("CdnCmd", "Device is disconnected to cdn!");
                rc = true;
            }
            else if (response.contains("+UPGRADE:")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "UPGRADE";
                // Cleared up front so that every +UPGRADE: reply except PROGRESS leaves upgrading
                // false.
                upgrading = false;
                if (-1 == response.indexOf("+")) {
                    lastResult = "ERROR";
                }
                else {
                    int i = response.indexOf(":");
                    if (-1 == i) {
                        lastResult = "ERROR";
                    }
                    else {
                        String s1 = response.substring(i + 1);

                        // The status word comes first, followed by comma-separated fields, for
                        // example "ERROR,5" or "PROGRESS,200,50".
                        String[] ss = s1.split(",");
                        if (ss[0].equals("SUCCESS")) {
                            upgrading = false;
                            rc = true;
                        }
                        else if (ss[0].equals("ERROR")) {
                            lastResult = "ERROR";
                            // The ERROR form needs a second field, which becomes lastCode, so
                            // "ERROR,5" sets lastCode to "5".
                            lastCode = ss[1];
                            lastCommand = "UPGRADE";
                            upgrading = false;
                            rc = true;
                        }
                        else if (ss[0].equals("PROGRESS")) {
                            lastResult = "PROGRESS";
                            // The percentage is the third field over the second, times 100. If
                            // ToastUtil.toNumber reads "PROGRESS,200,50" as 200 and 50, the result
                            // is 50 / 200 * 100 = 25 and lastCode becomes "25%". The "###" pattern
                            // prints no decimals, so 33.3 shows as "33".
                            double precent = (double)ToastUtil.toNumber(ss[2])
                                    / (double)ToastUtil.toNumber(ss[1]) * 100.0f;
                            DecimalFormat df = new DecimalFormat("###");
                            lastCode = df.format(precent) + "%";
                            lastCommand = "UPGRADE";
                            upgrading = true;
                            rc = true;
                        }
                    }
                }
            }

            else if (response.contains("+BOOKINGGET:SUCCESS")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "BOOKINGGET";
                int i = response.indexOf(",");
                if (-1 == i) {
                    lastResult = "ERROR";
                }
                else {
                    // The schedule list is everything after the first comma, so
                    // "+BOOKINGGET:SUCCESS,<list>" passes "<list>" to the parser.
                    String s1 = response.substring(i + 1);
                    Log.v("CdnCmd", "booking get succeed : " + s1);
                    if (bookingMap != null) {
                        // Cleared rather than merged, so entries missing from the new list do not
                        // survive.
                        bookingMap.clear();
                    }
                    else {
                        bookingMap = new LinkedHashMap();
                    }
                    bookingMap.putAll(ScheduleJsonParser.parseScheduleList(s1));
                    rc = true;
                }
            }
            else if (response.contains("+BOOKINGGET:FAILURE")) {
                lastResult = "ERROR";
                lastCode = "0";
                lastCommand = "BOOKINGGET";
                Log.v("CdnCmd", "booking get failed !");
                rc = true;
            }

            else if (response.contains("+BOOKINGSET:SUCCESS")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "BOOKINGSET";
                int i = response.indexOf(",");
                if (-1 == i) {
                    lastResult = "ERROR";
                }
                else {
                    String s1 = response.substring(i + 1);
                    Log.v("CdnCmd", "booking set succeed : " + s1);
                    // Adds or overwrites the entries parsed from a single schedule without
                    // clearing the rest of the map.
                    bookingMap.putAll(ScheduleJsonParser.parseSchedule(s1));
                    rc = true;
                }
            }
            else if (response.contains("+BOOKINGSET:FAILURE")) {
                lastResult = "ERROR";
                lastCode = "0";
                lastCommand = "BOOKINGSET";
                Log.v("CdnCmd", "booking set failed !");
                rc = true;
            }

            else if (response.contains("+BOOKINGDEL:SUCCESS")) {
                // Delete and update replies only record the outcome; bookingMap is not changed by
                // them.
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "BOOKINGDEL";
                Log.v("CdnCmd", "booking delete succeed !");
                rc = true;
            }
            else if (response.contains("+BOOKINGDEL:FAILURE")) {
                lastResult = "ERROR";
                lastCode = "0";
                lastCommand = "BOOKINGDEL";
                Log.v("CdnCmd", "booking delete failed !");
                rc = true;
            }

            else if (response.contains("+BOOKINGUPT:SUCCESS")) {
                lastResult = "SUCCEED";
                lastCode = "0";
                lastCommand = "BOOKINGUPT";
                Log.v("CdnCmd", "booking update succeed !");
                rc = true;
            }
            else if (response.contains("+BOOKINGUPT:FAILURE")) {
                lastResult = "ERROR";
                lastCode = "0";
                lastCommand = "BOOKINGUPT";
                Log.v("CdnCmd", "booking update failed !");
                rc = true;
            }
        }
        return rc;
    }

    public void setDeviceType(String deviceType2) {
        this.deviceType2 = deviceType2;
    }
    public boolean isWhoSucceeded() {
        return whoSucceeded;
    }
    public boolean isOnline() {
        return online;
    }
    public boolean isUpgrading() {
        return upgrading;
    }
    public boolean isDisconnected() {
        return disconnected;
    }

    /* command */
    public String buildGetIdCommand() {
        return "AT+CDNGETID=?\r\n";
    }
    /**
     * With name "A" and type "B", this gives "+WHO:A,mobile,B\r\n"; both values come from
     * setDeviceName and setDeviceType.
     */
    public String buildWhoCommand() { return "+WHO:" + deviceName + ",mobile," + deviceType2 + "\r\n"; }
    /**
     * With name "A", this gives "AT+RET=mobile,A\r\n".
     */
    public String buildRetCommand() { return "AT+RET=mobile," + deviceName + "\r\n"; }
    public String buildOnlineCommand() {
        // Uses the inherited device id, so an id of "7" gives "AT+ONLINE=7,?\r\n".
        return "AT+ONLINE=" + getDeviceId() + ",?\r\n";
    }
    public String buildExitCommand() { return  "AT+EXIT\r\n"; }
    /* command */

    public String getUpgradeTag() {
        // Each tag equals the lastCommand name parseAtCommand records for the matching reply, so
        // callers can compare the two.
        return "UPGRADE";
    }
    public String getOnlineTag() {
        return "ONLINE";
    }
    public String getCdnGetIdTag() {
        return "CDNGETID";
    }
}
