/*
 * Lists devices, each row showing the upper-cased id, the IP address and a type label looked up
 * from the type string. Rows are inflated once and reused through a DeviceViewHolder stored in the
 * view tag. The list entries must be DeviceEntry objects, since every lookup casts to that type.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.DeviceEntry;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList devices;
	Context context;

	public DeviceAdapter(Context paramContext, ArrayList paramArrayList) {
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
		// Kept as given, not copied, so changes to the caller's list appear once the adapter is
		// notified.
		this.devices = paramArrayList;
	}

	/**
	 * Maps a type code to a label string id by exact, case-sensitive match, and anything unmatched
	 * gets the unknown-type label. The code must be non-null, since equals is called on it.
	 */
	private int getTypeNameRes(String paramString) {
		if (paramString.equals("aircon"))
			return R.string.air_condition;
		else if (paramString.equals("purify"))
			return R.string.air_purifier;
		else if (paramString.equals("dehumidifier"))
			return R.string.dehumidifier;
		else if (paramString.equals("hotfan"))
			return R.string.horfan;
		else if (paramString.equals("smartbox"))
			return R.string.smartbox;
		else if (paramString.equals("stove"))
			return R.string.fotile_stove;
		else if (paramString.equals("airconset"))
			return R.string.business_aircon;
		else if (paramString.equals("airconmobile"))
			return R.string.airconmobile;
		else
			return R.string.unknow_type;
	}

	public DeviceEntry getDevice(int position) {
		return (DeviceEntry) this.devices.get(position);
	}
	@Override
	public int getCount() {
		return this.devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DeviceViewHolder(this);

			convertView = inflater.inflate(R.layout.bind_equipment_list_two,
					null);
			viewHolder.deviceId = (TextView) convertView
					.findViewById(R.id.tv_device_id);
			viewHolder.deviceType = (TextView) convertView
					.findViewById(R.id.tv_device_type);
			viewHolder.deviceIp = (TextView) convertView
					.findViewById(R.id.tv_device_ip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		}
		DeviceEntry entry = (DeviceEntry) this.devices.get(position);
		String id = entry.getDeviceId();
		// The id must be non-null; it is shown in upper case, so "ab12" appears as "AB12".
		viewHolder.deviceId.setText(id.toUpperCase());
		viewHolder.deviceIp.setText(entry.getDeviceIp());
		// setText receives a string resource id here, not text.
		viewHolder.deviceType.setText(getTypeNameRes(entry.getDeviceType()));
		return convertView;

	}

}
