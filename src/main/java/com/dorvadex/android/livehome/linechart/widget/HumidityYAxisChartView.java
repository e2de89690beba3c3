/*
 * Draws a standalone humidity Y axis: a ChartEngine with bounds 0 to 100 and step 10, and tick
 * labels passed through HumidityLabelFormatter so only 50 gets text ("50%"), plus one reference
 * line at 50.0. Each constructor fills axisLines in createAxisLine before setupChart hands that
 * list to the engine, together with the empty xLabels and yLabels lists. After construction, the
 * AXIS setters and setHighlighted change the engine directly and call invalidate, while
 * onSizeChanged and drawChart give the engine the view size and drawing range.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.dorvadex.android.livehome.linechart.BaseChartView;
import com.dorvadex.android.livehome.linechart.model.ChartLabel;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.renderer.chart.ChartEngine;

import java.util.LinkedList;
import java.util.List;

/**
 * 湿度Y轴
 */
public class HumidityYAxisChartView extends BaseChartView {
	
	private String logTag = "YAxisChartView";
	
	/**
	 * These three values reach the chart in setupChart, which runs once from the
	 * constructors. The setters below pass a new value on to the chart and redraw.
	 */
	private int AXIS_MAX = 100;	//Y轴上最大刻度
	private int AXIS_MIN = 0;	//Y轴上最小刻度
	private int AXIS_STEP = 10;	//Y轴上刻度的距离
	
	//实例化图表引擎
	private ChartEngine chart = new ChartEngine();

	/**
	 * Only createAxisLine adds to this list, and it adds only the 50.0 line.
	 */
	private List axisLines = new LinkedList();	//参考线列表
	
	/**
	 * Nothing adds to this list, so the engine gets it as an empty category list.
	 */
	private LinkedList xLabels = new LinkedList();
	
	/**
	 * This list also stays empty and is passed to the engine as the data source.
	 */
	private LinkedList yLabels = new LinkedList();
	
	
	
	/*
	 * 初始化View
	 */
	public HumidityYAxisChartView(Context context) {
		super(context);
		initAttributes();
		createSeries();
		createAxisLine();
		
		setupChart();
	}
	
	/*
	 * 初始化View
	 */
	public HumidityYAxisChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes();
		createSeries();
		createAxisLine();
		
