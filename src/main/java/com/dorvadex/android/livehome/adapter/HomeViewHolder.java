/*
 * Caches one home tile's image and label views for reuse by HomeAdapter.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class HomeViewHolder {
	final HomeAdapter adapter;
	ImageView image;
	TextView prompt;

	 HomeViewHolder(HomeAdapter arg) {
		this.adapter = arg;
		this.image = null;
		this.prompt = null;
	}
}
