package com.dorvadex.android.livehome.linechart.widget;

/**
 * Receives the state at the selected time as a single boolean.
 */
public interface StateListener {
	/**
	 * 分发所选定的时间中的具体状态
	 * 
	 * @param hightState 状态值
	 */
	public void onStateChanged(boolean hightState);
}
