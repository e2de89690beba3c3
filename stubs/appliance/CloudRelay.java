/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real cloud server: the cloud
 * relay on 127.0.0.1:7820 as cdn.CdnProtocol talks to it. It asks "AT+WHO=?", confirms the app's
 * "+WHO:" answer, answers AT+ONLINE, AT+CDNGETID, AT+EXIT and AT+UPGRADE (progress lines, then
 * success), and hands every other command (a hex frame or AT text) to the appliance it names,
 * writing that appliance's reply back as one line.
 */
package appliance;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

final class CloudRelay extends TcpServer {
    static final int PORT = 7820;
    private static final int UPGRADE_BLOCKS = 4;
    private final AtomicInteger sessions = new AtomicInteger();

    CloudRelay(ApplianceStandIn standIn) throws IOException {
        super(standIn, "127.0.0.1", PORT, null);
    }

    @Override
    void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        ApplianceStandIn.Session session = new ApplianceStandIn.Session();
        session.viaCloud = true; // named by its commands
        int number = sessions.incrementAndGet();
        writeLine(client, "AT+WHO=?");
        String token;
        while ((token = Frame.readText(in)) != null) {
            Command c = token.startsWith("F4F5") ? null : Command.parse(token);
            String reply;
            if (token.startsWith("+WHO:")) {
                reply = "+WHO:SUCCEED";
            } else if (c != null && c.name.equals("ONLINE")) {
                Appliance a = standIn.find(c.id);
                session.appliance = a != null ? a.id : session.appliance;
                reply = "+ONLINE:" + (a != null && a.module.cloud ? 1 : 0);
            } else if (c != null && c.name.equals("CDNGETID")) {
                reply = "+CDNGETID:" + Integer.toHexString(number).toUpperCase();
            } else if (c != null && c.name.equals("EXIT")) {
                reply = "+EXIT:SUCCEED";
            } else if (c != null && c.name.equals("UPGRADE")) {
                Appliance a = standIn.find(session.appliance);
                ApplianceStandIn.daemon(() -> upgrade(client, a));
                reply = null;
            } else {
                reply = standIn.reply(token, session);
            }
            if (reply != null) {
                writeLine(client, reply);
            }
        }
    }

    /** Loads the module's new firmware block by block, reporting each, then success. */
    private static void upgrade(Socket client, Appliance a) {
        try {
            if (a == null) {
                writeLine(client, "+UPGRADE:ERROR,1");
                return;
            }
            for (int done = 1; done <= UPGRADE_BLOCKS; done++) {
                Thread.sleep(500);
                writeLine(client, "+UPGRADE:PROGRESS," + UPGRADE_BLOCKS + "," + done);
            }
            writeLine(client, "+UPGRADE:SUCCESS");
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }
}
