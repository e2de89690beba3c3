/*
 * Formats Y-axis tick strings for TemperatureYAxisChartView: each one is parsed as a double and
 * rounded to a whole number, and only 26 keeps a label ("26℃"); every other tick becomes an empty
 * string.
 */
package com.dorvadex.android.livehome.linechart.widget;

import java.text.DecimalFormat;

import com.dorvadex.android.livehome.linechart.util.StringFormatter;

/**
 * Y轴刻度上数值显示格式化
 * 
 * 修改该文件请提前备份
 */
class TemperatureLabelFormatter implements StringFormatter {
	final TemperatureYAxisChartView chartView;
	
	TemperatureLabelFormatter(TemperatureYAxisChartView temperatureYAxisChartView) {
		chartView = temperatureYAxisChartView;
	}
	
	/**
	 * Format the string value to String
	 * 
	 * 只有26显示为"26℃"，其余刻度不显示
	 */
	@Override
	public String format(String source) {
		Double value = Double.parseDouble(source);
		//显示为整数
		DecimalFormat df = new DecimalFormat("#0");
		String str = df.format(value).toString();
		
		// This is an exact double match, so 26.0 passes and 25.7 does not.
		if(26 == value) {
			str = str + "℃";
		} else {
			//该处去掉其余刻度
			str = "";
		}
		
		return (str);
	}
}
