/*
 * Sends PortalRequest messages over HTTP to a main portal URL, with a clone portal URL as
 * fallback, and logs request and response while the shared ClientLogger is enabled. A lazily
 * created singleton copies both URLs from PortalConfig into static fields. send picks a target,
 * counts the call in a class-wide in-flight counter, tries the target, and on any Throwable
 * retries once on the other URL. sendTo targets a single URL with no fallback, and setPortalUrl
 * replaces the main URL and switches logging on or off.
 */
package app.portal;

import app.http.HttpTransport;
import app.soap.ClientLogger;
import app.xml.XmlSerializer;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class PortalClient {
    private static PortalClient instance = null;
    /**
     * Static, so the URL set by the constructor or by setPortalUrl is seen by every instance and
     * thread.
     */
    private static String portalUrl = "";
    private static String clonePortalUrl = "";
    /**
     * In-flight counters: each is raised before a send and lowered in finally, so it counts
     * requests currently underway; they change only through the synchronized helpers below.
     */
    private static int mainCount = 0;
    private static int cloneCount = 0;
    /**
     * Threshold in percent for moving traffic to the clone; nothing in this class assigns it after
     * initialization.
     */
    private static int maxLoadPercent = 100;

    /**
     * Per-instance transport settings, passed unchanged to every HttpTransport.sendRequest call.
     */
    private String requestMethod = "request";
    private String requestEncoding = "UTF-8";
    private String responseEncoding = "UTF-8";
    private boolean useProxy = false;
    private boolean useCache = false;

    /**
     * Private, so instances come only from getInstance; it overwrites both static URLs with the
     * current PortalConfig values.
     */
    private PortalClient() {
        PortalConfig config = PortalConfig.getInstance();
        PortalClient.portalUrl = config.getMainUrl();
        PortalClient.clonePortalUrl = config.getCloneUrl();
    }

    /**
     * Synchronized, so concurrent first callers cannot build two instances.
     */
    public static synchronized PortalClient getInstance() {
        if (instance == null) {
            instance = new PortalClient();
        }

        return instance;
    }

    /**
     * Static synchronized methods lock on the class object, so the reads and the ++/-- updates on
     * the counters never interleave.
     */
    private synchronized static int getMainCount() {
        return mainCount;
    }

    private synchronized static int getCloneCount() {
        return cloneCount;
    }

    private synchronized static void incrementMainCount() {
        mainCount++;
    }

    private synchronized static void incrementCloneCount() {
        cloneCount++;
    }

    private synchronized static void decrementMainCount() {
        mainCount--;
    }

    private synchronized static void decrementCloneCount() {
        cloneCount--;
    }

    public String getHostUrl() {
        StringBuffer sb = new StringBuffer();
        try {
            URL u = new URL(portalUrl);
            if (u.getProtocol() != null && !"".equals(u.getProtocol())) {
                sb.append(u.getProtocol());
            }
            if (u.getHost() != null && !"".equals(u.getHost())) {
                sb.append("://" + u.getHost());
            }
            if (u.getPort() != -1) {
                sb.append(":" + u.getPort());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String send(PortalRequest request) throws UnsupportedEncodingException, TransformerException {

        // maxLoadPercent stays at 100, so every call takes this branch.
        if (maxLoadPercent >= 100) { // 负载上限为100时，请求发送至主Portal，失败后改用克隆Portal
            String portalRes = null;
            try {
                // The increment sits inside try, so the decrement in finally always pairs with it.
                incrementMainCount();
                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$ Request Info,From Client Send To Main Portal:" + portalUrl + "\n");
                    ClientLogger.getInstance().log(XmlSerializer.serialize(request, this.responseEncoding));  // 记录请求参数
                }
                portalRes = HttpTransport.sendRequest(request, portalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);   // 实际发送请求

                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Main Portal:\n");
                    ClientLogger.getInstance().log(portalRes); // 记录返回参数
                }
            } catch (Throwable th) {
                // Any failure on the main portal, including one raised while logging, triggers one
                // retry on the clone. If the clone also fails, that exception reaches the caller
                // after finally lowers the counter.
                ClientLogger.getInstance().log("(poss.client.api.SIT)主PortalServer访问失败,尝试使用克隆Portal" + clonePortalUrl + "！", th);
                portalRes = HttpTransport.sendRequest(request, clonePortalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);

                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
                    ClientLogger.getInstance().log(portalRes); 
                }
            } finally {
                decrementMainCount();
            }
            return portalRes;
        }

        // Locals take a snapshot of the shared counters and shadow the static fields of the same
        // names.
        int cloneCount = PortalClient.getCloneCount();
        int mainCount = PortalClient.getMainCount();
        int totalCount = cloneCount + mainCount;
        int currentLoadPercent = cloneCount == 0 && mainCount == 0 ? mainCount * 100 / totalCount : 0;

        // Above the threshold, the clone is tried first and the main portal is the fallback, the
        // reverse of the path below; only the clone counter is raised here.
        if (currentLoadPercent > maxLoadPercent) { // 当前负载超过上限，使用克隆Portal
            PortalClient.incrementCloneCount();
            String portalRes = null;
            try {
                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$(poss.client.api.SIT)Request Info,From Client Send To Clone Portal:\n");
                    ClientLogger.getInstance().log(XmlSerializer.serialize(request));  // 记录请求参数
                }
                portalRes = HttpTransport.sendRequest(request, clonePortalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);
                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
                    ClientLogger.getInstance().log(portalRes); // 记录返回参数
                }
            } catch (Throwable th) {
                ClientLogger.getInstance().log("克隆PortalServer访问失败,尝试使用主Portal！", th);
                portalRes = HttpTransport.sendRequest(request, portalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);
                if (ClientLogger.getInstance().getConfig().enabled) {
                    ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Main Portal(2):\n");
                    ClientLogger.getInstance().log(portalRes); // 记录返回参数
                }
            } finally {
                PortalClient.decrementCloneCount();
            }

            return portalRes;
        }

        // Path at or under the threshold: main portal first, clone as fallback, counted as a main
        // request.
        String portalRes = null;
        PortalClient.incrementMainCount();
        try {
            if (ClientLogger.getInstance().getConfig().enabled) {
                ClientLogger.getInstance().log("$$(poss.client.api.SIT)Request Info,From Client Send To Main Portal(1):\n");
                ClientLogger.getInstance().log(XmlSerializer.serialize(request));  // 记录请求参数
            }
            portalRes = HttpTransport.sendRequest(request, portalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);
            if (ClientLogger.getInstance().getConfig().enabled) {
                ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Main Portal(1):\n");
                ClientLogger.getInstance().log(portalRes); // 记录返回参数
            }
        } catch (Throwable th) {
            ClientLogger.getInstance().log("主PortalServer访问失败,尝试使用克隆Portal！", th);
            portalRes = HttpTransport.sendRequest(request, clonePortalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);
            if (ClientLogger.getInstance().getConfig().enabled) {
                ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By Clone Portal(2):\n");
                ClientLogger.getInstance().log(portalRes); // 记录返回参数
            }
        } finally {
            PortalClient.decrementMainCount();
        }

        return portalRes;

    }

    /**
     * 无替补发送请求至指定的URL
     */
    public String sendTo(PortalRequest request, String portalUrl) {
        // Counted as a main request whatever the target URL is. Every Throwable is logged and
        // swallowed, so a failure returns null instead of throwing.
        String portalRes = null;
        try {
            PortalClient.incrementMainCount();
            if (ClientLogger.getInstance().getConfig().enabled) {
                ClientLogger.getInstance().log("$$ Request Info,From Client Send To:" + portalUrl);
                ClientLogger.getInstance().log(XmlSerializer.serialize(request, this.responseEncoding));  // 记录请求参数
            }
            portalRes = HttpTransport.sendRequest(request, portalUrl, true, responseEncoding, requestEncoding, requestMethod, useProxy, useCache);

            if (ClientLogger.getInstance().getConfig().enabled) {
                ClientLogger.getInstance().log("$$(poss.client.api.SIT)Result Info,From Client By:" + portalUrl);
                ClientLogger.getInstance().log(portalRes); // 记录返回参数
            }
        } catch (Throwable th) {
            ClientLogger.getInstance().log("Fail to connct:" + portalUrl, th);
        } finally {
            PortalClient.decrementMainCount();
        }

        return portalRes;
    }

    /**
     * Writes the static main URL, so it redirects later send calls on every thread; a null
     * argument fails at indexOf after the field is already assigned.
     */
    public void setPortalUrl(String portalUrl) {
        PortalClient.portalUrl = portalUrl;
        // The logger flag is global: a matching URL turns logging on for all callers, and any
        // other URL turns it off.
        if (PortalClient.portalUrl.indexOf("203.0.113.10") >= 0 || PortalClient.portalUrl.indexOf("192.168.") >= 0
                || PortalClient.portalUrl.toLowerCase().indexOf("cdn.portal.example") >= 0) {
            // 以上服务器地址开启日志输出
            ClientLogger.getInstance().getConfig().enabled = true;
        } else {
            ClientLogger.getInstance().getConfig().enabled = false;
        }
    }

}
