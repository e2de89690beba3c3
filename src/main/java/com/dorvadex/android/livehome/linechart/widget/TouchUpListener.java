package com.dorvadex.android.livehome.linechart.widget;

/**
 * 温度曲线图触摸事件监听器
 */
public interface TouchUpListener {
	/**
	 * 手指触摸TemperatureChartView区域抬起
	 * 
	 * @param touchDown true按下；false抬起
	 */
	public void onTouchUp(boolean touchDown);
}
