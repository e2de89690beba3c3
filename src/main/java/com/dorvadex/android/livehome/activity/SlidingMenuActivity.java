/*
 * Shows the sliding_menu layout without a title bar; it keeps no state and handles no events
 * itself.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.oem.android.ecold.R;

public class SlidingMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sliding_menu);
	}
}
