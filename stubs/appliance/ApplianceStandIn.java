/*
 * A stand-in for the appliances, their Wi-Fi modules, the smart box and the cloud relay that
 * carries commands to them, NOT the real things. It is written from what the app sends and
 * parses (shared/gaps/device.md "PROTOCOL", aircon.md and appliances.md "Device commands"/"Wire
 * format", lists.md E) so that the app's appliance code can run on this machine. It holds the
 * appliances given at its start and answers every command from their state:
 *   cloud relay   127.0.0.1:7820  (CloudRelay)
 *   Wi-Fi modules 127.0.0.1:8888  (ModuleServer; the module in access-point mode)
 *   smart box     127.0.0.1:9988  (BoxServer)
 *   discovery     UDP to 127.0.0.1:10000 (Announcer)
 * Like on a home network, the n-th appliance given (from 0) also has an address of its own,
 * 127.0.0.<n+2>: it announces itself from there and its module (:8888), or box (:9988), listens
 * there too. The app takes announcements from 127.0.0.1 for its own and drops them.
 * Appliances are "<type>:<id>[@<box id>][/ap|/lan[/<module version>]]": type 1 aircon, 54 mobile
 * aircon, 21 dehumidifier, 24 purifier, 25 hot fan, 136 smart box; "@<box id>" puts the appliance in
 * that box's slot; "/ap" starts its module new, in access-point mode (on no router, not at the
 * cloud, announcing nothing), "/lan" on the router but not at the cloud (a box, which gets both from
 * one command, is at the cloud). Otherwise a module is on the router and at the cloud, and reports
 * version 3.7.0.
 *
 * Start on its own:  java -cp target/test-classes appliance.ApplianceStandIn 1:AEH-W4A1-0123456789AB ...
 * In a test:         ApplianceStandIn s = ApplianceStandIn.start("1:AEH-W4A1-0123456789AB"); ... s.stop();
 */
