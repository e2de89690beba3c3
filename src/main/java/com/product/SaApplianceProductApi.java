/*
 * Builds requests for the appliance-product service: a per-user smart query, a filtered product
 * query, an update and an add. The two query methods start from newPagedQuery, so paging values
 * and searchJson travel with the filters. update and add start from newInformation and carry
 * record fields. Every method ends in newEnvelope with the caller's url, coId, sessionId, codeId,
 * seqId and clientId, plus this service's id and its own method id.
 */
package com.product;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

/**
 * <p>
 * saappliancebproduct.
 * </p>
 */
public final class SaApplianceProductApi extends SoapRequestFactory {
	
	/**
	 * user_id is the only filter and is sent with its case unchanged; paging comes from pageIndex,
	 * pageSize and searchJson through newPagedQuery.
	 */
	public static final PortalRequest querySmart(String url, String coId, String sessionId, String codeId, String seqId, String clientId, String user_id, String pageIndex, String pageSize, String searchJson) {

		String svcId = "saappliancebproductserv";
		String methodId = "querysmart";

		/**
		 * 参数填充..
		 */
		XmlElement inQuery = newPagedQuery(pageIndex, pageSize, searchJson);

		inQuery.addChild("user_id", nullToEmpty(user_id));

		return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inQuery);
	}

    /**
     * WIFI产品查询.
     */
    public static final PortalRequest query(String url, String coId, String sessionId, String codeId, String seqId, String clientId, String pro_id, String pro_name, String pro_model, String pro_status, String note, String remark, String version, String module_no, String pro_code, String start_date, String guarantee_date, String command_resolver, String provider_id, String is_online, String pageIndex, String pageSize, String searchJson) {

        // query and update share the pro_ fields, but query sends them as filters inside the paged
        // element, while update sends them as new values inside an information element.
        String svcId = "saappliancebproductserv";
        String methodId = "query";

        /**
         * 参数填充.
         */
        XmlElement inQuery = newPagedQuery(pageIndex, pageSize, searchJson);
        // Every filter is added even when the caller has nothing for it, so besides what
        // newPagedQuery adds, the request always has fourteen filter elements.
        inQuery.addChild("pro_id", nullToEmpty(pro_id));
        inQuery.addChild("pro_name", nullToEmpty(pro_name));
        inQuery.addChild("pro_model", nullToEmpty(pro_model));
        inQuery.addChild("pro_status", nullToEmpty(pro_status));
        inQuery.addChild("note", nullToEmpty(note));
        inQuery.addChild("remark", nullToEmpty(remark));
        inQuery.addChild("version", nullToEmpty(version));
        inQuery.addChild("module_no", nullToEmpty(module_no));
        inQuery.addChild("pro_code", nullToEmpty(pro_code));
        inQuery.addChild("start_date", nullToEmpty(start_date));
        inQuery.addChild("guarantee_date", nullToEmpty(guarantee_date));
        inQuery.addChild("command_resolver", nullToEmpty(command_resolver));
        inQuery.addChild("provider_id", nullToEmpty(provider_id));
        inQuery.addChild("is_online", nullToEmpty(is_online));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inQuery);
    }

    /**
     * WIFI产品更新.
     */
    public static final PortalRequest update(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String pro_id, String pro_name, String pro_model, String pro_status, 
            String note, String remark, String version, String module_no, String pro_code, String start_date, 
            String guarantee_date, String command_resolver, String area_code, String area_detail, 
            String wifi_name, String wifi_pw, String ip_address, String ip_port, String bu_ip_address, 
            String bu_ip_port, String last_time, String is_online) {

        // update starts from newInformation rather than newPagedQuery, so no paging values are
        // sent with it.
        String svcId = "saappliancebproductserv";
        String methodId = "update";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // pro_id keeps its own element name, while every other value below is sent under a new_
        // prefixed name; for example, the note argument becomes the new_note element.
        inInformation.addChild("pro_id", nullToEmpty(pro_id));
        inInformation.addChild("new_note", nullToEmpty(note));
        inInformation.addChild("new_remark", nullToEmpty(remark));
        inInformation.addChild("new_version", nullToEmpty(version));
        inInformation.addChild("new_start_date", nullToEmpty(start_date));
        inInformation.addChild("new_guarantee_date", nullToEmpty(guarantee_date));
        inInformation.addChild("new_command_resolver", nullToEmpty(command_resolver));
        inInformation.addChild("new_module_no", nullToEmpty(module_no));
        inInformation.addChild("new_pro_code", nullToEmpty(pro_code));
        inInformation.addChild("new_pro_model", nullToEmpty(pro_model));
        inInformation.addChild("new_area_code", nullToEmpty(area_code));
        inInformation.addChild("new_area_detail", nullToEmpty(area_detail));
        inInformation.addChild("new_wifi_name", nullToEmpty(wifi_name));
        inInformation.addChild("new_wifi_pw", nullToEmpty(wifi_pw));
        inInformation.addChild("new_ip_address", nullToEmpty(ip_address));
        inInformation.addChild("new_ip_port", nullToEmpty(ip_port));
        inInformation.addChild("new_bu_ip_address", nullToEmpty(bu_ip_address));
        inInformation.addChild("new_bu_ip_port", nullToEmpty(bu_ip_port));
        inInformation.addChild("new_last_time", nullToEmpty(last_time));
        // last_time is sent as new_last_time and, unlike in add, is taken from the caller.
        inInformation.addChild("new_is_online", nullToEmpty(is_online));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }

    /**
     * WIFI产品信息注册.
     */
    public static final PortalRequest add(String url, String coId, String sessionId, String codeId, String seqId, String clientId,
            String provider_id, String pro_name, String pro_model, String pro_status, 
            String version, String module_no, String pro_code, String weixin_qrcode, String weibo_qrcode, 
            String weibo_vcode, String sa_total_type, String start_date, String guarantee_date, 
            String command_resolver, String area_code, String area_detail, String wifi_name, 
            String wifi_pw, String ip_address, String ip_port, String bu_ip_address, String bu_ip_port, 
            String is_online, String note, String remark) {

        String svcId = "saappliancebproductserv";
        String methodId = "add";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // add uses the plain field names with no new_ prefix, so the same value travels under a
        // different element name here than in update, for example wifi_name here against
        // new_wifi_name there.
        inInformation.addChild("provider_id", nullToEmpty(provider_id));
        inInformation.addChild("pro_name", nullToEmpty(pro_name));
        inInformation.addChild("pro_model", nullToEmpty(pro_model));
        inInformation.addChild("pro_status", nullToEmpty(pro_status));
        inInformation.addChild("version", nullToEmpty(version));
        inInformation.addChild("module_no", nullToEmpty(module_no));
        inInformation.addChild("pro_code", nullToEmpty(pro_code));
        // weixin_qrcode, weibo_qrcode, weibo_vcode and sa_total_type are sent only by add; update
        // has no parameters for them.
        inInformation.addChild("weixin_qrcode", nullToEmpty(weixin_qrcode));
        inInformation.addChild("weibo_qrcode", nullToEmpty(weibo_qrcode));
        inInformation.addChild("weibo_vcode", nullToEmpty(weibo_vcode));
        inInformation.addChild("sa_total_type", nullToEmpty(sa_total_type));
        inInformation.addChild("start_date", nullToEmpty(start_date));
        inInformation.addChild("guarantee_date", nullToEmpty(guarantee_date));
        inInformation.addChild("command_resolver", nullToEmpty(command_resolver));
        inInformation.addChild("area_code", nullToEmpty(area_code));
        inInformation.addChild("area_detail", nullToEmpty(area_detail));
        inInformation.addChild("wifi_name", nullToEmpty(wifi_name));
        inInformation.addChild("wifi_pw", nullToEmpty(wifi_pw));
        inInformation.addChild("ip_address", nullToEmpty(ip_address));
        inInformation.addChild("ip_port", nullToEmpty(ip_port));
        inInformation.addChild("bu_ip_address", nullToEmpty(bu_ip_address));
        inInformation.addChild("bu_ip_port", nullToEmpty(bu_ip_port));
        inInformation.addChild("is_online", nullToEmpty(is_online));
        // last_time has no parameter here, and the element is always added with an empty string,
        // so every add request carries an empty last_time.
        inInformation.addChild("last_time", "");
        inInformation.addChild("note", nullToEmpty(note));
        inInformation.addChild("remark", nullToEmpty(remark));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
}
