/*
 * Setters and the nested option objects only store state; render reads all of it on every call and
 * draws in a fixed order (border, Y ticks and grid, X axis, custom lines, series, selection ring,
 * titles, legend, crosshair), so later layers cover earlier ones. xOf and yOf turn a point index
 * and a value into pixels from the chart range, padding, plot offset and Y scale. Both render and
 * findTouchedPoint use them, so a touch lookup matches the drawing only while that state is
 * unchanged. The point found by findTouchedPoint is kept and, when its selected flag is set,
 * ringed by the next render.
 */
package com.dorvadex.android.livehome.linechart.renderer.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dorvadex.android.livehome.linechart.core.AxisStyle;
import com.dorvadex.android.livehome.linechart.core.LabelVisibility;
import com.dorvadex.android.livehome.linechart.core.LineStyle;
import com.dorvadex.android.livehome.linechart.model.ChartLabel;
import com.dorvadex.android.livehome.linechart.model.ChartSeries;
import com.dorvadex.android.livehome.linechart.util.CanvasDrawer;
import com.dorvadex.android.livehome.linechart.util.DoubleFormatter;
import com.dorvadex.android.livehome.linechart.util.PreciseMath;
import com.dorvadex.android.livehome.linechart.util.StringFormatter;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Line and curve chart: the categories spread evenly along the X axis, the Y axis runs from min to
 * max in steps, each series is drawn as a line or curve with its points and value labels, and the
 * custom lines cross the plot at their values. The plot is the chart range less the padding.
 */
public class ChartEngine {

	/**
	 * An axis: its line, tick marks and labels. The Y axis also holds the scale.
	 */
	public static class Axis {
		/**
		 * Text size 18, with the alignment given to the constructor; renderYAxis halves its alpha
		 * for odd ticks and then restores it.
		 */
		private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean visible = true;
		private boolean lineVisible = true;
		/**
		 * Gap in pixels between the plot bottom and the category labels; only renderXAxis reads
		 * it, while Y labels sit a fixed 8 pixels left of the plot.
		 */
		private int labelOffset = 10;
		/**
		 * max, min and steps are read only through yAxis (axisMin, axisStep, yOf); steps is the
		 * spacing between ticks, not their count, so 0 to 100 with steps 10 gives 11 ticks.
		 */
		private double max = 100;
		private double min = 0;
		private double steps = 10;
		private boolean dynamicMin = false;
		private boolean dynamicStep = false;
		private boolean alternateTickColor = false;
		private StringFormatter labelFormatter = null;

		Axis(Paint.Align align) {
			labelPaint.setTextSize(18);
			labelPaint.setTextAlign(align);
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(2);
		}

		public Paint getLabelPaint() {
			return labelPaint;
		}

		public void setLabelOffset(int labelOffset) {
			this.labelOffset = labelOffset;
		}

		/**
		 * Keeps ticks and labels, dropping only the axis line itself.
		 */
		public void hideAxisLine() {
			lineVisible = false;
		}

		/**
		 * Hides the line, ticks and labels.
		 */
		public void hide() {
			// On the Y axis, the horizontal grid lines are still drawn, because renderYAxis checks
			// them before this flag.
			visible = false;
		}

		public void setAxisMax(double max) {
			this.max = max;
		}

		public void setAxisMin(double min) {
			this.min = min;
		}

		/**
		 * With a step of 0 or less, renderYAxis draws only the tick at the axis minimum.
		 */
		public void setAxisSteps(double steps) {
			this.steps = steps;
		}

		/**
		 * The axis starts lower when a value lies below its min.
		 */
		public void enableDynamicMin() {
			dynamicMin = true;
		}

		/**
		 * The step is fitted so that it divides the axis into whole steps.
		 */
		public void enableDynamicStep() {
			dynamicStep = true;
		}

		/**
		 * Every second tick label is drawn lighter.
		 */
		public void enableAlternateTickColor() {
			alternateTickColor = true;
		}

		public void setLabelFormatter(StringFormatter labelFormatter) {
			this.labelFormatter = labelFormatter;
		}
	}

	/**
	 * Angle of the category labels, in degrees.
	 */
	public static class LabelStyle {
		/**
		 * Used only for the category labels under the X axis; the title, Y labels and value labels
		 * are drawn unrotated.
		 */
		private float angle = 0;

		public void setAngle(float angle) {
			this.angle = angle;
		}
	}

	/**
	 * Straight segments, or a smooth curve through the points.
	 */
	public static class LineMode {
		private boolean curve = false;

