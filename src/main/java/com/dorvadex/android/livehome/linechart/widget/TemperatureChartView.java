/*
 * Shows 24 hourly temperatures as a curve that the user can edit by pressing a point and dragging
 * up or down. ACTION_DOWN goes to handleTouchDown, which acts only when editable is true: if the
 * engine allows point selection and finds a point under the finger, it stores selectedSeries and
 * selectedIndex, vibrates, sets dragging and notifies both listeners. Each ACTION_MOVE of more
 * than 2 pixels while dragging steps that point by 1 degree within minTemp and maxTemp and reports
 * the new value through onValueChanged. ACTION_UP or ACTION_CANCEL reports the finger up, sends
 * the index, hour label and value through onValueSelected, and clears dragging.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dorvadex.android.livehome.linechart.BaseChartView;
import com.dorvadex.android.livehome.linechart.model.ChartLabel;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.renderer.chart.ChartEngine;
import com.dorvadex.android.livehome.linechart.renderer.chart.TouchedPoint;

import java.util.LinkedList;
import java.util.List;

/**
 * 温度X轴
 */
public class TemperatureChartView extends BaseChartView {
	
	/**
	 * Optional; every call site checks it for null, so leaving it unset only drops the callbacks.
	 */
	TemperatureDataListener dataListener;
	/**
	 * Optional and null-checked the same way; it gets true on a hit at touch-down and false on
	 * every UP or CANCEL.
	 */
	TouchUpListener touchListener;
	
	/*
	 * 设定温度上下限
	 * 
	 * 默认：minTemp=16.0,maxTemp=32.0
	 * */
	private double minTemp = 16.0;
	/**
	 * Inclusive drag bounds checked on each move; setTemperatureRange replaces both without
	 * checking their order.
	 */
	private double maxTemp = 32.0;

	private int touchRadius = 30;
	///////////////////////////////////////BASE INFO
	
	private ChartEngine chart = new ChartEngine();
	/**
	 * While false, touch-downs select nothing and notifySelectedValue sends nothing; a drag
	 * already under way still runs until the finger lifts.
	 */
	private boolean editable = false;

	ChartSeries temperatureSeries;
	ChartSeries selectedSeries;
	private LinkedList timeLabels = new LinkedList();
	private LinkedList seriesList = new LinkedList();
	private List axisLines = new LinkedList();

	int axisColor = Color.rgb(169, 168, 169);
	int lineColor = 0;
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint axisPaint = new Paint();
	/**
	 * Static, so every instance of this class shares it; it keeps the last hit index after the
	 * finger lifts.
	 */
	private static int selectedIndex = 0;
	float lastX = 0;
	float lastY = 0;
	float downX = 0;
	float moveY = 0;
	/**
	 * True only from a DOWN that hits a point until the next UP or CANCEL; MOVE events do nothing
	 * while it is false.
	 */
	private boolean dragging = false;

	private Context context;
	Vibrator vibrator;
	

	public TemperatureChartView(Context context) {
		super(context);
		this.context = context;

		// timeLabels, seriesList and axisLines must be filled before setupChart hands them to the
		// engine.
		initTimeLabels();
		createSeries();
		setupChart();
	}

