/*
 * Hosts the ZBarFragment's scanner in two modes, restarts scanning on each resume and stops it on
 * pause. onResult reduces the decoded text and, judging by its length, returns it to the caller as
 * an appliance id or model before finishing.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.zbar.ZBarFragment;
import com.dorvadex.android.livehome.zbar.ZBarScanner;

public class QrCodeZbarActivity extends FragmentActivity implements ZBarFragment.ResultListener {

	private ZBarScanner scanner;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zbar);

		ZBarFragment zbarFragment = (ZBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.scan_fragment);
		scanner = zbarFragment.getScanner();
		scanner.setModes(new int[] {
				128,
				64, });

	}

	private void showOverlay() {
		findViewById(R.id.overlay_rectangle).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		showOverlay();
		// Stops before starting, so the scanner starts the same way whether or not a scan was
		// still running.
		scanner.stopScanning();
		scanner.startScanning();
	}

	@Override
	public void onResult(String barcode) {
		String result = String.valueOf(barcode);
		// Keeps only the text after the first "=" anywhere in the string; for example
		// "x-te-id=ABC" becomes "ABC".
		if(result.contains("te-id=")){
			int idx = result.indexOf("=");
			result = result.substring(idx+1);
		}
		Intent data = new Intent();
		// 21 characters are returned as "appliance_id" with code 209, and 23 as "appliance_model"
		// with code 208; any other length finishes without setResult, so the caller receives
		// RESULT_CANCELED.
		if (21 == result.length()) {
			data.putExtra("appliance_id", result);
			setResult(209, data);
		} else if (23 == result.length()) {
			data.putExtra("appliance_model", result);
			setResult(208, data);
		}
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scanner != null && scanner.isScanning()) {
			scanner.stopScanning();
		}
	}

}
