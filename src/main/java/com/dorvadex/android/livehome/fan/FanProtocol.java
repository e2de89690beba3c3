/*
 * Holds the fan's cached status and turns requests into AT command lines. The constructor sizes
 * and zeroes the status and function arrays inherited from DeviceLogic. The build methods write
 * the values they send into statusList before returning the string, so the cache follows outgoing
 * commands. parseAtCommand defers to the base parser first; otherwise it accepts any well-formed
 * reply whose command name starts with "QR", without storing its fields.
 */
package com.dorvadex.android.livehome.fan;

import android.util.Log;

import com.dorvadex.android.livehome.control.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class FanProtocol extends DeviceLogic {
    /**
     * The number of text status slots; the getters read fixed indexes up to 26.
     */
    public final int statusSlots = 27;
    public final int counterSlots = 8;

    public FanProtocol() {
        this.modelName = "QRZD";
        this.functionQueryName = "QRGN";
        this.address = 0x19;

        statusCount = statusSlots;
        functionCount = counterSlots;

        statusList = new String[statusCount];
        for (int i = 0; i < statusCount; i++) {
            // Every slot starts as "0", so the getters work before any reply arrives, including
            // the number parsing in getTwoByteValue.
            statusList[i] = "0";
        }
        functionValues = new int[functionCount];
        for (int i = 0; i < functionCount; i++) {
            functionValues[i] = 0;
        }

        functionEnabled = new int[functionCount];
        for (int i = 0; i < functionCount; i++) {
            functionEnabled[i] = 0;
        }

        saveFunctions("0,0");
    }

    public String buildBoxCommand(boolean status, String style, String speed, boolean withAck) {
        // Slot 0 holds the speed, slot 1 the power and slot 3 the mode; getBoxName,
        // getStatusPayload and getBoxValue read them back.
        statusList[0] = speed;
        statusList[3] = style;
        statusList[1] = ToastUtil.boolToString(status);

        // The fields come in the order id, power, mode, speed, ack. Each flag goes through
        // ToastUtil.boolToString, and the line ends in CRLF.
        return "AT+QRSBOX=" + deviceId + "," + ToastUtil.boolToString(status) + "," +
                style + "," + speed + "," + ToastUtil.boolToString(withAck) + "\r\n";
    }

    public String getBoxName() {
        return statusList[0];
    }

    public String buildQueryCommand(boolean withAck) {
        // The "?" in the value position makes this a status query instead of a setting.
        return "AT+QRZD=" + deviceId + "," + "?" + "," + ToastUtil.boolToString(withAck) + "\r\n";
    }

    public String buildPowerCommand(boolean status, boolean withAck) {
        String strCmd = super.buildSwitchCommand(status, withAck);
        Log.i("HotFanLogic", "HotFanLogic_super.SetPower : " + strCmd);
        return strCmd;
    }

    @Override
    public boolean parseAtCommand(String message) {
        boolean result = false;
        int first_index;
        int second_index;

        if (super.parseAtCommand(message)) {
            result = true;
        } else {
            if (message == null) {
                result = false;
            } else {
                if (!super.parseAtCommand(message)) {
                    // 找出命令
                    first_index = message.indexOf("+");
                    if (-1 == first_index) {
                        result = false;
                    } else {
                        second_index = message.indexOf(":");
                        if (-1 == second_index) {
                            result = false;
                        } else {
                            // A reply with no comma anywhere is rejected, even when its command
                            // name is valid.
                            if (-1 == message.indexOf(",")) {
                                result = false;
                            } else {
                                // For example, "+QRZD:1,2\r\n" gives strCmd "QRZD" and strValue
                                // "1,2\r\n".
                                String strCmd = message.substring(first_index + 1, second_index);
                                String strValue = message.substring(second_index + 1);
                                String[] segs = strValue.split(",");
                                String strCS = segs.length > 1 ? segs[1].replaceAll("\r\n", "") : "";   // 將回車換行符去掉

                                // Any command starting with "QR" is accepted without updating
                                // status.
                                if (strCmd.startsWith("QR")) {
                                    result = true;
                                }
                            }
                        }
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    public String getBoxValue() {
        return statusList[3];
    }

    public String buildKjCommand(boolean status, boolean withAck) {
        statusList[1] = String.valueOf(ToastUtil.boolToString(status));

        String cmd = "AT+QRKJ=";
        cmd += deviceId;
        cmd += ",";
        cmd += ToastUtil.boolToString(status);
        cmd += ",";
        cmd += ToastUtil.boolToString(withAck);
        cmd += "\r\n";

        return cmd;
    }

    public String getTwoByteValue() {
        // Slots 17 and 18 are combined as a high byte and a low byte: "1" and "44" give 256*1+44 =
        // 300. Integer.valueOf throws NumberFormatException if either slot does not hold a decimal
        // number.
        int value = 256 * Integer.valueOf(statusList[17]) + Integer.valueOf(statusList[18]);
        return String.valueOf(value);
    }

    public String getStatus22() {
        return statusList[22];
    }

    public String getStatus23() {
        return statusList[23];
    }

    public String getStatus24() {
        return statusList[24];
    }

    public String getStatus25() {
        return statusList[25];
    }

    public String getStatus26() {
        return statusList[26];
    }

    @Override
    public String getStatusPayload() {
        return statusList[1];
    }
}
