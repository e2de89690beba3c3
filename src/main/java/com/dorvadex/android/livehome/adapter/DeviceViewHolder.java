/*
 * Caches the three text views of one device row so DeviceAdapter can reuse a recycled row without
 * looking them up again.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.TextView;

public class DeviceViewHolder {
	final DeviceAdapter adapter;
	public TextView deviceId;
	public TextView deviceIp;
	public TextView deviceType;

	public DeviceViewHolder(DeviceAdapter arg) {
		this.adapter = arg;
		this.deviceId = null;
		this.deviceType = null;
		this.deviceIp = null;
	}
}
