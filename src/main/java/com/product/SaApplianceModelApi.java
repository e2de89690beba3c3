/*
 * Builds the paged model query request for the appliance-model service. The element from
 * newPagedQuery already carries pageIndex, pageSize and searchJson. The model filters are added to
 * it, and newEnvelope wraps it with the caller's routing values and this service's ids.
 */
package com.product;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

/**
 * <p>
 * saappliances设备型号信息接口.
 * </p>
 */
public final class SaApplianceModelApi extends SoapRequestFactory {

    /**
     * 型号信息查询.
     * <p>model_desc、model_image、hard_version 不参与查询.</p>
     */
    public static final PortalRequest query(String url, String coId, String sessionId, String codeId, String seqId, String clientId, String model_id, String model_name, String model_type, String model_brand, String model_desc, String model_parentid, String model_image, String up_market_date, String model_status, String parameter, String minute_parameter, String hard_version, String soft_version, String pageIndex, String pageSize, String searchJson) {

        // The method id is the generic "query", the same as in other classes here, so only the
        // service id tells this request apart from theirs.
        String svcId = "saappliancesmodelserv";
        String methodId = "query";

        /**
         * 参数填充..
         */
        XmlElement inQuery = newPagedQuery(pageIndex, pageSize, searchJson);
        // Filters are added with no case folding, so a match on model_id or model_name keeps the
        // caller's case.
        inQuery.addChild("model_id", nullToEmpty(model_id));
        inQuery.addChild("model_name", nullToEmpty(model_name));
        inQuery.addChild("model_type", nullToEmpty(model_type));
        inQuery.addChild("model_brand", nullToEmpty(model_brand));
        inQuery.addChild("model_parentid", nullToEmpty(model_parentid));
        inQuery.addChild("up_market_date", nullToEmpty(up_market_date));
        inQuery.addChild("model_status", nullToEmpty(model_status));
        inQuery.addChild("parameter", nullToEmpty(parameter));
        inQuery.addChild("minute_parameter", nullToEmpty(minute_parameter));
        inQuery.addChild("soft_version", nullToEmpty(soft_version));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inQuery);
    }
}
