package com.dorvadex.android.livehome.smartbox;

import com.product.SaTestSelfApi;

import app.poss.client.PossClient;
import app.soap.PossException;

/**
 * Reports an appliance's fault slots to the portal (main URL), one record per slot: value "1"
 * raises the fault, anything else clears it.
 */
public class SelfTestReporter {
	private final String userId;
	private final String providerId;

	public SelfTestReporter(String userId, String providerId) {
		this.userId = userId;
		this.providerId = providerId;
	}

	public void reportSelfTest(String type, String model, String id, String errorNo, String value, String log) throws PossException {
		PossClient.fetchData(SaTestSelfApi.add("", "APP", "", "", "", "", providerId, type, model, id, userId, value, errorNo, "", log,
				value, "", ""));
	}

	public void pushWarning(String type, String model, String id, String errorNo, String value, String log) throws PossException {
		reportSelfTest(type, model, id, errorNo, value, log);
	}
}
