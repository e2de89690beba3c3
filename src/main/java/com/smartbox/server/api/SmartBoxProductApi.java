/*
 * Builds portal requests for the service that links appliances to a smart box. Each method fills
 * one XML element with a child per field argument, in the order shown, each value passed through
 * nullToEmpty. It wraps the element in an envelope naming business smartboxproductserv and the
 * function query, add or delete.
 */
package com.smartbox.server.api;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

/**
 * <p>
 * 智能主机所带家电接口 (SmartBoxProductServ).
 * </p>
 */
public final class SmartBoxProductApi extends SoapRequestFactory {

    /**
     * 主机家电查询.
     */
    public static final PortalRequest query(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String product_id, String smartbox_id, String alias, String bind_date, String juerisdiction,
            String model_type, String note, String pageIndex, String pageSize, String searchJson) {
        // The paging and search element comes first, then seven filter fields from product_id to
        // note.
        XmlElement inQuery = newPagedQuery(pageIndex, pageSize, searchJson);
        inQuery.addChild("product_id", nullToEmpty(product_id));
        inQuery.addChild("smartbox_id", nullToEmpty(smartbox_id));
        inQuery.addChild("alias", nullToEmpty(alias));
        inQuery.addChild("bind_date", nullToEmpty(bind_date));
        // The element name juerisdiction is the key put in the request, so changing its spelling
        // changes what is sent.
        inQuery.addChild("juerisdiction", nullToEmpty(juerisdiction));
        inQuery.addChild("model_type", nullToEmpty(model_type));
        inQuery.addChild("note", nullToEmpty(note));
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "smartboxproductserv", "query", inQuery);
    }

    /**
     * 主机绑定家电.
     */
    public static final PortalRequest add(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String product_id, String smartbox_id, String alias, String bind_date, String juerisdiction, String model_type) {
        // add carries six fields; unlike query, it has no note.
        XmlElement inInformation = newInformation();
        inInformation.addChild("product_id", nullToEmpty(product_id));
        inInformation.addChild("smartbox_id", nullToEmpty(smartbox_id));
        inInformation.addChild("alias", nullToEmpty(alias));
        inInformation.addChild("bind_date", nullToEmpty(bind_date));
        inInformation.addChild("juerisdiction", nullToEmpty(juerisdiction));
        inInformation.addChild("model_type", nullToEmpty(model_type));
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "smartboxproductserv", "add", inInformation);
    }

    /**
     * 主机解绑家电.
     */
    public static final PortalRequest delete(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String user_id, String smartbox_id, String product_id) {
        // delete identifies the link by user, box and appliance ids only.
        XmlElement inInformation = newInformation();
        inInformation.addChild("user_id", nullToEmpty(user_id));
        inInformation.addChild("smartbox_id", nullToEmpty(smartbox_id));
        inInformation.addChild("product_id", nullToEmpty(product_id));
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, "smartboxproductserv", "delete", inInformation);
    }
}
