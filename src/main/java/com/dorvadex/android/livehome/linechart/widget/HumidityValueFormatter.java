/*
 * Formats chart values as whole numbers with DecimalFormat "#0", which rounds half-even, so 45.5
 * shows as "46" and 44.5 shows as "44".
 */
package com.dorvadex.android.livehome.linechart.widget;

import java.text.DecimalFormat;

import com.dorvadex.android.livehome.linechart.util.DoubleFormatter;

/**
 * 数值显示格式化
 * 在XY轴上显示
 * 
 * 修改该文件请提前备份
 */
class HumidityValueFormatter implements DoubleFormatter {
	final HumidityChartView chartView;
	
	HumidityValueFormatter(HumidityChartView humidityChartView) {
		chartView = humidityChartView;
	}
	/**
	 * Format the double value to String
	 */
	@Override
	public String format(Double value) {
		//显示为整数
		return new DecimalFormat("#0").format(value).toString();
	}

}
