/*
 * Sends text to a URL and returns the reply body as a string. sendRequest serializes a
 * PortalRequest in requestEncoding and URL-encodes it as one form field named param. post does the
 * same for a plain value, using one encoding both ways, no proxy and no cache. Both hand the body
 * to send, which puts it in the query string for GET or in the request body for POST. send then
 * reads the whole reply and disconnects on every path.
 */
package app.http;

import app.portal.PortalRequest;
import app.xml.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.transform.TransformerException;

/**
 * HTTP POST of a portal request: the XML text goes as one form field, the reply body comes back
 * as text. Network failures are thrown unchecked.
 */
public class HttpTransport {

    public static String sendRequest(PortalRequest request, String url, boolean post, String responseEncoding,
                                     String requestEncoding, String param, boolean useProxy, boolean useCache)
            throws UnsupportedEncodingException, TransformerException {
        // Example: param "xml" with serialized text "<a/>" in UTF-8 gives the body
        // "xml=%3Ca%2F%3E".
        String body = param + "=" + URLEncoder.encode(XmlSerializer.serialize(request, requestEncoding), requestEncoding);
        return send(url, body, post, responseEncoding, requestEncoding, useProxy, useCache);
    }

    /** POSTs one form field and returns the reply body. */
    public static String post(String url, String param, String value, String encoding)
            throws UnsupportedEncodingException {
        return send(url, param + "=" + URLEncoder.encode(value, encoding), true, encoding, encoding, false, false);
    }

    private static String send(String url, String body, boolean post, String responseEncoding,
                               String requestEncoding, boolean useProxy, boolean useCache)
            throws UnsupportedEncodingException {
        HttpURLConnection conn = null;
        try {
            if (!post) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + body;
            }
            // With useProxy false, Proxy.NO_PROXY forces a direct connection; with true, the
            // default proxy selection applies.
            conn = (HttpURLConnection) (useProxy ? new URL(url).openConnection()
                    : new URL(url).openConnection(Proxy.NO_PROXY));
            conn.setUseCaches(useCache);
            // A connect or read timeout raises an IOException, which the catch below rethrows as
            // UncheckedIOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The charset named here is requestEncoding, the same encoding getBytes uses on
                // the next lines.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + requestEncoding);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(requestEncoding));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                // The loop stops at end of stream, when read returns -1.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            // The whole reply is buffered before decoding, so a multi-byte character split across
            // two 4096-byte chunks still decodes correctly.
            return new String(buf.toByteArray(), responseEncoding);
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is itself an IOException. This catch comes first so
            // that it reaches callers as the declared checked type instead of being wrapped by the
            // catch below.
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
