/*
 * A plain holder for one schedule entry: every field is a String, and the class exposes only
 * setters, so values are written here but not read back through this class. ScheduleJsonParser
 * fills it, copying each field from a matching JSON key, and any setter left uncalled leaves its
 * field null.
 */
package com.dorvadex.android.livehome.schedule;

public class ScheduleBean {
	private String scheduleId;// 计划ID
	private String scheduleName;// 计划名称
	private String scheduleStatus;// 计划状态
	private String scheduleTime;// 计划时间
	private String scheduleType;// 计划类型
	private String runStation;// 执行终端
	private String clientZone;// 执行区域
	private String deviceType;// 设备类型
	/**
	 * Seven day slots, filled in order from the JSON keys week_1 to week_7; the code gives no
	 * meaning to their values.
	 */
	private String week1;
	private String week2;
	private String week3;
	private String week4;
	private String week5;
	private String week6;
	private String week7;
	/**
	 * Unlike the fields above, command, desc and params come from the nested opt_json document
	 * rather than the outer schedule object.
	 */
	private String command;// 命令
	private String desc;// 描述
	private String params;// 参数

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setScheduleStatus(String scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public void setRunStation(String runStation) {
		this.runStation = runStation;
	}

	public void setClientZone(String clientZone) {
		this.clientZone = clientZone;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setWeek1(String week1) {
		this.week1 = week1;
	}

	public void setWeek2(String week2) {
		this.week2 = week2;
	}

	public void setWeek3(String week3) {
		this.week3 = week3;
	}

	public void setWeek4(String week4) {
		this.week4 = week4;
	}

	public void setWeek5(String week5) {
		this.week5 = week5;
	}

	public void setWeek6(String week6) {
		this.week6 = week6;
	}

	public void setWeek7(String week7) {
		this.week7 = week7;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
