/*
 * Keeps a value-label style in two fields: a size that starts at 10, and a visibility flag that
 * hide and disable clear and refresh sets again.
 */
package com.dorvadex.android.livehome.linechart.core;

public class AxisConfig implements AxisStyle {
	private int size = 10;
	private boolean visible = true;

	@Override
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void refresh() {
		visible = true;
	}

	@Override
	public void hide() {
		visible = false;
	}

	@Override
	public void disable() {
		hide();
	}

	@Override
	public boolean isVisible() {
		return visible;
	}
}
