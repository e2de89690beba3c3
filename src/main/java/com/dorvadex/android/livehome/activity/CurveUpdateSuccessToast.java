/*
 * Shows a long toast naming the curve whose save succeeded; CurveUpdateTask posts it to the UI
 * thread.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Toast;

import com.dorvadex.android.livehome.data.Snapshot;

class CurveUpdateSuccessToast implements Runnable {
	final CurveUpdateTask parent;
	private final Snapshot curve;

	CurveUpdateSuccessToast(CurveUpdateTask parent, Snapshot curve) {
		this.parent = parent;
		this.curve = curve;
	}

	@Override
	public void run() {
		Toast.makeText(parent.activity, curve.author + " 曲线修改成功",
				Toast.LENGTH_LONG).show();
	}
}
