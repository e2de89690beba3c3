/*
 * Sends portal requests and checks each reply against the POSS result protocol, returning only the
 * resultdata block. fetchData sends to the default portal target and fetchDataFor to a given
 * address. Each sends a second time when the first reply is empty or carries a "No DataKey" error
 * reason. The checks raise PossException code 404 for a send failure, 405 for an empty reply and
 * 406 for one that cannot be parsed. A result other than success raises an exception that carries
 * the server's own error fields. copyTree deep-copies a reply tree, and isHostReachable probes a
 * host.
 */
package app.poss.client;

import app.portal.PortalRequest;
import app.portal.data.DataField;
import app.portal.data.DataRow;
import app.portal.data.PortalResponseParser;
import app.portal.PortalClient;
import app.portal.ValueConverter;
import app.soap.PossException;

import java.io.IOException;

public class PossClient {

    private static String serverAddress = null;

    /**
     * Recursive deep copy: each row becomes a new DataRow with the same name, then its fields and
     * child rows are copied in order. A null input returns null.
     */
    public static DataRow copyTree(DataRow pNode) {
        DataRow root = null;
        if (pNode == null)
            return null;
        root = new DataRow(pNode.getName());
        int i;
        for (i = 0; i < pNode.getFields().size(); i++) {
            // Every value passes through ValueConverter.convert, so the copy can hold converted
            // values rather than the source values.
            root.addField(((DataField) pNode.getFields().get(i)).getKey(), ValueConverter
                    .convert(((DataField) pNode.getFields().get(i)).getValue()));
        }
        // i is reset by the loop header, so reusing it for the child rows is harmless.
        for (i = 0; i < pNode.getChildRows().size(); i++) {
            root.addChild(copyTree((DataRow) pNode.getChildRows().get(i)));
        }
        return root;
    }

    public static DataRow fetchData(PortalRequest pRequest) throws PossException {
        String result = null;
        try {


            // Only one extra send is made, and the marker must appear past the first character to
            // trigger it. Whatever the second send returns goes to the checks below.
            result = PortalClient.getInstance().send(pRequest);
            if (result == null || result.length() == 0
                    || result.indexOf("error_reason=\"No DataKey") > 0) {
                result = PortalClient.getInstance().send(pRequest);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw new PossException("404", "连接服务器失败：" + t.getMessage());
        }
        // A reply of only whitespace counts as empty and gets code 405.
        if (result == null || result.trim().length() == 0) {
            throw new PossException("405", "服务器返回数据为空！");
        }
        DataRow resultInfo;
        DataRow resultData;
        String strResult;
        String pversion, pErrorCode, pErrorReason, planguage, perrtype, pbusiness, pfunc;
        try {
            // Any Throwable while parsing or reading the resultinfo fields, such as a missing
            // resultinfo child, is reported as code 406.
            resultInfo = PortalResponseParser.parse(result);

            strResult = resultInfo.getChild("resultinfo").getField("result");
            pErrorCode = resultInfo.getChild("resultinfo").getField("error_code");
            pErrorReason = resultInfo.getChild("resultinfo").getField("error_reason");
            pversion = resultInfo.getChild("resultinfo").getField("version");
            planguage = resultInfo.getChild("resultinfo").getField("language");
            perrtype = resultInfo.getChild("resultinfo").getField("error_type");
            pbusiness = resultInfo.getChild("resultinfo").getField("business");
            pfunc = resultInfo.getChild("resultinfo").getField("function");

        } catch (Throwable t) {
            throw new PossException("406", "服务器返回结果非POSS服务协议格式："
                    + t.getMessage());
        }
        // The match ignores case, so "SUCCESS" passes. Any other value raises the server's
        // version, language, code, reason, type, business and function values.
        if (!strResult.equalsIgnoreCase("success")) {
            throw new PossException(pversion, planguage, pErrorCode, pErrorReason, perrtype, pbusiness, pfunc);
        }
        try {
            // A failure to read resultdata returns null instead of throwing, so callers must
            // handle a null result after a successful reply.
            resultData = resultInfo.getChild("resultdata");

        } catch (Throwable t) {
            return null;
        }
        return resultData;
    }


    /**
     * Uses the same retry as fetchData but against pAddr. Unlike fetchData it prints no stack
     * trace, and it then runs the shared checks in parse.
     */
    public static DataRow fetchDataFor(PortalRequest pRequest, String pAddr)
            throws PossException {
        String result = null;
        try {
            result = PortalClient.getInstance().sendTo(pRequest, pAddr);
            if (result == null || result.length() == 0
                    || result.indexOf("error_reason=\"No DataKey") > 0) {
                result = PortalClient.getInstance().sendTo(pRequest, pAddr);
            }
        } catch (Throwable t) {
            throw new PossException("404", "连接服务器失败：" + t.getMessage());
        }
        return parse(result);
    }

    /**
     * One try at pAddr, no fallback; null when it fails.
     */
    public static String send(PortalRequest pRequest, String pAddr) {
        return PortalClient.getInstance().sendTo(pRequest, pAddr);
    }

    /**
     * The resultdata block of a reply, after the same checks and codes as fetchData.
     */
    public static DataRow parse(String result) throws PossException {
        if (result == null || result.trim().length() == 0) {
            throw new PossException("405", "服务器返回数据为空！");
        }
        DataRow resultInfo;
        DataRow resultData;
        String strResult;
        String pversion, pErrorCode, pErrorReason, planguage, perrtype, pbusiness, pfunc;
        try {
            resultInfo = PortalResponseParser.parse(result);
            strResult = resultInfo.getChild("resultinfo").getField("result");
            pErrorCode = resultInfo.getChild("resultinfo").getField("error_code");
            pErrorReason = resultInfo.getChild("resultinfo").getField("error_reason");
            pversion = resultInfo.getChild("resultinfo").getField("version");
            planguage = resultInfo.getChild("resultinfo").getField("language");
            perrtype = resultInfo.getChild("resultinfo").getField("error_type");
            pbusiness = resultInfo.getChild("resultinfo").getField("business");
            pfunc = resultInfo.getChild("resultinfo").getField("function");
        } catch (Throwable t) {
            throw new PossException("406", "服务器返回结果非POSS服务协议格式："
                    + t.getMessage());
        }
        if (!strResult.equalsIgnoreCase("success")) {
            throw new PossException(pversion, planguage, pErrorCode, pErrorReason, perrtype, pbusiness, pfunc);
        }
        try {
            resultData = resultInfo.getChild("resultdata");
        } catch (Throwable t) {
            return null;
        }
        return resultData;
    }

    /**
     * Resolves the host name, then probes it with InetAddress.isReachable. With both tries the
     * worst case is about 13 seconds plus name lookup. An unknown host or an I/O error prints a
     * stack trace and returns false.
     */
    static public boolean isHostReachable(String host) {

        java.net.InetAddress addr = null;
        try {
            addr = java.net.InetAddress.getByName(host);

            // Try with a 3 second timeout first, then once more with 10 seconds
            if (addr.isReachable(3000)) {
                return true;
            } else {
                if (addr.isReachable(10000))
                    return true;
                else
                    return false;
            }

        } catch (java.net.UnknownHostException e) {

            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
