package com.home.sdk.data.bean;

/**
 * One hour of a run mode's curve: the temperature and humidity the box keeps then, as text.
 */
public class CurvePoint {
	private String temperature;
	private String humidity;

	public CurvePoint(String temperature, String humidity) {
		this.temperature = temperature;
		this.humidity = humidity;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
}