	public TemperatureChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initTimeLabels();
		createSeries();
		setupChart();
		
	}

	public TemperatureChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initTimeLabels();
		createSeries();
		setupChart();
	}

	private void setupChart() {
		// 设置X轴上要显示的标签
		chart.setCategories((List) timeLabels);
		// 设置参考线及曲线对象
		chart.setCustomLines(axisLines);
		// seriesList holds only temperatureSeries; the Y bounds set next (13 to 39, step 13) match
		// TemperatureYAxisChartView's defaults.
		chart.setDataSource(seriesList);
		// 设置Y轴最大数字
		chart.getYAxis().setAxisMax(39);
		// 设置Y轴最小数字
		chart.getYAxis().setAxisMin(13);
		// 设置Y轴刻度间隔
		chart.getYAxis().setAxisSteps(13);
		// 设置Y轴序列的最小值为动态值
		chart.getYAxis().enableDynamicMin();

		// 设置X轴标签居中
		chart.getXAxis().getLabelPaint().setTextAlign(Paint.Align.CENTER);
		chart.getXAxis().setLabelOffset(0);
		chart.getLabelStyle().setAngle(-20);
		// 设置图表类型为曲线图
		chart.getLineStyle().setCurve();
		chart.getYAxis().enableAlternateTickColor();
		// 设置数值显示格式化
		chart.setValueFormatter(new TemperatureValueFormatter(this));
		chart.enableTouch();
		// The radius is handed to the chart here and again by setTouchRadius.
		chart.setTouchRadius(touchRadius);
		// 设置Y轴坐标值为实线
		chart.setSolidAxisLine();
		// 去除Y轴两侧的框线
		chart.hideAxisBorder();
	}
	
	private void onDragStart() {
	}

	/**
	 * 传递所选择的时间中温度相关信息
	 */
	private void notifySelectedValue() {
		// Runs on every UP, so after one hit it also resends the last point when a later touch
		// misses; with index 7 of the sample data it sends 7, "07:00" and 31.0.
		if(dataListener != null && editable && timeLabels != null && selectedSeries != null && selectedSeries.getPoints() != null)
			dataListener.onValueSelected(selectedIndex, (String) timeLabels.get(selectedIndex), (Double) selectedSeries.getPoints().get(selectedIndex));
	}
	
	public void setTemperatureRange(double minTemp, double maxTemp) {
		this.minTemp = minTemp;
		this.maxTemp = maxTemp;
	}
	
	@Override
	public void drawChart(Canvas canvas) {
		// The range comes from the layout params minus 10, as in the Y axis views, so the view
		// needs exact pixel sizes; errors are printed, not rethrown.
		try {
			// 设定要进行绘图的区域及矩形边框的宽度
			
			chart.setChartRange(0, 0, getLayoutParams().width - 10,
					getLayoutParams().height - 10);
			
			// 设定上下左右的刻度
			chart.setPadding((float) 50, (float) 40, (float) 40, (float) 40);

			// 绘制图表
			chart.render(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Points must be Double objects because touch handling casts them, and only indexes 0 to 23
	 * have a time label.
	 */
	public void setTemperatureData(List list) {
		temperatureSeries.setPoints(list);
		invalidate();
	}
	
	/**
	 * Call this after setEditable, which does not recolor; the 26.0 reference line keeps the color
	 * picked in createSeries.
	 */
	public void updateSeriesColor() {
		int color;
		if (editable)
			color =  Color.rgb(105, 200, 67);
		else
			color = Color.rgb(6, 193, 190);
		this.temperatureSeries.getLinePaint().setColor(color);
		this.temperatureSeries.getDotPaint().setColor(color);
		this.temperatureSeries.getLabelPaint().setColor(color);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//画Y轴
		Paint p = new Paint();
		p.setColor(Color.rgb(6, 193, 190));
		p.setStrokeWidth(3);
		// Uses the layout height with integer division: a height of 410 puts this 50-pixel line at
		// y = 200.
		canvas.drawLine(0, (getLayoutParams().height - 10) / 2, (float) 50, (getLayoutParams().height - 10) / 2, p);
		
		//画X轴
		p.setColor(Color.BLACK);
		p.setStrokeWidth(2);
		canvas.drawLine(0, getLayoutParams().height - 50, (float) 50, getLayoutParams().height - 50, p);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calls super first but always returns true, so this view keeps getting the MOVE and UP
		// events of each gesture.
		super.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i("jdoe", "====ACTION_DOWN====");
			lastX = event.getX();
			downX = event.getX();
			lastY = event.getY();
			handleTouchDown(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i("jdoe", "====ACTION_MOVE====");
			onDragStart();
			if (dragging) {
				moveY = event.getY();
				float moveX = event.getX();
				float moveY = event.getY();
				// Screen y grows downward, so a finger moving down lowers the value. lastY is
				// updated after every handled MOVE, so the 2-pixel threshold applies per event:
				// going from y 100 to 104 lowers 21.0 to 20.0, while two moves of 2 pixels each
				// change nothing.
				if ((moveY - lastY) > 2) {	//向下滑动
					if(selectedSeries == null)
						return true;
					double tempData = (Double) selectedSeries.getPoints().get(selectedIndex);
					Log.i("TemperatureChartView", "tempData = " + tempData);
					// The bound is checked before stepping, so 16.0 stays put while a value of
					// 16.5 still drops to 15.5.
					if(tempData <= minTemp) {
						Log.i("TemperatureChartView", "已达温度最小值16度");
					} else {
						selectedSeries.getPoints().set(selectedIndex, (tempData - 1));
						if(dataListener != null)
							dataListener.onValueChanged(tempData - 1);
					}
				} else if ((lastY - moveY) > 2) {	//向上滑动
					if(selectedSeries == null)
						return true;
					double tempData = (Double) selectedSeries.getPoints().get(selectedIndex);
					if(tempData >= maxTemp) {
						Log.i("TemperatureChartView", "已达温度最大值32度");
					} else {
						selectedSeries.getPoints().set(selectedIndex, (tempData + 1));						
						if(dataListener != null)
							dataListener.onValueChanged(tempData + 1);
					}
				}
				invalidate();
				lastX = moveX;
				lastY = moveY;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			Log.i("jdoe", "====ACTION_UP====");
			// Sent on every UP or CANCEL, whether or not a point was hit.
			if(touchListener != null)
				touchListener.onTouchUp(false);
			notifySelectedValue();
			lastX = 0;
			lastY = 0;
			dragging = false;
		}
		return true;
	}

	/**
	 * Does nothing unless editable; if the crosshair is enabled, it follows the finger even when
	 * no point is hit.
	 */
	private void handleTouchDown(float eventX, float eventY) {
		TouchedPoint selection;

		if(!editable) return;	//不响应触摸
		
		if (chart.isCrosshairEnabled()) {
			chart.getCrosshair().moveTo(eventX, eventY);
		}

		if (!chart.isPointSelectable()) {
			if (chart.isCrosshairEnabled())
				invalidate();

		} else {
			selection = chart.findTouchedPoint(eventX, eventY);

			if (selection == null) {
				if (chart.isCrosshairEnabled())
					invalidate();
			} else {
				// The hit gives both the series and the point index; selectedIndex is then reused
				// by every later move and by notifySelectedValue.
				selectedSeries = (ChartSeries) seriesList.get(selection.getSeriesIndex());
				Double value = (Double) selectedSeries.getPoints().get(
						selection.getPointIndex());
				
				selectedIndex = selection.getPointIndex();

				selection.select();
				
				//振动提示
				vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 100 ms, which needs the VIBRATE permission.
				vibrator.vibrate(100);

				dragging = true;
				// 按下选中点：锁住滚动并显示加载提示
				if(touchListener != null)
					touchListener.onTouchUp(true);
				double value1 = (Double) selectedSeries.getPoints().get(selectedIndex);
				if(dataListener != null)
					dataListener.onValueChanged(value1);
				
				if (dataListener != null)
					dataListener.onDraggingChanged(true);
			}
		}
	}
	
	/** 初始化X轴标签 */
	private void initTimeLabels() {
		timeLabels.add("00:00");
		timeLabels.add("01:00");
		timeLabels.add("02:00");
		timeLabels.add("03:00");
		timeLabels.add("04:00");
		timeLabels.add("05:00");
		timeLabels.add("06:00");
		timeLabels.add("07:00");
		timeLabels.add("08:00");
		timeLabels.add("09:00");
		timeLabels.add("10:00");
		timeLabels.add("11:00");
		timeLabels.add("12:00");
		timeLabels.add("13:00");
		timeLabels.add("14:00");
		timeLabels.add("15:00");
		timeLabels.add("16:00");
		timeLabels.add("17:00");
		timeLabels.add("18:00");
		timeLabels.add("19:00");
		timeLabels.add("20:00");
		timeLabels.add("21:00");
		timeLabels.add("22:00");
		timeLabels.add("23:00");
	}
	
	/**
	 * 创建数据
	 */
	private void createSeries() {
		LinkedList seriesData = new LinkedList();

		// 24 hours temperature for test
		seriesData.add(21.0);
		seriesData.add(30.0);
		seriesData.add(31.0);
		seriesData.add(30.0);
		seriesData.add(25.0);
		seriesData.add(26.0);
		seriesData.add(22.0);
		seriesData.add(31.0);
		seriesData.add(24.0);
		seriesData.add(20.0);
		seriesData.add(32.0);
		seriesData.add(20.0);
		seriesData.add(21.0);
		seriesData.add(30.0);
		seriesData.add(31.0);
		seriesData.add(30.0);
		seriesData.add(25.0);
		seriesData.add(26.0);
		seriesData.add(22.0);
		seriesData.add(31.0);
		seriesData.add(24.0);
		seriesData.add(20.0);
		seriesData.add(32.0);
		seriesData.add(20.0);

		// editable is still false while the constructor runs, so lineColor always starts as the
		// normal color.
		if(editable)
			lineColor = Color.rgb(105, 200, 67);
		else
			lineColor = Color.rgb(6, 193, 190);
		
		//设置温度值线条颜色
		temperatureSeries = new ChartSeries("", seriesData, lineColor);

		temperatureSeries.setEnabled(true);
		temperatureSeries.setVisibility(LabelVisibility.DOT);
		temperatureSeries.getDotPaint().setColor(lineColor);
		temperatureSeries.getLabelPaint().setColor(lineColor);
		temperatureSeries.getLabelPaint().setTextSize(22);
		temperatureSeries.getLabelPaint().setTextAlign(Paint.Align.CENTER);
		temperatureSeries.getAxisStyle().hide();
		seriesList.add(temperatureSeries);
		
		//设置Y轴参考线
		ChartLabel middle = new ChartLabel("", 26.0, lineColor, 3);
		middle.setAlignment(Paint.Align.LEFT);
		
		middle.getStrokePaint().setTextSize(24);		//设置字体大小
		middle.getStrokePaint().setColor(lineColor);
		middle.getStrokePaint().setStrokeWidth(5);		//设置线条宽度
		
		// This is the only reference line, at 26.0, the one value TemperatureLabelFormatter gives
		// text on the Y axis view.
		axisLines.add(middle);
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public void setOnDispatchTemperatureDataListener(
			TemperatureDataListener listener) {
		this.dataListener = listener;
	}
	
	public void setOnTemperatureTouchDownUpListener(
			TouchUpListener listener) {
		this.touchListener = listener;
	}
	
	/**
	 * 设置温度曲线上触摸点的半径
	 * 
	 * @param radius 
	 * 		取值范围：[15~40]
	 * 		默认30
	 */
	public void setTouchRadius(int radius) {
		// Values outside 15 to 40 are ignored without notice. The new radius is passed on to the
		// chart as well.
		if(radius < 15 || radius > 40)
			return;
		
		this.touchRadius = radius;
		chart.setTouchRadius(touchRadius);
	}

}
