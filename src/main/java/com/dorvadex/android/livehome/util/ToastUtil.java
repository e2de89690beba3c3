package com.dorvadex.android.livehome.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Small static helpers shared by the whole app: toasts, the "1"/"0" text of the AT commands,
 * hex and address conversions, reachability checks and the photo crop/rotation steps.
 * Several names stand for one helper; they hand on to it.
 */
public class ToastUtil {

	/* ---------- toasts ---------- */

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	public static void showToastWithDuration(Context context, int resId, int duration) {
		showToast(context, resId, duration);
	}

	public static void showToastText(Context context, String text) {
		showToast(context, text);
	}

	public static void showTip(Context context, int resId) {
		showToast(context, resId);
	}

	/** A dialog can't be shown on a missing or finishing activity. */
	public static boolean isContextUnavailable(Context context) {
		return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
	}

	/* ---------- "1"/"0" text of the AT commands ---------- */

	public static String booleanToString(boolean value) {
		return value ? "1" : "0";
	}

	public static String toFlag(boolean value) {
		return booleanToString(value);
	}

	public static String boolToString(boolean value) {
		return booleanToString(value);
	}

	public static String toSwitchText(boolean value) {
		return booleanToString(value);
	}

	public static String stateText(boolean value) {
		return booleanToString(value);
	}

	public static String fromBoolean(boolean value) {
		return booleanToString(value);
	}

	public static String toValue(boolean value) {
		return booleanToString(value);
	}

	/** Runs the task once after the delay, on a timer of its own that ends with it. */
	public static void scheduleOnce(final TimerTask task, long delay) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, delay);
	}

	/** "1" is true, anything else (null included) false. */
	public static boolean toBoolean(String value) {
		return "1".equals(value);
	}

	public static boolean stringToBoolean(String value) {
		return toBoolean(value);
	}

	public static boolean parseFlag(String value) {
		return toBoolean(value);
	}

	public static boolean isFlagOn(String value) {
		return toBoolean(value);
	}

	/** "1" is true, "0" false, anything else gives defaultValue. */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		if ("1".equals(value)) {
			return true;
		}
		if ("0".equals(value)) {
			return false;
		}
		return defaultValue;
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	/** The number in value, or -1 when value holds none. */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static int toInt(String value) {
		return parseInt(value);
	}

	public static int toNumber(String value) {
		return parseInt(value);
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isValid(String value) {
		return isNullOrEmpty(value);
	}

	/** The smart box's mute state as its list row's mode key: "1" gives "mute", "0" "normal", none "". */
	public static String formatState(String state) {
		return state == null ? "" : toBoolean(state) ? "mute" : "normal";
	}

	/* ---------- time ---------- */

	/** "HH:mm", e.g. 7 and 5 give "07:05". */
	public static String formatTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/* ---------- bytes ---------- */

	/** Upper-case hex, two digits a byte. */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String decode(byte[] bytes) {
		return toHex(bytes);
	}

	public static byte[] hexToBytes(String hex) {
		String target = hex.toUpperCase();

		int nBytes = target.length() / 2;
		byte[] bVal = new byte[nBytes];

		int i = 0;
		int k = 0;

		while (i < nBytes) {
			char c1 = target.charAt(k++);
			int i1 = "0123456789ABCDEF".indexOf(c1);

			char c2 = target.charAt(k++);
			int i2 = "0123456789ABCDEF".indexOf(c2);

			bVal[i] = (byte) ((byte) (i1 << 4) | (byte) i2);

			i++;
		}

		return bVal;
	}

	public static byte[] toBytes(String hex) {
		return hexToBytes(hex);
	}

	/** The text whose character codes the hex holds, e.g. "2B4F4B" gives "+OK". */
	public static String hexToAscii(String hex) {
		return new String(hexToBytes(hex));
	}

	/* ---------- network ---------- */

	/** An IPv4 address as Android's WifiInfo gives it (low byte first) in dotted form. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static boolean isHostReachable(String host, int timeout) {
		try {
			return InetAddress.getByName(host).isReachable(timeout);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isPortReachable(String host, int port, int timeout) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key of an appliance module's access point. The rule that derives it from the SSID is
	 * not known (README); an empty key joins the access point without a password.
	 */
	public static String getDefaultPassword(String ssid) {
		return "";
	}

	/* ---------- app ---------- */

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/* ---------- photos ---------- */

	/** Opens the system cropper on source; the square result is written to output. */
	public static void cropImage(Activity activity, Uri output, Uri source, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startCrop(Activity activity, Uri output, Uri source, int requestCode) {
		cropImage(activity, output, source, requestCode);
	}

	public static void startPhotoCrop(Activity activity, Uri output, Uri source, int requestCode) {
		cropImage(activity, output, source, requestCode);
	}

	/** The rotation in degrees that the picture's EXIF data asks for; 0 when it has none. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getExifRotation(String path) {
		return readPictureDegree(path);
	}

	/** bitmap turned by degree; null stays null. */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
