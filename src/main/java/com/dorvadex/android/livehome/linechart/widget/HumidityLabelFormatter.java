/*
 * Formats Y-axis tick strings for HumidityYAxisChartView: each one is parsed as a double and
 * rounded to a whole number, and only 50 keeps a label ("50%"); every other tick becomes an empty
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
class HumidityLabelFormatter implements StringFormatter {
	final HumidityYAxisChartView chartView;
	
	HumidityLabelFormatter(HumidityYAxisChartView humidityYAxisChartView) {
		chartView = humidityYAxisChartView;
	}
	
	/**
	 * Format the string value to String
	 * 
	 * 只有50显示为"50%"，其余刻度不显示
	 */
	@Override
	public String format(String source) {
		Double value = Double.parseDouble(source);
		//显示为整数
		DecimalFormat df = new DecimalFormat("#0");
		String str = df.format(value).toString();
		
		// This is an exact double match, so 50.0 passes and 49.6 does not.
		if(50 == value) {
			str = str + "%";
		} else {
			//该处去掉其余刻度
			str = "";
		}
		
		return (str);
	}
}
