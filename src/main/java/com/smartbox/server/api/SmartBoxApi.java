/*
 * Builds portal requests for the smart box service. Each method puts one child element per field
 * argument, in the order shown, into an XML element. It then wraps that element, together with the
 * six leading session arguments, in an envelope naming business smartboxserv and the function
 * query or create. Every field value goes through nullToEmpty before it is added.
 */
package com.smartbox.server.api;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

/**
 * <p>
 * 智能主机接口 (SmartBoxServ).
 * </p>
 */
public final class SmartBoxApi extends SoapRequestFactory {

    /**
     * 智能主机查询.
     */
    public static final PortalRequest query(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String smartbox_id, String address_id, String smart_mode, String online_status, String smartbox_type,
            String smartbox_name, String start_date, String pageIndex, String pageSize, String searchJson) {
        // query starts from the paging and search element built from pageIndex, pageSize and
        // searchJson, then appends seven filter fields.
        XmlElement inQuery = newPagedQuery(pageIndex, pageSize, searchJson);
        inQuery.addChild("smartbox_id", nullToEmpty(smartbox_id));
        inQuery.addChild("address_id", nullToEmpty(address_id));
        inQuery.addChild("smart_mode", nullToEmpty(smart_mode));
        inQuery.addChild("online_status", nullToEmpty(online_status));
        inQuery.addChild("smartbox_type", nullToEmpty(smartbox_type));
        inQuery.addChild("smartbox_name", nullToEmpty(smartbox_name));
        inQuery.addChild("start_date", nullToEmpty(start_date));
        // The session arguments are passed in their declared order, followed by the service name,
        // the function name and the filled element.
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "smartboxserv", "query", inQuery);
    }

    /**
     * 智能主机注册.
     */
    public static final PortalRequest create(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String smartbox_id, String local_ip, String local_port, String remote, String local_ssid,
            String address_id, String address_detail, String smart_mode, String hw_version, String sw_version,
            String online_status, String smartbox_type, String smartbox_name, String start_date, String note) {
        // create starts from the information element instead and carries fifteen fields, ending
        // with note.
        XmlElement inInformation = newInformation();
        inInformation.addChild("smartbox_id", nullToEmpty(smartbox_id));
        inInformation.addChild("local_ip", nullToEmpty(local_ip));
        inInformation.addChild("local_port", nullToEmpty(local_port));
        inInformation.addChild("remote", nullToEmpty(remote));
        inInformation.addChild("local_ssid", nullToEmpty(local_ssid));
        inInformation.addChild("address_id", nullToEmpty(address_id));
        inInformation.addChild("address_detail", nullToEmpty(address_detail));
        inInformation.addChild("smart_mode", nullToEmpty(smart_mode));
        inInformation.addChild("hw_version", nullToEmpty(hw_version));
        inInformation.addChild("sw_version", nullToEmpty(sw_version));
        inInformation.addChild("online_status", nullToEmpty(online_status));
        inInformation.addChild("smartbox_type", nullToEmpty(smartbox_type));
        inInformation.addChild("smartbox_name", nullToEmpty(smartbox_name));
        inInformation.addChild("start_date", nullToEmpty(start_date));
        inInformation.addChild("note", nullToEmpty(note));
        // The only difference from query's envelope is the function name create and the element
        // passed.
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "smartboxserv", "create", inInformation);
    }
}
