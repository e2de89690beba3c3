/*
 * Screen for editing one appliance timer: the power-on timer when the intent's timer_type is 0,
 * the power-off timer when it is 1. onCreate looks up the views, fills the hour and minute label
 * lists, and reads both saved timers from the intent to set the title, label, toggle and wheels.
 * It then shows the appliance photo and room name from the database. Turning either wheel rewrites
 * the HH:MM label. OK checks the choice against the other timer and the clock, then returns it
 * with code 202 or 203.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.util.BitmapUtils;
import com.dorvadex.android.livehome.util.CommonUtils;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.ListWheelAdapter;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeActivity extends Activity implements View.OnClickListener{
	/**
	 * Two-digit labels "00" to "23" filled by initTimeLists; a wheel's item index equals the hour
	 * it shows.
	 */
	List hours = new ArrayList();
	/**
	 * Labels "00" to "59", indexed the same way as hours.
	 */
	List minutes = new ArrayList();
	WheelView hourWheel;
	WheelView minuteWheel;

	TextView timeText = null;

	private ImageButton returnButton;
	private TextView bedroomText = null;
	private ToggleButton powerToggle = null;
	private TextView timeTitleText = null;
	private Button okButton = null;
	private View bgView = null;
	private CircleImageView photoImage = null;
	
	/**
	 * 0 edits the on timer and 1 the off timer; any other value makes OK finish without setting a
	 * result, and the wheels start at 00:00.
	 */
	private int timerType = 0;
	private String applianceId = "";
	
	/**
	 * Both timers' saved values are kept, so OK can refuse a time equal to the other enabled
	 * timer.
	 */
	private int onHour = 0;
	private int onMinute = 0;
	private boolean onPower = false;
	private int offHour = 0;
	private int offMinute = 0;
	private boolean offPower = false;
	private String runMode = "";
	
	/**
	 * 结果返回
	 * @param newHour
	 * @param newminute
	 * @param newPower
	 */
	private void setResultAndFinish(int newHour, int newminute, boolean newPower){	
		
		Intent intent = new Intent();
		
		// Extra keys carry the on or off prefix that matches timerType, and the result code tells
		// the caller which timer came back: 202 for on, 203 for off.
		if(timerType == 0){
			intent.putExtra("timer_on_power", newPower);
			intent.putExtra("timer_on_hour", newHour);
			intent.putExtra("timer_on_minute", newminute);
			
			setResult(202, intent);
		}else if(1 == timerType){
			intent.putExtra("timer_off_power", newPower);
			intent.putExtra("timer_off_hour", newHour);
			intent.putExtra("timer_off_minute", newminute);
			
			setResult(203, intent);
		}
		
		finish();
	}
	/**
	 * 初始化view
	 */
	private void initViews(){
		
		this.bgView = this.findViewById(R.id.time_bg);
		this.returnButton =  (ImageButton)this.findViewById(R.id.return_bt_oem);
		this.returnButton.setOnClickListener(this);
		this.okButton = (Button)this.findViewById(R.id.timer_ok);
		this.okButton.setOnClickListener(this);
        this.photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		
		//时间设置
		this.bedroomText = (TextView)this.findViewById(R.id.airconset_title_bedroom_text);
		this.timeTitleText = (TextView)this.findViewById(R.id.clocksetting_time);
		this.powerToggle = (ToggleButton)this.findViewById(R.id.clocksetting_toggle);
		//时间
		hourWheel = (WheelView) this.findViewById(R.id.hourtimewheel);
		hourWheel.setViewAdapter(new ListWheelAdapter(hours, this));
		minuteWheel = (WheelView) this.findViewById(R.id.minutetimewheel);
		minuteWheel.setViewAdapter(new ListWheelAdapter(minutes, this));
		this.timeText = (TextView)this.findViewById(R.id.clocksetting_show_time);
		Log.v("ShowTime","showTime:"+timeText);
			
		// Both listeners read the two wheels' current items rather than newValue, so a change on
		// either wheel redraws the whole time; hour 7 and minute 5 give "07:05".
		OnWheelChangedListener wheellistener_hours = new OnWheelChangedListener(){
			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int newHour = hourWheel.getCurrentItem();
				int newMinute = minuteWheel.getCurrentItem();
				String showHour = "";
				String showminute="";
				if(newHour < 10){
					showHour = "0" + newHour;
				}else{
					showHour = newHour + "";
				}
				
				if(newMinute < 10){
					showminute = "0" + newMinute;
				}else{
					showminute = newMinute + "";
				}
				timeText.setText(showHour+":"+showminute);
			}
		};
		OnWheelChangedListener wheellistener_minutes = new OnWheelChangedListener(){
			public void onChanged(WheelView wheel,int oldValue, int newValue){
				int newhour =hourWheel.getCurrentItem();
				int newminute = minuteWheel.getCurrentItem();

				String showHour = "";
				String showminute="";
				if(newhour < 10){
					showHour = "0" + newhour;
				}else{
					showHour = newhour + "";
				}
				if(newminute < 10){
					showminute = "0" + newminute;
				}else{
					showminute = newminute + "";
				}
				timeText.setText(showHour+":"+showminute);
			}
		};		
		// add listeners
		this.hourWheel.addChangingListener(wheellistener_hours);
		this.minuteWheel.addChangingListener(wheellistener_minutes);

	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		
		int showOffHour = 0;
		int showOffMinute = 0;
		Intent i = this.getIntent();	
		this.runMode = i.getStringExtra("run_mode");
		// Missing extras default to 0 and false, so an intent without timer_type edits the on
		// timer.
		this.timerType = i.getIntExtra("timer_type", 0);
		
		
		this.onHour = i.getIntExtra("timer_on_hour",0);;
		this.onMinute = i.getIntExtra("timer_on_minute",0);
		this.offHour = i.getIntExtra("timer_off_hour",0);
		this.offMinute = i.getIntExtra("timer_off_minute",0);
		this.onPower = i.getBooleanExtra("timer_on_power",false);
		this.offPower = i.getBooleanExtra("timer_off_power",false);
		
		
		if(this.timerType == 0){
			this.timeTitleText.setText(R.string.open_timing);
			this.timeText.setText(CommonUtils.formatTime(onHour, onMinute));
			this.powerToggle.setChecked(this.onPower);
			
			// The wheels start at the edited timer's saved time; the other timer's values are used
			// only by the OK check.
			showOffHour = this.onHour;
			showOffMinute = this.onMinute;
		}else if(1 == this.timerType){
			this.timeTitleText.setText(R.string.close_timing);
			this.timeText.setText(CommonUtils.formatTime(offHour, offMinute));
			this.powerToggle.setChecked(this.offPower);
			
			showOffHour = this.offHour;
			showOffMinute = this.offMinute;
		}
		
		setTime(showOffHour, showOffMinute);
	}
	
	/**
	 * 数据初始化
	 */
	@SuppressLint("NewApi")
	private void loadPhoto(){
		
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		
        Intent i = this.getIntent();
        
        this.applianceId = i.getStringExtra("appliance_id");
        
        //设置头像和卧室名
        String imageUrl = dh.getPhotoPath(this.applianceId);
        if( imageUrl != null && !"UNKNOW_PHOTOS".equals(imageUrl)){
        	String imagePath = imageUrl.replaceAll("file://", "");
        	BitmapFactory.Options option = new BitmapFactory.Options();
        	// A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
        	// pixels.
        	option.inSampleSize = 4;
        	Bitmap bm = BitmapFactory.decodeFile(imagePath,option);
        	if(bm != null){
        		BitmapDrawable bmd = new BitmapDrawable(BitmapUtils.getPhotoBitmap(this,bm));
        		this.photoImage.setBackground(bmd);
        	}
		}
        //卧室名
        BaseItem item = dh.getAppliance(this.applianceId);
        if(item != null){
        	// The room name shown is the item's url field.
        	String bedroom = item.getUrl();
        	this.bedroomText.setText(bedroom);
        }
	}
	
