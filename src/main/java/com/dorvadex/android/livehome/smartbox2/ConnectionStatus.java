/*
 * Keeps one shared, lazily created connection record. stateFromCode turns a numeric Wi-Fi code
 * into a state word and stores it, and toString reports validity, signal level, module type and
 * state as one comma-separated line.
 */
package com.dorvadex.android.livehome.smartbox2;

import com.dorvadex.android.livehome.util.ToastUtil;

public class ConnectionStatus {

     // 信号值
    private String signalLevel = "0";

    // 模块类型
    private String moduleType = "unknown";

    // 连接状态
    private String connectionState = "unknown";

    /**
     * Created on the first getInstance call; every caller then shares the same fields.
     */
    private static ConnectionStatus instance = null;
    
    private ConnectionStatus() {
     
    }
    
    public static ConnectionStatus getInstance(){
    	if(instance==null){
    		instance =  new ConnectionStatus();
    	}
    	return  instance;
    }

	
    /**
     * 1 gives "connected", 2 "unconnected", 3 "connecting" and anything else "unknown"; the word
     * is stored as well as returned.
     */
    public String stateFromCode(int code) {
        if (code == 0x01) {
            connectionState = "connected";
        } else if (code == 0x02) {
            connectionState = "unconnected";
        } else if(code==0x03){
        	connectionState =  "connecting";
        } else{
        	connectionState = "unknown";
        }

        return connectionState;
    }

    /**
     * 设置连接状态
     */
    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * 判断数据是否有效
     * 
     * @param signalLevel
     * @param moduleType
     * @param connectionState
     * @return
     */
    public boolean isValid(String signalLevel, String moduleType,
            String connectionState) {
        // Throws NumberFormatException when signalLevel is not a decimal integer. For example,
        // "55" with a known type and state passes, and "101" fails the range.
        int level = Integer.valueOf(signalLevel);
        if ((level >= 0 && level <= 100)
                && (!connectionState.equals("unknown"))
                && (!moduleType.equals("unknown"))) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
    	// Example: level "0", type "unknown" and state "connected" give ToastUtil's form of false
    	// followed by ",0,unknown,connected".
    	StringBuilder sb = new StringBuilder(ToastUtil.fromBoolean(isValid(this.signalLevel, this.moduleType, this.connectionState)));
    	sb.append(",");
    	sb.append(this.signalLevel);
    	sb.append(",");
    	sb.append(this.moduleType);
    	sb.append(",");
    	sb.append(this.connectionState);
        return sb.toString();
    }

}