package appliance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ApplianceStandIn {
    /** What one client connection is talking to: the appliance its last command named. */
    static final class Session {
        String appliance;
        /** A session with a box, which reaches only the appliances in a box's slots. */
        boolean viaBox;
        /** A session with the cloud relay, which reaches only the appliances logged in there. */
        boolean viaCloud;
    }

    /** The product code (a bar code's first 14 characters) of each type, as the portal stand-in knows them. */
    private static final Map<Integer, String> PRODUCT_CODES = Map.of(1, "AIRCON00000001", 54, "AIRMOB00000001",
            21, "DEHUMI00000001", 24, "PURIFY00000001", 25, "HOTFAN00000001", 136, "SMARTB00000001");

    private final Map<String, Appliance> appliances = new LinkedHashMap<>();
    private final List<TcpServer> servers = new ArrayList<>();
    private final Announcer announcer;

    private ApplianceStandIn(String... specs) throws IOException {
        Map<String, String> inBox = new LinkedHashMap<>();
        for (String spec : specs) {
            String[] typeAndRest = spec.split(":", 2);
            String[] idAndState = typeAndRest[1].split("/");
            String[] idAndBox = idAndState[0].toUpperCase(Locale.ENGLISH).split("@");
            int type = Integer.parseInt(typeAndRest[0]);
            String id = idAndBox[0];
            String tail = id.substring(Math.max(0, id.length() - 9));
            String model = String.format("%s%9s", PRODUCT_CODES.get(type), tail).replace(' ', '0');
            Appliance a = new Appliance(id, type, model, "127.0.0." + (appliances.size() + 2));
            if (idAndState.length > 1) {
                // A box gets a router and the relay from one command: one on the router is at the relay.
                a.module.cloud = a.box != null && idAndState[1].equals("lan");
                a.module.routerSsid = idAndState[1].equals("ap") ? null : a.module.routerSsid;
                a.module.version = idAndState.length > 2 ? idAndState[2] : a.module.version;
            }
            appliances.put(id, a);
            if (idAndBox.length > 1) {
                inBox.put(id, idAndBox[1]);
            }
        }
        inBox.forEach((id, box) -> appliances.get(box).box.slots.put(appliances.get(id).kind.slotName, id));
        servers.add(new CloudRelay(this));
        servers.add(new ModuleServer(this, "127.0.0.1", null));
        servers.add(new BoxServer(this, "127.0.0.1", null));
        for (Appliance a : appliances.values()) {
            servers.add(a.box != null ? new BoxServer(this, a.host, a) : new ModuleServer(this, a.host, a));
        }
        announcer = new Announcer(appliances.values());
    }

    public static ApplianceStandIn start(String... appliances) throws IOException {
        return new ApplianceStandIn(appliances);
    }

    public void stop() {
        for (TcpServer s : servers) {
            s.stop();
        }
        announcer.stop();
    }

    /** One status slot of an appliance as it holds it now. */
    public String status(String id, int slot) {
        Appliance a = find(id);
        synchronized (a) {
            return a.status[slot];
        }
    }

    /** The state a box gives one of its slots: nosa, offline, uncontrollable or controllable. */
    public String slotState(String boxId, String slot) {
        return find(boxId).box.slotState(slot, appliances);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ApplianceStandIn s = start(args);
        System.out.println("appliance stand-in: cloud relay 127.0.0.1:" + CloudRelay.PORT + ", module in access-point"
                + " mode 127.0.0.1:" + ModuleServer.PORT + ", smart box 127.0.0.1:" + BoxServer.PORT
                + ", announcing to UDP 127.0.0.1:" + Announcer.PORT);
        s.appliances.values().forEach(a -> System.out.println("  type " + a.kind.type + " " + a.id + " at " + a.host));
        Thread.currentThread().join(); // the servers run on daemon threads
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "appliance stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** Sets one status slot of an appliance, as its own sensors would (a fault flag, a reading). */
    public void setStatus(String id, int slot, String value) {
        Appliance a = find(id);
        synchronized (a) {
            a.status[slot] = value;
        }
    }

    Appliance find(String id) {
        return id == null ? null : appliances.get(id.toUpperCase(Locale.ENGLISH));
    }

    /** The first box, or the first module in access-point mode (not on a router), else any module. */
    String first(boolean box) {
        return appliances.values().stream().filter(a -> (a.box != null) == box)
                .sorted(Comparator.comparing(a -> a.module.routerSsid != null)).map(a -> a.id).findFirst()
                .orElse(null);
    }

    /**
     * The wire reply to one command, a hex frame or AT text, for the appliance it names (else the
     * session's last one), or null: an appliance answers in a frame (as plain text to a box
     * session), a module or a box in a line. A box command naming an appliance is answered by its
     * box. The relay reports a timeout for an appliance that is not logged in at the cloud.
     */
    String reply(String token, Session session) {
        String text = token.toUpperCase(Locale.ENGLISH).startsWith("F4F5") ? Frame.payload(token) : token;
        Command c = text == null ? null : Command.parse(text);
        Appliance named = c == null ? null : find(c.id);
        Appliance a = named != null ? named : find(session.appliance);
        if (c == null || a == null) {
            return null;
        }
        if (a.box != null && !c.name.startsWith("SBOX") && !WifiModule.handles(c.name)) {
            // An appliance command naming the box goes to the appliance of that kind in its slots.
            a = a.box.slots.values().stream().map(this::find).filter(x -> x != null && c.name.startsWith(x.kind.prefix))
                    .findFirst().orElse(a);
        }
        session.appliance = a.id;
        if (session.viaCloud && !a.module.cloud) {
            return "+TIMEOUT:" + a.id;
        }
        Appliance box = a.box != null ? a : holder(a.id);
        String r;
        boolean framed;
        if (c.name.startsWith("SBOX")) {
            r = box == null ? "+" + c.name + ":ERROR" : box.box.answer(c, appliances);
            if (c.name.equals("SBOXCONFIG") && r.endsWith("SUCCEED")) {
                // The box joins the router (first field) and the relay (third and fourth) it was given.
                box.module.routerSsid = box.box.apName;
                box.module.server = box.box.serverHost + ":" + box.box.serverPort;
                box.module.cloud = true;
            }
            framed = named != null && named != box;
        } else if (session.viaBox && box == null) {
            return null;
        } else {
            r = a.answer(c);
            framed = !WifiModule.handles(c.name);
        }
        if (r == null) {
            return null;
        }
        return framed && !session.viaBox ? Frame.build(r + "\r\n", a.kind.type, a.address) : r;
    }

    /** The box that holds an appliance in one of its slots, null if none does. */
    private Appliance holder(String id) {
        return appliances.values().stream().filter(b -> b.box != null && b.box.slots.containsValue(id))
                .findFirst().orElse(null);
    }
}
