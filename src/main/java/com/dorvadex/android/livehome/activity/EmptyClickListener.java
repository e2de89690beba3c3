/*
 * Dialog click handler for the hot-fan screen whose onClick changes no state, whichever button is
 * pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final HotfanSettingActivity activity;

	EmptyClickListener(HotfanSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 保持专家模式，被拦下的操作不执行
	}
}
