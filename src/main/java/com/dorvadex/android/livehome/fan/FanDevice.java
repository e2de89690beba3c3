/*
 * Drives a fan appliance over an AT-command text link. Each setter asks FanProtocol to build a
 * command line and hands it to the inherited sendAsync, and replies come back through
 * handleResponse. The same protocol object is given to the base class through the logic field, so
 * the base handler sees each reply first and FanProtocol parses only the replies it rejects. The
 * getters read cached status slots that the build methods also overwrite as they compose commands,
 * so a value can reflect the last command sent rather than the last reply. sendSwitch sends a
 * general power command at once and, when switching on, a second power command after delayMillis
 * on a background thread.
 */
package com.dorvadex.android.livehome.fan;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.DevicesControl;

public class FanDevice extends DevicesController implements DevicesControl {
    /**
     * Delay in milliseconds between the general power-on command and the follow-up power command
     * in sendSwitch.
     */
    private long delayMillis = 500L;
    private FanProtocol protocol = null;

    public FanDevice() {
        protocol = new FanProtocol();
        // The base controller gets this same instance, so building and parsing share one status
        // array.
        logic = protocol;
    }

    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleResponse(String data) {
        // A reply the base handler accepts is not passed to the fan parser. Listeners are notified
        // here only when the fan parser accepts the reply.
        boolean ret = super.handleResponse(data);
        if (!ret && protocol != null) {
            ret = protocol.parseAtCommand(data);
            if (ret) {
                notifyListener();
            }
        }

        return ret;
    }

    public boolean setSpeed(String speed, boolean setStyle) {
        boolean status = false;

        boolean power = false;
        String sPower = getPowerState();
        String cmd = "";

        Log.i("HotFanControl", "setSpeed_Boolean_getPower : " + sPower);

        // Any power value other than "1" or "0" leaves power false, so an unknown state builds a
        // command with power off.
        if ("1".equals(sPower)) {
            power = true;
        } else if ("0".equals(sPower)) {
            power = false;
        }

        // Speed "auto" also forces the mode field to "auto"; any other speed resends the cached
        // mode from slot 3. For example, a cached mode "1" with speed "2" builds
        // "AT+QRSBOX=<id>,<power>,1,2,<flag>".
        String style = speed.equals("auto") ? "auto" : getBoxValue();
        // setStyle is passed in the withAck position, so it decides the last field of the command.
        cmd = protocol.buildBoxCommand(Boolean.parseBoolean(String.valueOf(power)), style, speed, setStyle);
        Log.i("HotFanControl", "setSpeed_cmd : " + cmd);

        if (protocol == null) {
            status = false;
        } else {
            status = sendAsync(cmd);
        }

        return status;
    }

    public boolean queryStatus2(boolean withAck) {
        boolean status = false;
        String cmd = "";

        if (protocol == null) {
            status = false;
        } else {
            cmd = protocol.buildQueryCommand(withAck);
            status = sendAsync(cmd);
        }
        return status;
    }

    @Override
    public boolean sendSwitch(boolean isOn, boolean withAck) {
        boolean isSuccess = false;
        if (true == isOn) {
            isSuccess = setPowerGeneral(isOn, withAck);
            // The second command goes 500 ms later from a thread of its own, so the caller (the
            // screen's UI thread) does not wait. Its command, which marks power locally, is built now.
            final String cmd = protocol.buildKjCommand(isOn, withAck);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pause(delayMillis);
                    sendAsync(cmd);
                }
            }).start();
        } else {
            isSuccess = setPowerGeneral(isOn, withAck);
        }
        return isSuccess;
    }

    public String getBoxName() {
        return protocol.getBoxName();
    }

    public boolean setMode(String mode, boolean setStyle) {
        boolean status = false;
        boolean power = false;
        String cmd = "";

        String sPower = getPowerState();
        Log.i("HotFanControl", "setSpeed_Boolean_getPower : " + sPower);

        if ("1".equals(sPower)) {
            power = true;
        } else if ("0".equals(sPower)) {
            power = false;
        }

        Log.i("HotFanControl", "setMode_Boolean.parseBoolean(getPower()) : " + power);

        // This mirrors setSpeed: mode "auto" forces speed "auto", and any other mode keeps the
        // cached speed from slot 0.
        String strSpeed = mode.equals("auto") ? "auto" : getBoxName();
        cmd = protocol.buildBoxCommand(Boolean.parseBoolean(String.valueOf(power)), mode, strSpeed, setStyle);
        if (protocol == null) {
            status = false;
        } else {
            status = sendAsync(cmd);
        }
        return status;
    }

    public boolean setPower(boolean isOn, boolean withAck) {
        boolean status = false;
        // buildKjCommand records the new power state in status slot 1 before anything is sent, so
        // getPowerState changes even if sending fails.
        String cmd = protocol.buildKjCommand(isOn, withAck);
        Log.i("HotFanControl", "cmd = hotfanControlLogic.setPower ：" + cmd);

        if (protocol == null) {
            status = false;
        } else {
            status = sendAsync(cmd);
            Log.i("HotFanControl", "setPower_sendContrlCommand ：" + status);
        }
        return status;
    }

    public boolean setPowerGeneral(boolean isOn, boolean withAck) {
        boolean status = false;
        // Unlike setPower, this goes through the base class's generic switch command instead of
        // the fan's QRKJ command.
        String cmd = protocol.buildPowerCommand(isOn, withAck);
        Log.i("HotFanControl", "cmd = hotfanControlLogic.setPowerGeneral : " + cmd);

        if (protocol == null) {
            status = false;
        } else {
            status = sendAsync(cmd);
            Log.i("HotFanControl", "setPowerGeneral_sendContrlCommand : " + status);
        }
        return status;
    }

    /**
     * Reads slot 1, which setSpeed and setMode compare against "1" and "0".
     */
    public String getPowerState() {
        return protocol.getStatusPayload();
    }

    public String getBoxValue() {
        return protocol.getBoxValue();
    }

    public String getTwoByteValue() {
        return protocol.getTwoByteValue();
    }

    public String getStatus22() {
        return protocol.getStatus22();
    }

    public String getStatus23() {
        return protocol.getStatus23();
    }

    public String getStatus24() {
        return protocol.getStatus24();
    }

    public String getStatus25() {
        return protocol.getStatus25();
    }

    public String getStatus26() {
        return protocol.getStatus26();
    }

    // The names the appliance list reads a status reply by: the mode and the CO2 reading.
    public String getName() {
        return getBoxValue();
    }

    public String getCode2() {
        return getTwoByteValue();
    }
}
