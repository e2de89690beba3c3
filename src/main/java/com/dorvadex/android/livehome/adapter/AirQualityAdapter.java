/*
 * Shows a grid of four indoor readings, one per title in titleRes, with each cell sized from the
 * screen width so that two fit side by side. The constructor measures the display once and stores
 * the cell size. getView applies that size only when it inflates a new cell, and keeps the found
 * views in an AirQualityViewHolder tag so recycled cells keep their size. Each cell uses one of
 * three layouts chosen from a PromptItem: a leaf icon, plain text, or an icon with text.
 */
package com.dorvadex.android.livehome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内空气质量信息
 * 
 */
public class AirQualityAdapter extends BaseAdapter {

	/**
	 * item高宽比例
	 */
	private static float heightRatio = 0.5f;
	/**
	 * item之间的间距
	 */
	private static int spacingDp = 1;

	/**
	 * Expected to hold PromptItem objects in title order; a null list is replaced by an empty one.
	 */
	private List items;

	private int itemWidth = 0;
	private int itemHeight = 0;

	private LayoutInflater inflater;

	/**
	 * Cell titles by position; the length of this array fixes the cell count.
	 */
	private int[] titleRes = { R.string.indoor_temp, R.string.indoor_huimi,
			R.string.comfort, R.string.indoor_air_quality };

	public AirQualityAdapter(List items, Activity activity) {
		inflater = LayoutInflater.from(activity);

		this.items = items != null ? items : new ArrayList();

		computeItemSize(activity);

	}

	/**
	 * 计算每个item的长宽
	 */
	private void computeItemSize(Activity activity) {
		DisplayMetrics dm = getDisplayMetrics2(activity);
		float spacingPixels = dpToPx(activity, spacingDp);
		int width = dm.widthPixels;
		// Two columns with three gaps: left, middle and right. Example: a 1080 px wide screen at
		// density 3 gives 3.5 px per gap, so (1080 - 10.5) / 2 = 534.75, truncated to 534, and the
		// height is 534 * 0.5 = 267.
		itemWidth = (int) (((width - 3.0f * spacingPixels) / 2.0f));
		itemHeight = (int) (itemWidth * heightRatio);
	}

	public float dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 is a rounding offset meant for truncation to int; computeItemSize uses the float
		// as it is, offset included.
		return dp * scale + 0.5f;
	}

	public DisplayMetrics getDisplayMetrics2(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	@Override
	public int getCount() {

		// Both branches yield titleRes.length, so the grid always has four cells: if the sizes
		// differ the title count is returned, and otherwise the list size equals it.
		return items.size() != titleRes.length ? titleRes.length : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PromptItem promptItem;
		// Any list whose size is not four, including an empty one, makes every cell show a visible
		// leaf placeholder.
		if (items.size() != titleRes.length) {
			promptItem = new PromptItem(R.drawable.green_leaves, "", true);
		} else {
			promptItem = (PromptItem) items.get(position);
		}

		AirQualityViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gv_air_quality, null);
			convertView.setBackgroundResource(R.color.smartbox_gv_bg_color);
			viewHolder = new AirQualityViewHolder();

			viewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_smartbox_item_airquality_content);
			android.view.ViewGroup.LayoutParams contentParams = viewHolder.contentLayout
					.getLayoutParams();
			// Sizes are set only here, on inflation; a recycled view keeps the size it was given.
			contentParams.width = itemWidth;
			contentParams.height = itemHeight;
			((RelativeLayout) viewHolder.contentLayout)
					.setLayoutParams(contentParams);

			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.tv_smartbox_item_airquality);
			android.view.ViewGroup.LayoutParams titleParams = viewHolder.titleText
					.getLayoutParams();
			titleParams.width = itemWidth;
			((TextView) viewHolder.titleText).setLayoutParams(titleParams);

			viewHolder.defaultText = (TextView) convertView
					.findViewById(R.id.tv_smartbox_item_airquality_);

			viewHolder.defaultIcon = (ImageView) convertView
					.findViewById(R.id.iv_smartbox_item_airquality_default_icon);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.im_smartbox_item_airquality_icon);
			viewHolder.iconText = (TextView) convertView
					.findViewById(R.id.iv_smartbox_item_airquality_icon);
			viewHolder.defaultIconLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_smartbox_item_airquality_default_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AirQualityViewHolder) convertView.getTag();
		}

		viewHolder.titleText.setText(titleRes[position]);
		// Order matters: visible is checked first, so a visible item shows the leaf even when it
		// has text and an image.
		if (promptItem.isVisible()) {
			viewHolder.defaultIcon.setImageResource(R.drawable.green_leaves);
			viewHolder.defaultIcon.setVisibility(View.VISIBLE);
			viewHolder.defaultText.setVisibility(View.GONE);
			viewHolder.defaultIconLayout.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(promptItem.getText())
				|| (promptItem.getImageRes() == -1)) {
			// Empty text, or an image id of -1 (the value PromptItem.reset sets), selects the
			// text-only layout.
			viewHolder.defaultText.setText(promptItem.getText());
			viewHolder.defaultText.setVisibility(View.VISIBLE);
			viewHolder.defaultIconLayout.setVisibility(View.GONE);
			viewHolder.defaultIcon.setVisibility(View.GONE);
		} else {
			// Reached only with non-empty text and an image id other than -1: the icon and the
			// text are shown together.
			viewHolder.iconImage.setImageResource(promptItem.getImageRes());
			viewHolder.iconText.setText(promptItem.getText());
			viewHolder.defaultIconLayout.setVisibility(View.VISIBLE);
			viewHolder.defaultText.setVisibility(View.GONE);
			viewHolder.defaultIcon.setVisibility(View.GONE);
		}

		return convertView;

	}

}
