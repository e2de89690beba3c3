/*
 * Shows 24 hourly humidity values as a line chart and lets the user edit them by dragging.
 * Construction fills the hour labels, one sample series and a marker line, then configures the
 * ChartEngine with them. drawChart sizes the engine from the layout params and renders it.
 * Pressing a data point while editable selects it, vibrates and notifies listeners. Vertical moves
 * then step that value by 5 within minHumidity..maxHumidity, and release tells the state listener
 * and reports the final index, label and value.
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
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.model.ChartLabel;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;
import com.dorvadex.android.livehome.linechart.renderer.chart.ChartEngine;
import com.dorvadex.android.livehome.linechart.renderer.chart.TouchedPoint;

import java.util.LinkedList;
import java.util.List;

public class HumidityChartView extends BaseChartView {

	private static final String TAG = "HumidityChartView";
	/**
	 * Gets the pressed value, each dragged value and the final selection; when null, none of these
	 * callbacks run.
	 */
	HumidityDataListener dataListener;
	/**
	 * Told true when a point is pressed and false on every release or cancel.
	 */
	StateListener touchListener;
	/**
	 * Drag bounds, checked against the current value before each 5-point step; replaced by
	 * setHumidityRange.
	 */
	private double minHumidity = 40;
	private double maxHumidity = 75;
	private int touchRadius = 30;
	/**
	 * Static, so every instance of this view shares it; holds the index of the last pressed point.
	 */
	private static int selectedIndex = 0;

	private ChartEngine chart = new ChartEngine();
	private boolean editable = false;
	/**
	 * 24 hour labels; notifyDataChanged reads them at the same index as the selected point.
	 */
	private LinkedList xLabels = new LinkedList();
	private LinkedList seriesList = new LinkedList();
	private List markers = new LinkedList();
	private Paint antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Paint gridPaint = new Paint();
	Paint highlightPaint = new Paint();
	Paint backgroundPaint = new Paint();

	ChartSeries selectedSeries;
	ChartSeries humiditySeries;

	float downX = 0;
	/**
	 * Vertical position of the previous touch event while dragging; each move compares against it.
	 */
	float downY = 0;
	float startX = 0;
	float moveY = 0;

	// 拖动标志位
	private boolean dragging = false;
	
	private Context context;
	
	public HumidityChartView(Context context) {
		super(context);
		this.context = context;
		// The lists are filled before setupChart hands them to the engine.
		initXLabels();
		populateSeries();
		setupChart();
	}

	public HumidityChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initXLabels();
		populateSeries();
		setupChart();
	}

	public HumidityChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initXLabels();
		populateSeries();
		setupChart();
	}

	Vibrator vibrator;
	
	private void handlePress(float x, float y) {
		// When not editable, a press is ignored and no drag can start.
		if (editable) {
			// 把触摸坐标交给引擎
			if (chart.isCrosshairEnabled()) {
				chart.getCrosshair().moveTo(x, y);
			}

			// 未开启点击处理时只刷新
			if (!chart.isPointSelectable()) {

				if (chart.isCrosshairEnabled()) {
					invalidate();
				}
				return;
			}

			// 查找被点中的数据点，没有点中时只刷新
			TouchedPoint point = chart.findTouchedPoint(x, y);
			// A miss starts no drag, so later moves leave the data unchanged.
			if (point == null) {
				if (chart.isCrosshairEnabled()) {
					invalidate();
				}
				return;
			}
			
			// Series index selects from seriesList, which holds only the humidity series.
			selectedSeries = (ChartSeries) this.seriesList.get(point.getSeriesIndex());
			Double clickValue = (Double) selectedSeries.getPoints().get(point.getPointIndex());
			selectedIndex = point.getPointIndex();
			Log.i("k24", "clickIndex-->>" + selectedIndex + "\nindex_Value-->>" + clickValue);
			Log.i("k24", "click_r = " + point.getRadius());
			
			// Vibrates for 100 ms; without the VIBRATE permission Android throws SecurityException
			// here.
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			dragging = true;
			// 按下选中点：锁住滚动并显示加载提示
			if (touchListener != null) {
				touchListener.onStateChanged(true);
			}
			
			// Reports the pressed point's value before any drag step.
			double humidityData = (Double) selectedSeries.getPoints().get(selectedIndex);
			if (dataListener != null) {
				dataListener.onValueChanged2(humidityData);
			}
			if (dataListener != null) {
				dataListener.onDraggingChanged2(true);
			}
		}
	}

	private void initXLabels() {
		// One label per hour, matching the 24 values built in populateSeries.
		xLabels.add("00:00");
		xLabels.add("01:00");
		xLabels.add("02:00");
		xLabels.add("03:00");
		xLabels.add("04:00");
		xLabels.add("05:00");
		xLabels.add("06:00");
		xLabels.add("07:00");
		xLabels.add("08:00");
		xLabels.add("09:00");
		xLabels.add("10:00");
		xLabels.add("11:00");
		xLabels.add("12:00");
		xLabels.add("13:00");
		xLabels.add("14:00");
		xLabels.add("15:00");
		xLabels.add("16:00");
		xLabels.add("17:00");
		xLabels.add("18:00");
		xLabels.add("19:00");
		xLabels.add("20:00");
		xLabels.add("21:00");
		xLabels.add("22:00");
		xLabels.add("23:00");
	}

	private void populateSeries() {
		LinkedList<Number> humidityValues = new LinkedList<Number>();
		// 假数据
		humidityValues.add(50D);
		humidityValues.add(40D);
		humidityValues.add(45D);
		humidityValues.add(55D);
		humidityValues.add(60D);
		humidityValues.add(67D);
		humidityValues.add(54D);
		humidityValues.add(73D);
		humidityValues.add(60D);
		humidityValues.add(65D);
		humidityValues.add(67D);
		humidityValues.add(59D);
		
		// Repeats the first 12 values, giving 24 points.
		humidityValues.add(50D);
		humidityValues.add(40D);
		humidityValues.add(45D);
		humidityValues.add(55D);
		humidityValues.add(60D);
		humidityValues.add(67D);
		humidityValues.add(54D);
		humidityValues.add(73D);
		humidityValues.add(60D);
		humidityValues.add(65D);
		humidityValues.add(67D);
		humidityValues.add(59D);

		int humidityColor = Color.rgb(169, 168, 169);
		int selectedColor = Color.rgb(105, 200, 67);
		int defaultColor = Color.rgb(6, 193, 190);
		// Field initializers run before the constructor body, so editable is still false and
		// defaultColor is used; refreshColors applies the editable colour later.
		int color = editable ? selectedColor : defaultColor;
		int color1 = Color.rgb(35, 172, 57);
		int color2 = Color.rgb(234, 83, 71);
		
		humiditySeries = new ChartSeries("", humidityValues,color);
		humiditySeries.setEnabled(true);
		humiditySeries.setVisibility(LabelVisibility.DOT);
		humiditySeries.getDotPaint().setColor(color);
		humiditySeries.getLabelPaint().setTextSize(22F);
		humiditySeries.getLabelPaint().setTextAlign(Paint.Align.CENTER);
		humiditySeries.getAxisStyle().disable();
		this.seriesList.add(humiditySeries);
		
		ChartLabel high = new ChartLabel("", Double.valueOf(75),color, 3);
		high.setAlignment(Paint.Align.LEFT);
		
		ChartLabel low = new ChartLabel("", Double.valueOf(40),color, 3);
		low.setAlignment(Paint.Align.LEFT);
		
		ChartLabel selected_value = new ChartLabel("", Double.valueOf(50),color, 3);
		selected_value.setAlignment(Paint.Align.LEFT);
		// Only this marker at 50 goes to the engine as a custom line.
		markers.add(selected_value);
	}

	private void setupChart() {

		chart.setCategories((List) xLabels);
		chart.setCustomLines(markers);
		chart.setDataSource(seriesList);
		// Y range 0–100 in steps of 10; the axis itself is hidden and only horizontal grid lines
		// are drawn.
		chart.getYAxis().setAxisMax(100D);
		chart.getYAxis().setAxisMin(0D);
        chart.getYAxis().setAxisSteps(10D);
        
        chart.getXAxis().getLabelPaint().setTextAlign(Paint.Align.CENTER);

		chart.getLabelStyle().setAngle(0F);
		chart.getPlotArea().setOffset(-20F);
		chart.getPlotGrid().showHorizontalLines();
		chart.getYAxis().hide();
		chart.setValueFormatter(new HumidityValueFormatter(this));
		chart.getPlotLegend().hide();
		chart.enableTouch();
		// Default radius 30; setTouchRadius can change it later.
		chart.setTouchRadius(touchRadius);
		chart.hideAxisBorder();
		chart.disableScale();
		
	}

	private void onDragTick() {
	}

	// 拖动赋值监听
	private void notifyDataChanged() {
		// Reports only when editable and a point has been pressed; selectedSeries is kept after
		// release, so later releases report the last selected point again.
		if (dataListener != null && editable && xLabels != null && selectedSeries != null && selectedSeries.getPoints() != null) {
			dataListener.onValueSelected2(selectedIndex, (String) xLabels.get(selectedIndex), (Double) selectedSeries.getPoints().get(selectedIndex));
		}
	}

	public void setHumidityRange(double minHumidity2, double maxHumidity2) {
		this.minHumidity = minHumidity2;
		this.maxHumidity = maxHumidity2;
	}

	// 画表
	@Override
	public void drawChart(Canvas canvas) {
		try {
			// 设置位置和大小
			chart.setChartRange(0, 0,
					(getLayoutParams().width - 10),
					(getLayoutParams().height - 10));
			chart.setPadding(50, 40, 20, 40);
			chart.render(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(List data) {
		// handlePress and the drag code cast entries to Double, and the index is also used on the
		// 24 labels, so the list needs Double values and at most 24 of them.
		humiditySeries.setPoints(data);
		invalidate();
	}

	// 颜色改变
	public void refreshColors() {
		int humidityColor = Color.rgb(169, 168, 169);
		int selectedColor = Color.rgb(105, 200, 67);
		int defaultColor = Color.rgb(6, 193, 190);
		// Picks the colour from editable, so call this after setEditable to recolour the line,
		// labels and dots.
		int color = editable ? selectedColor : defaultColor;
		int color1 = Color.rgb(35, 172, 57);
		int color2 = Color.rgb(234, 83, 71);
		humiditySeries.getLinePaint().setColor(color);
		humiditySeries.getLabelPaint().setColor(color);
		humiditySeries.getDotPaint().setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setAlpha(50);

		backgroundPaint.setColor(Color.rgb(0xF8, 0xF7, 0xF7));

		Paint dulpaint = new Paint();
		dulpaint.setColor(Color.rgb(6, 193, 190));
        dulpaint.setStrokeWidth(3);
		dulpaint.setColor(Color.BLACK);
        dulpaint.setStrokeWidth(2);
        canvas.drawLine(0, getLayoutParams().height - 50, 50, getLayoutParams().height - 50, dulpaint);
		gridPaint.setColor(Color.GREEN);
		gridPaint.setAlpha(10);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// 按下
			downX = event.getX();
			startX = event.getX();
			downY = event.getY();
			handlePress(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			onDragTick();
			moveY = event.getY();

			float x_move = event.getX();
			float y_move = event.getY();

			if (dragging) {
				// 向下滑动
				if (y_move - downY > 2) {
					if (selectedSeries == null) {
						return true;
					}
					double lastHumididy = (Double) selectedSeries.getPoints().get(selectedIndex);
					Log.i(TAG, "tempData = " + lastHumididy);
					// Checked before the step: with the minimum at 40, a value of 45 drops to 40
					// and the next downward move is refused.
					if (lastHumididy <= minHumidity) {
						Log.i(TAG, "已达湿度最小值 30%");
					} else {
						selectedSeries.getPoints().set(selectedIndex, lastHumididy - 5);
						if (dataListener != null) {
							dataListener.onValueChanged2(lastHumididy - 5);
						}
					}

				} else if (downY - y_move > 2) {
					if (selectedSeries == null) {
						return true;
					}
					double lastHumididy = (Double) selectedSeries.getPoints().get(selectedIndex);
					if (lastHumididy >= maxHumidity) {
						Log.i(TAG, "已达湿度最大值 80%");
					} else {
						selectedSeries.getPoints().set(selectedIndex, lastHumididy + 5);
						if (dataListener != null) {
							dataListener.onValueChanged2(lastHumididy + 5);
						}
					}
				}
				invalidate();
				
				// Re-anchoring means each move is measured from the previous event, so a long
				// swipe steps once per event that clears 2 px.
				downX = x_move;
				downY = y_move;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Fires false on every release, even when no drag started.
			if (touchListener != null) {
				touchListener.onStateChanged(false);
			}
			notifyDataChanged();
			// 释放
			downX = 0;
			downY = 0;
			dragging = false;
		}
		// Always consuming the event keeps move and up events coming to this view for the rest of
		// the gesture.
		return true;
	}
	
	public void setEditable(boolean editable) {
		// Does not recolour or redraw; refreshColors does that.
		this.editable = editable;
	}

	public void setOnDispatchHumidityDataListener(
			HumidityDataListener dataListener) {
		this.dataListener = dataListener;

	}

	public void setOnHumidityTouchDownUpListener(StateListener listener) {
		this.touchListener = listener;
	}

	public void setTouchRadius(int press_r) {
		// Only 15 to 40 inclusive is accepted; any other value is ignored without error.
		if (press_r < 15 || press_r > 40) {
			return;
		}
		this.touchRadius = press_r;
		chart.setTouchRadius(touchRadius);
	}

}
