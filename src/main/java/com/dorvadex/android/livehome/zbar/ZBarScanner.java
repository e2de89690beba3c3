package com.dorvadex.android.livehome.zbar;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads codes from the camera's preview frames until one is found, then stops the camera and
 * hands the text on. The frames are decoded with ZXing; the modes are ZBar's symbology numbers
 * (64 QR code, 128 Code 128).
 */
public class ZBarScanner implements Camera.PreviewCallback {
	private final ZBarFragment.ResultListener listener;
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder preview = null;
	private Camera camera = null;

	ZBarScanner(ZBarFragment.ResultListener listener) {
		this.listener = listener;
	}

	void setPreview(SurfaceHolder preview) {
		this.preview = preview;
	}

	public void setModes(int[] modes) {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		for (int mode : modes) {
			if (mode == 64) {
				formats.add(BarcodeFormat.QR_CODE);
			} else if (mode == 128) {
				formats.add(BarcodeFormat.CODE_128);
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		reader.setHints(hints);
	}

	/** Opens the camera; its preview frames come to onPreviewFrame on this thread's looper. */
	public void startScanning() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(preview);
		} catch (IOException e) {
			Log.e("ZBarScanner", "no preview surface", e);
			camera.release();
			camera = null;
			return;
		} catch (RuntimeException e) {
			Log.e("ZBarScanner", "no camera", e);
			camera = null;
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void stopScanning() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public boolean isScanning() {
		return camera != null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		// The preview is NV21: its first width x height bytes are the grey picture.
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // nothing readable in this frame
		}
		stopScanning();
		listener.onResult(text);
	}
}