		public void setCurve() {
			curve = true;
		}
	}

	/**
	 * Moves the right edge of the plot by offset pixels.
	 */
	public static class PlotArea {
		/**
		 * Added to plotRight, so it shifts everything that uses the plot edge: xOf spacing,
		 * border, grid lines, axis line and right-aligned custom labels.
		 */
		private float offset = 0;

		public void setOffset(float offset) {
			this.offset = offset;
		}
	}

	public static class PlotGrid {
		private boolean horizontalLines = false;

		/**
		 * A light line across the plot at every Y tick.
		 */
		public void showHorizontalLines() {
			horizontalLines = true;
		}
	}

	/**
	 * The names of the series, in their colours, above the plot.
	 */
	public static class Legend {
		private boolean visible = true;

		public void hide() {
			visible = false;
		}
	}

	public static class Crosshair {
		private float x;
		private float y;

		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Radius of dot and ring markers and half the diagonal of the diamond; value labels are lifted
	 * by it, and the selection ring uses twice it (16).
	 */
	private static final int DOT_RADIUS = 8;

	/**
	 * The three lists are kept as given, so later changes to them show on the next render.
	 */
	private List<String> categories = new LinkedList<String>();
	private List<ChartLabel> customLines = new LinkedList<ChartLabel>();
	private List<ChartSeries> dataSource = new LinkedList<ChartSeries>();
	/**
	 * Right alignment makes each Y label end at its x, 8 pixels left of the plot.
	 */
	private Axis yAxis = new Axis(Paint.Align.RIGHT);
	private Axis xAxis = new Axis(Paint.Align.CENTER);
	private LabelStyle labelStyle = new LabelStyle();
	private LineMode lineMode = new LineMode();
	private PlotArea plotArea = new PlotArea();
	private PlotGrid plotGrid = new PlotGrid();
	private Legend legend = new Legend();
	private Crosshair crosshair = new Crosshair();
	private boolean crosshairEnabled = false;
	private DoubleFormatter valueFormatter = null;
	private boolean touchEnabled = false;
	private int touchRadius = 20;
	/**
	 * Last result of findTouchedPoint; render reads it, and a miss resets it to null.
	 */
	private TouchedPoint touchedPoint = null;
	private LineStyle axisLineStyle = LineStyle.DOT;
	private boolean borderVisible = true;
	private boolean ticksVisible = true;
	private String title = "";
	private String xAxisTitle = "";
	private float left, top, right, bottom;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by the border, the horizontal grid lines and the crosshair; render switches it to
	 * stroke for the border rectangle.
	 */
	private Paint gridPaint = new Paint();
	private CanvasDrawer drawer = CanvasDrawer.getInstance();
	/**
	 * At most two decimals and no trailing zeros: 20.0 prints "20" and 12.5 prints "12.5".
	 */
	private DecimalFormat numberFormat = new DecimalFormat("#0.##");

