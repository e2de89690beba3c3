package com.dorvadex.android.livehome.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a wheel: how many there are and the view that shows each.
 */
public interface WheelAdapter {

	int getItemCount();

	/**
	 * The view for item index, reusing convertView when it is not null.
	 */
	View getView(int index, View convertView, ViewGroup parent);

	/**
	 * The view shown where there is no item, or null.
	 */
	View getView(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
