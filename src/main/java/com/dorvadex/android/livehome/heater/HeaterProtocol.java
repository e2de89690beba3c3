/*
 * Parses and builds AT command lines for the water heater and caches what the replies report.
 * Replies go first to DeviceLogic's parser. Those it rejects are split into a command name and
 * comma-separated fields, and three names are handled: RSQZD fills statusList, RSQPRODUCT sets
 * deviceInfo and sometimes the function values, and RSQGN stores function values directly.
 * consumeChangeFlag works with HeaterDevice.isLinkReady: it reports true once after construction
 * and then each time changed has been set.
 */
package com.dorvadex.android.livehome.heater;

import com.dorvadex.android.livehome.control.DeviceLogic;

public class HeaterProtocol extends DeviceLogic {
    /* 状态点长度 */
    public final int textSlots = 19;

    /* 数值点长度 */
    public final int intSlots = 7;

    /* 最小长度 */
    public final int minLength = 17;

    /**
     * Starts as true so the first readiness check succeeds before any reply has arrived.
     */
    boolean readyFlag = true;

    boolean busyFlag = false;

    /**
     * 构造函数
     */
    public HeaterProtocol() {
        /* 必要参数设置 */
        this.functionQueryName = "RSQZD";
        this.address = 1;
        this.deviceType = 37;
        this.modelName = "RSQZD";

        /* 状态点初始化设置 */
        statusCount = textSlots;
        functionCount = intSlots;
        statusList = new String[statusCount];
        functionValues = new int[functionCount];
        functionEnabled = new int[functionCount];
        // functionEnabled is not filled here, so it keeps Java's default zeros.
        for (int i = 0; i < functionCount; i++) {
            functionValues[i] = 0;
        }
        for (int i = 0; i < statusCount; i++) {
            statusList[i] = "0";
        }
    }

    @Override
    public boolean consumeChangeFlag() {
        // Reads and clears both flags in one call, so each change is reported only once.
        boolean ret = readyFlag || changed;
        readyFlag = false;
        changed = false;
        return ret;
    }

    /**
     * 生成产品信息查询消息
     *
     * @return return the command
     */
    public String buildProductQuery() {
        // For example, deviceId 3 gives "AT+RSQPRODUCT=3,?\r\n".
        String command = "AT+RSQPRODUCT=";
        command += deviceId;
        command += ",";
        command += "?";
        command += "\r\n";

        return command;
    }

    /**
     * 解析各种返回消息
     *
     * @param data as string
     * @return return true if parse success
     */
    @Override
    public boolean parseAtCommand(String data) {
        boolean ret = false;

        if (super.parseAtCommand(data)) {
            ret = true;
        } else {
            if (data == null) {
                ret = false;
            } else {
                // 找出命令
                int first_index = data.indexOf("+");
                if (-1 == first_index) {
                    ret = false;
                } else {
                    int second_index = data.indexOf(":");
                    if (-1 == second_index) {
                        ret = false;
                    } else {
                        int third_index = data.indexOf(",");
                        if (-1 == third_index) {
                            ret = false;
                        } else {

                            String cmd = data.substring(first_index + 1, second_index);
                            String value = data.substring(second_index + 1);
                            String[] result = value.split(",");
                            // The comma check above counts commas anywhere in data, including
                            // before the ':'.
                            String checkSum = result.length > 1 ? result[1].replaceAll("\r\n", "") : "";   // 將回車換行符去掉
                            int len = result.length;

                            // The do/while(false) lets each handled command leave with break. A
                            // command name that matches none of the three leaves ret false.
                            do {
                                if ("RSQZD".equals(cmd)) {
                                    // Fields are copied by position, up to whichever is shorter,
                                    // textSlots or the reply. Extra fields are dropped, slots past
                                    // the reply keep their old values, and the last copied field
                                    // still carries the trailing CRLF.
                                    for (int i = 0; (i < textSlots) && i < len; i++) {
                                        statusList[i] = result[i];
                                    }
                                    ret = true;
                                    break;
                                }

                                if ("RSQPRODUCT".equals(cmd)) {
                                    // Two fixed prefixes of the second field each select a model
                                    // name and function set. Any other value is decoded from hex
                                    // as text.
                                    if (result[1].startsWith("232323232323232323")) {
                                        this.deviceInfo = "JSQ25-1505SW";
                                        saveFunctions("13,35,65,0,0,0,1");
                                        ret = true;
                                        break;
                                    } else if (result[1].startsWith("000000")) {
                                        this.deviceInfo = "JSQ31-1510SW";
                                        saveFunctions("16,37,75,1,0,0,1");
                                        ret = true;
                                        break;
                                    } else {
                                        // take the first run of printable ASCII bytes as the product name
                                        byte[] values = hexToBytes(result[1]);
                                        int i = 0;
                                        while ((i < values.length) && (values[i] < 0x20 || values[i] > 0x7e)) {
                                            i++;
                                        }
                                        // j starts one past i because the byte at i is taken to be
                                        // printable. For bytes {0x01, 'A', 'B', 0x00}, i is 1 and
                                        // j stops at 3. If no byte is printable, i equals
                                        // values.length, j is past the end, and the check below
                                        // keeps the old deviceInfo.
                                        int j = i + 1;
                                        while ((j < values.length) && (values[j] >= 0x20 && values[j] <= 0x7e)) {
                                            j++;
                                        }
                                        if (j <= values.length) {
                                            deviceInfo = bytesRangeToString(values, i, j);
                                        }
                                        ret = true;
                                        break;
                                    }
                                }
                                if ("RSQGN".equals(cmd)) {
                                    // The whole value, with CRLF removed, goes to saveFunctions as
                                    // one comma-separated string, in the same form as
                                    // "13,35,65,0,0,0,1" in the product branch.
                                    saveFunctions(value.replaceAll("\r\n", ""));
                                    ret = true;
                                    break;
                                }
                            } while (false);
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 获得产品信息
     */
    public String getProductName() {
        // Only a product reply sets deviceInfo here; until one arrives it holds whatever the base
        // class gave it.
        return deviceInfo;
    }
}
