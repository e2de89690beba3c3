/*
 * Describes what one air-quality cell shows: an image resource, a text, and a flag that selects
 * the leaf placeholder in AirQualityAdapter.
 */
package com.dorvadex.android.livehome.adapter;

public class PromptItem {
	/**
	 * 类型：空气质量标识
	 */
	private int imageRes;

	/**
	 * 类型：文本信息
	 */
	private String text;

	/**
	 * 类型：提示信息
	 */
	private boolean visible;

	public PromptItem() {

	}

	public PromptItem(int imageRes, String text, boolean visible) {
		super();
		this.imageRes = imageRes;
		this.text = text;
		this.visible = visible;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getText() {
		return text;
	}

	public int getImageRes() {
		return imageRes;
	}

	/**
	 * Returns the item to the placeholder state: -1 means no image, and visible set to true makes
	 * the cell show the leaf.
	 */
	public void reset() {
		imageRes = -1;
		text = null;
		visible = true;
	}
}
