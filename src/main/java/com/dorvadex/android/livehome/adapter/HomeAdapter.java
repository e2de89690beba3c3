/*
 * Builds the home screen tiles from a list of device type strings, giving each tile a label and a
 * background image. A view holder kept in the tag lets recycled tiles skip the view lookup. Any
 * type string that is not recognized is shown as the smart box tile.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oem.android.ecold.R;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList items = null;

	public HomeAdapter(Context argContext, ArrayList list) {
		this.context = argContext;
		// A null list leaves items null, and getCount then reports zero tiles.
		if (list != null)
			this.items = list;
	}

	@Override
	public int getCount() {
		if (this.items == null)
			return 0;
		else
			return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homeadapter, null);
			viewHolder = new HomeViewHolder(this);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.home_item_image);
			viewHolder.prompt = (TextView) convertView
					.findViewById(R.id.home_show_prompt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeViewHolder) convertView.getTag();
		}
		// Entries must be strings; the cast fails on anything else.
		String type = (String) this.items.get(position);
		// Matching calls equals on the literal, so a null entry reaches the fallback instead of
		// throwing.
		if ("aircon".equals(type)) {
			viewHolder.prompt.setText(R.string.air_condition);
			// Each branch sets both the label and the image, so a recycled tile never keeps the
			// previous type's content.
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.aircon_image));
		} else if ("add_device".equals(type)) {
			viewHolder.prompt.setText(R.string.add_device);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.add_image));
		} else if ("dehumidifier".equals(type)) {
			viewHolder.prompt.setText(R.string.dehumidifier);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.dehumidifier_image));
		} else if ("purify".equals(type)) {
			viewHolder.prompt.setText(R.string.air_purifier);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.purify_image));
		} else if ("hotfan".equals(type)) {
			viewHolder.prompt.setText(R.string.horfan);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.totalheatchange_image));
		} else if ("add_device".equals(type)) {
			viewHolder.prompt.setText(R.string.add_device);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.add_image));
		} else if ("airconmobile".equals(type)) {
			viewHolder.prompt.setText(R.string.airconmobile);
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mobileaircon_image));
		} else {
			// Fallback for every other value, including null and "smartbox": it uses a fixed
			// English label instead of a string resource.
			viewHolder.prompt.setText("Smart Box");
			viewHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.box_image));
		}

		return convertView;

	}


}
