package com.dorvadex.android.livehome.view;

import android.content.Context;

import java.util.List;

/**
 * Shows items.get(i).toString(). The list is read on every call, so items added later show too.
 */
public class ListWheelAdapter extends AbstractWheelTextAdapter {
	private List items;

	public ListWheelAdapter(List items, Context context) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items.get(index).toString();
	}
}
