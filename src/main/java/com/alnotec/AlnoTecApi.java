/*
 * Builds the request objects for the account service: login, password recovery, registration and
 * profile changes. Each static method takes one shared service id and its own method id. It fills
 * an element from newInformation with the caller's fields, then passes the element, both ids and
 * the caller's url, coId, sessionId, codeId, seqId and clientId to the inherited newEnvelope. The
 * methods keep no fields of their own, so no call depends on an earlier one.
 */
package com.alnotec;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * <p>
 * boss账号的接口.
 * </p>
 */
@SuppressLint("DefaultLocale")
public class AlnoTecApi extends SoapRequestFactory {

	/**
	 * boss登录.
	 */
	public static final PortalRequest login(String url, String coId, String sessionId, String codeId, String seqId, String clientId, String boss_user_id, String passwd) {

		// svcId and methodId are literal values that newEnvelope receives next to the caller's
		// session data. Every method in this class uses this same svcId and differs only in
		// methodId.
		String svcId = "bossuserserv";
		String methodId = "login";

		/**
		 * 参数填充.
		 */
		XmlElement inInformation = newInformation();
		// The id is lowercased so that "Admin" and "admin" produce the same request, while the
		// password on the next line keeps its case. toLowerCase() here uses Locale.ROOT, so the
		// id does not depend on the device default locale.
		inInformation.addChild("boss_user_id", nullToEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		// Apart from nullToEmpty the password is not touched, and no trimming is done, so leading
		// or trailing spaces reach the request exactly as typed.
		inInformation.addChild("passwd", nullToEmpty(passwd));

		// The result of newEnvelope is returned as is, so anything else the request needs is set
		// by newEnvelope or by the caller.
		return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
	}
	
	/**
     * 找回密码.
     * <p>用于账号找回密码</p>
     */
    public static final PortalRequest findPassword(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String boss_user_id, String email, String mobile) {

        String svcId = "bossuserserv";
        String methodId = "findPassword";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // All three lookup fields are added on every call, so the request always carries
        // boss_user_id, email and mobile elements, whatever the caller passed.
        inInformation.addChild("boss_user_id", nullToEmpty(boss_user_id).toLowerCase(Locale.ROOT));
        // Email is lowercased with Locale.ROOT like the id, so "ABC" in the address is sent as
        // "abc" on any device.
        inInformation.addChild("email", nullToEmpty(email).toLowerCase(Locale.ROOT));
        // Digits and symbols such as "+" are not changed by toLowerCase(), so a purely numeric
        // mobile is sent as entered.
        inInformation.addChild("mobile", nullToEmpty(mobile).toLowerCase());
        
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }

    /**
     * 账号注册.
     */
    public static final PortalRequest register(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String boss_user_id, String passwd, String mobile, String email) {

        String svcId = "bossuserserv";
        String methodId = "register";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
        // register handles the id and password the way login does and handles mobile and email the
        // way findPassword does: the id and email are lowercased, and the password is kept as
        // entered.
        inInformation.addChild("boss_user_id", nullToEmpty(boss_user_id).toLowerCase(Locale.ROOT));
        inInformation.addChild("passwd", nullToEmpty(passwd));
        inInformation.addChild("mobile", nullToEmpty(mobile).toLowerCase());
        inInformation.addChild("email", nullToEmpty(email).toLowerCase(Locale.ROOT));
        
        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }

    /**
     * 更改个人信息.
     */
    public static final PortalRequest updateUserInfo(String url, String coId, String sessionId, String codeId, String seqId,
            String clientId, String boss_user_id, String new_mobile, String new_email,
            String passwd, String new_passwd, String re_new_passwd) {

        String svcId = "bossuserserv";
        String methodId = "updateUserInfo";

        /**
         * 参数填充.
         */
        XmlElement inInformation = newInformation();
       
        // This method does not compare new_passwd with re_new_passwd, and it does not check either
        // against passwd; all three are sent as given.
        inInformation.addChild("boss_user_id", nullToEmpty(boss_user_id).toLowerCase(Locale.ROOT));
        // new_mobile and new_email get the same case handling as mobile and email in register.
        inInformation.addChild("new_mobile", nullToEmpty(new_mobile).toLowerCase());
        inInformation.addChild("new_email", nullToEmpty(new_email).toLowerCase(Locale.ROOT));
        inInformation.addChild("passwd", nullToEmpty(passwd));
        inInformation.addChild("new_passwd", nullToEmpty(new_passwd));
        inInformation.addChild("re_new_passwd", nullToEmpty(re_new_passwd));

        return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
    }
	
	
}
