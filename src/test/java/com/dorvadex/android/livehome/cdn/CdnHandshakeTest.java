/*
 * Checks both sides of the relay handshake over real loopback sockets. In the first test a
 * loopback ServerSocket takes the relay's side. A SocketManager connects to it, and the listener
 * passes each received line into CdnClient and sends the client's text back through the same
 * SocketManager. The test expects the WHO query to be answered with name, "mobile" and type, and
 * after the success line the client to report connected and send its ONLINE line. The second test
 * starts SBoxSocketService's phone server on port 9988, acts as a phone, and expects a command
 * sent in the same write as the WHO answer to reach the listener.
 */
package com.dorvadex.android.livehome.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.transport.RecordingListener;
import com.dorvadex.android.livehome.transport.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CdnHandshakeTest {

	@Test(timeout = 20000)
	public void whoQueryFromTheRelayIsAnsweredOnTheSocket() throws Exception {
		final CdnClient cdn = new CdnClient();
		cdn.setDeviceId("AEH-W4A1-0123456789AB");
		cdn.setDeviceName("alice");
		cdn.setDeviceType("1.0.0.3");
		// One-slot holder so the anonymous listener can reach a SocketManager that is built later,
		// because the manager itself needs the listener in its constructor.
		final SocketManager[] session = new SocketManager[1];
		// routes like the service callback: relay lines to the CDN client, its text to the socket
		RecordingListener listener = new RecordingListener() {
			@Override
			public void onDataReceived(String data, String id) {
				// refresh runs only when parseResult accepts the line and needsRefresh then holds.
				if (cdn.parseResult(data) && cdn.needsRefresh()) {
					cdn.refresh();
				}
			}

			@Override
			public String sendStringCommand(String id, String command) {
				// Hands the CDN client whatever sendText returns for the command.
				return session[0].sendText(command);
			}
		};
		cdn.setListener(listener);
		// Port 0 lets the system choose a free port, a backlog of 1 covers the single connection,
		// and binding to the loopback address keeps the socket local; try-with-resources closes
		// it.
		try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			session[0] = new SocketManager("127.0.0.1", String.valueOf(relay.getLocalPort()), 0,
					"AEH-W4A1-0123456789AB", "alice", listener);
			// connect must succeed before accept, or accept would wait until the 20 s timeout.
			assertTrue(session[0].connect());
			Socket socket = relay.accept();
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			// Lines go out with CRLF ends, and readLine strips them, which is why the expected
			// answer has no terminator.
			out.write("AT+WHO=?\r\n".getBytes());
			assertEquals("+WHO:alice,mobile,1.0.0.3", in.readLine());

			out.write("+WHO:SUCCEED\r\n".getBytes());
			// The connected state is polled every 50 ms after the success line is written; the
			// test timeout bounds the wait.
			while (!cdn.isConnected()) {
				Thread.sleep(50);
			}
			assertTrue(cdn.sendOnline());
			// The ONLINE line carries the device id set above, followed by "?".
			assertEquals("AT+ONLINE=AEH-W4A1-0123456789AB,?", in.readLine());
			session[0].disconnect();
		}
	}

	@Test(timeout = 20000)
	public void aPhonesCommandSentWithItsWhoAnswerReachesTheBoxsPhoneServer() throws Exception {
		final List<String> lines = new CopyOnWriteArrayList<String>();
		// Robolectric builds the service and runs its create step before the phone server is
		// started.
		SBoxSocketService service = Robolectric.buildService(SBoxSocketService.class).create().get();
		service.setConnectListener(new RecordingListener() {
			@Override
			public void onSmartBoxData(String id, String text) {
				lines.add(id + ":" + text);
			}
		});
		service.startPhoneServer();
		Socket phone = null;
		// Retries every 50 ms until a connection to 9988 is accepted, since the server may not be
		// listening yet when startPhoneServer returns.
		while (phone == null) {
			try {
				phone = new Socket("127.0.0.1", 9988);
			} catch (java.net.ConnectException e) {
				Thread.sleep(50);
			}
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
			// The server speaks first and asks the phone who it is.
			assertEquals("AT+WHO=?", in.readLine());
			// the answer and the first command in one packet, as a quick phone sends them
			phone.getOutputStream().write("+WHO:mobile,alice\r\nAT+SBOXPT=?\r\n".getBytes());
			while (lines.isEmpty()) {
				Thread.sleep(50);
			}
			// The id reported is the second field of the WHO answer: "mobile,alice" gives "alice".
			assertEquals("alice:AT+SBOXPT=?", lines.get(0));
		} finally {
			// The phone socket is closed before stopServers so port 9988 is released for later
			// tests.
			phone.close();
			service.stopServers();
		}
	}
}
