/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real module: a Wi-Fi module on
 * port 8888 (the app's LAN and access-point modes), one appliance's on its own address, the one
 * in access-point mode on 127.0.0.1. No greeting; framed commands come in as bytes and each reply
 * goes out in one write, a frame as bytes or a module line as text.
 */
package appliance;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class ModuleServer extends TcpServer {
    static final int PORT = 8888;

    ModuleServer(ApplianceStandIn standIn, String host, Appliance appliance) throws IOException {
        super(standIn, host, PORT, appliance);
    }

    @Override
    void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        OutputStream out = client.getOutputStream();
        ApplianceStandIn.Session session = session(false);
        String token;
        while ((token = Frame.readBytes(in)) != null) {
            String reply = standIn.reply(token, session);
            if (reply != null) {
                out.write(reply.startsWith("F4F5") ? Frame.bytes(reply) : reply.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                pause();
            }
        }
    }

    /**
     * The app reads whatever bytes have come every 100 ms and takes them as one message, so the
     * next reply waits until this one has been read on its own.
     */
    private static void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
