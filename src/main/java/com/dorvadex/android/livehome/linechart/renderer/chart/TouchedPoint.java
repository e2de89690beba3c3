package com.dorvadex.android.livehome.linechart.renderer.chart;

/**
 * The point under a touch: the index of its series in the data source and its index in that
 * series, found within radius pixels.
 */
public class TouchedPoint {
	private final int seriesIndex;
	private final int pointIndex;
	private final int radius;
	boolean selected = false;

	TouchedPoint(int seriesIndex, int pointIndex, int radius) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.radius = radius;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public int getRadius() {
		return radius;
	}

	/**
	 * The engine rings this point until the next touch.
	 */
	public void select() {
		selected = true;
	}
}
