/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real appliance firmware: the
 * F4F5...F4FB frame codec of the native library stand-in (stubs/hisense/), in Java, plus the
 * readers that cut a socket's stream into frames and text commands.
 *
 *   "F4F5" TT AA GG LLLL PP... CC "F4FB"   (upper-case hex, two digits per byte)
 *   TT type, AA address, GG gn, LLLL payload length (big-endian), PP the ASCII command,
 *   CC = sum of the bytes TT..PP modulo 256.
 */
package appliance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class Frame {
    private static final int HEAD = 7; // F4 F5 TT AA GG LL LL

    private Frame() {
    }

    /** The hex frame of a command for an appliance type and address. */
    static String build(String cmd, int type, int addr) {
        byte[] text = cmd.getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[HEAD + text.length + 3];
        b[0] = (byte) 0xF4;
        b[1] = (byte) 0xF5;
        b[2] = (byte) type;
        b[3] = (byte) addr;
        b[4] = (byte) 0xFE;
        b[5] = (byte) (text.length >> 8);
        b[6] = (byte) text.length;
        System.arraycopy(text, 0, b, HEAD, text.length);
        int sum = 0;
        for (int i = 2; i < HEAD + text.length; i++) {
            sum += b[i] & 0xFF;
        }
        b[b.length - 3] = (byte) sum;
        b[b.length - 2] = (byte) 0xF4;
        b[b.length - 1] = (byte) 0xFB;
        return hex(b);
    }

    /** The payload of the first whole frame in hex with a good checksum, else null. */
    static String payload(String hex) {
        int start = hex.toUpperCase().indexOf("F4F5");
        if (start < 0) {
            return null;
        }
        byte[] b = bytes(hex.substring(start));
        if (b.length < HEAD) {
            return null;
        }
        int len = ((b[5] & 0xFF) << 8) | (b[6] & 0xFF);
        if (b.length < HEAD + len + 1) {
            return null;
        }
        int sum = 0;
        for (int i = 2; i < HEAD + len; i++) {
            sum += b[i] & 0xFF;
        }
        if ((sum & 0xFF) != (b[HEAD + len] & 0xFF)) {
            return null;
        }
        return new String(b, HEAD, len, StandardCharsets.US_ASCII);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * The next command on a text stream: a hex frame (the app writes those without a line end)
     * or a line without its line end; "" for a blank line, null at the end of the stream.
     */
    static String readText(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                return utf8(sb).trim();
            }
            sb.append((char) c);
            if (sb.length() == 14 && sb.toString().toUpperCase().startsWith("F4F5")) {
                int len = Integer.parseInt(sb.substring(10, 14), 16);
                for (int i = 0; i < 2 * len + 6 && (c = in.read()) >= 0; i++) {
                    sb.append((char) c);
                }
                return sb.toString();
            }
        }
        return sb.length() > 0 ? utf8(sb).trim() : null;
    }

    /** A text line read byte by byte, as the UTF-8 the app writes (names may be any text). */
    private static String utf8(StringBuilder bytes) {
        return new String(bytes.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The next command on a byte stream: a frame as hex, or a text line; null at the end. */
    static String readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            buf.write(c);
            byte[] b = buf.toByteArray();
            if (b[0] != (byte) 0xF4) {
                if (c == '\n') {
                    return new String(b, StandardCharsets.US_ASCII).trim();
                }
            } else if (b.length >= HEAD && b.length == HEAD + (((b[5] & 0xFF) << 8) | (b[6] & 0xFF)) + 3) {
                return hex(b);
            }
        }
        return buf.size() > 0 ? buf.toString(StandardCharsets.US_ASCII).trim() : null;
    }
}
