/*
 * Shows and controls one air purifier. updateViewFromDevice reads power, mode, wind, target
 * humidity, timer, air quality and fault flags from the static purifyController and paints them.
 * onClick, onCheckedChanged and onActivityResult send the user's changes back through the same
 * controller. When isExpertMode is set and no repaint is running, a power, humidifier or mode
 * change is held in pendingView and the pending fields while a prompt is shown, and
 * handleViewAction later runs or drops it. onCreate reads the intent and the stored record and
 * builds the views, onStart prepares the timeout helper and the service connection, onResume binds
 * the appliance service and onPause unbinds it. Mode, wind and target humidity are also kept in
 * the purify_mode_wind_sharedpref preferences.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.agreement.NicknameDialog;
import com.dorvadex.android.livehome.agreement.PhotoDialog;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.CameraPaths;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.HumidityDialView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurifySettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Starts as "cleardust" and is overwritten with the controller's mode string on every repaint.
	 */
	private String currentMode = "cleardust";
	private ImageView iconView = null;
	private Dialog photoDialog = null;
	private String controlType = "";
	private NicknameDialog nickNameDialog = null;
	String applianceName = "";
	private TextView bedroomText = null;
	/**
	 * Static, so the camera or crop target outlives this instance while another activity runs; it
	 * is cleared whenever a capture or crop is cancelled.
	 */
	private static Uri tempImageUri = null;
	private Uri photoUri = null;
	private CircleImageView photoImage = null;

	private BaseItem applianceInfo = null;
	String airconStatus = "";
	String functionList = "";
	private String deviceId = "";

	String applianceModel = null;
	ImageButton refreshButton = null;
	/**
	 * Set when a manual refresh starts, together with the spinning refresh icon.
	 */
	private boolean isRefreshing = false;
	private int listPosition;
	private Animation rotateAnimation = null;
	Thread workerThread = null;
	private TextView humidityValueText = null;
	Resources resources;
	private SeekBar humiditySeekBar = null;

	UserSession deviceSession = null;
	PreferenceStore dataLoader = null;

	private RelativeLayout openTimingLayout = null,childLockLayout = null, humidifierLayout = null, waterIonLayout = null;
	private View openTimingSubLayout = null;
	private ToggleButton masterSwitch = null,
	childLockSwitch = null, humidifierSwitch = null, waterIonSwitch = null;
	private TextView displayStatusText = null, outdoorHumidityLabel = null, outdoorHumidityText = null, timingValueText = null,timingTitleText = null;
	private ImageView airQualityIcon = null;
	private TextView airQualityText = null,extraText = null;

	/**
	 * Static, so it is shared by every instance of this screen and cleared in onDestroy. A null
	 * value makes onClick and onStopTrackingTouch show the "refreshing data" toast instead of
	 * acting.
	 */
	static AirCleanerController purifyController = null;
	private boolean pendingSave = false;
	private boolean pendingSync = false;
	private String imagePath;
	private boolean shouldNotify = true;
	private boolean isBusy = false;
	/**
	 * Stays true until the first full repaint ends. While it is true, the switch handlers update
	 * the screen but send no command to the device.
	 */
	private boolean isFirstIn = true;

	private String timerPowerOn = "";

	private ServiceConnection serviceConnection = null;
	/**
	 * True from bindService until unbindService, so the service is never unbound twice.
	 */
	private boolean serviceBound = false;
	boolean isBound = false;

	/**
	 * Held only while the service is bound; unbindApplianceService stops it, clears its handler
	 * and drops the reference.
	 */
	ApplianceControlBinder applianceManager = null;
	SBoxDevicesService boxService = null;
	com.dorvadex.android.livehome.storage.DatabaseHelper applianceDatabase = null;

	/**
	 * Receives message 28 after a rename, 80 with a humidity value and 134 after each repaint of a
	 * non-box appliance.
	 */
	PurifyMessageHandler uiHandler = null;
	ApplianceInfo statusReporter = null;
	private Intent timerIntent = null;
	String applianceId = "";
	String applianceIp = "";
	private boolean timerWasOn;
	private String closeText = "";
	private RelativeLayout humidityLayout = null;
	HumidityDialView humidityDial = null;
	private TextView humidityText = null,smartModeText = null,dedustModeText = null,deodorModeText = null,quietModeText = null,sleepModeText = null,
	windAutoText = null, windLowText = null, windMidText = null, windHighText = null,windTurboText = null;
	/**
	 * Holds current_purify_mode_id, current_purify_wind_id (both 0 to 4) and purify_set_humidity.
	 */
	private SharedPreferences modePrefs = null;
	private View humidityAdjustLayout = null;
	private ImageView faultIcon = null;
	View coverView = null;
	String pendingName = null;
	String boxIp = "";
	/**
	 * Read from the intent only for appliances reached through a box; the exit-expert-mode button
	 * sets it back to false.
	 */
	boolean isExpertMode = false;
	/**
	 * True for the length of updateViewFromDevice, so blockIfExpertMode does not prompt while the
	 * screen is being repainted.
	 */
	private boolean isUpdating = false;
	boolean isInitialized = false;
	boolean isFromBox = false;
	boolean wasPaused = false;
	String boxApplianceId = null;
	/**
	 * True by default and after every activity result. It is false only while the camera, gallery
	 * or timer screen is open, so the unbind done on that pause keeps a box appliance's
	 * controller.
	 */
	private boolean skipReload = true;
	/**
	 * The view whose change waits on the expert mode prompt; handleViewAction matches its id to
	 * replay or drop the change.
	 */
	View pendingView = null;
	int pendingMode = 0;
	private Dialog expertModeDialog;

	String pendingTag = "";
	SelfTestReporter connectionInfo = null;
	Thread syncThread = null;
	TimeoutExitHelper dataSync = null;
	// Values kept while the expert mode prompt is shown
	int minHumidity = 30;
	boolean pendingPower = false;
	boolean pendingHumidifier = false;
	private Dialog motorErrorDialog,leanErrorDialog,deviceErrorDialog;
	/**
	 * True only in dust and odour modes, where a wind speed may be picked by hand. In smart, quiet
	 * and sleep mode selectWindSpeed refuses with a toast.
	 */
	private boolean isAutoWind = true; 
	/**
	 * Index 0 to 4 of the mode label last tapped (smart, dust, odour, quiet, sleep), saved as
	 * current_purify_mode_id.
	 */
	private int modeId = 0;
	/**
	 * Index 0 to 4 of the wind label last tapped (auto, low, mid, high, turbo), saved as
	 * current_purify_wind_id and read back by highlightWindSpeed.
	 */
	private int windId = 0;
	private PopupWindow errorPopup;
	private TextView errorTitleText,errorContentText;


	
	/**
	 * Arguments follow the label order auto, low, mid, high, turbo; callers pass
	 * purify_circle_press for the selected speed and purify_circle for the rest.
	 */
	private void setWindButtonBackgrounds(int autoRes, int lowRes, int midRes, int highRes, int turboRes) {
		this.windAutoText.setBackgroundResource(autoRes);
		this.windLowText.setBackgroundResource(lowRes);
		this.windMidText.setBackgroundResource(midRes);
		this.windHighText.setBackgroundResource(highRes);
		this.windTurboText.setBackgroundResource(turboRes);
	}

	// Runs (action == true) or drops the change that was held back by the expert mode prompt
	void handleViewAction(View view, boolean action) {
		// With nothing pending the view is null and no command is sent.
		if(null != view){
			switch(view.getId()){
			// A confirmed power change is sent, then the switch and the timing title are brought
			// in line with it, because the switch handler had repainted from the device when the
			// change was held.
			case R.id.airCleanerset_title_master_switch:
				if(action && (null != purifyController)){
					purifyController.setPower(pendingPower, true);
					masterSwitch.setChecked(pendingPower);
					if (pendingPower) {
						timingTitleText.setText(getResources().getString(R.string.close_timing));
					} else {
						this.timingTitleText.setText(getResources().getString(R.string.open_timing));
					}
				}
				break;
			case R.id.airCleaner_humilifier_switch:
				if(action && (null != purifyController)){
					purifyController.setHumidification(pendingHumidifier, true);
					humidifierSwitch.setChecked(pendingHumidifier);
					if(pendingHumidifier){
						humidityAdjustLayout.setVisibility(View.VISIBLE);
					}
					else{
						humidityAdjustLayout.setVisibility(View.GONE);
					}
				}
				break;
			// Held mode taps are replayed through onClick, which runs the same expert-mode check
			// before it calls selectMode.
			case R.id.tv_purify_smart:
			case R.id.tv_purify_dedust:
			case R.id.tv_purify_deodor:
			case R.id.tv_purify_quiet:
			case R.id.tv_purify_sleep:
				if(action){
					onClick(view);
				}
				break;
			// A confirmed dial change goes out as handler message 80; a declined one is undone by
			// repainting the dial from the controller's humidity.
			case R.id.dialview_purify:
				if(action){
					sendHumidityMessage(minHumidity);
				}
				else{
					updateViewFromDevice();
				}
				break;
				default:
					break;
			}
			
		}
		
	}

	/**
	 * Wind backgrounds are cleared first, then one branch per label sets the colours and the
	 * device mode. Smart, quiet and sleep also force the wind to "auto" (sent before the mode),
	 * grey the other speed labels out with #E8E9EB and lock manual speeds. Dust and odour unlock
	 * them and restore the last saved speed highlight. For example, tapping quiet sets modeId to
	 * 3, sends setWind("auto") then setMode("mute") and saves 3.
	 */
	private void selectMode(TextView view) {
		resetWindBackgrounds();
		if (view.getId() == R.id.tv_purify_smart) {
			modeId = 0;
			isAutoWind = false;
			setModeTextColors("#2AD6D8","#737373", "#737373", "#737373", "#737373");
			setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
			setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			purifyController.setWind("auto", true);
			purifyController.setMode("smart", true);
		} else if (view.getId() == R.id.tv_purify_dedust) {
			modeId = 1;
			isAutoWind = true;
			setModeTextColors("#737373","#2AD6D8", "#737373", "#737373", "#737373");
			setWindTextColors("#737373","#737373", "#737373", "#737373", "#737373");
			highlightWindSpeed();
			purifyController.setMode("cleardust", true);
		} else if (view.getId() == R.id.tv_purify_deodor) {
			modeId = 2;
			isAutoWind = true;
			setModeTextColors("#737373","#737373", "#2AD6D8", "#737373", "#737373");
			setWindTextColors("#737373","#737373", "#737373", "#737373", "#737373");
			highlightWindSpeed();
			purifyController.setMode("clearsmell", true);
		} else if (view.getId() == R.id.tv_purify_quiet) {
			modeId = 3;
			isAutoWind = false;
			setModeTextColors("#737373","#737373", "#737373", "#2AD6D8", "#737373");
			setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
			setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			purifyController.setWind("auto", true);
			purifyController.setMode("mute", true);
		} else if (view.getId() == R.id.tv_purify_sleep) {
			modeId = 4;
			isAutoWind = false;
			setModeTextColors("#737373","#737373", "#737373", "#737373", "#2AD6D8");
			setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
			setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			purifyController.setWind("auto", true);
			purifyController.setMode("sleep", true);
		}
		// commit writes synchronously; a view matching none of the ids saves the previous modeId
		// again.
		modePrefs.edit().putInt("current_purify_mode_id", modeId).commit();
	}

	// Accessors used by the helper classes of this screen
	static void access$1400(PurifySettingActivity activity, int value) {
		activity.setHumidityValue(value);
	}

	static void access$1600(PurifySettingActivity activity, View view, boolean action) {
		activity.handleViewAction(view, action);
	}
	
	/**
	 * Re-reads the record for applianceId, puts the nickname in its url field (the field
	 * loadDeviceData reads the name from), copies its mac into airconStatus, marks the summary as
	 * "purify" and writes it back. A record must exist, as a null result would throw at setUrl.
	 */
	private void saveNickName(String nickname) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		applianceInfo = dbHelper.queryApplianceById(this.applianceId);
		applianceInfo.setUrl(nickname);
		this.airconStatus = applianceInfo.getMac();
		applianceInfo.setSummary("purify");
		dbHelper.updateAppliance(applianceInfo);
	}

	/**
	 * The dialog is built and filled only on the first call; later calls re-show it with the text
	 * it was built with. dismissMotorErrorDialog drops it, so the next call builds it again.
	 */
	private void showMotorErrorDialog(String title, String content) {
		if(motorErrorDialog == null){
			motorErrorDialog = new Dialog(this);
			motorErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = motorErrorDialog.getLayoutInflater();
			View layout = inflater.inflate(R.layout.purify_error_dialog_layout, null);
			motorErrorDialog.setContentView(layout);
			TextView errorTitle = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_title);
			TextView errorContent = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_content);
			errorTitle.setText(title);
			errorContent.setText(content);
			motorErrorDialog.setCanceledOnTouchOutside(false);
			motorErrorDialog.show();
		}
		else{
			motorErrorDialog.show();
		}
	}

	

	/**
	 * Arguments follow the label order smart, dust, odour, quiet, sleep, as "#RRGGBB" strings for
	 * Color.parseColor.
	 */
	private void setModeTextColors(String smartcolor, String dedustcolor, String deodorcolor, String quietcolor,String sleepcolor) {
		this.smartModeText.setTextColor(Color.parseColor(smartcolor));
		this.dedustModeText.setTextColor(Color.parseColor(dedustcolor));
		this.deodorModeText.setTextColor(Color.parseColor(deodorcolor));
		this.quietModeText.setTextColor(Color.parseColor(quietcolor));
		this.sleepModeText.setTextColor(Color.parseColor(sleepcolor));
	}

	/**
	 * Runs PurifyCommandTask on a new thread and passes the flag through; the exit-expert-mode
	 * button calls it with false.
	 */
	void fetchStatusAsync(boolean action) {
		new Thread(new PurifyCommandTask(this, action)).start();
	}

	/**
	 * Must run before loadDeviceData and initViews, since later steps send messages to uiHandler.
	 */
	private void initHelpers() {
		this.uiHandler = new PurifyMessageHandler(this);
		this.applianceDatabase = DatabaseHelper.getInstance(this);
	}

	/**
	 * The dial, the label and the saved purify_set_humidity change only when the controller
	 * reports success. For example, 55 accepted shows 55 and saves "55"; a refused value leaves
	 * the screen as it was.
	 */
	void setHumidityValue(int value) {
		// set humidity
		boolean result = purifyController.
				setHumidity(value, true);
		if (result) {
			this.humidityDial.setHumidity(value);
			this.humidityText.setText(String.valueOf(value));
			this.modePrefs.edit().putString("purify_set_humidity", String.valueOf(value)).commit();
		}
	}

	/**
	 * Maps the tapped label to windId and the protocol word: 0 auto, 1 weak, 2 middle, 3 strong, 4
	 * clear. Tapping mid in dust mode, for example, highlights mid, sends "middle" and saves 2.
	 * The mode guard returns before anything is saved.
	 */
	private void selectWindSpeed(TextView view) {
		if(!this.isAutoWind){
			Toast.makeText(PurifySettingActivity.this,
					"智能/静音/睡眠模式下不能设置风速.", Toast.LENGTH_SHORT).show();
			return;
		}			
		if (view.getId() == R.id.tv_purify_wind_auto) {
			windId = 0;
			setWindTextColors("#2AD6D8", "#737373","#737373", "#737373", "#737373");
			setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			String value = "auto";
			boolean result = purifyController.
					setWind(value, true);
			Log.i("Purifysetting", "------------"+result);
		}else if (view.getId() == R.id.tv_purify_wind_low) {
			windId = 1;
			setWindTextColors("#737373", "#2AD6D8","#737373", "#737373", "#737373");
			setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			String value = "weak";
			purifyController.
					setWind(value, true);
		} else if (view.getId() == R.id.tv_purify_wind_mid) {
			windId = 2;
			setWindTextColors("#737373", "#737373", "#2AD6D8", "#737373", "#737373");
			setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle);
			String value = "middle";
			purifyController.
					setWind(value, true);
		} else if (view.getId() == R.id.tv_purify_wind_high) {
			windId = 3;
			setWindTextColors("#737373", "#737373", "#737373", "#2AD6D8", "#737373");
			setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle);
			String value = "strong";
			purifyController.
					setWind(value, true);
		} else if (view.getId() == R.id.tv_purify_wind_turbo) {
			windId = 4;
			setWindTextColors("#737373", "#737373", "#737373", "#737373","#2AD6D8");
			setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press);
			String value = "clear";
			purifyController.
					setWind(value, true);
		}
		modePrefs.edit().putInt("current_purify_wind_id", windId).commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		skipReload = true;
		Log.e("Purifysetting","isFirstIn---"+isFirstIn);
		switch (requestCode) {
		// On success the captured file is cropped in place, with the result coming back under 213.
		case 204: // image captured
			if (this.photoDialog != null) {
				photoDialog.dismiss();
			}
			if (resultCode == RESULT_CANCELED) {
				tempImageUri = null;
				return;
			} else if (tempImageUri != null) {
				Log.i("Purifysetting", "RESULT_IMAGE_CAPTURE come in");
				ToastUtil.startPhotoCrop(this, tempImageUri,tempImageUri,213);
			} else {
				return;
			}
			break;
		// The gallery image is cropped into a new timestamped jpg under CameraPaths.CAMERA_DIR,
		// returning under 214. A cancel or empty result returns without a repaint.
		case 205: // image picked from the gallery
			Uri selectedImage;
			Log.i("Purifysetting", "RESULT_IMAGE_SELECT come in");
			if (this.photoDialog != null) {
				photoDialog.dismiss();
			}
			if (resultCode != RESULT_CANCELED && data != null) {
				selectedImage = data.getData();
				if (selectedImage != null) {
					File storeDir = new File(CameraPaths.CAMERA_DIR);
					if (!storeDir.exists()) {
						storeDir.mkdirs();
					}
					File tempfile = new File(storeDir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg");
					tempImageUri = Uri.fromFile(tempfile);
					imagePath = tempImageUri.toString().replaceAll("file://", "");
					ToastUtil.startPhotoCrop(this, tempImageUri, selectedImage, 214);
					break;
				}
			}
			return;
		// Both crop requests land here; the cropped file at tempImageUri is stored and shown in
		// the round photo view.
		case 213: // cropped image
		case 214:
			if (this.photoDialog != null) {
				photoDialog.dismiss();
			}
			if (resultCode == RESULT_CANCELED) {
				tempImageUri = null;
				return;
			} else if (tempImageUri != null) {
				Log.i("Purifysetting", "RESULT_IMAGE_CROP come in");
				imagePath = tempImageUri.toString().replaceAll("file://", "");
				PhotoDialog.savePhotoToView(this, this.applianceId, tempImageUri, this.photoImage);
			} else {
				return;
			}
			break;
		// The mode and wind screens return the protocol word, which is passed to the controller
		// unchanged.
		case 300: // Mode setting result
			if (data != null) {
				String mode = data.getStringExtra("running_mode");
				purifyController.setMode(mode, true);
			} else {
				return;
			}
			break;
		case 400:                            //Wind setting result
			if (data!=null) {
				String wind = data.getStringExtra("running_wind");
				purifyController.setWind(wind,true);
			} else {
				return;
			}
			break;
		case 500:
			if (data != null) {
				boolean timeChecked = data.getBooleanExtra("timer_open_close", false);
				// Turning the timer off sends "0h" and returns before the repaint, so only the
				// label changes here.
				if(!timeChecked){
					boolean closeTimerStatus =purifyController.setTimer(true,"0h",true);
					Log.e("Purifysetting", "closeTimerStatus-----"+closeTimerStatus);
					timingValueText.setText(R.string.purify_timer_off);
					return;
				}else{
					timerPowerOn = data.getStringExtra("clock_powerOn");
					timerWasOn = masterSwitch.isChecked();
					Log.e("Purifysetting","set timer value= "+timerPowerOn);
					// A device that is on (power slot 8, not the timer flag) shows the chosen time,
					// or off when the value is "off". A device that is off always shows off.
					if(purifyController.isPowerOn()){
						if("off".equals(timerPowerOn)){
							timingValueText.setText(R.string.purify_timer_off);
						}
						else{
							timingValueText.setText(timerPowerOn);
						}
					}
					else{
						timingValueText.setText(R.string.purify_timer_off);
					}
					// The chosen time string is sent whether or not the device is on; only the
					// label depends on the power state.
					boolean timerStatu = purifyController.setTimer(true,timerPowerOn,true);
					Log.i("Purifysetting", "SetTimerControl-------"+timerStatu);
				}
			} else {
				return;
			}
			break;
		default:
			break;
		}
		// Reached by the cases that break and by unknown request codes.
		updateViewFromDevice();
	}
	
	@Override
	public void onBackPressed() {
		// Gives the calling list the new photo path, its row position and the nickname under
		// result code 55; setResult has to run before super finishes the activity.
		Intent intent = new Intent();
		intent.putExtra("photosrc", this.imagePath);
		intent.putExtra("position", this.listPosition);
		intent.putExtra("alias", applianceName);
		setResult(55, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The isPressed check lets only touches through; setChecked calls made by
		// updateViewFromDevice also fire this listener but are ignored here.
		if (purifyController != null && buttonView.isPressed()) {
			switch (buttonView.getId()) {
			case R.id.airCleanerset_title_master_switch:
				// A held power change records the wanted state and repaints, which puts the switch
				// back to the device's state until the prompt is answered.
				if(blockIfExpertMode()){
					this.pendingView = this.masterSwitch;
					this.pendingPower = isChecked;
					updateViewFromDevice();
					break;
				}
				if (isChecked) {
					timingTitleText.setText(getResources().getString(R.string.close_timing));
					displayStatusText.setText(R.string.bedroom_one_open);
				} else {
					timingTitleText.setText(getResources().getString(R.string.open_timing));
				}
				// During the first repaint the switch may move without a command being sent.
				if(!this.isFirstIn){
					purifyController.setPower(isChecked, true);
				}
				break;
				
			case R.id.airCleaner_childLock_switch:
				if (isChecked) {
					if(!this.isFirstIn){
						purifyController.setChildLock(true,true);
					}
				}
				else {
					if(!this.isFirstIn){
						purifyController.setChildLock(false,true);
					}
				}
				break;
				
			case R.id.airCleaner_waterIon_switch:
				if (isChecked) {
					if(!this.isFirstIn){
						purifyController.setWaterIon(true,true);
					}
				}
				else {
					if(!this.isFirstIn){
						purifyController.setWaterIon(false,true);
					}
				}
				break;
				
			// A held humidifier change only records the wanted state; the repaint below resets the
			// switch and the adjust panel.
			case R.id.airCleaner_humilifier_switch:
				if(blockIfExpertMode()){
					this.pendingView = this.humidifierSwitch;
					this.pendingHumidifier = isChecked;
					break;
				}
				if (isChecked) {
					if(!this.isFirstIn){
						purifyController.setHumidification(true,true);
					}
					humidityAdjustLayout.setVisibility(View.VISIBLE);
				}
				else {
					if(!this.isFirstIn){
						purifyController.setHumidification(false,true);
					}
					humidityAdjustLayout.setVisibility(View.GONE);
				}
				break;
			}
			// Every handled toggle ends with a repaint, so the screen always follows the
			// controller's view of the device.
			updateViewFromDevice();
			}
	}
	
	/**
	 * Returns true and shows the prompt only when expert mode is on and no repaint is running;
	 * callers then store the pending change and stop. The dialog is built in the same onCreate
	 * branch that reads isExpertMode from the intent.
	 */
	final boolean blockIfExpertMode(){
		if(this.isExpertMode && !(this.isUpdating)){
			expertModeDialog.show();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Nothing is handled until a controller exists, including the dialog buttons below.
		if (purifyController == null) {
			Toast.makeText(getApplicationContext(),R.string.refreshing_data, Toast.LENGTH_SHORT).show();
			return;
		}		
		// Most branches return. Only the refresh button, and the timer row while the device is
		// off, fall through to the status reload at the end.
		switch (view.getId()) {
		case R.id.airconset_title_manual_refresh:
			break;
			

		// Leaving expert mode clears the flag and reloads the status in the background; the held
		// change stays in pendingView.
		case R.id.exit_expert_mode_confirm:
			this.isExpertMode = false;
			fetchStatusAsync(false);
			return;

		case R.id.change_name_confirm_btn:
			if (nickNameDialog != null) {
				applianceName = nickNameDialog.getNickname();
				this.saveNickName(applianceName);
				bedroomText.setText(applianceName);
				nickNameDialog.dismiss();
				nickNameDialog = null;
				// Message 28 is sent only after the name is saved and shown.
				this.uiHandler.sendEmptyMessage(28);
			}
			return;
			
		case R.id.change_name_cancel_btn:
			if (nickNameDialog != null) {
				nickNameDialog.dismiss();
				nickNameDialog = null;
			}
			return;
			
		// skipReload is cleared so the unbind done when the camera opens keeps a box appliance's
		// controller. The "output" extra names the file the camera writes to.
		case R.id.photograph_btn:
			skipReload = false;
			File storeDir = new File(CameraPaths.CAMERA_DIR);
			if (!storeDir.exists()) {
				storeDir.mkdirs();
			}
			File photofile = new File(storeDir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg");
			tempImageUri = Uri.fromFile(photofile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", tempImageUri);
			startActivityForResult(intent, 204);
			return;
			
		case R.id.choose_phone_photo_btn:
			skipReload = false;
			Intent intent1 = new Intent("android.intent.action.GET_CONTENT");
			intent1.addCategory("android.intent.category.OPENABLE");
			intent1.setType("image/*");
			startActivityForResult(intent1, 205);
			return;
		case R.id.change_nike_name_btn:
			if (nickNameDialog == null) {
				nickNameDialog = new NicknameDialog(this, R.style.RememberPasswordDialog, applianceName, this);
			}
			nickNameDialog.show();
			return;
		
		// Appliances reached through a box cannot change their photo.
		case R.id.airCleanerset_title_photo_image:
			if (!(this.isFromBox)) {
				if (photoDialog == null) {
					photoDialog = new PhotoDialog(this, R.style.RememberPasswordDialog, controlType, this);
				}
				photoDialog.show();
			}
			return;

			
		// The timer screen gets the nickname, appliance id, timer state, current timer value and
		// switch state, and replies under request 500.
		case R.id.airCleaner_open_timing_layout:
			timerIntent = new Intent(this,PurifyClockPowerOnActivity.class);
			timerIntent.putExtra("airconNikeName", bedroomText.getText().toString());
			timerIntent.putExtra("applianceId", this.applianceId);
			timerIntent.putExtra("timer_status", purifyController.getPowerState());
			timerIntent.putExtra("clock_powerOn", purifyController.getTimer());
			timerIntent.putExtra("clock_on_or_off", masterSwitch.isChecked());
			skipReload = false;
			PurifySettingActivity.this.startActivityForResult(timerIntent,
					500);
			shouldNotify = true;
			
			// With the device on nothing more is done; with it off the status is reloaded as well.
			if (purifyController.isPowerOn()) {
				return;
			}
			break;
		case R.id.tv_purify_smart:
			// In expert mode the tap is only remembered; handleViewAction replays it through this
			// method once the prompt is confirmed.
			if(blockIfExpertMode()){
				this.pendingView = this.smartModeText;
				return;
			}
			selectMode(smartModeText);
			return;
		
		case R.id.tv_purify_dedust:
			if(blockIfExpertMode()){
				this.pendingView = this.dedustModeText;
				return;
			}
			selectMode(dedustModeText);
			return;
		case R.id.tv_purify_deodor:
			if(blockIfExpertMode()){
				this.pendingView = this.deodorModeText;
				return;
			}
			selectMode(deodorModeText);
			return;
		case R.id.tv_purify_quiet:
			if(blockIfExpertMode()){
				this.pendingView = this.quietModeText;
				return;
			}
			selectMode(quietModeText);
			return;
		case R.id.tv_purify_sleep:
			if(blockIfExpertMode()){
				this.pendingView = this.sleepModeText;
				return;
			}
			selectMode(sleepModeText);
			return;
		case R.id.tv_purify_wind_auto:
		case R.id.tv_purify_wind_low:
		case R.id.tv_purify_wind_mid:
		case R.id.tv_purify_wind_high:
		case R.id.tv_purify_wind_turbo:
			// selectWindSpeed applies the mode lock itself, so wind taps skip the expert-mode
			// check.
			selectWindSpeed((TextView)view);
			return;
			
		case R.id.iv_purify_fault:
			// The popup opens under the fault icon with the cover view shown behind it; its text
			// was filled by the last repaint.
			errorPopup.setBackgroundDrawable(new BitmapDrawable());
			errorPopup.setOutsideTouchable(false);
			errorPopup.showAsDropDown(faultIcon);
			coverView.setVisibility(View.VISIBLE);
			return;

		default:
			return;
		
		}
		// manual refresh, or timer opened while the device is off: reload the status
		purifyController.requestRefresh(true);
		purifyController.queryStatus(true);
		this.dataSync.start();
		if(rotateAnimation != null){
			refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
			refreshButton.startAnimation(rotateAnimation);
		}
		isRefreshing = true;
		this.shouldNotify = true;
	}
	
	/**
	 * Same build-once, re-show pattern as the motor error dialog, for the lean error.
	 */
	private void showLeanErrorDialog(String title, String content) {
		if(leanErrorDialog == null){
			leanErrorDialog = new Dialog(this);
			leanErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = leanErrorDialog.getLayoutInflater();
			View layout = inflater.inflate(R.layout.purify_error_dialog_layout, null);
			leanErrorDialog.setContentView(layout);
			TextView errorTitle = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_title);
			TextView errorContent = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_content);
			errorTitle.setText(title);
			errorContent.setText(content);
			leanErrorDialog.setCanceledOnTouchOutside(false);
			leanErrorDialog.show();
		}
		else{
			leanErrorDialog.show();
		}
	}

	/**
	 * Arguments follow the label order auto, low, mid, high, turbo.
	 */
	private void setWindTextColors(String autocolor, String lowcolor, String midcolor, String highcolor, String turbocolor) {
		this.windAutoText.setTextColor(Color.parseColor(autocolor));
		this.windLowText.setTextColor(Color.parseColor(lowcolor));
		this.windMidText.setTextColor(Color.parseColor(midcolor));
		this.windHighText.setTextColor(Color.parseColor(highcolor));
		this.windTurboText.setTextColor(Color.parseColor(turbocolor));
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
		// The whole setup is guarded: any Throwable finishes the activity and returns before the
		// spinner starts.
		try{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.purify_set);
			modePrefs = getSharedPreferences("purify_mode_wind_sharedpref", MODE_PRIVATE);
			Intent intent = getIntent();
			closeText = getResources().getString(R.string.close);
			isFromBox = intent.getBooleanExtra("isFromBox",false);
			listPosition = intent.getIntExtra("position",-1);
			controlType = intent.getStringExtra("control_type");
			applianceIp = intent.getStringExtra("appliance_ip");
			// For box appliances applianceId holds the box's own id and the appliance id is kept
			// apart in boxApplianceId; only this branch builds the expert mode prompt.
			if (isFromBox) {
				applianceId = intent.getStringExtra("smartBoxId");
				boxApplianceId = intent.getStringExtra("appliance_id");
				boxIp = intent.getStringExtra("applianceBoxIp");
				applianceName = intent.getStringExtra("applianceNikeName");
				isExpertMode = intent.getBooleanExtra("isExpertMode",false);
				expertModeDialog = new AlertDialog.Builder(this).setTitle(R.string.user_dialog_tips).setMessage(R.string.dialog_box_mode_exit_prompt).setPositiveButton(R.string.user_dialog_yes,new PurifyConfirmClickListener(this)).setNegativeButton(R.string.user_dialog_no, new PurifyCancelClickListener(this)).create();
			}else{
				applianceId = intent.getStringExtra("appliance_id");
			}
			rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
			LinearInterpolator linearInterpolator = new LinearInterpolator();
			dataLoader = new PreferenceStore(this);
			new Thread(new PurifyServerLoader(this)).start();
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setInterpolator(linearInterpolator);
			// Order matters: the handler exists before loading, and loadDeviceData must fill
			// applianceName before initViews tests it.
			this.initHelpers();
			this.loadDeviceData();
			this.initViews();
			this.bindListeners();
			// Photo and name are shown only when a stored photo URI exists; the "UNKNOW_PHOTOS"
			// marker keeps the default picture but still shows the name.
			if (photoUri != null) {
				if (!"UNKNOW_PHOTOS".equals(photoUri.toString())) {
					PhotoDialog.updatePhotoView(photoUri, photoImage);
				}
				bedroomText.setText(applianceName);
			}
			ActivityRegistry.getInstance().addActivity(this);
		} catch (Throwable t) {
			finish();
			t.printStackTrace();
			return;
		}
		refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
		refreshButton.startAnimation(rotateAnimation);
	}

	/**
	 * Reads the photo URI, the function list (token field), the nickname (url field) and the model
	 * (ssid field) for applianceId, plus deviceId from the first CDN entry. A missing record or
	 * empty CDN list leaves the earlier values in place.
	 */
	private void loadDeviceData() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		String photoUriString = dbHelper.queryPhotoUrl(this.applianceId);
		if (photoUriString != null) {
			this.photoUri = Uri.parse(photoUriString);
		}
		this.applianceInfo = dbHelper.queryApplianceById(this.applianceId);
		if (this.applianceInfo != null) {
			this.functionList = this.applianceInfo.getToken();
			Log.d("Purifysetting", "Get appliances function from database: " + this.functionList);
			this.applianceName = this.applianceInfo.getUrl();
			this.applianceModel = this.applianceInfo.getSsid();
		}
		ArrayList<DeviceInfo> cdnList = dbHelper.queryCdnInfo();
		if ((cdnList != null) && (cdnList.size() > 0)) {
			this.deviceId = ((DeviceInfo) cdnList.get(0)).getName();
		}
	}

	/**
	 * Finds every control and builds the humidity dial in code. The photo is clickable only when
	 * the name does not contain the bind_is_local text; a null applianceName would throw in that
	 * check and onCreate would finish the activity.
	 */
	private void initViews() {
		this.openTimingLayout = ((RelativeLayout) findViewById(R.id.airCleaner_open_timing_layout));
		this.timingValueText = ((TextView) findViewById(R.id.airCleaner_show_open_timing));
		this.openTimingSubLayout = (RelativeLayout) findViewById(R.id.open_timing_sub_layout);
		this.humidityValueText = ((TextView) findViewById(R.id.humidity_show_number));
		this.humiditySeekBar = ((SeekBar) findViewById(R.id.setHumidityseekBar));
		this.refreshButton = ((ImageButton) findViewById(R.id.airconset_title_manual_refresh));
		this.refreshButton.setOnClickListener(this);
		this.childLockSwitch = ((ToggleButton) findViewById(R.id.airCleaner_childLock_switch));
		this.humidifierSwitch = ((ToggleButton) findViewById(R.id.airCleaner_humilifier_switch));
		this.waterIonSwitch = ((ToggleButton) findViewById(R.id.airCleaner_waterIon_switch));
		this.masterSwitch = ((ToggleButton) findViewById(R.id.airCleanerset_title_master_switch));
		masterSwitch.setOnCheckedChangeListener(this);
		this.childLockLayout = ((RelativeLayout) findViewById(R.id.airCleaner_childLock_layout));
		this.humidifierLayout = ((RelativeLayout) findViewById(R.id.airCleaner_humilifier_layout));
		this.waterIonLayout = ((RelativeLayout) findViewById(R.id.airCleaner_waterIon_layout));
		this.displayStatusText = ((TextView) findViewById(R.id.airCleanerset_title_display_on_or_off));
		this.outdoorHumidityLabel = ((TextView) findViewById(R.id.airCleanerset_title_outdoor_humidity));
		this.outdoorHumidityText = ((TextView) findViewById(R.id.airCleanerset_title_show_outdoor_humidity));
		this.timingTitleText = ((TextView) findViewById(R.id.airCleaner_timing_title));
		
		this.photoImage = ((CircleImageView) findViewById(R.id.airCleanerset_title_photo_image));
		String isLocal = getString(R.string.bind_is_local);
		if (!PurifySettingActivity.this.applianceName.contains(isLocal)) {
			this.photoImage.setOnClickListener(this);
		}
		this.bedroomText = ((TextView) findViewById(R.id.airCleanerset_title_bedroom_text));
		this.airQualityIcon = ((ImageView) findViewById(R.id.iv_purify_airquality_icon));
		this.airQualityText = ((TextView) findViewById(R.id.tv_purify_airquality_level));
		if(masterSwitch.isChecked()){
			timingTitleText.setText(getResources().getString(R.string.close_timing));
		}else{
			timingTitleText.setText(getResources().getString(R.string.open_timing));
		}
		this.humidityAdjustLayout = (RelativeLayout) findViewById(R.id.rl_purify_humi_adjust_layout);
		this.faultIcon = ((ImageView)findViewById(R.id.iv_purify_fault));
		// The fault icon starts hidden; each repaint shows it or sets it invisible from the minor
		// fault flags.
		this.faultIcon.setVisibility(View.GONE);
		this.faultIcon.setOnClickListener(this);
		this.coverView = findViewById(R.id.view_purify_cover_set);
		this.smartModeText = ((TextView)findViewById(R.id.tv_purify_smart));
		this.dedustModeText = ((TextView)findViewById(R.id.tv_purify_dedust));
		this.deodorModeText = ((TextView)findViewById(R.id.tv_purify_deodor));
		this.quietModeText = ((TextView)findViewById(R.id.tv_purify_quiet));
		this.sleepModeText = ((TextView)findViewById(R.id.tv_purify_sleep));
		this.windAutoText = ((TextView)findViewById(R.id.tv_purify_wind_auto));
		this.windLowText = ((TextView)findViewById(R.id.tv_purify_wind_low));
		this.windMidText = ((TextView)findViewById(R.id.tv_purify_wind_mid));
		this.windHighText = ((TextView)findViewById(R.id.tv_purify_wind_high));
		this.windTurboText = ((TextView)findViewById(R.id.tv_purify_wind_turbo));
		this.humidityText = ((TextView)findViewById(R.id.tv_purify_humi));
		this.humidityLayout = ((RelativeLayout)findViewById(R.id.rl_purify_humi_layout));
		this.resources = getResources();
		// The dial is built from three drawables, added to its layout and given the
		// dialview_purify id so handleViewAction can recognise it.
		this.humidityDial = new HumidityDialView(this,
				resources.getDrawable(R.drawable.dehumidifier_middle),
				resources.getDrawable(R.drawable.purify_humi_crirle),
				resources.getDrawable(R.drawable.dot));
		this.humidityLayout.addView(this.humidityDial);
		this.humidityDial.setHumidityListener(new PurifySettingValueListener(this));
		this.humidityDial.setId(R.id.dialview_purify);
		// Must run here, as every repaint writes the popup's title and content views.
		initPopup();
	}

	private void showDeviceErrorDialog(String title, String content) {
		if(deviceErrorDialog == null){
			deviceErrorDialog = new Dialog(this);
			deviceErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = deviceErrorDialog.getLayoutInflater();
			View layout = inflater.inflate(R.layout.purify_error_dialog_layout, null);
			deviceErrorDialog.setContentView(layout);
			TextView errorTitle = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_title);
			TextView errorContent = (TextView) layout.findViewById(R.id.tv_purify_error_dialog_content);
			errorTitle.setText(title);
			errorContent.setText(content);
			deviceErrorDialog.setCanceledOnTouchOutside(false);
			deviceErrorDialog.show();
		}
		else{
			deviceErrorDialog.show();
		}
		
	}

	/**
	 * Attaches this activity to the switches, seek bar, timer row and the mode and wind labels;
	 * the refresh button, the fault icon and the photo get theirs in initViews.
	 */
	private void bindListeners() {
		masterSwitch.setOnCheckedChangeListener(this);

		this.childLockSwitch.setOnCheckedChangeListener(this);
		this.humidifierSwitch.setOnCheckedChangeListener(this);
		this.waterIonSwitch.setOnCheckedChangeListener(this);
		this.humiditySeekBar.setOnSeekBarChangeListener(this);
		this.openTimingLayout.setOnClickListener(this);
		this.smartModeText.setOnClickListener(this);
		this.dedustModeText.setOnClickListener(this);
		this.deodorModeText.setOnClickListener(this);
		this.quietModeText.setOnClickListener(this);
		this.sleepModeText.setOnClickListener(this);
		this.windAutoText.setOnClickListener(this);
		this.windLowText.setOnClickListener(this);
		this.windMidText.setOnClickListener(this);
		this.windHighText.setOnClickListener(this);
		this.windTurboText.setOnClickListener(this);
	}

	/**
	 * Lets a helper class start the background status fetch.
	 */
	static void access$3700(PurifySettingActivity activity, boolean action) {
		activity.fetchStatusAsync(action);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.setHumidityseekBar:
			this.humidityValueText.setText(new StringBuilder(String.valueOf(progress + 30)).toString());
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	private static int defaultDelay = 600;
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (purifyController == null) {
			Toast.makeText(getApplicationContext(),R.string.refreshing_data, Toast.LENGTH_SHORT).show(); }
		else {
			switch (seekBar.getId()) {
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing without a controller. isUpdating stays set while the state is painted, so
	 * switch changes made here trigger no expert prompt, and isPressed keeps them from sending
	 * commands.
	 */
	final void updateViewFromDevice(){
		if (purifyController != null) {
			isUpdating = true;
			// The quality string must be numeric or parseInt throws. 0 to 2 is green, 3 to 4
			// yellow, 5 to 6 red; any other value leaves the icon and text as they were.
			int quality = Integer.parseInt(purifyController.getAirQuality());
			if (quality >= 0 && quality <= 2) {
				airQualityIcon.setBackgroundResource(R.drawable.purify_green);
				airQualityText.setText(getString(R.string.purify_air_quality_level_excellent));
			} else if (quality >= 3 && quality <= 4) {
				airQualityIcon.setBackgroundResource(R.drawable.purify_yellow);
				airQualityText.setText(getString(R.string.purify_air_quality_level_good));
			} else if (quality >= 5 && quality <= 6) {
				airQualityIcon.setBackgroundResource(R.drawable.purify_red);
				airQualityText.setText(getString(R.string.purify_air_quality_level_commonly));
			}
			String status2 = purifyController.getMode().toString();		
			purifyController.getWind();
			String timerValue = purifyController.getTimer();
			String timerStatus = purifyController.getPowerState();
			purifyController.isPowerOn();
			String settingHumid = purifyController.getHumidity();
			String status3 = purifyController.getMode();
			String status4 = purifyController.getMotorSpeed();
			Log.d("Purifysetting", "-----ModeStatus----"+status3);
			Log.d("Purifysetting", "-----MotorSpeed----"+status4);
			this.currentMode = status2;
			Log.e("Purifysetting", "TimeStatus----------"+timerStatus);
			Log.e("Purifysetting", "TimerValue = "+timerValue);
			Log.e("Purifysetting", "settingHumid-------------"+settingHumid);
			// Only a target from 40 to 80 is shown; anything else shows 50 without changing the
			// device, so "35" displays as 50.
			if(Integer.parseInt(settingHumid)>=40 &&Integer.parseInt(settingHumid)<=80){
				humidityText.setText(settingHumid);
				humidityDial.setHumidity(Integer.parseInt(settingHumid));
			}
			else{
				humidityText.setText("50");
				humidityDial.setHumidity(50);
			}
			// Timer state "0" shows off. State "1" shows the value unless it is "0h". Any other
			// state leaves the label unchanged.
			if("0".equals(timerStatus)){
				timingValueText.setText(R.string.purify_timer_off);
			}
			else if("1".equals(timerStatus)){
				if("0h".equals(timerValue)){
					timingValueText.setText(R.string.purify_timer_off);
				}else{
					timingValueText.setText(timerValue);
				}
			}
			// Sets the mode colours and the manual wind lock just as selectMode does. In dust and
			// odour modes the saved speed is highlighted first, then replaced below by the
			// device's wind when that is a known word.
			if("smart".equals(status3)){
				isAutoWind = false;
				setModeTextColors("#2AD6D8","#737373", "#737373", "#737373", "#737373");			
				setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
				setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			}
			else if("cleardust".equals(status3)){
				isAutoWind = true;
				setModeTextColors("#737373","#2AD6D8", "#737373", "#737373", "#737373");
				setWindTextColors("#737373","#737373", "#737373", "#737373", "#737373");
				resetWindBackgrounds();
				highlightWindSpeed();
			}
			else if("clearsmell".equals(status3)){
				isAutoWind = true;
				setModeTextColors("#737373","#737373", "#2AD6D8", "#737373", "#737373");
				setWindTextColors("#737373","#737373", "#737373", "#737373", "#737373");
				resetWindBackgrounds();
				highlightWindSpeed();
			}
			else if("mute".equals(status3)){
				isAutoWind = false;
				setModeTextColors("#737373","#737373", "#737373", "#2AD6D8", "#737373");
				setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
				setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			}
			else if("sleep".equals(status3)){
				isAutoWind = false;
				setModeTextColors("#737373","#737373", "#737373", "#737373", "#2AD6D8");
				setWindTextColors("#2AD6D8","#E8E9EB", "#E8E9EB", "#E8E9EB", "#E8E9EB");
				setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);
			}
			String speedStatus = purifyController.getWind();
			Log.e("Purifysetting", "speedStatus------"+speedStatus);
			// Only modes that allow manual speeds show the device's wind; an unknown wind word
			// leaves the saved highlight in place.
			if(isAutoWind){
				if("auto".equals(speedStatus)){
					setWindTextColors("#2AD6D8", "#737373","#737373", "#737373", "#737373");
					setWindButtonBackgrounds(R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);						}
				else if("weak".equals(speedStatus)){
					setWindTextColors("#737373", "#2AD6D8","#737373", "#737373", "#737373");
					setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle);					}
				else if("middle".equals(speedStatus)){
					setWindTextColors("#737373", "#737373", "#2AD6D8", "#737373", "#737373");
					setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle,R.drawable.purify_circle);
				}
				else if("strong".equals(speedStatus)){
					setWindTextColors("#737373", "#737373", "#737373", "#2AD6D8", "#737373");
					setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press,R.drawable.purify_circle);
				}
				else if("clear".equals(speedStatus)){
					setWindTextColors("#737373", "#737373", "#737373", "#737373","#2AD6D8");
					setWindButtonBackgrounds(R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle,R.drawable.purify_circle_press);
				}
			}
			boolean powerStatus = purifyController.isPowerOn();
			boolean childLockStatus = purifyController.isChildLockOn();
			boolean isHumidification = purifyController.isHumidificationOn();
			boolean isWaterIon = purifyController.isWaterIonOn();
			// These setChecked calls fire onCheckedChanged, which ignores them because the buttons
			// are not pressed.
			masterSwitch.setChecked(powerStatus);
			childLockSwitch.setChecked(childLockStatus);
			humidifierSwitch.setChecked(isHumidification);
			waterIonSwitch.setChecked(isWaterIon);
			if(isHumidification){
				humidityAdjustLayout.setVisibility(View.VISIBLE);
			}
			else{
				humidityAdjustLayout.setVisibility(View.GONE);
			}
			outdoorHumidityText.setText(purifyController.getRelativeHumidity()+"%");
			Log.i("Purifysetting",
					"PowerStatus--"+purifyController.isPowerOn()+
					"\n AirQuality---"+purifyController.getAirQuality()
					+"\n RelativeHumidityValue---"+purifyController.getRelativeHumidity()
					+"\n HumidityStatus---"+purifyController.isHumidificationOn()
					+"\n ChildLockStatus---"+purifyController.isChildLockOn()
					+"\n WaterionStatus---"+purifyController.isWaterIonOn());
			if (masterSwitch.isChecked()) {
				timingTitleText.setText(getResources().getString(R.string.close_timing));
			} else {
				timingTitleText.setText(getResources().getString(R.string.open_timing));
			}
			String error1 = purifyController.getMotorError();
			String error2 = purifyController.getLeanError();
			String error3 = purifyController.getChangeFilter();
			String error4 = purifyController.getHumidityWheelError();
			String error5 = purifyController.getWaterSinkEmptyError();

			String error6 = purifyController.getWaterSinkNotSetup();
			String error7 = purifyController.getHumiditySensorError();
			String error8 = purifyController.getDustSensorError();
			String error9 = purifyController.getSmellSensorError();
			Log.i("Purifysetting",
					"motorError-----"+error1+
					"\nleanError---------"+error2+
					"\nchangeFilter---------"+error3
					+"\nhumidityWheelError---------"+error4
					+"\nwaterSinkEmptyError---------"+error5
					+"\nwaterSinkNotSetup---------"+error6
					+"\nhumiditySensorError---------"+error7
					+"\ndustSensorError---------"+error8
					+"\nsmellSensorError---------"+error9);
			// The switch is enabled again first, then disabled by any of the motor, lean and
			// filter flags; each has its own dialog, closed when its flag is no longer "1".
			masterSwitch.setEnabled(true);
			if("1".equals(error1)){
				masterSwitch.setEnabled(false);
				showMotorErrorDialog(getResources().getString(R.string.purify_error_motorerror), 
						getResources().getString(R.string.purify_error_motorerror));
				
			}
			else{
				dismissMotorErrorDialog();
			}
			if("1".equals(error2)){
				masterSwitch.setEnabled(false);
				Log.e("Purifysetting", "------power_error_status ----"+masterSwitch.isChecked());
				showLeanErrorDialog(getResources().getString(R.string.purify_error_leanerror), 
						getResources().getString(R.string.purify_error_leanerror));
			}
			else{
				dismissLeanErrorDialog();
			}
			if("1".equals(error3)){
				masterSwitch.setEnabled(false);
				showDeviceErrorDialog(getResources().getString(R.string.purify_error_deviceaterrorno), 
						getResources().getString(R.string.purify_error_deviceaterrorno));
			}
			else{
				dismissDeviceErrorDialog();
			}
			// The six minor flags only show the fault icon and list one line per active flag in
			// the popup; clearing them all hides the icon and closes an open popup.
			if("1".equals(error4)||("1".equals(error5))
					||("1".equals(error6)||("1".equals(error7))||("1".equals(error8))||("1".equals(error9)))){
				faultIcon.setVisibility(View.VISIBLE);
				StringBuilder sb = new StringBuilder();
				if("1".equals(error4)){
					sb.append(getResources().getString(R.string.purify_error_humiditywheelerror)).append("\n");
				}
				if("1".equals(error5)){
					sb.append(getResources().getString(R.string.purify_error_watersinkemptyerror)).append("\n");
				}
				if("1".equals(error6)){
					sb.append(getResources().getString(R.string.purify_error_watersinknotsetup)).append("\n");
				}
				if("1".equals(error7)){
					sb.append(getResources().getString(R.string.purify_error_humiditysensorerror)).append("\n");
				}
				if("1".equals(error8)){
					sb.append(getResources().getString(R.string.purify_error_dustsensorerror)).append("\n");
				}
				if("1".equals(error9)){
					sb.append(getResources().getString(R.string.purify_error_smellsensorerror)).append("\n");
				}		
				errorTitleText.setText(R.string.purify_error_tips_title);
				errorContentText.setText(sb.toString());
			}
			else{
				faultIcon.setVisibility(View.INVISIBLE);	
				if(errorPopup != null && errorPopup.isShowing()){
					errorPopup.dismiss();
					coverView.setVisibility(View.GONE);
				}
			}	
			// Message 134 is sent only for appliances not reached through a box.
			if(!isFromBox){
				this.uiHandler.sendEmptyMessage(134);
			}
			// From here on, switch touches send commands; isUpdating is cleared last so the whole
			// repaint is covered.
			this.isFirstIn = false;
			Log.i("Purifysetting", "---------error info-----------------");
			this.isUpdating = false;
		} 
	}
	
	private void resetWindBackgrounds(){
		windAutoText.setBackgroundResource(R.drawable.purify_circle);
		windLowText.setBackgroundResource(R.drawable.purify_circle);
		windMidText.setBackgroundResource(R.drawable.purify_circle);
		windHighText.setBackgroundResource(R.drawable.purify_circle);
		windTurboText.setBackgroundResource(R.drawable.purify_circle);
	}
	
	/**
	 * Reads the saved wind id, default 0, and highlights that single label; it does not reset the
	 * others, so callers clear backgrounds and colours first. An id outside 0 to 4 highlights
	 * nothing.
	 */
	private void highlightWindSpeed(){
		int windId = modePrefs.getInt("current_purify_wind_id", 0);
		if(windId == 0){
			windAutoText.setTextColor(Color.parseColor("#2AD6D8"));
			windAutoText.setBackgroundResource(R.drawable.purify_circle_press);
		}
		else if(windId == 1){
			windLowText.setTextColor(Color.parseColor("#2AD6D8"));
			windLowText.setBackgroundResource(R.drawable.purify_circle_press);
		}
		else if(windId == 2){
			windMidText.setTextColor(Color.parseColor("#2AD6D8"));
			windMidText.setBackgroundResource(R.drawable.purify_circle_press);
		}
		else if(windId == 3){
			windHighText.setTextColor(Color.parseColor("#2AD6D8"));
			windHighText.setBackgroundResource(R.drawable.purify_circle_press);
		}
		else if(windId == 4){
			windTurboText.setTextColor(Color.parseColor("#2AD6D8"));
			windTurboText.setBackgroundResource(R.drawable.purify_circle_press);
		}
	}
	
	/**
	 * The popup spans the screen width and is focusable; its title and content views are kept so
	 * each repaint can fill them.
	 */
	private void initPopup(){
		View contentView = getLayoutInflater().inflate(R.layout.purify_dialog, null);
		errorPopup = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		errorPopup.setFocusable(true);
		errorTitleText =((TextView)contentView.findViewById(R.id.tv_purify_error_title));
		errorContentText = ((TextView)contentView.findViewById(R.id.tv_purify_error_content));
		errorPopup.setOnDismissListener(new PurifyPopupDismissListener(this));
	}
	
	/**
	 * The dialog is dropped only when it was showing, so the next error builds a fresh one with
	 * current text; a hidden dialog is kept and reused.
	 */
	private void dismissMotorErrorDialog(){
		if(motorErrorDialog != null){
			if(motorErrorDialog.isShowing()){
				motorErrorDialog.dismiss();
				motorErrorDialog =null;
			}
		}
	}
	
	private void dismissLeanErrorDialog(){
		if(leanErrorDialog != null){
			if(leanErrorDialog.isShowing()){
				leanErrorDialog.dismiss();
				leanErrorDialog =null;
			}
		}
	}
	
	private void dismissDeviceErrorDialog(){
		if(deviceErrorDialog != null){
			if(deviceErrorDialog.isShowing()){
				deviceErrorDialog.dismiss();
				deviceErrorDialog =null;
			}
		}
	}
	
	/**
	 * Stops the manager and detaches its handler. For box appliances, and only when skipReload is
	 * true, the controller is also removed and the static purifyController cleared, so the next
	 * bind starts from scratch. The unbind itself runs only while serviceBound is set.
	 */
	private void unbindApplianceService() {
		if ((this.serviceConnection != null) && (this.applianceManager != null)) {
			this.applianceManager.stop();
			this.applianceManager.setHandler((Handler) null);
			if (this.isFromBox && this.skipReload) {
				this.applianceManager.removeController(this.applianceId);
				this.isInitialized = false;
				purifyController = null;
			}
			this.applianceManager = null;
		}
		if (this.serviceBound) {
			this.serviceBound = false;
			unbindService(this.serviceConnection);
		}
	}

	/**
	 * Binds only when a connection exists and no manager is held. setPackage limits the intent to
	 * this app's own service, and serviceBound is set right away so a pause before the connection
	 * arrives still unbinds. PurifyConnectTask starts on its own thread.
	 */
	private void bindApplianceService() {
		if ((this.serviceConnection != null) && (this.applianceManager == null)) {
			Intent serviceIntent = new Intent(
					"com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			serviceIntent.setPackage(getPackageName());
			bindService(serviceIntent, this.serviceConnection,
					BIND_AUTO_CREATE);
			this.serviceBound = true;
			Thread connectThread = new Thread(new PurifyConnectTask(this));
			connectThread.start();
		}
	}

	/**
	 * Sends message 80 with the value under "humidity" in its bundle to uiHandler.
	 */
	public void sendHumidityMessage(int value) {
		Message msg = new Message();
		msg.what = 80;
		Bundle bundle = new Bundle();
		bundle.putInt("humidity", value);
		msg.setData(bundle);
		this.uiHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Clears the static controller shared by all instances of this screen, then unbinds; any
		// exception from that is ignored.
		super.onDestroy();
		try {
			if(purifyController!= null){
				purifyController = null;
				syncThread = null;
			}
			unbindApplianceService();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("PurifyListActivity", "onPause");
		// The timeout helper is reset before unbinding. wasPaused is set only if a controller
		// survives the unbind, which is not the case for a box appliance left with skipReload
		// true.
		this.dataSync.reset();
		unbindApplianceService();
		if (purifyController != null) {
			this.wasPaused = true;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unbind in onPause, so the service is held only while the screen is
		// resumed.
		bindApplianceService();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The helper is built once and restarted on every start, together with the spinner. The
		// service is bound on every resume, as every pause unbinds it.
		if(this.dataSync==null){
			this.dataSync = new TimeoutExitHelper(this);
		}
		this.dataSync.start();
		refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
		refreshButton.startAnimation(rotateAnimation);
		try {
			// The connection object is made once and reused by every later bind and unbind.
			if (this.serviceConnection == null) {
				this.serviceConnection = new PurifySettingServiceConnection(this);
				}
		} catch (Exception localException) {
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
