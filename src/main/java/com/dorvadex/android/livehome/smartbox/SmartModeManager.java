package com.dorvadex.android.livehome.smartbox;

import android.text.TextUtils;

import com.home.sdk.data.bean.CurvePoint;
import com.home.sdk.data.bean.CustomMode;

import app.poss.client.PossClient;
import app.portal.PortalClient;
import app.portal.PortalRequest;
import app.portal.XmlElement;
import app.portal.data.DataRow;
import app.soap.PossException;
import app.soap.SoapRequestFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The run modes of the smart boxes with their 24-hour temperature and humidity curves. The portal
 * keeps them (SmartBoxModeServ, next to the box services); syncModes copies a box's modes into a
 * local store, one file per box in the directory given at create, and loadModes reads them back.
 * A curve travels as its hourly values joined by commas.
 */
public class SmartModeManager extends SoapRequestFactory {
	private final String dir;

	private SmartModeManager(String dir) {
		this.dir = dir;
	}

	public static SmartModeManager create(String boxId, String dir) {
		return new SmartModeManager(dir);
	}

	private static DataRow send(String function, String... fields) throws PossException {
		XmlElement information = newInformation();
		for (int i = 0; i < fields.length; i += 2) {
			information.addChild(fields[i], nullToEmpty(fields[i + 1]));
		}
		PortalRequest request = newEnvelope("", "APP", "", "", "", "", "smartboxmodeserv", function, information);
		return PossClient.fetchDataFor(request, PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxModeServ");
	}

	/**
	 * Copies the box's modes from the portal into the local store. The portal client's own
	 * connect and read timeouts bound the wait.
	 */
	public void syncModes(String boxId, int timeout) throws PossException, IOException, JSONException {
		JSONArray modes = new JSONArray();
		for (DataRow row : send("query", "smartbox_id", boxId).getChildren("row")) {
			modes.put(new JSONObject().put("mode_id", row.getValue("mode_id")).put("mode_name", row.getValue("mode_name"))
					.put("temperature", row.getValue("temperature")).put("humidity", row.getValue("humidity")));
		}
		// written aside and then moved in, so a reader never sees half a store
		new File(dir).mkdirs();
		File part = File.createTempFile(boxId, null, new File(dir));
		Writer out = new FileWriter(part);
		try {
			out.write(modes.toString());
		} finally {
			out.close();
		}
		part.renameTo(new File(dir, boxId));
	}

	/** The box's modes as the last sync left them in the local store. */
	public ArrayList loadModes(String dir, String boxId) throws IOException, JSONException {
		StringBuilder text = new StringBuilder();
		Reader in = new FileReader(new File(dir, boxId));
		try {
			char[] buffer = new char[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				text.append(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		ArrayList<CustomMode> list = new ArrayList<CustomMode>();
		JSONArray modes = new JSONArray(text.toString());
		for (int i = 0; i < modes.length(); i++) {
			JSONObject m = modes.getJSONObject(i);
			CustomMode mode = new CustomMode(boxId, m.getString("mode_id"), m.getString("mode_name"));
			String[] temperatures = m.getString("temperature").split(",");
			String[] humidities = m.getString("humidity").split(",");
			for (int h = 0; h < temperatures.length; h++) {
				mode.getPoints().add(new CurvePoint(temperatures[h], humidities[h]));
			}
			list.add(mode);
		}
		return list;
	}

	/** Saves the curve of the box's mode with this name (a new mode if there is none) and gives its id. */
	public String saveCurve(String boxId, String name, List temperatures, List humidities) throws PossException {
		return send("add", "smartbox_id", boxId, "mode_name", name, "temperature", TextUtils.join(",", temperatures),
				"humidity", TextUtils.join(",", humidities)).getChild("row").getValue("mode_id");
	}

	public boolean renameMode(String modeId, String name, String boxId) throws PossException {
		send("update", "mode_id", modeId, "smartbox_id", boxId, "mode_name", name);
		return true;
	}

	public void deleteCurve(String modeId) throws PossException {
		send("delete", "mode_id", modeId);
	}
}
