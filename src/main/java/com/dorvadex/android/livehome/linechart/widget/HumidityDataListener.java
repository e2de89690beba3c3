package com.dorvadex.android.livehome.linechart.widget;

/**
 * 湿度曲线图相应事件
 */
public interface HumidityDataListener {
	/**
	 * 分发所选定的湿度相关信息
	 * 
	 * @return true-已经修改，也就是该位置点已经下陷；false-还没修改，也即该位置点处于正常位置
	 */
	public boolean onValueSelected2(int index, String time, double humidity);
	
	/**
	 * 湿度有新增或减少，通知改变了相应时间的湿度值
	 * 
	 * @param humidity 湿度值
	 * @return true-更新操作需要重新绘制湿度曲线；false-更新操作不需要重新绘制湿度曲线
	 */
	public boolean onValueChanged2(double humidity);
	
	/**
	 * 湿度曲线图进入拖动途中运动时返回true
	 * 
	 * @param dragging
	 */
	public void onDraggingChanged2(boolean dragging);
}
