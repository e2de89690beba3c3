package com.home.sdk.data.bean;

import java.util.ArrayList;

/**
 * One run mode of a smart box: its id, its name and its 24 hourly curve points.
 */
public class CustomMode {
	private final String boxId;
	private final String modeId;
	private String name;
	private final ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();

	public CustomMode(String boxId, String modeId, String name) {
		this.boxId = boxId;
		this.modeId = modeId;
		this.name = name;
	}

	public String getBoxId() {
		return boxId;
	}

	public String getModeId() {
		return modeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CurvePoint> getPoints() {
		return points;
	}
}
