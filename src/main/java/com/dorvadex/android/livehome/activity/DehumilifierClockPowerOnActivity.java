/*
 * Timer screen for a dehumidifier. It reads the appliance id, nickname, power state and any
 * current timer value from the launching intent, shows the stored appliance photo and lets the
 * user pick hours on a wheel. Confirming returns the chosen hours with an "h" suffix and the
 * toggle state under result code 500. Unchecking the toggle returns result code 900 and finishes
 * at once. When a timer is already set, a TimePositionFinder thread is given this activity and the
 * trimmed timeValue.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.HourOptions;
import com.dorvadex.android.livehome.view.TimeWheelView;

public class DehumilifierClockPowerOnActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private ImageButton returnButton;
	int screenWidth;
	int screenHeight;
	private TextView clockTimeText = null;
	private ToggleButton clockToggle = null;
	private Button okButton = null;
	private TextView powerStatusText;
	private  TextView nicknameText;
	private TextView titleText = null;
	private Uri photoUri;
	private CircleImageView photoImage;
	private String applianceId = "";
	private String clockPowerOn = "";
	boolean powerOnEnabled = false;
	private View clockPowerLayout = null;
	TimeWheelView timeWheel;
	String timeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dehumilifier_clock_poweron);
		initViews();
		// Must follow initViews, because it uses the toggle, layouts and text views found there.
		loadIntentData();
	}

	// 初始化界面
	private void initViews() {

		photoImage = (CircleImageView) this.findViewById(R.id.dehum_title_photo_image);
		powerStatusText = (TextView) this.findViewById(R.id.clocksetting_time);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		titleText = (TextView) this.findViewById(R.id.textView1);
		nicknameText =  (TextView) this.findViewById(R.id.airconset_title_bedroom_text);
		clockTimeText = (TextView) this.findViewById(R.id.clocksetting_show_time);
		clockToggle = (ToggleButton) this.findViewById(R.id.clocksetting_toggle);
		okButton = (Button) this.findViewById(R.id.timer_ok);
		okButton.setOnClickListener(this);
		clockToggle.setOnCheckedChangeListener(this);
		returnButton = (ImageButton) this.findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		clockPowerLayout = (RelativeLayout) this.findViewById(R.id.rl_purify_clock_power);
		timeWheel = (TimeWheelView) this.findViewById(R.id.twv_dehumilifier_clock_poweron);
		// The wheel shows six rows at a time.
		timeWheel.setVisibleItems(6);
		// The adapter and both listeners receive this activity.
		timeWheel.setViewAdapter(new TimeWheelAdapter(this, this));
		timeWheel.addChangingListener(new TimeWheelScrollListener(this));
		timeWheel.addDragListener(new TimeWheelTouchListener(this));
	}

	// 数据通过Intent传递
	private void loadIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
			// This local hides the applianceId field, which keeps its empty value. The id is used
			// only for the photo lookup.
			String applianceId = intent.getStringExtra("applianceId");
			String nikeName = intent.getStringExtra("nikename");
			String powerStatus = intent.getStringExtra("powerstatus");
			timeValue = intent.getStringExtra("getTimeValue");
			String photosLocation = dbHelper.getPhotosLocation(applianceId);
			// A missing value or the "not set" text leaves the toggle and wheel layout in their
			// layout-file state.
			if(timeValue==null || timeValue.equals(getString(R.string.not_set_timing))==true){

			}else{
				// The listener is already registered, so a change to checked also runs
				// onCheckedChanged, which shows the layout.
				clockToggle.setChecked(true);
				clockPowerLayout.setVisibility(View.VISIBLE);
				// Drops the last character, e.g. "3h" becomes "3", which matches the "h" that
				// confirming appends.
				timeValue=timeValue.substring(0,timeValue.length()-1);
				new Thread(new TimePositionFinder(this)).start();
			}
			if (null != photosLocation) {
				photoUri = Uri.parse(photosLocation);
				photoImage.setImageURI(photoUri);
			}
			if (null != nicknameText) {
				nicknameText.setText(nikeName);
			}
			clockPowerOn = intent.getStringExtra("clock_powerOn");
			// The "powerstatus" extra must be present. "ON" shows the close-timing label and any
			// other value shows the open-timing label.
			if (powerStatus.equals("ON")) {
				powerStatusText.setText(R.string.close_timing);
			} else {
				powerStatusText.setText(R.string.open_timing);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt_oem: {
			finish();
			break;
		}
		case R.id.timer_ok: {
			Log.i("texttime", "texttime:"+timeWheel.getCurrentItem());
			// The wheel index selects an entry of HourOptions.hours, e.g. index 2 gives hours[2]
			// followed by "h".
			String textTime=HourOptions.hours[timeWheel.getCurrentItem()]+"h";
			clockTimeText.setText(textTime);
			Intent i = new Intent();
			i.putExtra("clock_powerOn", textTime);
			i.putExtra("clock_powerOn_fun", clockToggle.isChecked());
			// The caller reads both the hours text and the toggle flag from this result.
			setResult(500, i);
			finish();
			break;
		}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.clocksetting_toggle: {
			// The layout is shown first and hidden only in the unchecked branch, so checking
			// always reveals it.
			clockPowerLayout.setVisibility(View.VISIBLE);
			if (!isChecked) {
				clockPowerLayout.setVisibility(View.GONE);
				Intent i = new Intent();
				i.putExtra("closetimedown", "down");
				// Unchecking ends the screen at once with the "closetimedown" marker instead of
				// the hours.
				setResult(900, i);
				finish();
			}
			break;
		}
		}
	}

	/**
	 * No seek bar in this file is given this listener, and these callbacks do nothing.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
