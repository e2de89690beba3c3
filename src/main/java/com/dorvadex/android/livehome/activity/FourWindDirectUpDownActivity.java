/*
 * Lets the user pick an up-down airflow setting for one appliance and hands it back to the calling
 * screen as an activity result. onCreate reads the incoming mode from the launching intent and
 * binds the auto, sweep and six angle buttons to one click handler. It then fills the title area
 * with the appliance's photo and text from the database helper. Any button press stores a mode
 * string in upDownMode and finishes at once with result code 206, carrying that string under
 * "direct_up_down_mode".
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.util.BitmapUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * 上下出风
 *
 */
public class FourWindDirectUpDownActivity extends Activity implements View.OnClickListener {
	
	private CircleImageView photoImage = null;
	//扫风;
	private View sweepButton = null;
	//自动;
	private View autoButton = null;
	//1-6扫风角度;
	private View[] sweepAngleButtons = new View[6];
	//卧室
	private TextView bedroomText = null;
	//制冷热模式
	private String runMode = "";
	
	//上下出风模式;
	private String upDownMode = "auto";
	
	private View upDownBg = null;
	
	private ImageButton returnButton;
	/**
	 * Filled in loadPhoto from the "appliance_id" extra and used as the key for both database
	 * queries there.
	 */
	private String applianceId = "";
	
	private void initViews() {
		upDownBg = (View)findViewById(R.id.up_down_bg);
		
		returnButton = (ImageButton)findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		
		autoButton = (View)findViewById(R.id.textview_wind_direct_auto);
		autoButton.setOnClickListener(this);
		
		sweepButton = (View)findViewById(R.id.textview_wind_direct_sweep);
		sweepButton.setOnClickListener(this);
		
		sweepAngleButtons[0] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_1);
		sweepAngleButtons[0].setOnClickListener(this);
		
		sweepAngleButtons[1] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_2);
		sweepAngleButtons[1].setOnClickListener(this);
		
		sweepAngleButtons[2] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_3);
		sweepAngleButtons[2].setOnClickListener(this);
		
		sweepAngleButtons[3] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_4);
		sweepAngleButtons[3].setOnClickListener(this);
		
		sweepAngleButtons[4] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_5);
		sweepAngleButtons[4].setOnClickListener(this);
		
		sweepAngleButtons[5] = (View)findViewById(R.id.textview_wind_direct_sweep_angle_6);
		sweepAngleButtons[5].setOnClickListener(this);
		
		bedroomText = (TextView)findViewById(R.id.airconset_title_bedroom_text);
    	
    	//图片ImageView对象
    	photoImage = (CircleImageView)findViewById(R.id.airconset_title_photo_image);
	}
	
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			// If the launching intent lacks this extra, getStringExtra returns null and overwrites
			// the "auto" default.
			upDownMode = intent.getStringExtra("direct_up_down_mode");
			runMode = intent.getStringExtra("run_mode");
			Log.d("WindDirectUpDownActivity", "initData:"+upDownMode);
		}
		
	}
	
	/**
	 * The lint suppression covers View.setBackground, which needs API 16.
	 */
	@SuppressLint("NewApi")
	private void loadPhoto() {
		
		//查询图片
    	DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(this);
    	applianceId = getIntent().getStringExtra("appliance_id");
        String photoUrl = mDatabaseHelper.queryPhotoUrl(applianceId);
        // A null URL or the "UNKNOW_PHOTOS" marker means no photo is stored, so the circle image
        // keeps the background from its layout.
        if(photoUrl != null && !"UNKNOW_PHOTOS".equals(photoUrl)){
        	String imagePath = photoUrl.replaceAll("file://", "");
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// Decodes at a quarter of each dimension, so a 2000x1600 photo loads as 500x400, one
        	// sixteenth of the pixels.
        	options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
			// decodeFile returns null when the file is missing or cannot be decoded, and then the
			// photo is skipped.
			if(bitmap != null){
				Bitmap mp = BitmapUtil.processBitmap(FourWindDirectUpDownActivity.this, bitmap);
				BitmapDrawable bd = new BitmapDrawable(mp);
				photoImage.setBackground(bd);
			}
        }
        
        BaseItem curAppItem = mDatabaseHelper.queryApplianceById(applianceId);
        if(curAppItem != null){
        	// The title text shown is the item's getUrl value.
        	String curBedroom = curAppItem.getUrl();
        	bedroomText.setText(curBedroom);
        }
	}

	/**
	 * Sends the current upDownMode back under the same key that initData reads, with result code
	 * 206, then closes the screen.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("direct_up_down_mode", upDownMode);
		setResult(206, intent);
		finish();
	}

	@Override
	public void onClick(View view) {

		// Each selection button maps to one mode string: "auto", "sweep", or "#1" to "#6" for the
		// six angle buttons in order.
		switch (view.getId()) {
		case R.id.return_bt_oem:
			finish();
			break;
		case R.id.textview_wind_direct_auto://自动;
			upDownMode = "auto";
			break;
		case R.id.textview_wind_direct_sweep://扫风;
			upDownMode = "sweep";
			break;
		case R.id.textview_wind_direct_sweep_angle_1:
			upDownMode = "#1";
			break;
		case R.id.textview_wind_direct_sweep_angle_2:
			upDownMode = "#2";
			break;
		case R.id.textview_wind_direct_sweep_angle_3:
			upDownMode = "#3";
			break;
		case R.id.textview_wind_direct_sweep_angle_4:
			upDownMode = "#4";
			break;
		case R.id.textview_wind_direct_sweep_angle_5:
			upDownMode = "#5";
			break;
		case R.id.textview_wind_direct_sweep_angle_6:
			upDownMode = "#6";
			break;

		default:
			break;
		}
		
		// Runs after the switch for every click, so a selection returns at once with no separate
		// confirm step. The return button and unknown ids also pass through here with the mode
		// unchanged.
		returnResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wind_direct_up_down);
		
		initData();
		
		// Must precede loadPhoto, which writes into photoImage and bedroomText that this call
		// looks up.
		initViews();
		
		loadPhoto();
		

	}

}
