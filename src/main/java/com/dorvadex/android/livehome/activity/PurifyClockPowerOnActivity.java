/*
 * Lets the user switch an appliance's timed power-on on or off and pick a number of hours on a
 * wheel, returning the choice to the caller with result code 500. onCreate runs initViews first,
 * because readIntent writes into the views it finds. initViews fills the title from the intent
 * extras and the photo URL from DatabaseHelper, sets up the TimeWheelView and attaches the
 * listeners. readIntent sets the toggle and the wheel's visibility from the "timer_status" and
 * "clock_powerOn" extras and, for an active timer, starts a WheelPositionSyncTask. Confirming
 * returns "timer_open_close" true with the chosen hours; unchecking the toggle returns false and
 * closes at once.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.view.HourOptions;
import com.dorvadex.android.livehome.view.TimeWheelView;

public class PurifyClockPowerOnActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	int screenWidth;
	int screenHeight;

	private Uri powerOnUri = null;

	private String applianceId = "";
	private ImageView titleImage = null;

	private TextView titleBedroomText = null;
	private String applianceName = "";

	private TextView showTimeText = null;
	private ToggleButton timerToggle = null;
	private View timerLayout = null;
	private TextView timingTitleText = null;
	TimeWheelView timeWheel;
	private Button okButton = null;
	/**
	 * Replaced by the extra in readIntent and may become null there; the later "1".equals check
	 * tolerates that.
	 */
	private String timerStatus = "0";
	/**
	 * After readIntent on an active timer, holds the hour text with its last character removed.
	 */
	String clockPowerOn = "";
	private boolean clockOnOff = false;
	boolean unused = false;

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			timerStatus = intent.getStringExtra("timer_status");
			Log.i("purify_timer_setting", "timerStatus----" + timerStatus);
			clockPowerOn = intent.getStringExtra("clock_powerOn");
			// Defaults to true when the extra is absent, which selects the close_timing title.
			clockOnOff = intent.getBooleanExtra("clock_on_or_off", true);
			showTimeText.setText(clockPowerOn);
			if (clockOnOff) {
				timingTitleText.setText(getResources().getString(
						R.string.close_timing));
			} else {
				timingTitleText.setText(getResources().getString(
						R.string.open_timing));
			}

			// Only status "1" can show the wheel; null or any other status leaves the toggle off
			// and the wheel hidden.
			if ("1".equals(timerStatus)) {
				if (clockPowerOn == null) {
					// The toggle listener is already attached, so any setChecked call here that
					// changes the state runs onCheckedChanged; a change to unchecked would post
					// the false result and finish the activity.
					timerToggle.setChecked(false);
					timerLayout.setVisibility(View.GONE);
				} else {
					// The timer counts as off when the text equals the localized purify_timer_off
					// string or is empty.
					if (getResources().getString(R.string.purify_timer_off)
							.equals(clockPowerOn) || "".equals(clockPowerOn)) {
						timerToggle.setChecked(false);
						timerLayout.setVisibility(View.GONE);
					} else {
						timerToggle.setChecked(true);
						timerLayout.setVisibility(View.VISIBLE);
						// Removes the unit letter that onClick appends, so "4h" becomes "4"; the
						// sync thread starts only after this trim.
						clockPowerOn = clockPowerOn.substring(0,
								clockPowerOn.length() - 1);
						new Thread(new WheelPositionSyncTask(this)).start();
					}
				}
			} else {
				timerToggle.setChecked(false);
				timerLayout.setVisibility(View.GONE);
			}

		}
	}

	@SuppressLint("NewApi")
	private void initViews() {

		Display display = this.getWindowManager().getDefaultDisplay();
		// Screen size is stored in fields that this class never reads.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		titleImage = (ImageView) findViewById(R.id.airconset_title_photo_image);
		titleBedroomText = (TextView) findViewById(R.id.airconset_title_bedroom_text);

		// 上一个activity传过来的appliance_id
		Intent intent = getIntent();
		if (intent != null) {
			applianceName = intent.getStringExtra("airconNikeName");
			applianceId = intent.getStringExtra("applianceId");
		}
		titleBedroomText.setText(applianceName);

		// 根据appliance_id 从数据库找出图片
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(this);
		// A null URL leaves the title image unchanged.
		String powerOnUrl = mDatabaseHelper.queryPhotoUrl(applianceId);
		// 设置图片
		if (powerOnUrl != null) {
			powerOnUri = Uri.parse(powerOnUrl);
			titleImage.setImageURI(powerOnUri);
		}

		timerLayout = (RelativeLayout) findViewById(R.id.rl_purify_clock_power);
		timeWheel = (TimeWheelView) findViewById(R.id.twv_purify_clock_power);
		// The wheel shows six rows at a time, and its items come from TimeItemAdapter.
		timeWheel.setVisibleItems(6);
		timeWheel.setViewAdapter(new TimeItemAdapter(this, this));
		timeWheel.addChangingListener(new PurifyWheelChangeListener(this));
		timeWheel.addDragListener(new PurifyWheelDragListener(this));

		timingTitleText = (TextView) findViewById(R.id.timing_tile);
		showTimeText = (TextView) findViewById(R.id.clocksetting_show_time);
		// Stays hidden; it serves as the holder for the text that is returned as the result.
		showTimeText.setVisibility(View.GONE);

		timerToggle = (ToggleButton) findViewById(R.id.clocksetting_toggle);
		okButton = (Button) findViewById(R.id.timer_ok);
		okButton.setOnClickListener(this);

		timerToggle.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.clocksetting_toggle:
			if (isChecked) {
				timerLayout.setVisibility(View.VISIBLE);
			} else {
				// Unchecking needs no confirmation: it returns false with result code 500 and
				// closes the screen.
				showTimeText.setText("off");
				timerLayout.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("timer_open_close", false);
				setResult(500, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timer_ok:
			int current = timeWheel.getCurrentItem();
			// The wheel index selects from HourOptions.hourValues, so if the entry there is 4, the
			// returned "clock_powerOn" is "4h".
			showTimeText.setText(HourOptions.hourValues[current] + "h");
			Intent intent = new Intent();
			String clockPowerOnTimer = (String) showTimeText.getText();
			intent.putExtra("timer_open_close", true);
			intent.putExtra("clock_powerOn", clockPowerOnTimer);
			setResult(500, intent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must come before readIntent, which sets text and visibility on the views it
		// finds.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purify_clock_power);
		initViews();
		readIntent();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
