/*
 * A stand-in for the portal server (sign-in and appliance registry), NOT the real thing. It is
 * written from the requests the app builds and the replies it reads (shared/gaps/portal-protocol.md)
 * so that the app's portal calls can run on this machine. It keeps in memory what it is told and
 * answers from that.
 *
 * Start on its own:  java -cp target/test-classes portal.PortalStandIn [port]   (port 6819)
 * In a test:         PortalStandIn p = PortalStandIn.start(); ... p.stop();
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** HTTP side: reads the request, hands it to {@link PortalState}, writes the reply XML. */
public class PortalStandIn {
    public static final int PORT = 6819;

    private final HttpServer server;
    public final PortalState state = new PortalState();

    private PortalStandIn(int port) throws IOException {
        // Binds only the loopback address, so unlike the real portal, which the app reaches over
        // the network, this server takes requests only from processes on the same machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static PortalStandIn start() throws IOException {
        return start(PORT);
    }

    public static PortalStandIn start(int port) throws IOException {
        return new PortalStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("portal stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        int status = 200;
        try {
            if (path.startsWith(PortalState.DOWNLOAD_PATH)) {
                body = state.download(path.substring(PortalState.DOWNLOAD_PATH.length()));
                type = "application/vnd.android.package-archive";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else if (path.endsWith("/ClientInfo")) {
                Map<String, String> row = new LinkedHashMap<>();
                // Because of that loopback binding, the RemoteIP reported here is always a
                // loopback address, not the caller's public address that a remote portal would
                // see.
                row.put("RemoteIP", ex.getRemoteAddress().getAddress().getHostAddress());
                body = reply("clientinfo", "query", null, List.of(row)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer(requestText(ex)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request XML: the "request" parameter of the query or form body, else the raw body. */
    private static String requestText(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String fromQuery = param(query);
        if (fromQuery != null) {
            return fromQuery;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String body = buf.toString(StandardCharsets.UTF_8).trim();
        String fromForm = body.startsWith("<") ? null : param(body);
        return fromForm != null ? fromForm : body;
    }

    private static String param(String encoded) {
        if (encoded == null) {
            return null;
        }
        for (String pair : encoded.split("&")) {
            if (pair.startsWith("request=")) {
                return URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Parses a clientrequest and answers it; a refusal becomes a failed resultinfo. */
    String answer(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<String, String> service = fields(first(root, "service"));
        Map<String, String> info = fields(first(root, "information"));
        String business = service.getOrDefault("business", "");
        String function = service.getOrDefault("function", "");
        Map<String, String> extra = new LinkedHashMap<>();
        try {
            List<Map<String, String>> rows = state.handle(business, function, info, extra);
            return reply(business, function, extra, rows);
        } catch (PortalState.Refusal r) {
            extra.put("result", "fail");
            extra.put("error_code", r.code);
            extra.put("error_reason", r.getMessage());
            return reply(business, function, extra, List.of());
        }
    }

    private static Element first(Element root, String name) {
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** Fields of an element, given either as attributes or as text-only child elements. */
    private static Map<String, String> fields(Element e) {
        Map<String, String> map = new LinkedHashMap<>();
        if (e == null) {
            return map;
        }
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.item(i).getNodeName().toLowerCase(), attrs.item(i).getNodeValue());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getElementsByTagName("*").getLength() == 0) {
                map.put(n.getNodeName().toLowerCase(), n.getTextContent());
            }
        }
        return map;
    }

    static String reply(String business, String function, Map<String, String> extra, List<Map<String, String>> rows) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("result", "success");
        info.put("error_code", "0");
        info.put("error_reason", "");
        info.put("version", "2.0");
        info.put("language", "EN");
        info.put("error_type", "");
        info.put("business", business);
        info.put("function", function);
        if (extra != null) {
            info.putAll(extra);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<serverresponse>\n");
        element(sb, "resultinfo", info);
        sb.append("<resultdata>\n");
        for (Map<String, String> row : rows) {
            element(sb, "row", row);
        }
        return sb.append("</resultdata>\n</serverresponse>\n").toString();
    }

    private static void element(StringBuilder sb, String name, Map<String, String> attrs) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        sb.append("/>\n");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
