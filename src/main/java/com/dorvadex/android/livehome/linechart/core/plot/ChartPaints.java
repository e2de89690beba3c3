package com.dorvadex.android.livehome.linechart.core.plot;

import android.graphics.Color;
import android.graphics.Paint;

import com.dorvadex.android.livehome.linechart.core.LabelVisibility;

/**
 * Paints of one series: its line, its points (with the inner fill of a ring) and its value labels,
 * and how its points are marked.
 */
public class ChartPaints {
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LabelVisibility labelVisibility = LabelVisibility.DOT;
	private Stroke stroke = new Stroke();

	public ChartPaints() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		labelPaint.setTextSize(18);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		innerPaint.setColor(Color.WHITE);
	}

	/**
	 * Width of the line.
	 */
	public class Stroke {
		public void setWidth(int width) {
			linePaint.setStrokeWidth(width);
		}
	}

	public Stroke getStroke() {
		return stroke;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public Paint getPointPaint() {
		return pointPaint;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public Paint getInnerPaint() {
		return innerPaint;
	}

	public LabelVisibility getLabelVisibility() {
		return labelVisibility;
	}

	public void setLabelVisibility(LabelVisibility labelVisibility) {
		this.labelVisibility = labelVisibility;
	}
}
