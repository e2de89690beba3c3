/*
 * Describes a device at address 1 with type 41 and 22 status entries, and parses its AT replies
 * after the base parser declines them. A reply needs "+" and ":". It records the command name with
 * SUCCEED, switches to ERROR when the first value is "ERROR", and is accepted for DCSTAT and DCSET
 * without their values being read.
 */
package com.dorvadex.android.livehome.heater2;

import android.util.Log;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;

public class DcHeatorLogic extends HisenseDeviceLogic {
    public boolean powerOn2 = true;
    public boolean pending = false;

    public DcHeatorLogic() {
        super();
        modelName = "DCSTAT";
        statusCount = 22;
        functionQueryName = "";
        super.address = 1;
        super.deviceType = 41;

        // Here statusCount also sizes the function arrays, which get 22 entries, all zero.
        functionValues = new int[statusCount];
        for (int i = 0; i < statusCount; i++) {
            functionValues[i] = 0;
        }
        functionEnabled = new int[statusCount];

        statusList = new String[statusCount];

        for (int i = 0; i < statusCount; i++) {
            statusList[i] = "0";
        }
    }

    @Override
    public boolean parseAtCommand(String result) {
        if (result == null) {
            return false;
        }
        Log.i("DCHeatorLogic", "DCHeatorControlLogic parseAtCommand  result=" + result);
        boolean bUpdate = false;
        // 解析基类的报文，如果能解析到，就直接返回
        bUpdate = super.parseAtCommand(result);
        if (bUpdate) {
            return true;
        }
        // 没有+，或没有冒号
        int index = result.indexOf("+");
        if (-1 == index) {
            return false;
        }
        int colon = result.indexOf(":");
        if (-1 == colon) {
            return false;
        }
        // If ":" comes before "+", this substring call throws StringIndexOutOfBoundsException.
        String AtCmd = result.substring(index + 1, colon);
        String pure = result.substring(colon + 1);
        String[] values = pure.split(",");

        // These are set before any name check, so even replies that are later rejected leave
        // lastCommand and SUCCEED behind.
        lastResult = "SUCCEED";
        lastCode = "0";
        lastCommand = AtCmd;

        // 操作失败
        if ("ERROR".equals(values[0].replace("\r\n", ""))) {
            Log.i("DCHeatorLogic", "DCHeatorControlLogic parseAtCommand   ERROR result=" + result);

            lastResult = "ERROR";
            lastCode = "0";
            return true;
        }
        //设备操作 状态
        if ("DCSTAT".equals(AtCmd)) {
            Log.i("DCHeatorLogic", "DCHeatorControlLogic parseAtCommand DCSTAT result=" + result);
            return true;
        }
        if ("DCSET".equals(AtCmd)) {
            Log.i("DCHeatorLogic", "DCHeatorControlLogic parseAtCommand DCSET result=" + result);
            return true;
        }
        return false;
    }
}
