/*
 * Builds requests for the user-product service: two status changes, an info update, a paged query
 * and an OEM registration. Each method gets its element from newInformation, or from newPagedQuery
 * for the query. It adds the caller's fields and passes the element to newEnvelope together with
 * this service's id, its own method id and the routing values. Every method except registerOem
 * lowercases user_id with Locale.ROOT; registerOem instead uppercases module_no.
 */
package com.product;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

import java.util.Locale;

/**
 * <p>
 * TUserProductApi.
 * </p>
 */
public final class TUserProductApi extends SoapRequestFactory {

    /**
     * 指定UserProduct更改状态数据.
     * @param user_id 用户标识
     * @param module_no 产品模组ID
     */
    public static final PortalRequest updateStatus(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String module_no, String password) {

        String svcId = "tuserproductserv";
        String methodId = "updateStatus";
        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // With Locale.ROOT, "UserA" is sent as "usera" on any device, so the same user id produces
        // the same element text whatever the phone's language.
        inInformation.addChild("user_id", nullToEmpty(user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("module_no", nullToEmpty(module_no));
        // module_no and password are sent as given; neither is case folded here.
        inInformation.addChild("password", nullToEmpty(password));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
    
    /**
     * 指定全部UserProduct更改状态数据.
     * @param user_id 用户标识
     * @param module_no 产品模组ID
     */
    public static final PortalRequest updateAllStatus(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String module_no, String wifi_name, String password) {

        String svcId = "tuserproductserv";
        String methodId = "updateAllStatus";
        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        inInformation.addChild("user_id", nullToEmpty(user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("module_no", nullToEmpty(module_no));
        // updateAllStatus differs from updateStatus only by the extra wifi_name element and its
        // method id.
        inInformation.addChild("wifi_name", nullToEmpty(wifi_name));
        inInformation.addChild("password", nullToEmpty(password));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }

    /**
     * 修改UserProduct详细信息.
     * @param user_id 用户标识
     * @param module_no 产品模组ID
     * @param area_code 所在地区码值 
     * @param area_detail 所在详细地址
     * @param alias 产品别名
     */
    public static final PortalRequest updateInfo(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String module_no, String area_code, String area_detail, String alias) {

        String svcId = "tuserproductserv";
        String methodId = "updateInfo";
        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // All three detail fields are added on every call, whatever the caller passes for them.
        inInformation.addChild("user_id", nullToEmpty(user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("module_no", nullToEmpty(module_no));
        inInformation.addChild("area_code", nullToEmpty(area_code));
        inInformation.addChild("area_detail", nullToEmpty(area_detail));
        inInformation.addChild("alias", nullToEmpty(alias));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
    
    /**
     * tuserproduct信息查询.
     */
    public static final PortalRequest query(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String module_no, String jurisdiction, 
            String alias, String min_bind_date, String max_bind_date, String bind_status,
            String pageIndex, String pageSize, String searchJson) {

        String svcId = "tuserproductserv";
        String methodId = "query";
        /**
         * 参数填充.
         */
        XmlElement inInformation = newPagedQuery(pageIndex, pageSize, searchJson);
        inInformation.addChild("user_id", nullToEmpty(user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("module_no", nullToEmpty(module_no));
        inInformation.addChild("jurisdiction", nullToEmpty(jurisdiction));
        inInformation.addChild("alias", nullToEmpty(alias));
        // min_bind_date and max_bind_date are sent as separate strings, and this method does no
        // parsing or ordering check, so their format is whatever the caller passes.
        inInformation.addChild("min_bind_date", nullToEmpty(min_bind_date));
        inInformation.addChild("max_bind_date", nullToEmpty(max_bind_date));
        inInformation.addChild("bind_status", nullToEmpty(bind_status));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
    
    /**
     * 绑定OemSa
     * @param user_id 用户标识
     * @param module_no 产品模组ID
     * @param alias 产品昵称
     * @param wifi_name wifi的名字
     * @param sa_total_type 设备总类型
     * @param model_brand 品牌
     * @param model_name 型号
     * @param support_functions 支持性能集合
     */
    public static final PortalRequest registerOem(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String module_no, String alias, String pro_code, 
            String pro_model, String area_code, String area_detail, String wifi_name, String sa_total_type, 
            String model_brand, String model_name, String support_functions) {

        // registerOem starts from newInformation, not newPagedQuery, so no paging values are sent.
        String svcId = "tuserproductserv";
        String methodId = "registerOem";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // Unlike the other methods here, this one does not lowercase user_id, so "UserA" reaches
        // the request as "UserA".
        inInformation.addChild("user_id", nullToEmpty(user_id));
        // module_no is uppercased, so for example "ab12cd" becomes "AB12CD", while the other
        // methods in this class send module_no unchanged.
        inInformation.addChild("module_no", nullToEmpty(module_no).toUpperCase());
        inInformation.addChild("alias", nullToEmpty(alias));
        inInformation.addChild("pro_code", nullToEmpty(pro_code));
        inInformation.addChild("pro_model", nullToEmpty(pro_model));
        inInformation.addChild("area_code", nullToEmpty(area_code));
        inInformation.addChild("area_detail", nullToEmpty(area_detail));
        inInformation.addChild("wifi_name", nullToEmpty(wifi_name));
        inInformation.addChild("sa_total_type", nullToEmpty(sa_total_type));
        inInformation.addChild("model_brand", nullToEmpty(model_brand));
        inInformation.addChild("model_name", nullToEmpty(model_name));
        // support_functions is a single string element; no splitting or joining happens here, so
        // any list it holds must already be joined by the caller.
        inInformation.addChild("support_functions", nullToEmpty(support_functions));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }


}
