/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real appliance: one appliance
 * with its status slots, the function list it reports, its Wi-Fi module and, for a smart box, the
 * box. Every reply is computed from that state; set commands change it.
 */
package appliance;

import java.util.HashMap;
import java.util.Map;

final class Appliance {
    final String id;
    final Kind kind;
    final int address = 1;
    /** The appliance's own address on the stand-in's loopback network. */
    final String host;
    /** The 23-character model bar code the model query reports. */
    final String model;
    final String[] status;
    final WifiModule module;
    /** The box this appliance is, null for other types. */
    final SmartBox box;
    /** When each timer set ends, by its flag slot: status replies count its minutes left down. */
    private final Map<Integer, Long> timerEnds = new HashMap<>();

    Appliance(String id, int type, String model, String host) {
        this.id = id;
        this.host = host;
        this.kind = Kind.of(type);
        this.model = model;
        this.status = kind.newStatus();
        this.module = new WifiModule(id);
        this.box = type == 136 ? new SmartBox() : null;
    }

    /** The reply text to one of this appliance's commands or its module's. */
    synchronized String answer(Command c) {
        if (WifiModule.handles(c.name)) {
            return module.answer(c);
        }
        String n = c.name;
        if (n.equals("KLQDDM3")) {
            return "+KLQDDM3:" + kind.type + "," + address;
        } else if (n.equals("KLXYM")) {
            return "+KLXYM:" + model.length() + "," + model;
        } else if (n.equals("KLCXB")) {
            return "+KLCXB:0," + kind.type + ",1,0";
        } else if (n.equals("KLKZJ")) {
            return "+KLKZJ:" + address + "," + module.linkBits();
        } else if (n.equals(kind.prefix + "ZD")) {
            timerEnds.forEach((slot, end) -> minutesLeft(slot, (end - System.currentTimeMillis()) / 60000));
            return "+" + n + ":" + String.join(",", status);
        } else if (n.equals(kind.prefix + "GN")) {
            return "+" + n + ":" + kind.functions;
        } else if ((n.equals("KLKJ") || n.equals("KLGJ")) && kind.powerSlot >= 0) {
            status[kind.powerSlot] = n.equals("KLKJ") ? "1" : "0";
        } else if (n.equals("KTKT") || n.equals("KTGT")) {
            setTimer(kind.sets.get(n)[0], c.args);
        } else if (kind.sets.containsKey(n)) {
            int[] slots = kind.sets.get(n);
            for (int i = 0; i < slots.length && i < c.args.length; i++) {
                if (slots[i] >= 0 && slots[i] < status.length) {
                    status[slots[i]] = c.args[i];
                }
            }
        } else {
            return "+" + n + ":ERROR";
        }
        return "+" + n.substring(0, 2) + "SET:" + id + "," + n;
    }

    /** flag, end hour, end minute, start hour, start minute: slots flag, hours, minutes left. */
    private void setTimer(int slot, String[] a) {
        status[slot] = a[0];
        int minutes = Integer.parseInt(a[1]) * 60 + Integer.parseInt(a[2])
                - Integer.parseInt(a[3]) * 60 - Integer.parseInt(a[4]);
        minutes = (minutes + 24 * 60) % (24 * 60);
        minutesLeft(slot, minutes);
        timerEnds.put(slot, System.currentTimeMillis() + minutes * 60000L);
    }

    private void minutesLeft(int slot, long minutes) {
        status[slot + 1] = String.valueOf(Math.max(0, minutes) / 60);
        status[slot + 2] = String.valueOf(Math.max(0, minutes) % 60);
    }
}
