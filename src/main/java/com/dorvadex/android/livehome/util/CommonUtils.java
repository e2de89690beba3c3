package com.dorvadex.android.livehome.util;

import android.content.Context;

/**
 * The timer screen's names for ToastUtil's toast and time helpers.
 */
public class CommonUtils {

	public static void showToast(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	public static void showToast(Context context, int resId, int duration) {
		ToastUtil.showToast(context, resId, duration);
	}

	public static String formatTime(int hour, int minute) {
		return ToastUtil.formatTime(hour, minute);
	}
}
