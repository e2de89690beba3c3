package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows a text per item. The item view is inflated from itemResource, or is a
 * plain TextView when that is 0; the text goes into the view itemTextResource, or into the item
 * view itself when that is 0.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == 0) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20);
				convertView = textView;
			} else {
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView text = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return convertView;
	}
}
