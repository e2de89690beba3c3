package com.dorvadex.android.livehome.linechart.core;

/**
 * Style of the value labels of a series: how far above its point a label sits, and whether a box
 * is drawn around it.
 */
public interface AxisStyle {
	public void setSize(int size);

	public int getSize();

	/**
	 * Shows the box again.
	 */
	public void refresh();

	public void hide();

	/**
	 * Same as hide.
	 */
	public void disable();

	public boolean isVisible();
}