public void initTimeLists() {
		
		// Labels are zero-padded so they read as times: index 7 becomes "07", index 12 stays "12".
		for (int i = 0; i <= 23; i++) {
			if(i<=9){
				hours.add("0"+i);
			}else{
				hours.add(i + "");
			}
		}

		for (int i = 0; i < 60; i++) {
			if(i<=9){
				minutes.add("0"+i);
			}else{
				minutes.add(i + "");
			}
		}
	}

	public void setTime(int showOffHour,int showOffMinute) {
		
		// Index equals value because both lists start at 00.
		this.hourWheel.setCurrentItem(showOffHour);
		this.minuteWheel.setCurrentItem(showOffMinute);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.timer_ok:{
			
			int newHour = hourWheel.getCurrentItem();
			int newminute = minuteWheel.getCurrentItem();
			boolean newPower = this.powerToggle.isChecked();	
		
			// An enabled timer may not match the other timer while that one is also enabled. With
			// on and off both at 08:00 and both toggles on, error_same_time is shown. A disabled
			// timer skips both checks.
			if(this.timerType == 0){
				if(newPower && this.offPower
						&& newHour == this.offHour && newminute == this.offMinute){
					
					CommonUtils.showToast(this, R.string.error_same_time, 0);
					// break leaves the switch before setResultAndFinish, so the screen stays open
					// for another choice.
					break;
				}else if(newPower) {
					Calendar calendar = Calendar.getInstance();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
					int minute = calendar.get(Calendar.MINUTE);// 获取分钟
					// Refuses the current minute and the next one: at 14:30, both 14:30 and 14:31
					// are refused. The comparison runs across the hour and midnight, so at 14:59
					// a choice of 15:00 is refused too.
					if (((newHour * 60 + newminute) - (hour * 60 + minute) + 1440) % 1440 <= 1){
						CommonUtils.showToast(this, R.string.no_suitalbe_time);
						break;
					}
				}
				
			}else if(1 == this.timerType){
				// The same two checks, mirrored for the off timer against the saved on timer.
				if(newPower && this.onPower
						&& newHour == this.onHour && newminute == this.onMinute){
					
					CommonUtils.showToast(this, R.string.error_same_time, 0);
					break;
				} else if(newPower) {
					Calendar calendar = Calendar.getInstance();
					int hour = calendar.get(Calendar.HOUR_OF_DAY);// 获取小时
					int minute = calendar.get(Calendar.MINUTE);// 获取分钟
					// The difference is taken modulo 1440, the number of minutes in a day. At
					// 23:59, a choice of 00:00 gives (0 - 1439 + 1440) % 1440 = 1, so it is
					// refused like 23:59 itself.
					if (((newHour * 60 + newminute) - (hour * 60 + minute) + 1440) % 1440 <= 1){
						CommonUtils.showToast(this, R.string.no_suitalbe_time);
						break;
					}
				}
			}
			
			// Reached only when no check above broke out.
			this.setResultAndFinish(newHour, newminute, newPower);
		}	
			break;
		// Back finishes without calling setResult, so the caller receives the default cancelled
		// result.
		case R.id.return_bt_oem:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.clocksetting);	
        
        // initViews must run first, because initData and loadPhoto write to the views it looks up.
        // The lists are filled before initData puts the wheels on the saved time.
        initViews();
        initTimeLists();
        initData();
        loadPhoto();
	}
	

}
