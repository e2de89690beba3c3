package com.dorvadex.android.livehome.linechart.widget;

/**
 * 温度曲线图相应事件
 */
public interface TemperatureDataListener {
	/**
	 * 用户拖放操作改变当前时间点的温度信息时返回true
	 * 
	 * @param dragging
	 */
	public void onDraggingChanged(boolean dragging);
	
	/**
	 * 用户拖动小球时返回当前时间点的温度信息
	 * 
	 * @param index index
	 * @param time hour:minute
	 * @param value 当前时间的具体温度
	 * @return true返回信息已经被处理；false返回信息未被处理
	 */
	public boolean onValueSelected(int index, String time, double value);
	
	/**
	 * 用户拖动小球时返回相对应的调节温度
	 * 
	 * @param value 过程状态时的温度
	 * @return true返回信息已经被处理；false返回信息未被处理
	 */
	public boolean onValueChanged(double value);
}
