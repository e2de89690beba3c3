/*
 * Sleep-mode picker. It reads the appliance id from the intent, decodes the stored appliance photo
 * at reduced size into the round title image, shows the item's nickname and maps five buttons to
 * mode words returned under result code 200. readIntent runs on create and on every resume, but
 * only the run mode is kept. The background and nickname load once, in onCreate.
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

/**
 * 睡眠模式选择
 * 
 */
public class FourSleepModeActivity extends Activity implements View.OnClickListener {
	private ImageButton returnButton;
	private CircleImageView backgroundImage = null;
	private View offButton = null;
	private View autoButton = null;
	private View childButton = null;
	private View youngButton = null;
	private View oldButton = null;
	private TextView bedroomText = null;

	/* 背景 */
	private View sleepModeBg = null;

	/* 当前的运行模式 */
	private String runMode = "";

	private String applianceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.four_sleep_mode);

		initViews();

		// Must follow initViews, and loadBackground must follow both, because it fills views found
		// in initViews.
		readIntent();

		loadBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();

		readIntent();
	}

	// 读取Intent中的运行模式
	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// The "sleep_mode" value is read but not stored; only "run_mode" is kept.
		intent.getStringExtra("sleep_mode");
		runMode = intent.getStringExtra("run_mode");
	}

	/**
	 * setBackground below needs API 16, which this annotation allows on older build targets.
	 */
	@SuppressLint("NewApi")
	private void loadBackground() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		// This screen reads the key "appliance_id", not the "applianceId" used by the dehumidifier
		// screens.
		applianceId = getIntent().getStringExtra("appliance_id");
		String photosLocation = dbHelper.getPhotosLocation(applianceId);
		// 加载背景图
		if (null != photosLocation && !"UNKNOW_PHOTOS".equals(photosLocation)) {
			// Removing the scheme gives decodeFile a plain file path. The pattern has no regex
			// metacharacters, so replaceAll acts as a literal replace.
			photosLocation = photosLocation.replaceAll("file://", "");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of each dimension, e.g. a 4000x3000 photo
			// becomes 1000x750, which cuts memory use sixteenfold.
			opts.inSampleSize = 4;
			Bitmap bitmapLoad = BitmapFactory.decodeFile(photosLocation, opts);
			// decodeFile returns null for a missing or unreadable file, and then the image keeps
			// its layout background.
			if (bitmapLoad != null) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapUtil.convertBitmap(this, bitmapLoad));
				backgroundImage.setBackground(bitmapDrawable);
			}
		}
		BaseItem item = dbHelper.getItem(applianceId);

		/**
		 * 数据库加载数据
		 */
		if (null != item) {
			// The title text comes from the item's getUrl value.
			String nickname = item.getUrl();
			bedroomText.setText(nickname);
		}
	}

	private void initViews() {
		sleepModeBg = this.findViewById(R.id.sleep_mode_bg);
		backgroundImage = (CircleImageView) this.findViewById(R.id.airconset_title_photo_image);
		bedroomText = (TextView) this.findViewById(R.id.airconset_title_bedroom_text);
		returnButton = (ImageButton) this.findViewById(R.id.return_bt_oem);
		offButton = this.findViewById(R.id.re_sleep_mode_off);
		// 自动
		autoButton = this.findViewById(R.id.re_sleep_mode_auto);
		oldButton = this.findViewById(R.id.re_sleep_mode_old);
		// 青年
		youngButton = this.findViewById(R.id.re_sleep_mode_young);
		// 儿童
		childButton = this.findViewById(R.id.re_sleep_mode_child);

		returnButton.setOnClickListener(this);
		offButton.setOnClickListener(this);
		autoButton.setOnClickListener(this);
		oldButton.setOnClickListener(this);
		youngButton.setOnClickListener(this);
		childButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt_oem: {
			// Leaves without a result, so the caller sees a canceled result.
			this.finish();
			break;
		}
		case R.id.re_sleep_mode_off: {
			finishWithSleepMode("off");
			break;
		}
		case R.id.re_sleep_mode_auto: {
			// The buttons map to these words: auto to "general", old to "aged", young to
			// "younger".
			finishWithSleepMode("general");
			break;
		}
		case R.id.re_sleep_mode_old: {
			finishWithSleepMode("aged");
			break;
		}
		case R.id.re_sleep_mode_young: {
			finishWithSleepMode("younger");
			break;
		}
		case R.id.re_sleep_mode_child: {
			finishWithSleepMode("child");
			break;
		}
		default:
			break;
		}
	}

	private void finishWithSleepMode(String sleepMode) {
		Intent intent = new Intent();
		// 返回当前的模式
		if (sleepMode != null) {
			intent.putExtra("sleep_mode", sleepMode);
		}
		// The caller reads the chosen word from "sleep_mode".
		setResult(200, intent);
		finish();
	}
}
