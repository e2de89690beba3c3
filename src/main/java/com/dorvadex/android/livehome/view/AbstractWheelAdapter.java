/*
 * Base WheelAdapter that keeps registered DataSetObserver instances in a list and supplies a
 * getView that returns null.
 */
package com.dorvadex.android.livehome.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract Wheel adapter.
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {
	
	// Observers
	private List observers;

	@SuppressWarnings("unchecked")
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on first registration, so unregistering before any registration does
		// nothing.
		if (observers == null) {
			observers = new LinkedList();
		}
		observers.add(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}		
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		return null;
	}
}
