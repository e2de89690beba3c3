/*
 * Builds the request that adds one self-test log entry to the self-test service. Twelve caller
 * values go under their own names into an element from newInformation, and newEnvelope wraps it
 * with the routing values.
 */
package com.product;

import app.soap.SoapRequestFactory;
import app.portal.PortalRequest;
import app.portal.XmlElement;

/**
 * <p>
 * SaTestSelfApi.
 * </p>
 */
public final class SaTestSelfApi extends SoapRequestFactory {
	
	/**
	 * 自检日志添加.
	 */
	public static final PortalRequest add(String url, String coId, String sessionId, String codeId, String seqId, String clientId, String provider_id, String sa_type, String sa_code, String module_id, String user_id, String test_result, String error_station, String error_detail, String error_log, String result_status, String note, String remark) {

		String svcId = "satestselfserv";
		String methodId = "add";

		/**
		 * 参数填充.
		 */
		XmlElement inInformation = newInformation();
		inInformation.addChild("provider_id", nullToEmpty(provider_id));
		inInformation.addChild("sa_type", nullToEmpty(sa_type));
		inInformation.addChild("sa_code", nullToEmpty(sa_code));
		inInformation.addChild("module_id", nullToEmpty(module_id));
		// user_id is sent as given here, with no case folding, while the user-product requests
		// lowercase it with Locale.ROOT.
		inInformation.addChild("user_id", nullToEmpty(user_id));
		inInformation.addChild("test_result", nullToEmpty(test_result));
		inInformation.addChild("error_station", nullToEmpty(error_station));
		inInformation.addChild("error_detail", nullToEmpty(error_detail));
		// error_log goes in as a single element value, and this method sets no length limit, so a
		// long log is added whole.
		inInformation.addChild("error_log", nullToEmpty(error_log));
		inInformation.addChild("result_status", nullToEmpty(result_status));
		inInformation.addChild("note", nullToEmpty(note));
		inInformation.addChild("remark", nullToEmpty(remark));

		return newEnvelope(url, coId, sessionId, codeId, seqId, clientId, svcId, methodId, inInformation);
	}
}
