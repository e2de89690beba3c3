/*
 * Lets the user turn sleep mode on or off and hands the choice back to the calling activity.
 * onCreate binds the views, reads run_mode from the intent and loads the appliance's photo and
 * name from DatabaseHelper using the appliance_id extra. Tapping on or off finishes with result
 * code 200 and "on" or "off" under sleep_mode, while the return button finishes without setting a
 * result.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.util.BitmapUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

public class OneSleepModeActivity extends Activity implements View.OnClickListener {
	
	private CircleImageView photoImage = null;
	private View sleepOffView = null;
	private View sleepOnView = null;
	private TextView bedroomText = null;
	private ImageButton returnButton;
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			intent.getStringExtra("sleep_mode");
			runMode = intent.getStringExtra("run_mode");
		}
	}

	/**
	 * A null mode still returns code 200, just without the extra.
	 */
	private void finishWithSleepMode(String sleepMode) {
		Intent intent = new Intent();
		if (sleepMode != null) {
			intent.putExtra("sleep_mode", sleepMode);
		}
		setResult(200, intent);
		finish();
	}
	
	private void initViews() {
		backgroundView = findViewById(R.id.kl_sleep_mode_bg);
		photoImage = (CircleImageView)findViewById(R.id.kl_airconset_title_photo_image);
		bedroomText = (TextView) findViewById(R.id.kl_sleep_airconset_title_bedroom_text);
		returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		sleepOffView = findViewById(R.id.kl_re_sleep_mode_off);
		sleepOnView = findViewById(R.id.kl_re_sleep_mode_on);
		
		sleepOffView.setOnClickListener(this);
		sleepOnView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No setResult here, so the caller receives RESULT_CANCELED.
		case R.id.return_bt_oem:
			finish();
			break;
		case R.id.kl_re_sleep_mode_off:
			finishWithSleepMode("off");
			break;
		case R.id.kl_re_sleep_mode_on:
			finishWithSleepMode("on");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_sleep_mode);
		// initViews must run before loadAppliance, which writes into photoImage and bedroomText.
		initViews();
		readIntentExtras();
		loadAppliance();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		readIntentExtras();
	}
	//背景色
	private View backgroundView = null;
	private String runMode = "";
	private String applianceId = "";
	
	private void loadAppliance() {
		DatabaseHelper db = DatabaseHelper
				.getInstance(this);
		Intent intent = getIntent();
		applianceId = intent.getStringExtra("appliance_id");
		
		String photoUrl = db.queryPhotoUrl(applianceId);

		// A null path or the UNKNOW_PHOTOS value leaves the photo view's default background.
		if (photoUrl != null
				&& !"UNKNOW_PHOTOS".equals(photoUrl)) {
			photoUrl = photoUrl.replaceAll("file://", "");

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes a quarter of the width and height, so a 2000x1600 photo
			// becomes 500x400, using 1/16 of the memory.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(photoUrl, options);
			// decodeFile returns null for a missing or unreadable file, and the view then keeps
			// its default.
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(
						BitmapUtil.toRoundBitmap(this, bitmap));
				photoImage.setBackground(drawable);
			}
		}

		BaseItem baseItem = db.queryApplianceById(applianceId);
		if (baseItem != null) {
			// The stored item's getUrl value is what the title shows.
			String applianceName = baseItem.getUrl();
			bedroomText.setText(applianceName);
		}
	}

}
