/*
 * Fan-speed picker for a dehumidifier. On create and on every resume it reads the current wind,
 * nickname and appliance id from the intent, looks up the appliance photo in the database and
 * shows the photo and nickname in the title. Tapping weak, strong or auto returns that word under
 * result code 400. The return button finishes without a result.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * 除湿桑风速
 * 
 */
public class DehumilifierThreeWind extends Activity implements View.OnClickListener
{
	private CircleImageView photoView = null;

	private String runningWind = "";

	private RelativeLayout weakLayout = null;
	private RelativeLayout strongLayout = null;
	private RelativeLayout autoLayout = null;
	private ImageButton returnButton;
	private TextView bedroomText;
	private CircleImageView photoImage;
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dehumilifier_three_wind);

		// Must run first, because loadDisplayInfo writes to photoImage and bedroomText.
		initViews();

		loadDisplayInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 界面中照片信息更新 */
		loadDisplayInfo();
	}

	private void loadDisplayInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
			runningWind = intent.getStringExtra("running_wind");
			String nikeName = intent.getStringExtra("nikename");
			String applianceId = intent.getStringExtra("applianceId");
			// The lookup uses the appliance id from the intent. A null location leaves the image
			// as the layout defines it.
			String photosLocation = dbHelper.getPhotosLocation(applianceId);
			Log.i("url", "url:" + photosLocation);
			Log.i("applianceId", "applianceId:" + applianceId);
			if (null != photosLocation) {
				// The stored location is used as a URI string exactly as saved.
				photoUri = Uri.parse(photosLocation);
				photoImage.setImageURI(photoUri);
			}
			// A missing nickname leaves the title text as it was.
			if (null != nikeName) {
				bedroomText.setText(nikeName);
			}
		}
	}

	private void initViews() {
		returnButton = (ImageButton) this.findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		bedroomText = (TextView) this.findViewById(R.id.dehumset_title_bedroom_text);
		photoImage = (CircleImageView) this.findViewById(R.id.dehumset_title_photo_image);

		weakLayout = (RelativeLayout) this.findViewById(R.id.dehumili_wind_weak_layout);
		strongLayout = (RelativeLayout) this.findViewById(R.id.dehumili_wind_strong_layout);
		autoLayout = (RelativeLayout) this.findViewById(R.id.dehumili_wind_auto_layout);
		weakLayout.setOnClickListener(this);
		strongLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.return_bt_oem:
				// No result is set, so the caller sees a canceled result.
				this.finish();
				break;
			case R.id.dehumili_wind_auto_layout:
				{
					// 自动
					finishWithWind("auto");
					break;
				}
			case R.id.dehumili_wind_strong_layout:
				{
					finishWithWind("strong");
					break;
				}
			case R.id.dehumili_wind_weak_layout:
				{
					finishWithWind("weak");
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Each caller passes a literal word, which the caller reads from "running_wind".
	 */
	private void finishWithWind(String wind)
	{
		Intent intent = new Intent();
		if (wind != null)
		{
			intent.putExtra("running_wind", wind);
		}
		setResult(400, intent);
		finish();
	}
}
