/*
 * Lets the user choose Celsius or Fahrenheit for one appliance. Tapping an option returns
 * "temp_unit" (true for Fahrenheit) with result code 212 and closes the screen; the back button
 * closes it with no result set. onCreate runs initViews, then readIntent, then loadBackground,
 * which uses the "appliance_id" extra to load the appliance's photo and title from DatabaseHelper.
 * readIntent runs again on every resume and refreshes runMode from the "run_mode" extra.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class TempUnitActivity extends Activity implements View.OnClickListener {

	private CircleImageView photoImage = null;
	private ImageButton backButton = null;// returnBT
	private View celsiusOption = null;// C

	private View fahrenheitOption = null;// F

	private TextView titleBedroomText = null;// 标题
	private View backgroundView = null;// 布局总布局

	private String runMode = "";
	private String applianceId = "";

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			runMode = intent.getStringExtra("run_mode");
		}
	}

	private void setTempUnit(boolean needFahrenheit) {
		Intent intent = new Intent();
		intent.putExtra("temp_unit", needFahrenheit);
		setResult(212, intent);
		finish();

	}

	@SuppressLint("NewApi")
	private void loadBackground() {

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		applianceId = this.getIntent().getStringExtra("appliance_id");
		String urlString = dbHelper.queryPhotoUrl(applianceId);
		// Skips loading when the URL is null or is the "UNKNOW_PHOTOS" marker.
		if (urlString != null && !"UNKNOW_PHOTOS".equals(urlString)) {
			urlString = urlString.replaceAll("file://", "");

			BitmapFactory.Options options = new BitmapFactory.Options();

			// Decodes at a quarter of each dimension, so a 2000x1600 photo is loaded as 500x400,
			// which saves memory.
			options.inSampleSize = 4;

			Bitmap bitmap = BitmapFactory.decodeFile(urlString, options);
			// decodeFile returns null for a missing or unreadable file, and the image is then left
			// unchanged.
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(BitmapUtil.convertBitmap(this, bitmap));
				photoImage.setBackground(drawable);
			}
		}

		BaseItem db = dbHelper.queryItem(applianceId);
		if (db != null) {
			// The title text comes from the stored item's getUrl value.
			String titleStr = db.getUrl();
			titleBedroomText.setText(titleStr);
		}
	}

	private void initViews() {

		backgroundView = findViewById(R.id.temp_unit_bg);
		photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		titleBedroomText = (TextView) findViewById(R.id.airconset_title_bedroom_text);
		celsiusOption = findViewById(R.id.re_temp_unit_c);
		fahrenheitOption = findViewById(R.id.re_temp_unit_f);
		backButton = (ImageButton) findViewById(R.id.return_bt_oem);
		backButton.setOnClickListener(this);
		celsiusOption.setOnClickListener(this);
		fahrenheitOption.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt_oem:
			finish();
			break;
		case R.id.re_temp_unit_c:
			setTempUnit(false);
			break;

		case R.id.re_temp_unit_f:
			setTempUnit(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.temp_unit_layout);
		initViews();
		readIntent();
		loadBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		readIntent();
	}

}
