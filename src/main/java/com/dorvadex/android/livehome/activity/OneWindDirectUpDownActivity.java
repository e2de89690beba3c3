/*
 * Lets the user pick "sweep" or "fixed" for one appliance and returns the choice under
 * direct_up_down_mode with result code 206. The header shows the appliance's photo and name,
 * loaded from DatabaseHelper by the appliance_id extra just as the sleep-mode screen does.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.util.BitmapUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

public class OneWindDirectUpDownActivity extends Activity implements View.OnClickListener {
	//背景色
	private View backgroundView = null;
	
	private ImageButton returnButton;
	private View sweepView;
	private View directionalView;
	private CircleImageView photoImage = null;
	private TextView bedroomText = null;
	
	private String runMode = "";
	/**
	 * Starts as sweep, but readIntentExtras overwrites it with the extra, which is null when the
	 * caller passes none.
	 */
	private String directUpDownMode = "sweep";
	private String applianceId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_wind_direct_up_down);
		// It only reads the intent, so it can run before initViews.
		readIntentExtras();
		initViews();
		loadAppliance();
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		backgroundView = findViewById(R.id.kl_up_down_bg);
		
		returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		sweepView = findViewById(R.id.kl_textview_wind_direct_sweep);
		sweepView.setOnClickListener(this);
		directionalView = findViewById(R.id.kl_textview_wind_direct_directional);
		directionalView.setOnClickListener(this);
		bedroomText = (TextView) findViewById(R.id.kl_airconset_title_bedroom_text);
		photoImage = (CircleImageView)findViewById(R.id.kl_airconset_title_photo_image);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			directUpDownMode = intent.getStringExtra("direct_up_down_mode");
			runMode = intent.getStringExtra("run_mode");
			Log.d("WindDirectUpDownActivity","initData:"+directUpDownMode);
		}
	}
	
	/**
	 * Silences lint's API-level warning for View.setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	private void loadAppliance() {
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		Intent intent = getIntent();
		applianceId = intent.getStringExtra("appliance_id");
		
		String photoUrl = db.queryPhotoUrl(applianceId);

		if (photoUrl != null
				&& !"UNKNOW_PHOTOS".equals(photoUrl)) {
			photoUrl = photoUrl.replaceAll("file://", "");

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so a 1200x1200 photo becomes 300x300; a null
			// result keeps the default background.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(photoUrl, options);
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(
						BitmapUtil.toRoundBitmap(this, bitmap));
				photoImage.setBackground(drawable);
			}
		}

		BaseItem baseItem = db.queryApplianceById(applianceId);
		if (baseItem != null) {
			String applianceName = baseItem.getUrl();
			bedroomText.setText(applianceName);
		}
	}

	/**
	 * Packs the current mode under direct_up_down_mode with result code 206, then closes.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("direct_up_down_mode", directUpDownMode);
		setResult(206, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt_oem:
			finish();
			break;
		case R.id.kl_textview_wind_direct_sweep:
			// Each choice only records the value; the returnResult call after the switch sends it
			// back at once.
			directUpDownMode = "sweep";
			break;
		case R.id.kl_textview_wind_direct_directional:
			directUpDownMode = "fixed";
			break;
		}
		
		returnResult();
	}
}
