/*
 * Tests request serialisation and PossClient.fetchData against an HTTP server started for each
 * test on a free loopback port. The server records every URL-decoded request body and answers with
 * the queued replies in order, or an empty body once the queue is empty. Each test points
 * PortalClient at this server before it runs and restores the configured main URL afterwards. The
 * cases cover the envelope layout, locale-independent lower-casing and language codes, success, a
 * server-given failure reason, resending after empty or "No DataKey found" replies, and the error
 * codes 405, 406 and 404.
 */
package app.poss.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.portal.PortalClient;
import app.portal.PortalConfig;
import app.portal.PortalRequest;
import app.portal.data.DataRow;
import app.portal.data.PortalResponseParser;
import app.soap.PossException;
import app.xml.XmlSerializer;
import com.alnotec.AlnoTecApi;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PossClientTest {
    private HttpServer server;
    private final LinkedList<String> replies = new LinkedList<String>();
    private final List<String> received = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the portal URL is
        // built below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // Decoding the body lets the assertions read the form field and its XML as plain text.
            received.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] reply = (replies.isEmpty() ? "" : replies.removeFirst()).getBytes("UTF-8");
            // With an empty reply, -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        PortalClient.getInstance().setPortalUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/PortalServer/Server");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Points the singleton client back at the main URL so it does not keep aiming at a stopped
        // server.
        PortalClient.getInstance().setPortalUrl(PortalConfig.getInstance().getMainUrl());
    }

    private static PortalRequest login() {
        return AlnoTecApi.login("", "APP", "", "", "", "", "Alice", "Secret1");
    }

    @Test
    public void requestSerialisesToTheEnvelope() throws Exception {
        // Parses the serialised request back into rows, so the check covers the order of the
        // top-level children.
        DataRow root = PortalResponseParser.parse(XmlSerializer.serialize(login()));
        assertEquals("clientrequest", root.getName());
        List<String> parts = new ArrayList<String>();
        for (DataRow child : root.getChildRows()) {
            parts.add(child.getName());
        }
        assertEquals(List.of("security", "service", "requestinfo"), parts);
        String xml = XmlSerializer.serialize(login());
        assertTrue(xml, xml.contains("<business>bossuserserv</business><function>login</function>"));
        assertTrue(xml, xml.contains("<route>APP</route><routenote>APP</routenote>"));
        assertTrue(xml, xml.contains("<oppin>Android</oppin>"));
        // The user id Alice is sent lower-cased, while the password keeps its case.
        assertTrue(xml, xml.contains("<information><boss_user_id>alice</boss_user_id><passwd>Secret1</passwd></information>"));
    }

    @Test
    public void aTurkishOrDutchPhoneSendsTheIdsNamesAndLanguageThePortalKnows() throws Exception {
        Locale phone = Locale.getDefault();
        try {
            // Under the Turkish locale, a default-locale toLowerCase of "IVAN" would give a
            // dotless i, so expecting "ivan" requires lower-casing that does not depend on the
            // default locale.
            Locale.setDefault(new Locale("tr", "TR"));
            assertTrue(XmlSerializer.serialize(AlnoTecApi.login("", "APP", "", "", "", "", "IVAN", "x"))
                    .contains("<boss_user_id>ivan</boss_user_id>"));
            String update = XmlSerializer.serialize(AlnoTecApi.updateUserInfo("", "APP", "", "", "", "",
                    "IVAN", "", "IVAN@HOME.EXAMPLE", "x", "y", "y"));
            assertTrue(update, update.contains("<function>updateuserinfo</function>"));
            assertTrue(update, update.contains("<new_email>ivan@home.example</new_email>"));
            Locale.setDefault(new Locale("nl", "NL"));
            // A Dutch default locale must produce the language code DU.
            assertTrue(XmlSerializer.serialize(login()).contains("<language>DU</language>"));
        } finally {
            // Restores the machine's locale so that later tests are not affected.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void successReturnsResultDataAndSendsTheFormField() throws Exception {
        // The result is "SUCCESS" here and "success" in the resend test, so both cases must be
        // accepted.
        replies.add("<root><resultinfo result=\"SUCCESS\"/><resultdata><row alias=\"Hall\"/></resultdata></root>");
        DataRow data = PossClient.fetchData(login());
        assertEquals("Hall", data.getChild("row").getField("alias"));
        // The request travels as a form field named request that holds the XML document.
        assertTrue(received.get(0).startsWith("request=<?xml"));
    }

    @Test
    public void failureRaisesTheServersReason() {
        replies.add("<root><resultinfo result=\"fail\" error_code=\"E1\" error_reason=\"wrong password\"/></root>");
        assertCode("E1", "wrong password");
    }

    @Test
    public void emptyOrNoDataKeyReplyIsSentOnceMore() throws Exception {
        // The first call gets the DataKey failure, sends again and receives the success reply. The
        // second call gets two empty replies and fails with 405.
        replies.add("<root><resultinfo result=\"fail\" error_reason=\"No DataKey found\"/></root>");
        replies.add("<root><resultinfo result=\"success\"/><resultdata/></root>");
        assertEquals("resultdata", PossClient.fetchData(login()).getName());
        replies.add("");
        replies.add("");
        assertCode("405", null);
        // Four requests for two calls show that each call is sent exactly once more, never a third
        // time.
        assertEquals(4, received.size());
    }

    @Test
    public void unparseableReplyIs406AndSendFailureIs404() {
        // Both queued replies are unparseable, so the call ends in 406 whether or not the client
        // sends again.
        replies.add("not xml");
        replies.add("not xml");
        assertCode("406", null);
        // With the server stopped, the send itself fails, which must give 404.
        server.stop(0);
        assertCode("404", null);
    }

    private void assertCode(String code, String reason) {
        try {
            PossClient.fetchData(login());
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("no exception");
        } catch (PossException e) {
            assertEquals(code, e.getErrorCode());
            // A null reason checks only the error code.
            if (reason != null) {
                assertEquals(reason, e.getMessage());
            }
        }
    }
}
