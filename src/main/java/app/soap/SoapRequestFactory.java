/*
 * Assembles the XML request envelopes sent to the portal. Protected static helpers let subclasses
 * build "information" payloads. newEnvelope or newEnvelopeList then wraps them in a
 * "clientrequest" element whose children are, in order, "security", "service" and "requestinfo",
 * and returns it as a PortalRequest. Each envelope gets a fresh UUID and timestamp.
 */
package app.soap;

import app.util.DateUtils;
import app.portal.PortalRequest;
import app.portal.XmlElement;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public abstract class SoapRequestFactory {
    /**
     * Protocol version written into every security element.
     */
    private static String version = "2.0";

    protected static XmlElement newInformation() {
        return new XmlElement("information");
    }

    /**
     * Null arguments become empty strings, so query_type, page and size are always present as
     * children.
     */
    protected static XmlElement newPagedQuery(String queryType, String page, String size) {
        XmlElement query = newInformation();
        query.add("query_type", nullToEmpty(queryType));
        query.add("page", nullToEmpty(page));
        query.add("size", nullToEmpty(size));
        return query;
    }

    /**
     * Both values must be non-blank, or a RuntimeException is thrown. They are trimmed and
     * lowercased with Locale.ROOT, so " Address " becomes "address" whatever the default locale
     * is.
     */
    private static XmlElement newService(String business, String function) {
        if (business == null || business.trim().length() == 0)
            throw new RuntimeException("组装SP异常：没有发现business属性的值。");
        if (function == null || function.trim().length() == 0)
            throw new RuntimeException("组装SP异常：没有发现function属性的值。");
        XmlElement e = new XmlElement("service");
        e.add("business", business.trim().toLowerCase(Locale.ROOT));
        e.add("function", function.trim().toLowerCase(Locale.ROOT));
        return e;
    }

    private static XmlElement newSecurity(String ip, String route, String op, String oppin, String customer, String customerpin) {
        // A blank ip is replaced by the local host address, or by the literal "unknow" if the
        // lookup throws.
        if (ip == null || ip.trim().length() == 0) {
            try {
                ip = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception e) {
                ip = "unknow";
            }
        }
        String lan = "";
        if (Locale.getDefault().getLanguage() != null) {
            System.out.println("$$Language:" + Locale.getDefault().getLanguage());
            // Maps the JVM default locale's language to a code. Locale.GERMANY.getLanguage() is
            // "de", Dutch "nl" maps to "DU", and any other language falls back to "EN".
            if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) { //cn
                lan = "CN";
            } else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) { //en
                lan = "EN";
            } else if (Locale.getDefault().getLanguage().equals("es")) {
                lan = "ES";
            } else if (Locale.getDefault().getLanguage().equals(Locale.ITALIAN.getLanguage())) {
                lan = "IT";
            } else if (Locale.getDefault().getLanguage().equals("pt")) {
                lan = "PT";
            } else if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                lan = "FR";
            } else if (Locale.getDefault().getLanguage().equals("ru")) {
                lan = "RU";
            } else if (Locale.getDefault().getLanguage().equals(Locale.GERMANY.getLanguage())) {
                lan = "DE";
            } else if (Locale.getDefault().getLanguage().equals("ar")) {
                lan = "AR";
            } else if (Locale.getDefault().getLanguage().equals("nl")) {
                lan = "DU";
            } else {
                lan = "EN";
            }
        } else {
            lan = "EN";
        }
        // A new UUID and timestamp are generated on each call and printed to standard output.
        String uuid = UUID.randomUUID().toString();
        String date = DateUtils.currentTimestamp();
        System.out.println("$$(" + date + "):SP UUID:" + uuid);
        XmlElement e = new XmlElement("security");
        e.add("version", version);
        e.add("language", lan);
        e.add("uuid", uuid);
        e.add("ip", ip.trim());
        e.add("date", date);
        // route goes in twice: as given, and trimmed as routenote.
        e.add("route", nullToEmpty(route));
        e.add("routenote", nullToEmpty(route).trim());
        e.add("op", nullToEmpty(op));
        // A null or empty oppin is sent as "Android".
        if (oppin == null || oppin.length() == 0) {
            e.add("oppin", "Android");
        } else {
            e.add("oppin", nullToEmpty(oppin));
        }
        e.add("customer", nullToEmpty(customer));
        e.add("customerpin", nullToEmpty(customerpin));
        return e;
    }

    protected static PortalRequest newEnvelope(String ip, String route, String op, String oppin, String customer,
                                               String customerpin, String business, String function, XmlElement information) {
        // The name check is case-insensitive and runs before the security element is built, so a
        // wrong payload fails without generating a UUID.
        if (!information.getName().equalsIgnoreCase("information"))
            throw new RuntimeException("组装SP异常：没有发现information元素。");
        XmlElement e = newClientRequest();
        e.add(newSecurity(ip, route, op, oppin, customer, customerpin));
        e.add(newService(business, function));
        XmlElement info = newRequestInfo();
        info.add(information);
        e.add(info);
        return new PortalRequest(e);
    }

    /**
     * Each list element must be an XmlElement named information, otherwise the cast fails or a
     * RuntimeException is thrown after the security element was already built. An empty list gives
     * an empty requestinfo.
     */
    protected static PortalRequest newEnvelopeList(String ip, String route, String op, String oppin, String customer,
                                                   String customerpin, String business, String function, ArrayList information) {
        XmlElement e = newClientRequest();
        e.add(newSecurity(ip, route, op, oppin, customer, customerpin));
        e.add(newService(business, function));
        XmlElement info = newRequestInfo();
        for (int i = 0; i < information.size(); i++) {
            XmlElement tmp = (XmlElement) information.get(i);
            if (!tmp.getName().equalsIgnoreCase("information"))
                throw new RuntimeException("组装SP异常：没有发现information元素。");
            info.add(tmp);
        }
        e.add(info);
        return new PortalRequest(e);
    }

    /**
     * Lets optional fields become empty elements rather than nulls.
     */
    protected static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static XmlElement newClientRequest() {
        return new XmlElement("clientrequest");
    }

    private static XmlElement newRequestInfo() {
        return new XmlElement("requestinfo");
    }

}
