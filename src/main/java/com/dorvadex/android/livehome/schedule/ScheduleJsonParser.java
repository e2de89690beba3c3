/*
 * Turns JSON text into ScheduleBean objects stored in a LinkedHashMap keyed by schedule_id, so
 * iteration follows input order. Both methods catch JSONException, log the whole input and return
 * whatever map was built before the failure rather than throwing.
 */
package com.dorvadex.android.livehome.schedule;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonParser {
	/**
	 * Reads only schedule_id, so the map holds at most one bean whose other fields stay null;
	 * malformed input or a missing key yields an empty map.
	 */
	public static LinkedHashMap parseSchedule(String json) {
		LinkedHashMap lhScheduleLhMap = new LinkedHashMap();
		try {
			JSONObject jsonObj;
			jsonObj = new JSONObject(json);
			ScheduleBean scheduleBean = new ScheduleBean();
			scheduleBean.setScheduleId(jsonObj.getString("schedule_id"));
			lhScheduleLhMap.put(jsonObj.getString("schedule_id"), scheduleBean);
		} catch (JSONException e) {
			Log.e("JsonUtil", "booking set json to bean error : " + json);
			e.printStackTrace();
		}
		return lhScheduleLhMap;
	}

	/**
	 * Input must be a top-level array of objects that each carry every key read below. A missing
	 * key throws and ends the whole loop: with three elements where the second lacks week_4, the
	 * map keeps only the first.
	 */
	public static LinkedHashMap parseScheduleList(String json) {
		LinkedHashMap lhScheduleListMap = new LinkedHashMap();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				ScheduleBean scheduleBean = new ScheduleBean();
				scheduleBean.setScheduleId(jsonObject.getString("schedule_id"));
				scheduleBean.setScheduleName(jsonObject.getString("schedule_name"));
				scheduleBean.setScheduleStatus(jsonObject.getString("schedule_status"));
				scheduleBean.setScheduleTime(jsonObject.getString("schedule_time"));
				scheduleBean.setScheduleType(jsonObject.getString("schedule_type"));
				scheduleBean.setRunStation(jsonObject.getString("run_station"));
				scheduleBean.setClientZone(jsonObject.getString("client_zone"));
				scheduleBean.setDeviceType(jsonObject.getString("device_type"));
				scheduleBean.setWeek1(jsonObject.getString("week_1"));
				scheduleBean.setWeek2(jsonObject.getString("week_2"));
				scheduleBean.setWeek3(jsonObject.getString("week_3"));
				scheduleBean.setWeek4(jsonObject.getString("week_4"));
				scheduleBean.setWeek5(jsonObject.getString("week_5"));
				scheduleBean.setWeek6(jsonObject.getString("week_6"));
				scheduleBean.setWeek7(jsonObject.getString("week_7"));
				// opt_json holds a nested JSON document as a string
				JSONObject jsonObjectTmp = new JSONObject(jsonObject.getString("opt_json"));
				scheduleBean.setCommand(jsonObjectTmp.getString("command"));
				scheduleBean.setDesc(jsonObjectTmp.getString("desc"));
				scheduleBean.setParams(jsonObjectTmp.getString("params"));

				// A repeated schedule_id replaces the earlier bean, but LinkedHashMap keeps that
				// key at its first insertion position.
				lhScheduleListMap.put(jsonObject.getString("schedule_id"), scheduleBean);
			}
		} catch (JSONException e) {
			Log.e("JsonUtil", "booking get json to bean error : " + json);
			e.printStackTrace();
		}
		return lhScheduleListMap;
	}
}
