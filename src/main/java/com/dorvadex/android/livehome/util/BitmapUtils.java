package com.dorvadex.android.livehome.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The timer and wind screens' name for BitmapUtil's round crop.
 */
public class BitmapUtils {

	public static Bitmap getPhotoBitmap(Context context, Bitmap bitmap) {
		return BitmapUtil.toRoundBitmap(context, bitmap);
	}
}