		setupChart();
	}
	
	public HumidityYAxisChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes();
		createSeries();
		createAxisLine();

		setupChart();
	}
	
	/*
	 * 初始化并设置图表引擎
	 */
	private void setupChart() {
		// Any exception during setup is caught and logged under logTag, so the view still finishes
		// constructing and keeps whatever settings were applied before the failure.
		try {
			// 设置图表标题
			chart.setTitle("");
			// 设置X轴的标题
			chart.setXAxisTitle("");
			// 向曲线表对象加载X轴的标签
			chart.setCategories((List) xLabels);
			// 向曲线表对象加载曲线数据
			chart.setDataSource(yLabels);
			// 向曲线表对象加载参考线
			chart.setCustomLines(axisLines);

			// 设置Y轴数据序列最大值
			chart.getYAxis().setAxisMax(AXIS_MAX);
			// 设置Y轴数据序列最小值
			chart.getYAxis().setAxisMin(AXIS_MIN);
			chart.getYAxis().setAxisSteps(AXIS_STEP);
			// 设置动态计算Y轴最小分隔
			chart.getYAxis().enableDynamicStep();
			// 设置自定义百分比计算器
			chart.getYAxis().setLabelFormatter(new HumidityLabelFormatter(this));
			// 设置Y轴颜色
			chart.getYAxis().getLabelPaint().setColor(Color.rgb(6, 193, 190));
			// 隐藏X轴
			chart.getXAxis().hideAxisLine();
			
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}
	
	private void initAttributes() {
	}
	
	/**
	 * 创建测试数据
	 */
	private void createSeries() {
		LinkedList<Object> points1 = new LinkedList<Object>();
		ChartSeries series1;

		// series 1
		points1.add(0.0);
		series1 = new ChartSeries("方块", points1, Color.rgb(234, 83, 71));

		// series 2
		LinkedList<Object> points2 = new LinkedList<Object>();
		points2.add(0.0);
		ChartSeries series2 = new ChartSeries("圆环", points2, Color.rgb(75, 166, 51));
		series2.setVisibility(LabelVisibility.RING);
		series2.getPaints().getInnerPaint().setColor(Color.BLACK);
		series2.setEnabled(true);

		// series 3
		LinkedList<Object> points3 = new LinkedList<Object>();
		points3.add(0.0);
		ChartSeries series3 = new ChartSeries("圆点", points3, Color.rgb(123, 89, 168));
		series3.setVisibility(LabelVisibility.DOT);
		
		// series 4
		LinkedList<Object> points4 = new LinkedList<Object>();
		points4.add(0.0);
		ChartSeries series4 = new ChartSeries("棱形", points4, Color.rgb(84, 206, 231));
		series4.setVisibility(LabelVisibility.PRISMATIC);
		
		// series 5
		LinkedList<Object> points5 = new LinkedList<Object>();
		points5.add(0.0);
		ChartSeries series5 = new ChartSeries("定制", points5, Color.rgb(234, 142, 43));
		series5.setLineWidth(15);
	}
	
	/**
	 * 创建参考线
	 */
	private void createAxisLine() {
		int color = Color.rgb(6, 193, 190);
		ChartLabel max = new ChartLabel("", 75.0, color, 3);
		max.setAlignment(Paint.Align.LEFT);
		ChartLabel min = new ChartLabel("", 40.0, color, 3);
		min.setAlignment(Paint.Align.LEFT);
		ChartLabel middle = new ChartLabel("", 50.0, color, 3);
		middle.setAlignment(Paint.Align.LEFT);
		
		max.getStrokePaint().setTextSize(24);		//设置字体大小
		max.getStrokePaint().setStrokeWidth(5);		//设置线条宽度
		
		min.getStrokePaint().setTextSize(24);		//设置字体大小
		min.getStrokePaint().setStrokeWidth(5);		//设置线条宽度
		
		// Of the three labels, only middle at 50.0 reaches axisLines, which is the same value
		// HumidityLabelFormatter gives text.
		axisLines.add(middle);
	}
	
	/**
	 * 重写绘图方法
	 */
	@Override
	public void drawChart(Canvas canvas) {
		// Sizes come from the layout params, so the view needs an exact pixel width and height in
		// its layout; a 120 by 400 view gets a range of 110 by 390. Failures are logged, not
		// rethrown.
		try {
			//设定要进行绘图的区域及矩形边框的宽度
			chart.setChartRange(0, 0, getLayoutParams().width - 10, 
					getLayoutParams().height - 10);
			
			//设定上下左右的刻度
			chart.setPadding((float) 70, (float) 40, (float) 40, (float) 40);
			
			//绘制图表
			chart.render(canvas);
			
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}
	
	/**
	 * Changes only the Y label paint, using the same editable and normal colors as
	 * TemperatureChartView.updateSeriesColor; the reference line keeps its color.
	 */
	public void setHighlighted(boolean highlighted) {
		int color = 0;
		if(highlighted)
			color = Color.rgb(105, 200, 67);
		else
			color = Color.rgb(6, 193, 190);
		chart.getYAxis().getLabelPaint().setColor(color);
		this.invalidate();
	}
	public int getAXIS_MAX() {
		return AXIS_MAX;
	}

	public int getAXIS_MIN() {
		return AXIS_MIN;
	}

	public int getAXIS_STEP() {
		return AXIS_STEP;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Passes each new measured size on to the engine.
		chart.setViewSize(w, h);
	}
	/**
	 * Each setter stores the value, hands it to the engine without checks and invalidates, so the
	 * next draw uses it; keeping MIN below MAX and STEP positive is up to the caller.
	 */
	public void setAXIS_MAX(int aXIS_MAX) {
		AXIS_MAX = aXIS_MAX;
		chart.getYAxis().setAxisMax(AXIS_MAX);
		this.invalidate();
	}
	public void setAXIS_MIN(int aXIS_MIN) {
		AXIS_MIN = aXIS_MIN;
		chart.getYAxis().setAxisMin(AXIS_MIN);
		this.invalidate();
	}
	public void setAXIS_STEP(int aXIS_STEP) {
		AXIS_STEP = aXIS_STEP;
		chart.getYAxis().setAxisSteps(AXIS_STEP);
		this.invalidate();
	}
}
