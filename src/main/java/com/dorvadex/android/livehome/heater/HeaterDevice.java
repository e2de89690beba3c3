/*
 * Drives a water heater through HeaterProtocol and shares that protocol with the base controller
 * through logic. It reports readiness from the protocol's change flag and asks for the product
 * name with a product query.
 */
package com.dorvadex.android.livehome.heater;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.DevicesControl;

public class HeaterDevice extends DevicesController implements DevicesControl {

    private HeaterProtocol protocol = null;

    public HeaterDevice() {
        protocol = new HeaterProtocol();
        logic = protocol;
    }


    /**
     * 判断设备状态是否准备完毕
     **/
    @Override
    public boolean isLinkReady() {
        // Each call uses up the flag. The first call after construction returns true; later calls
        // return false until the protocol's changed field is set again.
        return protocol != null ? protocol.consumeChangeFlag() : false;
    }


    @Override
    public String getDeviceInfo() {
        return protocol.getProductName();
    }


    @Override
    public boolean queryModel() {
        boolean ret = false;
        String command = protocol.buildProductQuery();
        Log.v("nordaHeater", "=== queryModel ==== " + command);
        if (command != null) {
            // The result of sending is not checked, so true only means a command was built.
            sendAsync(command);
            ret = true;
        }
        return ret;
    }

}
