/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real smart box: the box's
 * socket on 127.0.0.1:9988. It greets with "AT+WHO=?", confirms the app's "+WHO:" answer, then
 * answers one line per command: AT+SBOX commands from the box, appliance commands from the
 * appliance in the named slot (as a hex frame line).
 */
package appliance;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class BoxServer extends TcpServer {
    static final int PORT = 9988;

    BoxServer(ApplianceStandIn standIn) throws IOException {
        super(standIn, PORT);
    }

    @Override
    void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        ApplianceStandIn.Session session = new ApplianceStandIn.Session();
        session.appliance = standIn.firstBox();
        session.viaBox = true;
        writeLine(client, "AT+WHO=?");
        String token;
        while ((token = Frame.readText(in)) != null) {
            String reply = token.startsWith("+WHO:") ? "+WHO:SUCCEED" : standIn.reply(token, session);
            if (reply != null) {
                writeLine(client, reply);
            }
        }
    }
}
