/*
 * Hosts a ZBar scanning fragment and turns its first decoded text into an activity result.
 * onCreate takes the scanner from the fragment and sets its modes, onResume restarts scanning and
 * onPause stops it. onResult trims an optional "te-id=" prefix and returns the text as an
 * appliance id or model, chosen by its length, then finishes.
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

/**
 * 功能：zbar二维码扫描
 */
public class BarCodeZbarActivity extends FragmentActivity implements ZBarFragment.ResultListener
{
    private ZBarScanner scanner;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_scan);

        ZBarFragment fragment = ((ZBarFragment) getSupportFragmentManager().findFragmentById(R.id.scan_fragment));
        // The fragment is looked up in the inflated layout, so this must run after setContentView.
        scanner = fragment.getScanner();

        // Configure the scanner modes
        scanner.setModes(new int[] { 128, 64 });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (scanner != null && scanner.isScanning())
        {
            scanner.stopScanning();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showOverlayRectangle();
        // Stopping first makes each resume restart the scanner rather than start it a second time.
        scanner.stopScanning();
        scanner.startScanning();
    }

    private void showOverlayRectangle()
    {
        findViewById(R.id.overlay_rectangle).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(String result_src)
    {
        // String.valueOf turns null into "null", which matches neither length below, so a null
        // result just finishes.
        String result = String.valueOf(result_src);
        if (result.contains("te-id="))
        {
            // Keeps the text after the first '=' in the string, e.g. "te-id=ABC" becomes "ABC".
            result = result.substring(result.indexOf("=") + 1);
        }
        Intent intent = new Intent();
        if (21 == result.length())
        {
            intent.putExtra("appliance_id", result);
            this.setResult(209, intent);
        }
        else if (23 == result.length())
        {
            intent.putExtra("appliance_model", result);
            this.setResult(208, intent);
        }
        // For any other length no result is set, so the caller gets the default canceled result
        // with no data.
        finish();
    }
}
