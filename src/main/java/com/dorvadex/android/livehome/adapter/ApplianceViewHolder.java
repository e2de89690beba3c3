/*
 * Field holder for one ApplianceListAdapter row. Only the adapter reference is set at
 * construction.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * Holds one appliance row's views; they stay null until ApplianceListAdapter.getView fills them.
 */
class ApplianceViewHolder {
	final ApplianceListAdapter adapter;
	CircleImageView imageView;
	TextView nickNameText;
	TextView rootTemperatureText;
	TextView roomTemperatureText;
	TextView modeText;
	TextView modeTitleOemText;
	TextView modeTextOem;
	TextView connectTypeText;
	TextView statusText;
	ToggleButton powerToggle;

	ApplianceViewHolder(ApplianceListAdapter arg) {
		this.adapter = arg;
	}
}
