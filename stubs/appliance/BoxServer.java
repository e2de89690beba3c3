/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real smart box: a box's socket
 * on port 9988, on the box's own address and (the first box) on 127.0.0.1. It greets with
 * "AT+WHO=?", confirms the app's "+WHO:" answer, then answers one line per command: AT+SBOX
 * commands from the box, appliance commands from the appliance in a slot (plain text).
 */
package appliance;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class BoxServer extends TcpServer {
    static final int PORT = 9988;

    BoxServer(ApplianceStandIn standIn, String host, Appliance box) throws IOException {
        super(standIn, host, PORT, box);
    }

    @Override
    void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        ApplianceStandIn.Session session = session(true);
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
