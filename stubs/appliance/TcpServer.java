/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real thing: a TCP listener on a
 * loopback address that serves each client on its own thread.
 */
package appliance;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

abstract class TcpServer {
    final ApplianceStandIn standIn;
    /** The appliance whose own address this is, null on 127.0.0.1. */
    private final Appliance own;
    private final ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    TcpServer(ApplianceStandIn standIn, String host, int port, Appliance own) throws IOException {
        this.standIn = standIn;
        this.own = own;
        server = bind(host, port);
        ApplianceStandIn.daemon(this::acceptLoop);
    }

    /** Binds the port, waiting up to 3 s for a listener just stopped to let it go. */
    private static ServerSocket bind(String host, int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(host, port));
                return socket;
            } catch (BindException e) {
                socket.close();
                if (attempt == 30) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** A client's session, first with this address's appliance, on 127.0.0.1 the first box or module. */
    ApplianceStandIn.Session session(boolean box) {
        ApplianceStandIn.Session session = new ApplianceStandIn.Session();
        session.appliance = own != null ? own.id : standIn.first(box);
        session.viaBox = box;
        return session;
    }

    /** Talks to one client until it leaves. */
    abstract void serve(Socket client) throws IOException;

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                ApplianceStandIn.daemon(() -> {
                    try (client) {
                        serve(client);
                    } catch (IOException e) {
                        // the client went away
                    } finally {
                        clients.remove(client);
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Writes a text reply in one write, ending it with a line end when it has none. */
    static void writeLine(Socket client, String text) throws IOException {
        OutputStream out = client.getOutputStream();
        synchronized (client) {
            out.write((text.endsWith("\n") ? text : text + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    void stop() {
        try {
            server.close();
            for (Socket s : clients) {
                s.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
