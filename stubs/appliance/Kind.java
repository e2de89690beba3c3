/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real firmware: what each
 * appliance type holds, in the slot order the app's logic classes parse (AirConditionLogic,
 * AirConditionerCommands, ConfigLogic, AirCleanerLogic, FanProtocol), and which status slots each
 * set command writes, in the order of its fields after the device id (-1: a field not kept).
 */
package appliance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Kind {
    private static final String AIRCON_SETS = "KTKJ:3,-1,181,21,32,1,29,30,31,41,33 KTYX:2,0,5,29,32,1,39,24"
            + " KTFL:0,1,32,39 KTJY:39,32,1,0 KTWD:5 KTSM:1,0,32,39 KTVF:25,26 KTHFM:27,47,48 KTLD:180"
            + " KTHS:14 KTJN:30,32 KTBY:31,32 KTDR:29 KTQJ:36 KTSWQJ:37 KTCY:41 KTBJD:42"
            + " KTGXex:32,39,0,1,30,31 KTDM:33,30,31 KTKT:18 KTGT:21";
    private static final String AIRCON_FUNCTIONS = "4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1";
    private static final String AIRCON_STATUS = "0=auto 1=off 2=cool 5=26 6=30 8=28 24=auto 25=fixed";

    final int type;
    /** Command prefix; the status query is prefix + "ZD", the function query prefix + "GN". */
    final String prefix;
    final int powerSlot;
    final int statusCount;
    /** The name a box gives this type's slot, null for types a box does not hold. */
    final String slotName;
    private final String defaults;
    final String functions;
    final Map<String, int[]> sets = new HashMap<>();

    private Kind(int type, String prefix, String slotName, int statusCount, int powerSlot, String defaults,
            String functions, String sets) {
        this.type = type;
        this.prefix = prefix;
        this.slotName = slotName;
        this.statusCount = statusCount;
        this.powerSlot = powerSlot;
        this.defaults = defaults;
        this.functions = functions;
        for (String rule : sets.split(" ")) {
            if (!rule.isEmpty()) {
                String[] r = rule.split(":");
                this.sets.put(r[0], Arrays.stream(r[1].split(",")).mapToInt(Integer::parseInt).toArray());
            }
        }
    }

    static Kind of(int type) {
        switch (type) {
        case 1:
            return new Kind(1, "KT", "aircon", 185, 3, AIRCON_STATUS, functions(AIRCON_FUNCTIONS, 0, 53), AIRCON_SETS);
        case 54:
            return new Kind(54, "KT", null, 182, 3, AIRCON_STATUS, functions(AIRCON_FUNCTIONS, 0, 51), AIRCON_SETS);
        case 21:
            return new Kind(21, "CS", "dehumidifier", 20, 7, "0=auto 1=normal 3=0h 4=50 5=20 19=60",
                    "1,1,0,1,1,1,1,1,1,0,1,1,1,0,1,1,0,0",
                    "CSKJ:7 CSMS:1 CSFS:0 CSSD:4 CSDS:3,2 CSDJR:8 CSSB:9 CSFNZ:10 CSWD:5");
        case 24:
            return new Kind(24, "JH", "purify", 24, 8, "0=auto 1=cleardust 3=0h 4=2 5=3 7=45 23=50",
                    functions("", 1, 15) + ",0,0,0,0",
                    "JHKJ:8 JHMS:1 JHFS:0 JHDS:3,2 JHRT:9 JHSLZ:10 JHJSJ:11 JHHS:23");
        case 25:
            return new Kind(25, "QR", "hotfan", 27, 1, "0=weak 3=direct 17=1 18=144", functions("", 1, 8),
                    "QRKJ:1 QRSBOX:1,3,0");
        case 136:
            return new Kind(136, "SBOX", null, 0, -1, "", "", "");
        default:
            throw new IllegalArgumentException("no stand-in for appliance type " + type);
        }
    }

    /** A function list: the given head, then the value v up to count entries. */
    private static String functions(String head, int v, int count) {
        StringBuilder sb = new StringBuilder(head);
        for (int i = head.isEmpty() ? 0 : head.split(",").length; i < count; i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(v);
        }
        return sb.toString();
    }

    /** A fresh status list: "0" in every slot but the ones the defaults name. */
    String[] newStatus() {
        String[] s = new String[statusCount];
        Arrays.fill(s, "0");
        for (String d : defaults.split(" ")) {
            if (!d.isEmpty()) {
                s[Integer.parseInt(d.substring(0, d.indexOf('=')))] = d.substring(d.indexOf('=') + 1);
            }
        }
        return s;
    }
}
