/*
 * Shared singleton of canvas drawing helpers: text width and height measurement, lines drawn
 * solid, dotted or dashed, arcs given by centre and radius, and text rotated about its anchor. The
 * dotted and dashed helpers install a new DashPathEffect on the Paint the caller passes in.
 * drawArcAt fills one lazily created RectF held by the instance on every call.
 */
package com.dorvadex.android.livehome.linechart.util;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.dorvadex.android.livehome.linechart.core.LineStyle;

public class CanvasDrawer {
	/**
	 * Created on first use by initRect and then reused for every arc's bounds.
	 */
	private RectF rect = null;
	private Path path = null;
	private Paint paint = null;

	private static CanvasDrawer instance = null;

	public static synchronized CanvasDrawer getInstance() {
		if (instance == null) {
			instance = new CanvasDrawer();
		}
		return instance;
	}

	private void initRect() {
		if (rect == null) {
			rect = new RectF();
		}
	}

	public float measureTextWidth(Paint paint, String text) {
		int length = text.length();
		float rtnVal = 0;
		// Empty text returns 0 without asking the paint; null text throws at the length call.
		if (length != 0) {
			rtnVal = paint.measureText(text, 0, length);
		}
		return rtnVal;
	}

	public int measureTextHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Ascent is negative, so the difference is the full line height, rounded up: ascent -20.5
		// and descent 5.2 give 25.7, returned as 26.
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	public void drawDotLine(float startX, float startY, float stopX,
			float stopY, Canvas canvas, Paint paint) {
		PathEffect effect = this.createDotEffect();
		// The effect stays on the caller's paint after the line is drawn.
		paint.setPathEffect(effect);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	public void drawArcAt(Canvas canvas, Paint paint, float centralX,
			float centralY, float radius, float startAngle, float sweepAngle,
			boolean bool) {
		try {
			this.initRect();
			// Bounding square of side 2 × radius: centre (50, 50) with radius 10 gives (40,
			// 40)–(60, 60); bool is passed as drawArc's useCenter flag.
			rect.left = centralX - radius;
			rect.top = centralY - radius;
			rect.right = centralX + radius;
			rect.bottom = centralY + radius;
			canvas.drawArc(rect, startAngle, sweepAngle, bool, paint);
		} catch (Exception e) {
			throw e;
		}

	}

	public void drawStyledLine(LineStyle style, float startX, float startY,
			float stopX, float stopY, Canvas canvas, Paint paint) {
		switch (style) {
		case SOLID: {
			canvas.drawLine(startX, startY, stopX, stopY, paint);
			break;
		}
		case DOT: {
			this.drawDotLine(startX, startY, stopX, stopY, canvas, paint);
			break;
		}
		case DASH: {
			this.drawDashLine(startX, startY, stopX, stopY, canvas, paint);
			break;
		}
		// Any other style draws nothing.
		default: {
			break;
		}
		}
	}

	public PathEffect createDotEffect() {
		// Intervals alternate on and off lengths: 2 drawn, 2 skipped, with the pattern started 1
		// unit in.
		return new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
	}

	public void drawDashLine(float startX, float startY, float stopX,
			float stopY, Canvas canvas, Paint paint) {
		PathEffect effect = this.createDashEffect();
		paint.setPathEffect(effect);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	public PathEffect createDashEffect() {
		// 4 drawn, 8 skipped, 5 drawn, 10 skipped, so the pattern repeats every 27 units.
		return new DashPathEffect(new float[] { 4, 8, 5, 10 }, 1);
	}

	public void drawRotatedText(String text, float x, float y, float angle,
			Canvas canvas, Paint paint) {
		if ("" == text || text.length() == 0) {
			return;
		}
		// Rotating about the anchor and then back by -angle leaves the canvas unrotated for later
		// drawing; an angle of 0 skips both rotations.
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		canvas.drawText(text, x, y, paint);
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}
}
