/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real module: the discovery
 * announcements. Every module that is on a router sends "<deviceId>,<its access-point name>"
 * from its appliance's own address to UDP 127.0.0.1:10000, where network2.PacketHandler reads it.
 */
package appliance;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Announcer {
    static final int PORT = 10000;
    private static final long EVERY_MS = 2000;
    private final List<DatagramSocket> sockets = new ArrayList<>();

    Announcer(Collection<Appliance> appliances) throws IOException {
        for (Appliance a : appliances) {
            sockets.add(new DatagramSocket(0, InetAddress.getByName(a.host)));
        }
        ApplianceStandIn.daemon(() -> {
            while (!sockets.isEmpty() && !sockets.get(0).isClosed()) {
                try {
                    int i = 0;
                    for (Appliance a : appliances) {
                        DatagramSocket socket = sockets.get(i++);
                        if (a.module.routerSsid != null) {
                            byte[] b = (a.id + "," + a.module.apName).getBytes(StandardCharsets.US_ASCII);
                            socket.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), PORT));
                        }
                        // Each on its own clock, as real modules are: the app's listener takes
                        // 512-byte receive buffers, which hold only two datagrams sent at once.
                        Thread.sleep(EVERY_MS / sockets.size());
                    }
                } catch (IOException | InterruptedException e) {
                    // closed by stop()
                }
            }
        });
    }

    void stop() {
        sockets.forEach(DatagramSocket::close);
    }
}
