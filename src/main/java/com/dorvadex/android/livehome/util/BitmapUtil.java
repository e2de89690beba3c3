/*
 * The three other methods only hand on to toRoundBitmap, so all four give the same result.
 */
package com.dorvadex.android.livehome.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Round crop of an appliance photo: the centred square of the bitmap inside a circle.
 */
public class BitmapUtil {

	public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
		// The crop side is the shorter edge, and the longer edge is trimmed equally at both ends;
		// for example, 400x300 gives size 300, left 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first; SRC_IN then keeps bitmap pixels only where that circle is
		// opaque, so the corners stay transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap convertBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	public static Bitmap processBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	public static Bitmap toRoundedBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}
}
