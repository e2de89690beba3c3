/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real module firmware: the Wi-Fi
 * module inside one appliance, with the set-up the app gives it (router, server, connect to the
 * cloud, local flag, clean configuration) and the replies network2.SipManager reads:
 * "+<NAME>:SUCCEED" or ":ERROR", the version for "AT+XMV=?", the server for "AT+XMSIP=?".
 * Names carry "XM" or "WF" in front, as SipManager picks.
 */
package appliance;

final class WifiModule {
    private final String applianceId;
    /** The module's own access-point name: the id with its 12-character tail in lower case. */
    final String apName;
    String version = "3.7.0";
    String routerSsid = "home";
    String routerPassword = "12345678";
    String server = "cdn.example:7820";
    String localFlag = "0";
    /** Logged in at the cloud relay. */
    boolean cloud = true;

    WifiModule(String applianceId) {
        this.applianceId = applianceId;
        int tail = Math.max(0, applianceId.length() - 12);
        apName = applianceId.substring(0, tail) + applianceId.substring(tail).toLowerCase();
    }

    static boolean handles(String name) {
        return name.startsWith("XM") || name.startsWith("WF");
    }

    /** Bit 0: on a router, bit 1: at the cloud (the "+KLKZJ:" value). */
    int linkBits() {
        return (routerSsid != null ? 1 : 0) | (cloud ? 2 : 0);
    }

    /** The reply line to a set-up command. */
    synchronized String answer(Command c) {
        String[] v = values(c);
        String part = c.name.substring(2);
        boolean ok = true;
        if (part.equals("AP")) {
            routerSsid = v[0];
            routerPassword = v.length > 1 ? v[1] : "";
        } else if (part.equals("RS")) {
            server = v[0] + (v.length > 1 ? ":" + v[1] : "");
        } else if (part.equals("CR")) {
            ok = cloud = routerSsid != null && server != null;
        } else if (part.equals("LOCFLAG")) {
            localFlag = v[0];
        } else if (part.equals("V")) {
            return "+" + c.name + ":" + version;
        } else if (part.equals("SIP")) {
            return "+" + c.name + ":" + (server != null ? server : "ERROR");
        } else if (part.equals("CLS")) {
            routerSsid = null;
            routerPassword = null;
            server = null;
            cloud = false;
        }
        return "+" + c.name + ":" + (ok ? "SUCCEED" : "ERROR");
    }

    /** The command's values, without the appliance id where the command leads with it. */
    private String[] values(Command c) {
        String[] all = new String[c.args.length + 1];
        all[0] = c.id;
        System.arraycopy(c.args, 0, all, 1, c.args.length);
        if (all[0].equalsIgnoreCase(applianceId) && all.length > 1) {
            return java.util.Arrays.copyOfRange(all, 1, all.length);
        }
        return all;
    }
}
