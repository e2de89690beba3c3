/*
 * Builds the request that adds a product comment for a user. Five caller values go into an element
 * from newInformation, and newEnvelope wraps it with the comment service's id, the add method id
 * and the routing values.
 */
package com.product;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

import java.util.Locale;

/**
 * <p>
 * UserProductComment.
 * </p>
 */
public final class UserProductCommentApi extends SoapRequestFactory {

    /**
     * 添加评论信息.
     * @param user_id 用户标识
     * @param user_type 用户类型
     * @param model_id 型号标识
     * @param comment_rank 评分
     * @param comment_content 评论内容
     */
    public static final PortalRequest add(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String user_id, String user_type, String model_id, String comment_rank, 
            String comment_content) {

        String svcId = "userproductcommentserv";
        String methodId = "add";
        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // user_id is lowercased with Locale.ROOT, so "UserA" becomes "usera", matching how the
        // user-product requests send it.
        inInformation.addChild("user_id", nullToEmpty(user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("user_type", nullToEmpty(user_type));
        inInformation.addChild("model_id", nullToEmpty(model_id));
        // comment_rank is passed as a string, and this method does not range-check it or parse it
        // as a number.
        inInformation.addChild("comment_rank", nullToEmpty(comment_rank));
        inInformation.addChild("comment_content", nullToEmpty(comment_content));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
}
