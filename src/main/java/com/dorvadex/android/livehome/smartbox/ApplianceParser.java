package com.dorvadex.android.livehome.smartbox;

import com.product.SaApplianceModelApi;

import app.poss.client.PossClient;
import app.portal.data.DataRow;
import app.soap.PossException;

/**
 * What the portal's model records say of a product code (the first 14 characters of an
 * appliance's bar code): its appliance type and its function list.
 */
public class ApplianceParser {

	private static DataRow model(String proCode) throws PossException {
		return PossClient.fetchData(SaApplianceModelApi.query("", "APP", "", "", "", "", proCode, "", "", "", "", "", "", "", "", "",
				"", "", "", "Single", "1", "1")).getChild("row");
	}

	/**
	 * The appliance type (aircon, dehumidifier, ...); null for a code the portal does not know.
	 */
	public static String getApplianceType(String proCode) throws PossException {
		DataRow row = model(proCode);
		return row == null ? null : row.getValue("model_type");
	}

	public static String queryApplianceType(String proCode) throws PossException {
		return getApplianceType(proCode);
	}

	/**
	 * The function list, comma-separated values; null for a code the portal does not know.
	 */
	public static String parse(String proCode) throws PossException {
		DataRow row = model(proCode);
		return row == null ? null : row.getValue("parameter");
	}

	public static String parseFunctions(String proCode) throws PossException {
		return parse(proCode);
	}

	public static String queryFunctionList(String proCode) throws PossException {
		return parse(proCode);
	}
}
