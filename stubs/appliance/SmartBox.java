/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real smart box: the box's state
 * (slots with the appliances it holds, switch, mute, run mode, curve, readings) and its answers
 * to the AT+SBOX commands, in the field layout smartbox2.SmartBoxControl.processAtCommand reads
 * them: "AT+SBOX<NAME>[=<id>],<field>,...".
 */
package appliance;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class SmartBox {
    static final String[] SLOTS = {"aircon", "dehumidifier", "purify", "hotfan"};

    /** Slot name to the id of the appliance in it. */
    final Map<String, String> slots = new LinkedHashMap<>();
    /** Slots taken out of the box's smart control (AT+SBOXNBS ...,0). */
    final Map<String, Boolean> quit = new LinkedHashMap<>();
    String power = "1";
    String mute = "0";
    String runMode = "Normal";
    String runModeId = "0";
    String[] curve;
    String apName;
    String apPassword;
    String serverHost;
    String serverPort;
    String bindSource;
    String bindTarget;
    int signal = 80;
    int temperature = 26;
    int humidity = 55;
    String airQuality = "AIR_QUALITY_GOOD";
    String airComfort = "AIR_COMFORT_GOOD";

    /** The reply line, or null for a command the box does not answer. */
    synchronized String answer(Command c, Map<String, Appliance> all) {
        String[] f = c.args;
        String n = c.name;
        String ok = "+" + n + ":SUCCEED";
        String error = "+" + n + ":ERROR";
        switch (n) {
        case "SBOXSQ":
            return "+SBOXSQ:" + report(all);
        case "SBOXSMM":
            return f.length == 1 && f[0].matches("[01]") ? set(() -> mute = f[0], ok) : error;
        case "SBOXSPM":
            return f.length == 1 && f[0].matches("[01]") ? set(() -> power = f[0], ok) : error;
        case "SBOXSSM":
            return f.length == 2 ? set(() -> { runMode = f[0]; runModeId = f[1]; quit.clear(); }, ok) : error;
        case "SBOXNTM":
            return f.length == 2 ? set(() -> slots.put(f[0], f[1].toUpperCase()), ok) : error;
        case "SBOXCONFIG":
            if (f.length != 4) {
                return error;
            }
            apName = f[0];
            apPassword = f[1];
            serverHost = f[2];
            serverPort = f[3];
            return ok;
        case "SBOXSTI":
            return f.length == 10 ? set(() -> curve = Arrays.copyOf(f, 11), ok) : null;
        case "SBOXSES":
            return f.length == 1 && curve != null ? set(() -> curve[10] = f[0], ok) : error;
        case "SBOXSTO":
            return set(() -> curve = null, ok);
        case "SBOXPT":
            return "+SBOXPT:1," + signal + ",smartbox," + (serverHost != null ? "connected" : "unconnected");
        case "SBOXUDC":
        case "SBOXUNB":
            return ok;
        case "SBOXSAUNB":
            return f.length >= 2 ? set(() -> slots.values().remove(f[0].toUpperCase()), ok) : error;
        case "SBOXNBS":
            if (f.length == 2) {
                quit.put(f[0], f[1].equals("0"));
            }
            return null;
        case "SBOXBSAS":
            return f.length == 1 ? set(() -> slots.putIfAbsent(f[0], ""), ok) : error;
        case "SBOXBEMC":
            return f.length == 3 ? set(() -> { bindSource = f[0]; bindTarget = f[2]; }, ok) : error;
        default:
            return error;
        }
    }

    private static String set(Runnable change, String reply) {
        change.run();
        return reply;
    }

    /** One slot's state: nosa, offline, uncontrollable or controllable. */
    String slotState(String slot, Map<String, Appliance> all) {
        String id = slots.get(slot);
        if (id == null) {
            return "nosa";
        }
        Appliance a = all.get(id);
        if (a == null || !slot.equals(a.kind.slotName)) {
            return "offline";
        }
        return Boolean.TRUE.equals(quit.get(slot)) ? "uncontrollable" : "controllable";
    }

    /** Switch, mute, run mode, readings, then each slot's id and state. */
    private String report(Map<String, Appliance> all) {
        StringBuilder sb = new StringBuilder();
        sb.append(signal).append(',').append(power).append(',').append(mute).append(',').append(runMode)
                .append(',').append(temperature).append(',').append(humidity).append(',').append(airQuality)
                .append(',').append(airComfort);
        for (String slot : SLOTS) {
            sb.append(',').append(slots.getOrDefault(slot, "")).append(',').append(slotState(slot, all));
        }
        return sb.toString();
    }
}
