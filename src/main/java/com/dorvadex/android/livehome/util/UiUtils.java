/*
 * Each method passes its arguments unchanged to the ToastUtil method of the same name.
 */
package com.dorvadex.android.livehome.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The dehumidifier screen's names for ToastUtil's toast and crop helpers.
 */
public class UiUtils {

	public static void showToast(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	public static void showToast(Context context, int resId, int duration) {
		ToastUtil.showToast(context, resId, duration);
	}

	/**
	 * The cropper starts through startActivityForResult, so its result arrives in the activity's
	 * onActivityResult with requestCode.
	 */
	public static void cropImage(Activity activity, Uri output, Uri source, int requestCode) {
		ToastUtil.cropImage(activity, output, source, requestCode);
	}
}