	public ChartEngine() {
		titlePaint.setTextSize(22);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setColor(Color.DKGRAY);
		gridPaint.setColor(Color.LTGRAY);
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setCustomLines(List<ChartLabel> customLines) {
		this.customLines = customLines;
	}

	public void setDataSource(List<ChartSeries> dataSource) {
		this.dataSource = dataSource;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public LabelStyle getLabelStyle() {
		return labelStyle;
	}

	/**
	 * Returns the curve switch, not a LineStyle.
	 */
	public LineMode getLineStyle() {
		return lineMode;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public Legend getPlotLegend() {
		return legend;
	}

	/**
	 * Formats the value labels drawn above the points.
	 */
	public void setValueFormatter(DoubleFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	/**
	 * findTouchedPoint does not read this flag; callers learn it through isPointSelectable.
	 */
	public void enableTouch() {
		touchEnabled = true;
	}

	public void setTouchRadius(int touchRadius) {
		this.touchRadius = touchRadius;
	}

	public void setSolidAxisLine() {
		axisLineStyle = LineStyle.SOLID;
	}

	/**
	 * No frame around the plot.
	 */
	public void hideAxisBorder() {
		borderVisible = false;
	}

	/**
	 * No tick marks on either axis.
	 */
	public void disableScale() {
		ticksVisible = false;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXAxisTitle(String xAxisTitle) {
		this.xAxisTitle = xAxisTitle;
	}

	/**
	 * Left, top, right and bottom of the chart in view pixels.
	 */
	public void setChartRange(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/**
	 * Makes the chart range the whole view, with padding still taken off for the plot.
	 */
	public void setViewSize(int width, int height) {
		setChartRange(0, 0, width, height);
	}

	public boolean isCrosshairEnabled() {
		return crosshairEnabled;
	}

	public Crosshair getCrosshair() {
		return crosshair;
	}

	public boolean isPointSelectable() {
		return touchEnabled;
	}

	/**
	 * The point nearest to (x, y) within the touch radius, or null.
	 */
	public TouchedPoint findTouchedPoint(float x, float y) {
		// Starts the search from the touch radius, so only points within 20 pixels by default can
		// match.
		touchedPoint = null;
		double nearest = touchRadius;
		for (int s = 0; s < dataSource.size(); s++) {
			List points = dataSource.get(s).getPoints();
			for (int i = 0; points != null && i < points.size(); i++) {
				double distance = Math.hypot(x - xOf(i), y - yOf(((Number) points.get(i)).doubleValue()));
				// Using <= lets a later point at equal distance win: at 12 pixels from points in
				// series 0 and series 1, series 1 is chosen.
				if (distance <= nearest) {
					nearest = distance;
					touchedPoint = new TouchedPoint(s, i, touchRadius);
				}
			}
		}
		return touchedPoint;
	}

	private float plotLeft() {
		return left + paddingLeft;
	}

	private float plotRight() {
		return right - paddingRight + plotArea.offset;
	}

	private float plotTop() {
		return top + paddingTop;
	}

	private float plotBottom() {
		return bottom - paddingBottom;
	}

	/**
	 * Without categories, the first series' point count spaces the X positions; for example, 5
	 * points give 5 slots.
	 */
	private int categoryCount() {
		if (!categories.isEmpty() || dataSource.isEmpty() || dataSource.get(0).getPoints() == null) {
			return categories.size();
		}
		return dataSource.get(0).getPoints().size();
	}

	/**
	 * Fewer than two slots put the point at the plot centre, avoiding a division by zero.
	 */
	float xOf(int index) {
		int count = categoryCount();
		if (count < 2) {
			return (plotLeft() + plotRight()) / 2;
		}
		// For example, with plot edges 50 and 450 and 5 slots, index 2 gives 50 + 400 * 2 / 4 =
		// 250.
		return plotLeft() + (plotRight() - plotLeft()) * index / (count - 1);
	}

	private double axisMin() {
		double min = yAxis.min;
		// Only lowers the minimum, to the smallest point of any series; it never raises it above
		// yAxis.min.
		for (int s = 0; yAxis.dynamicMin && s < dataSource.size(); s++) {
			List points = dataSource.get(s).getPoints();
			for (int i = 0; points != null && i < points.size(); i++) {
				min = Math.min(min, ((Number) points.get(i)).doubleValue());
			}
		}
		return min;
	}

	private double axisStep() {
		double span = yAxis.max - axisMin();
		if (!yAxis.dynamicStep || yAxis.steps <= 0 || span <= 0) {
			return yAxis.steps;
		}
		// Rounds the number of steps and spreads the span evenly: span 100 with steps 30 gives
		// round(3.33) = 3 steps of 33.33; span 10 with steps 30 rounds to 0, which Math.max lifts
		// to 1 step of 10.
		return span / Math.max(1, Math.round(span / yAxis.steps));
	}

	float yOf(double value) {
		double share = PreciseMath.getInstance().divideDoubleDefault(value - axisMin(), yAxis.max - axisMin());
		// The share of the span is measured up from the plot bottom: share 0.25 with plotTop 20
		// and plotBottom 420 gives 420 - 0.25 * 400 = 320.
		return (float) (plotBottom() - share * (plotBottom() - plotTop()));
	}

	public void render(Canvas canvas) {
		if (borderVisible) {
			gridPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(plotLeft(), plotTop(), plotRight(), plotBottom(), gridPaint);
		}
		renderYAxis(canvas);
		renderXAxis(canvas);
		for (ChartLabel line : customLines) {
			renderCustomLine(canvas, line);
		}
		for (ChartSeries series : dataSource) {
			renderSeries(canvas, series);
		}
		// The index check skips a selection left over from a longer data source.
		if (touchedPoint != null && touchedPoint.selected && touchedPoint.getSeriesIndex() < dataSource.size()) {
			ChartSeries series = dataSource.get(touchedPoint.getSeriesIndex());
			double value = ((Number) series.getPoints().get(touchedPoint.getPointIndex())).doubleValue();
			drawer.drawArcAt(canvas, series.getLinePaint(), xOf(touchedPoint.getPointIndex()), yOf(value),
					DOT_RADIUS * 2, 0, 360, false);
		}
		// Both titles are centred on the chart range, not on the plot; the title sits at 0.6 of
		// the top padding, and the X title 5 pixels above the bottom.
		float middle = (left + right) / 2;
		drawer.drawRotatedText(title, middle, top + paddingTop * 0.6f, 0, canvas, titlePaint);
		drawer.drawRotatedText(xAxisTitle, middle, bottom - 5, 0, canvas, titlePaint);
		renderLegend(canvas);
		if (crosshairEnabled) {
			canvas.drawLine(plotLeft(), crosshair.y, plotRight(), crosshair.y, gridPaint);
			canvas.drawLine(crosshair.x, plotTop(), crosshair.x, plotBottom(), gridPaint);
		}
	}

	private void renderYAxis(Canvas canvas) {
		double min = axisMin();
		double step = axisStep();
		// The small epsilon keeps rounding from dropping the last tick: 0 to 0.3 with step 0.1
		// divides to 2.9999999999999996, which would floor to 2 instead of 3.
		int ticks = step > 0 ? (int) Math.floor((yAxis.max - min) / step + 1e-9) : 0;
		for (int k = 0; k <= ticks; k++) {
			double value = min + k * step;
			float y = yOf(value);
			if (plotGrid.horizontalLines) {
				canvas.drawLine(plotLeft(), y, plotRight(), y, gridPaint);
			}
			if (!yAxis.visible) {
				continue;
			}
			if (ticksVisible) {
				canvas.drawLine(plotLeft() - 5, y, plotLeft(), y, yAxis.linePaint);
			}
			String text = numberFormat.format(value);
			if (yAxis.labelFormatter != null) {
				text = yAxis.labelFormatter.format(text);
			}
			// Saving and restoring the alpha stops the halving from piling up across ticks and
			// renders.
			int color = yAxis.labelPaint.getAlpha();
			if (yAxis.alternateTickColor && k % 2 == 1) {
				yAxis.labelPaint.setAlpha(color / 2);
			}
			// Lifting by a third of the text height roughly centres the label on its tick.
			canvas.drawText(text, plotLeft() - 8, y + drawer.measureTextHeight(yAxis.labelPaint) / 3, yAxis.labelPaint);
			yAxis.labelPaint.setAlpha(color);
		}
		if (yAxis.visible && yAxis.lineVisible) {
			drawer.drawStyledLine(axisLineStyle, plotLeft(), plotTop(), plotLeft(), plotBottom(), canvas, yAxis.linePaint);
		}
	}

	private void renderXAxis(Canvas canvas) {
		if (!xAxis.visible) {
			return;
		}
		if (xAxis.lineVisible) {
			drawer.drawStyledLine(axisLineStyle, plotLeft(), plotBottom(), plotRight(), plotBottom(), canvas, xAxis.linePaint);
		}
		float labelY = plotBottom() + xAxis.labelOffset + drawer.measureTextHeight(xAxis.labelPaint);
		// Only categories get ticks and labels; series spaced by point count draw no X labels.
		for (int i = 0; i < categories.size(); i++) {
			float x = xOf(i);
			if (ticksVisible) {
				canvas.drawLine(x, plotBottom(), x, plotBottom() + 5, xAxis.linePaint);
			}
			drawer.drawRotatedText(categories.get(i), x, labelY, labelStyle.angle, canvas, xAxis.labelPaint);
		}
	}

	private void renderCustomLine(Canvas canvas, ChartLabel line) {
		if (!line.isVisible() || line.getValue() == null) {
			return;
		}
		float y = yOf(line.getValue());
		Paint paint = line.getStrokePaint();
		// The line's colour is written into both paints on every render, overriding any colour set
		// on them.
		paint.setColor(line.getColor());
		drawer.drawStyledLine(line.getLineStyle(), plotLeft(), y, plotRight(), y, canvas, paint);
		Paint textPaint = line.getFillPaint();
		textPaint.setColor(line.getColor());
		float x = plotLeft() + line.getOffset();
		// RIGHT places the text its measured width plus offset in from plotRight; any other
		// alignment starts it offset from plotLeft. The same offset also lifts the text above the
		// line.
		if (line.getAlignment() == Paint.Align.RIGHT) {
			x = plotRight() - line.getOffset() - drawer.measureTextWidth(textPaint, line.getText());
		}
		drawer.drawRotatedText(line.getText(), x, y - line.getOffset(), line.getAngle(), canvas, textPaint);
	}

	private void renderSeries(Canvas canvas, ChartSeries series) {
		List points = series.getPoints();
		if (points == null || points.isEmpty()) {
			return;
		}
		Paint linePaint = series.getLinePaint();
		LineStyle style = series.getLineStyle();
		// Set on every render, so a series changed back to SOLID has its old effect cleared with
		// null.
		linePaint.setPathEffect(style == LineStyle.DOT ? drawer.createDotEffect()
				: style == LineStyle.DASH ? drawer.createDashEffect() : null);
		Path path = new Path();
		float lastX = 0, lastY = 0;
		for (int i = 0; i < points.size(); i++) {
			float x = xOf(i);
			float y = yOf(((Number) points.get(i)).doubleValue());
			if (i == 0) {
				path.moveTo(x, y);
			} else if (lineMode.curve) {
				float middleX = (lastX + x) / 2;
				// Both control points sit at the middle X, at the previous and current heights, so
				// the curve is flat at each point: (0,100) to (40,60) uses controls (20,100) and
				// (20,60).
				path.cubicTo(middleX, lastY, middleX, y, x, y);
			} else {
				path.lineTo(x, y);
			}
			lastX = x;
			lastY = y;
		}
		canvas.drawPath(path, linePaint);
		// A second pass draws markers and labels after the whole line, so the line never crosses
		// over them.
		for (int i = 0; i < points.size(); i++) {
			double value = ((Number) points.get(i)).doubleValue();
			float x = xOf(i);
			float y = yOf(value);
			renderPoint(canvas, series, x, y);
			if (series.isEnabled()) {
				renderValueLabel(canvas, series, value, x, y);
			}
		}
	}

	/**
	 * HIDE matches no branch and draws nothing.
	 */
	private void renderPoint(Canvas canvas, ChartSeries series, float x, float y) {
		LabelVisibility visibility = series.getPaints().getLabelVisibility();
		Paint paint = series.getDotPaint();
		if (visibility == LabelVisibility.DOT) {
			canvas.drawCircle(x, y, DOT_RADIUS, paint);
		} else if (visibility == LabelVisibility.RING) {
			canvas.drawCircle(x, y, DOT_RADIUS, paint);
			canvas.drawCircle(x, y, DOT_RADIUS / 2f, series.getPaints().getInnerPaint());
		} else if (visibility == LabelVisibility.PRISMATIC) {
			Path diamond = new Path();
			diamond.moveTo(x, y - DOT_RADIUS);
			diamond.lineTo(x + DOT_RADIUS, y);
			diamond.lineTo(x, y + DOT_RADIUS);
			diamond.lineTo(x - DOT_RADIUS, y);
			diamond.close();
			canvas.drawPath(diamond, paint);
		}
	}

	private void renderValueLabel(Canvas canvas, ChartSeries series, double value, float x, float y) {
		String text = valueFormatter != null ? valueFormatter.format(value) : numberFormat.format(value);
		Paint paint = series.getLabelPaint();
		AxisStyle style = series.getAxisStyle();
		// The baseline sits size pixels above the marker's top: y 200 with size 10 gives 200 - 8 -
		// 10 = 182.
		float baseline = y - DOT_RADIUS - style.getSize();
		if (style.isVisible()) {
			// The box is half the text width plus 4 on each side and is painted with the series'
			// line paint.
			float width = drawer.measureTextWidth(paint, text) / 2 + 4;
			canvas.drawRect(x - width, baseline - drawer.measureTextHeight(paint), x + width, baseline + 4,
					series.getLinePaint());
		}
		canvas.drawText(text, x, baseline, paint);
	}

	private void renderLegend(Canvas canvas) {
		if (!legend.visible) {
			return;
		}
		// Names run left to right from the plot's left edge, 5 pixels above it, each followed by a
		// gap of its width plus 20.
		float x = plotLeft();
		for (ChartSeries series : dataSource) {
			String name = series.getName();
			if (name == null || name.length() == 0) {
				continue;
			}
			Paint paint = series.getLabelPaint();
			// The same paint draws the value labels in renderValueLabel, so its alignment is put
			// back after the legend is drawn.
			Paint.Align align = paint.getTextAlign();
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(name, x, plotTop() - 5, paint);
			paint.setTextAlign(align);
			x += drawer.measureTextWidth(paint, name) + 20;
		}
	}
}
