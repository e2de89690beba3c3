/*
 * Shows and changes the state of one air conditioner through the static ThermostatController
 * airconDevice. User input calls a setter on the controller, shows a loading dialog, and then
 * refreshState posts one Message per property to messageHandler, the AirconSettingHandler that
 * redraws the views. That input comes from mode and wind buttons, feature toggles, the temperature
 * dial, the brightness seek bar, and taps on setting rows. Taps on the sleep, timer, swing and
 * temperature-unit rows open sub-screens from onSingleTapUp, using the row id that onTouch
 * recorded, and onActivityResult applies what they return. onCreate reads the intent and the
 * database before initViews builds the layout, onStart binds SBoxDevicesService, and onPause
 * unbinds it and drops the controller unless a sub-screen was opened. The flags refreshing,
 * loadingShown, waitingForResult, leavingForResult, pausedForActivity and keepState are shared by
 * these handlers and decide which input is accepted at a given moment.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.NicknameDialog;
import com.dorvadex.android.livehome.agreement.PhotoDialog;
import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.data.ExmineItem;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.CameraPaths;
import com.dorvadex.android.livehome.util.FriendlyScrollView;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.TemperatureDialView;

import app.cache.CacheStore;
import app.db.WeatherInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own listener for gestures, clicks, long clicks, touches, toggle changes and
 * seek bar changes, so each handler switches on the view id to tell the sources apart.
 */
public class AirconSettingActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "AirconSettingActivity";
	/**
	 * Static, so it is shared by every instance of this activity; null means no device state is
	 * available. onPause (unless a sub-screen is open) and onDestroy set it to null, and the
	 * methods below test for null before calling it.
	 */
	static ThermostatController airconDevice = null;
	static SipManager stateHolder = null;
	
	private static Uri photoUri = null;
	private String photoPath;
	/**
	 * Static delay value: each click, toggle change or single tap first sets it to 0, and after a
	 * state refresh is posted it becomes 560 (280*2).
	 */
	static int refreshDelay = 600;
	private static boolean touchSeeking = false;

	TemperatureDialView temperatureDial = null;
	private View totalBgView = null;
	private View arcView = null;
	/**
	 * Reused for each sub-screen that onSingleTapUp starts for a result.
	 */
	private Intent pendingIntent = null;
	
	private ImageView returnButton;
	private RelativeLayout selectParentLayout;
	private RelativeLayout selectLayout;
	private RelativeLayout selectResultLayout;
	private ImageView selectResultImage;
	private ImageView selectResultLayoutImage;
	private View muteDistanceView;
	private View coolView;
	private View heatView;
	private View dehumidifyView;
	private View blowView;
	private View autoView;
	
	private ImageButton smallWindButton = null;
	private ImageButton middleWindButton = null;
	private ImageButton bigWindButton = null;
	private ImageButton autoWindButton = null;
	private ImageButton muteWindButton = null;
	TextView tempText = null;
	TextView tempAutoText = null;
	TextView centigradeText = null;
	private CircleImageView photoImage = null;
	private Dialog photoDialog = null;
	private NicknameDialog nickNameDialog = null;
	private TipsConfirmDialog apModeDialog = null;
	TipsConfirmDialog localConfirmDialog = null;
	TipsConfirmDialog remoteConfirmDialog = null;
	ViewFlipper viewFlipper = null;
	private FriendlyScrollView scrollView = null;
	ToggleButton savingSwitch = null;
	ToggleButton efficientSwitch = null;
	ToggleButton dualModeSwitch = null;
	ToggleButton shareSwitch = null;
	ToggleButton cleanSmokeSwitch = null;
	ToggleButton electricHeatingSwitch = null;
	ToggleButton indoorCleanSwitch = null;
	ToggleButton outdoorCleanSwitch = null;
	SeekBar brightnessSeekBar = null;
	ToggleButton powerSwitch = null;
	private ImageButton coolButton = null;
	private ImageButton heatButton = null;
	private ImageButton dehumidifyButton = null;
	private ImageButton blowButton = null;
	private ImageButton autoButton = null;
	ImageButton refreshButton = null;
	private TextView titleText = null;
	private ImageButton unusedButton = null;
	private ImageButton sleepModeArrowButton = null;
	private ImageButton openTimingArrowButton = null;
	private ImageButton closeTimingArrowButton = null;
	private ImageButton upDownArrowButton = null;
	private ImageButton leftRightArrowButton = null;
	private TextView unusedText = null;
	private TextView sleepText = null;
	TextView openTimeText = null;
	TextView closeTimeText = null;
	private TextView windLabelText = null;
	private TextView directionLabelText = null;
	boolean exitFlag = false;
	SBoxDevicesService applianceService = null;
	TextView indoorTempText = null;
	TextView indoorTempValueText = null;
	private TextView efficientText = null;
	ApplianceControlBinder applianceControl = null;
	private ServiceConnection serviceConnection = null;
	/**
	 * True from bindService in bindAppliance until unbindAppliance; unbindAppliance clears it
	 * before calling unbindService, so a second call does not unbind again.
	 */
	private boolean serviceBound = false;
	WeatherInfo weatherInfo = null;
	CacheStore sceneStore = null;
	/**
	 * Set by onStart and cleared by onPause when it drops the controller; onProgressChanged shows
	 * a toast and ignores the seek bar while it is false.
	 */
	private boolean initialized = false;
	AirconSettingHandler messageHandler = null;
	private LoadingDialog loadingDialog = null;
	private String controlType = "";
	String applianceId = "";
	String applianceIp = "";
	/**
	 * True while a sub-screen started from onSingleTapUp is open. While it is true, onStart skips
	 * binding and the refresh dialog, and onPause keeps airconDevice. onActivityResult, onResume,
	 * onBackPressed and the return button set it back to false.
	 */
	private boolean leavingForResult = false;
	boolean exmineResult = false;
	private boolean activityVisible = false;
	private boolean unusedFlag = false;
	private boolean manualFlag = false;
	private TextView apSwitchText = null;
	ToggleButton apSwitch = null;
	ToggleButton ledSwitch = null;
	boolean switchFlag = false;
	boolean fahrenheitFlag = false;
	int fanLevel = 0;
	String runMode = "cool";
	private TextView nameText = null;
	String nickName = "";
	String lastNickName = "";
	PreferenceStore historyStore = null;
	private String sceneName = "";
	String boxName = null;
	private Uri cachedUri = null;
	private View heatingView = null;
	int pageCount = 2;
	LinearLayout pointLayout = null;
	private int currentPage = 0;
	private View upDownWindView = null;
	private View leftRightWindView = null;
	private View sleepModeView = null;
	private View openTimingView = null;
	private View closeTimingView = null;
	private View savingView = null;
	private View efficientView = null;
	private View lcdView = null;
	private View outdoorCleanView = null;
	private View indoorCleanView = null;
	private View dualModeView = null;
	private View shareModeView = null;
	private View cleanSmokeView = null;
	private View apOnlineView = null;
	private View ledView = null;
	Animation refreshAnimation = null;
	private int currentTouchId = 0;
	String functionList = "";
	boolean fourWindMode = false;
	private BaseItem applianceInfo = null;
	UserSession remoteSender = null;
	private Thread refreshThread = null;
	private View tempUnitView = null;
	boolean fahrenheit = false;
	String timerOnText = null;
	ApplianceInfo applianceCallback;
	String boxIp = null;
	boolean expertMode = false;
	boolean expertExitShown = false;
	boolean boxBound = false;
	boolean fromBox = false;
	boolean wasPaused = false;
	String unusedString = "";
	String applianceIdBox = null;
	int unusedInt = 0;
	/**
	 * Cleared before the camera, the gallery or a sub-screen is opened, and set again in
	 * onActivityResult; unbindAppliance calls unbindDevice for a box appliance only while it is
	 * true.
	 */
	boolean keepState = true;
	/**
	 * Button whose action waits for the expert-mode exit prompt; changeMode replays it by view id.
	 */
	View pendingButton = null;
	SelfTestReporter localSender = null;
	Thread pollThread = null;
	TimeoutExitHelper deviceRefresher = null;
	private boolean restored = false;

	/**
	 * Created with this activity as its listener; onTouch and the scroll view feed it events, and
	 * it calls back onDown, onFling, onScroll, onSingleTapUp and the other gesture methods below.
	 */
	GestureDetector gestureDetector = new GestureDetector(this);

	private boolean started = false;
	/**
	 * Temperature that changeMode sends when a deferred dial change is applied.
	 */
	int defaultTemp = 26;
	private LinearLayout upDownWindLayoutShow;
	private LinearLayout leftRightWindLayoutShow;
	private LinearLayout openTimeWindLayoutShow;
	private LinearLayout closeTimeWindLayoutShow;
	private LinearLayout sleepModeWindLayoutShow;
	private LinearLayout tempUnitLayoutShow;
	private TextView tempUnitHint;
	long loadingStartTime;
	Thread onTimerThread;
	Thread offTimerThread;
	/**
	 * Set when a sub-screen is started; onSingleTapUp ignores taps while it is true, so only one
	 * sub-screen opens at a time. The result cases 200, 202, 203, 206, 207 and 212 clear it.
	 */
	private boolean waitingForResult;
	private String applianceType;
	/**
	 * While true, onClick answers with a refreshing toast and onCheckedChanged sends nothing, so
	 * no toggle change, whether from the user or from code, reaches the device during a refresh.
	 */
	boolean refreshing;
	private boolean manualRefreshing;
	/**
	 * Set while the brightness seek bar moves; the next fling only clears it instead of flipping
	 * the page, so a drag on the seek bar does not also switch pages.
	 */
	private boolean brightnessChanging = false;
	private Resources resources;
	/**
	 * Power state chosen while the expert-mode exit prompt was open; changeMode applies it to the
	 * device and to the power switch.
	 */
	private boolean pendingPowerState = false;
	Dialog networkDialog;
	/**
	 * True from showLoadingDialog until dismissLoading; onClick returns early while it is true, so
	 * no new command starts while one is pending.
	 */
	private boolean loadingShown;
	/**
	 * Last seek bar value from onProgressChanged; onStopTrackingTouch snaps it to one of five
	 * levels.
	 */
	private int brightnessProgress;
	int position;
	boolean stateChanged;
	boolean settingChanged;
	/**
	 * 0 hides the mute wind button and its spacer and 1 shows them; for other values
	 * updateVisibility leaves both as they are.
	 */
	int silentModeState;
	String networkState;
	/**
	 * Compared with "NOWIFI" in the network checks of onClick and onSingleTapUp.
	 */
	String networkStateText = "NO";
	/**
	 * False when the device reports no heat function; setRunMode then never makes the heat button
	 * visible again.
	 */
	private boolean coolAllowed = true;
	/**
	 * One indicator dot per flipper page (pageCount, 2); onFling recolors indexes 0 and 1
	 * directly.
	 */
	private ImageView[] pointViews;
	boolean visibleFlag = true;
	boolean isApMode;
	/**
	 * While true, onPause keeps the service bound because a sub-screen is open.
	 */
	private boolean pausedForActivity;
	/**
	 * Set when a sub-screen opens; the next onStart that runs its bind block clears it instead of
	 * showing the refresh dialog.
	 */
	private boolean skipRefresh;
	private Dialog exitDialog;
	private ImageButton examineButton;
	boolean created;
	long createTime;
	boolean firstLaunch;
	boolean resumed;
	boolean bmFlag;
	boolean safetyFlag;
	int whoCount;
	String netChangeType;
	boolean sboxReady;
	boolean deviceConnected;
	boolean functionsLoaded;
	boolean functionsRequested;
	boolean saveFunctionsPending;
	String bindKey;
	int connectCount;
	
	/**
	 * Adds h hours and m minutes to the current time and formats the result as "yyyy-MM-dd
	 * HH:mm:ss"; callers cut characters 11-13 and 14-16 to get the wall-clock hour and minute.
	 * Example: at 22:30 with h "2" and m "45", 165 minutes are added, giving 01:15 on the next
	 * day. A non-numeric h or m makes Integer.valueOf throw NumberFormatException.
	 */
	String buildTimeString(String h, String m) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds since the epoch; the milliseconds are dropped here.
		long sec = d.getTime() / 1000L;
		sdf.format(d);
		// Example: h "1" and m "30" give (60 + 30) * 60 = 5400 seconds.
		int secs = (Integer.valueOf(h).intValue() * 60 + Integer.valueOf(m).intValue()) * 60;
		d.setTime((sec + secs) * 1000L);
		return sdf.format(d);
	}

	/**
	 * Each call marks a command as pending, records the start time and restarts deviceRefresher,
	 * so deviceRefresher must already exist; onStart creates it. The dialog is built once per show
	 * cycle because dismissLoading sets it back to null, while the tip text is set again on every
	 * call.
	 */
	void showLoadingDialog(int paramInt, boolean paramBoolean) {
		loadingShown = true;
		loadingStartTime = System.currentTimeMillis();
		
		deviceRefresher.start();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.MyLoading);
			loadingDialog.setCanceledOnTouchOutside(false);
			Window window = loadingDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			
			// For Arabic ("ar") and Hebrew ("iw") the window gets a fixed 400 by 400 size;
			// otherwise it is as wide as the parent (-1, MATCH_PARENT) and as tall as its content
			// (-2, WRAP_CONTENT).
			String language = getResources().getConfiguration().locale.getLanguage();
			if ((language.endsWith("ar")) || (language.contains("iw")))
				window.setLayout(400, 400);
			else
		        window.setLayout(-1, -2);
			window.setWindowAnimations(R.style.mystyle);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		if (loadingDialog != null)
			loadingDialog.setTipsText(paramInt);
	}

	/**
	 * Replays an action that waited for the expert-mode exit prompt, chosen by the id of the view
	 * passed in. With send false only the dial case does anything: it reposts the device state so
	 * the views return to it. For mode buttons onClick runs again, and it proceeds only if
	 * handleExpertExit now returns false, that is, once expertMode has been cleared or
	 * expertExitShown set.
	 */
	final void changeMode(View view, boolean send) {
		if (view != null) {
			int id = view.getId();
			switch (id) {
			case R.id.dialview_air:
				if (send) {
					// The temperature is posted both as message 25 and as message 26.
					sendTemperatureMessage(defaultTemp);
					sendTemperature(defaultTemp);
				} else {
					refreshState(false);
				}
				break;
			case R.id.aircon_power_switch:
				if (send && airconDevice != null) {
					airconDevice.setPower(pendingPowerState, true);
					powerSwitch.setChecked(pendingPowerState);
				}
				break;
			case R.id.heat:
				if (send)
					onClick(view);
				break;
			case R.id.cool:
				if (send)
					onClick(view);
				break;
			case R.id.air:
				if (send)
					onClick(view);
				break;
			case R.id.dehumidifica:
				if (send)
					onClick(view);
				break;
			case R.id.auto:
				if (send)
					onClick(view);
				break;
			}
		}
	}

	/**
	 * Sends a wind speed unless the current run mode forbids it, in which case it returns without
	 * a toast. Weak, middle and strong are refused in dehumidify, auto in dehumidify and blow, and
	 * mute in dehumidify and auto. Mute goes to the device through setMute and the other speeds
	 * through setWindSpeed, each after the loading dialog is shown.
	 */
	private void setWindSpeed(String paramString) {
		if (("weak".equals(paramString)) && ("dehumidify".equals(runMode)))
			return;
		if (("middle".equals(paramString)) && ("dehumidify".equals(runMode)))
			return;
		if (("strong".equals(paramString)) && ("dehumidify".equals(runMode)))
			return;
		if (("auto".equals(paramString)) && (("dehumidify".equals(runMode)) || ("blow".equals(runMode))))
			return;
		if (("mute".equals(paramString)) && (("dehumidify".equals(runMode)) || ("auto".equals(runMode)))) {
			return;
		}
		if (airconDevice == null) {
			return;
		}
		showLoadingDialog(R.string.setting_dialog, true);
		if ("mute".equals(paramString)) {
			airconDevice.setMute(true, true);
		} else {
			airconDevice.setWindSpeed(paramString, true);
		}
	}

	/**
	 * Posts paramString1 to messageHandler under the key "result", with what set to paramInt; the
	 * handler picks the view to update from that code.
	 */
	private void sendStringMessage(String paramString1, int paramInt) {
		Message localMessage = new Message();
		localMessage.what = paramInt;
		Bundle localBundle = new Bundle();
		localBundle.putString("result", paramString1);
		localMessage.setData(localBundle);
		messageHandler.sendMessage(localMessage);
	}

	/**
	 * Records the mode and updates the selector. The button of the new mode is hidden, and the
	 * first hidden one among the others, in a fixed order per mode, is shown again; the heat
	 * button comes back only while coolAllowed is true. Example: going from cool to heat hides
	 * heat and, finding cool hidden, shows cool again. The dial, the result images and the
	 * temperature texts then follow the mode, and paramBoolean also collapses the selector to the
	 * result view.
	 */
	void setRunMode(String paramString, boolean paramBoolean) {
		runMode = paramString;
		if (paramString.equals("heat")) {
			heatButton.setVisibility(View.GONE);
			heatView.setVisibility(View.GONE);
			if (coolButton.getVisibility() == View.GONE) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (blowButton.getVisibility() == View.GONE) {
				blowButton.setVisibility(View.VISIBLE);
				blowView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == View.GONE) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoButton.getVisibility() == View.GONE) {
				autoButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} 
			this.temperatureDial.setTempEnabled(true);
			this.temperatureDial.setMode("heat");
			this.selectResultImage.setBackgroundResource(R.drawable.heat_result);
			this.selectResultLayoutImage.setBackgroundResource(R.drawable.heat_result);
		} else if (paramString.equals("cool")) {
			coolButton.setVisibility(View.GONE);
			coolView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == View.GONE) {
				blowButton.setVisibility(View.VISIBLE);
				blowView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == View.GONE) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoButton.getVisibility() == View.GONE) {
				autoButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == View.GONE) {
				if (coolAllowed) {
					heatButton.setVisibility(View.VISIBLE);
					heatView.setVisibility(View.VISIBLE);
				}
			}
			temperatureDial.setMode("cool");
			temperatureDial.setTempEnabled(true);
			selectResultImage.setBackgroundResource(R.drawable.cool_result);
			selectResultLayoutImage.setBackgroundResource(R.drawable.cool_result);
		} else if (paramString.equals("blow")) {
			blowButton.setVisibility(View.GONE);
			blowView.setVisibility(View.GONE);
			if (coolButton.getVisibility() == View.GONE) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == View.GONE) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoButton.getVisibility() == View.GONE) {
				autoButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == View.GONE) {
				if (coolAllowed) {
					heatButton.setVisibility(View.VISIBLE);
					heatView.setVisibility(View.VISIBLE);
				}
			}
			temperatureDial.setMode("blow");
			temperatureDial.setTempEnabled(false);
			selectResultImage.setBackgroundResource(R.drawable.blow_result);
			selectResultLayoutImage.setBackgroundResource(R.drawable.blow_result);
		} else if (paramString.equals("dehumidify")) {
			dehumidifyButton.setVisibility(View.GONE);
			dehumidifyView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == View.GONE) {
				blowButton.setVisibility(View.VISIBLE);
				blowView.setVisibility(View.VISIBLE);
			} else if (coolButton.getVisibility() == View.GONE) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (autoButton.getVisibility() == View.GONE) {
				autoButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == View.GONE) {
				if (coolAllowed) {
					heatButton.setVisibility(View.VISIBLE);
					heatView.setVisibility(View.VISIBLE);
				}
			}
			temperatureDial.setMode("dehumidify");
			// In dehumidify and auto the dial stays usable only when there is no controller or it
			// reports a temperature-unit function of 0.
			if ((airconDevice == null) || (airconDevice.getTempUnitFunction() == 0))
				temperatureDial.setTempEnabled(true);
			else {
				temperatureDial.setTempEnabled(false);
			}
			selectResultImage.setBackgroundResource(R.drawable.dehum_result);
			selectResultLayoutImage.setBackgroundResource(R.drawable.dehum_result);
		} else if (paramString.equals("auto")) {
			autoButton.setVisibility(View.GONE);
			autoView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == View.GONE) {
				blowButton.setVisibility(View.VISIBLE);
				blowView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == View.GONE) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (coolButton.getVisibility() == View.GONE) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == View.GONE) {
				if (coolAllowed) {
					heatButton.setVisibility(View.VISIBLE);
					heatView.setVisibility(View.VISIBLE);
				}
			}
			temperatureDial.setMode("auto");
			if ((airconDevice == null) || (airconDevice.getTempUnitFunction() == 0))
				temperatureDial.setTempEnabled(true);
			else
				temperatureDial.setTempEnabled(false);
			selectResultImage.setBackgroundResource(R.drawable.auto_result);
			selectResultLayoutImage.setBackgroundResource(R.drawable.auto_result);
		}
		
		// Modes without a set temperature show the auto text and park the dial at 26, or at 79
		// when fahrenheit is set (26 * 1.8 + 32 = 78.8, about 79).
		if ((paramString.equals("auto")) || (paramString.equals("dehumidify")) || (paramString.equals("blow"))) {
			tempAutoText.setVisibility(View.VISIBLE);
			tempText.setVisibility(View.GONE);
			centigradeText.setVisibility(View.GONE);
			if (fahrenheit)
				temperatureDial.setTemparature(79);
			else
				temperatureDial.setTemparature(26);
		} else {
			// Cool and heat show the device's set temperature on both the text and the dial.
			if (airconDevice != null) {
				int i = airconDevice.getTemperature();
				this.tempText.setText(String.valueOf(i));
				this.temperatureDial.setTemparature(i);
			}
			tempText.setVisibility(View.VISIBLE);
			centigradeText.setVisibility(View.VISIBLE);
			tempAutoText.setVisibility(View.GONE);
		}
		
		if (paramBoolean) {
			selectLayout.setVisibility(View.GONE);
			selectResultLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs AirconSettingRefreshTask on a new background thread and passes refresh through to it.
	 */
	private void refreshAppliance(boolean refresh) {
		AirconSettingRefreshTask refreshTask = new AirconSettingRefreshTask(this, refresh);
		new Thread(refreshTask).start();
	}

	final void setAssistChecked(boolean checked) { refreshAppliance(checked); }

	/**
	 * Like sendStringMessage, but the flag is first turned into the switch text by
	 * ToastUtil.toSwitchText.
	 */
	private void sendBooleanMessage(boolean paramBoolean, int paramInt) {
		Message localMessage = new Message();
		localMessage.what = paramInt;
		Bundle localBundle = new Bundle();
		localBundle.putString("result", ToastUtil.toSwitchText(paramBoolean));
		localMessage.setData(localBundle);
		messageHandler.sendMessage(localMessage);
	}

	/**
	 * Turns a wall-clock time from the timer screen into minutes from now, wrapping past midnight,
	 * and sends it as the on timer. Example: at 22:30 a target of 06:15 gives 375 - 1350 = -975,
	 * plus 1440 = 465 minutes. A target equal to the current minute gives 0. The device's local
	 * time is used.
	 */
	private void applyOnTimer(boolean paramBoolean, int paramInt1, int paramInt2) {
		Date localDate = new Date();
		int i = paramInt1 * 60 + paramInt2 - localDate.getHours() * 60 - localDate.getMinutes();
		if (i < 0)
			i += 1440;
		if (airconDevice != null) {
			airconDevice.setOnTimer(i, paramBoolean, true);
		}
	}

	/**
	 * Posts the timer's switch text, hour and minute in one message whose what is paramInt.
	 */
	private void sendTimerMessage(boolean paramBoolean, String paramString1, String paramString2, int paramInt) {
		Message localMessage = new Message();
		localMessage.what = paramInt;
		Bundle localBundle = new Bundle();
		localBundle.putString("timer_power", ToastUtil.toSwitchText(paramBoolean));
		localBundle.putString("timer_hour", paramString1);
		localBundle.putString("timer_minuter", paramString2);
		localMessage.setData(localBundle);
		messageHandler.sendMessage(localMessage);
	}

	/**
	 * Stores the new name in the appliance row through setUrl, the same field that loadSettings
	 * reads back as nickName, sets the row summary to "aircon" and writes the row to the database.
	 */
	private void saveNickName(String paramString) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		applianceInfo = databaseHelper.queryApplianceById(applianceId);
		applianceInfo.setUrl(paramString);
		lastNickName = applianceInfo.getMac();
		applianceInfo.setSummary("aircon");
		databaseHelper.updateAppliance(applianceInfo);
	}

	/**
	 * Checks and redraws the wind speed buttons. With paramBoolean true, a speed the run mode does
	 * not allow shows a toast and returns before any redraw; otherwise all five buttons are reset
	 * and only the one for windMode is drawn pressed. The mode buttons in onClick pass mode names,
	 * and of those only "auto" matches a speed, so after cool, heat, dehumidify or blow every
	 * button is left unpressed.
	 */
	final void refreshWindButtons(String windMode, boolean paramBoolean) {
		// windMode: mute, auto, weak, middle, strong or off
		if (airconDevice != null) {
			if (paramBoolean) {
				if (("weak".equals(windMode))
						&& ("dehumidify".equals(runMode))) {
					ToastUtil
							.show(this,
									R.string.error_set_wind_speed_dehumidiy,
									0);
					return;
				}

				if (("middle".equals(windMode))
						&& ("dehumidify".equals(runMode))) {
					ToastUtil
							.show(this,
									R.string.error_set_wind_speed_dehumidiy,
									0);
					return;
				}

				if (("strong".equals(windMode))
						&& ("dehumidify".equals(runMode))) {
					ToastUtil
							.show(this,
									R.string.error_set_wind_speed_dehumidiy,
									0);
					return;
				}

				if (("auto".equals(windMode))
						&& ("blow".equals(runMode))) {
					ToastUtil.show(this, R.string.error_set_wind_speed_air, 0);
					return;
				}

				if (("mute".equals(windMode))
						&& (("dehumidify".equals(runMode)) || ("auto"
								.equals(runMode)))) {
					if ("dehumidify".equals(runMode))
						ToastUtil
								.show(this,
										R.string.error_set_wind_speed_dehumidiy,
										0);
					else if ("auto".equals(runMode))
						ToastUtil.show(this, R.string.error_set_wind_speed_auto,
								0);
					return;
				}
			}
		
			smallWindButton.setBackgroundResource(R.drawable.small_wind_oem);
			middleWindButton.setBackgroundResource(R.drawable.middle_wind_oem);
			bigWindButton.setBackgroundResource(R.drawable.big_wind_oem);
			autoWindButton.setBackgroundResource(R.drawable.auto_wind_oem);
			muteWindButton.setBackgroundResource(R.drawable.mute_wind_oem);

			Log.v("windstauts", "Mode:" + airconDevice.getMode() + "----wind:"
					+ airconDevice.getWindSpeed() + "---power:"
					+ airconDevice.getPowerStatus());
			// Weak is drawn on the auto button in dehumidify; with paramBoolean true that case
			// already returned above, so this happens only on a redraw without checks.
			if ("weak".equals(windMode)) {
				if (("dehumidify".equals(runMode))) {
					autoWindButton
							.setBackgroundResource(R.drawable.auto_wind_press_oem);
				} else {
					smallWindButton
							.setBackgroundResource(R.drawable.small_wind_press_oem);
				}
			} else if ("middle".equals(windMode)) {
				middleWindButton
						.setBackgroundResource(R.drawable.middle_wind_press_oem);

			} else if ("strong".equals(windMode)) {
				bigWindButton
						.setBackgroundResource(R.drawable.big_wind_press_oem);

			} else if ("auto".equals(windMode)) {
				autoWindButton
						.setBackgroundResource(R.drawable.auto_wind_press_oem);

			} else if ("mute".equals(windMode)) {
				muteWindButton
						.setBackgroundResource(R.drawable.mute_wind_press_oem);
			} else if ("off".equals(windMode)) {
				if (("cool".equals(runMode))) {
					autoWindButton
							.setBackgroundResource(R.drawable.auto_wind_press_oem);
				} else if (("heat".equals(runMode))) {
					autoWindButton
							.setBackgroundResource(R.drawable.auto_wind_press_oem);
				} else if (("dehumidify".equals(runMode))) {
					autoWindButton
							.setBackgroundResource(R.drawable.auto_wind_press_oem);
				} else if (("blow".equals(runMode))) {
					middleWindButton
							.setBackgroundResource(R.drawable.middle_wind_press_oem);
				} else if (("auto".equals(runMode))) {
					autoWindButton
							.setBackgroundResource(R.drawable.auto_wind_press_oem);
				}
			}
		}
	}

	/**
	 * Sends one flag for all three left-right swing arguments; onActivityResult passes true only
	 * for "sweep".
	 */
	private void setAllSwitches(boolean paramBoolean) {
		if (airconDevice != null)
			airconDevice.setLeftRightSwing(paramBoolean, paramBoolean, paramBoolean, true);
	}

	/**
	 * Same conversion as applyOnTimer, sent as the off timer. Example: at 08:00 a target of 18:30
	 * gives 1110 - 480 = 630 minutes.
	 */
	private void applyOffTimer(boolean paramBoolean, int paramInt1, int paramInt2) {
		Date localDate = new Date();
		
		int time = paramInt1* 60 + paramInt2 - localDate.getHours()*60 - localDate.getMinutes();
		if (time < 0)
			time = time+1440;
		
		if (airconDevice != null)
			airconDevice.setOffTimer(time, paramBoolean, true);
	}

	/**
	 * Posts the temperature as message 26 under "temperature"; unlike sendTemperatureMessage it
	 * does nothing while messageHandler is null.
	 */
	void sendTemperature(int paramInt) {
		if (messageHandler != null) {
			Message localMessage = new Message();
			localMessage.what = 26;
			Bundle localBundle = new Bundle();
			localBundle.putInt("temperature", paramInt);
			localMessage.setData(localBundle);
			messageHandler.sendMessage(localMessage);
		}
	}

	/**
	 * Four-wind models label auto, sweep and the fixed angles #1 to #6, and leave the label
	 * unchanged for any other value; other models only tell sweep apart from fixed.
	 */
	void setSweepLabel(String paramString) {
		if (fourWindMode) {
			if (paramString.equals("auto"))
				windLabelText.setText(R.string.auto);
			else if (paramString.equals("sweep"))
				windLabelText.setText(R.string.wind_scan_mode);
			else if (paramString.equals("#1"))
				windLabelText.setText(R.string.wind_sweep_angle_1);
			else if (paramString.equals("#2"))
				windLabelText.setText(R.string.wind_sweep_angle_2);
			else if (paramString.equals("#3"))
				windLabelText.setText(R.string.wind_sweep_angle_3);
			else if (paramString.equals("#4"))
				windLabelText.setText(R.string.wind_sweep_angle_4);
			else if (paramString.equals("#5"))
				windLabelText.setText(R.string.wind_sweep_angle_5);
			else if (paramString.equals("#6"))
				windLabelText.setText(R.string.wind_sweep_angle_6);
		} else if (paramString.equals("sweep"))
			windLabelText.setText(R.string.wind_scan_fixed_open);
		else
			windLabelText.setText(R.string.wind_scan_fixed);
	}

	/**
	 * Posts the full device state to messageHandler, one message per property, so the views are
	 * redrawn from the controller. With paramBoolean true the indoor temperature (41) is left out.
	 * Each call posts its messages again, so repeated calls repeat every update.
	 */
	void refreshState(boolean paramBoolean) {
		if (airconDevice != null){
			sendStringMessage(airconDevice.getPowerStatus(), 0);
			sendStringMessage(airconDevice.getMode(), 2);
			sendTimerMessage(airconDevice.isOffTimerEnabled(), airconDevice.getOffTimerHour(), airconDevice.getOffTimerMinute(), 18);
			sendTimerMessage(airconDevice.isOnTimerEnabled(), airconDevice.getOnTimerHour(), airconDevice.getOnTimerMinute(), 17);
			sendStringMessage(String.valueOf(airconDevice.getTemperature()), 4);
			sendStringMessage(airconDevice.getUpDownSwing(), 14);
			sendStringMessage(airconDevice.getLeftRightSwing(), 15);
			sendStringMessage(airconDevice.isSleepOn(), 5);
			sendBooleanMessage(airconDevice.isDualModeOn(), 10);
			sendBooleanMessage(airconDevice.isEfficientOn(), 9);
			sendBooleanMessage(airconDevice.isElectricHeatingOn(), 11);
			sendBooleanMessage(airconDevice.isSavingOn(), 8);
			
			// Left out when paramBoolean is true, because setScreenPower calls this after
			// onActivityResult has already written the converted indoor value.
			if (!paramBoolean)
					sendStringMessage(String.valueOf(airconDevice.getIndoorTemperature()), 41);
			sendStringMessage(String.valueOf(airconDevice.getOutdoorTemperature()), 42);
			sendStringMessage(String.valueOf(airconDevice.getScreenBrightness()), 24);
			sendStringMessage(airconDevice.getWindSpeed(), 3);
			// Silent mode is posted under code 3 as well, right after the wind speed.
			sendStringMessage(airconDevice.getSilentMode(), 3);
			sendBooleanMessage(airconDevice.isIndoorCleanOn(), 13);
			sendBooleanMessage(airconDevice.isOutdoorCleanOn(), 23);
			sendBooleanMessage(airconDevice.isShareModeOn(), 43);
			sendBooleanMessage(airconDevice.isCleanSmokeOn(), 44);
			sendBooleanMessage(airconDevice.isLedOn(), 19);
		}
	}

	/**
	 * Shows the on time formatted by ToastUtil.formatTime, or the close text when the timer is
	 * off; the text is made visible in both cases.
	 */
	private void updateOnTimerView(boolean paramBoolean, int paramInt1, int paramInt2) {
		if (paramBoolean) {
			openTimeText.setVisibility(View.VISIBLE);
			openTimeText.setText(ToastUtil.formatTime(paramInt1, paramInt2));
		} else {
			openTimeText.setVisibility(View.VISIBLE);
			openTimeText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Takes a level from 0 to 4 from onStopTrackingTouch. It posts message 36 with the switch text
	 * off for level 0 and on for the others, then sends the level to the device.
	 */
	private void setBrightness(int paramInt) {
		if (paramInt == 0)
			sendStringMessage(ToastUtil.toSwitchText(false), 36);
		else {
			sendStringMessage(ToastUtil.toSwitchText(true), 36);
		}
		if (airconDevice != null)
			airconDevice.setScreenBrightness(paramInt, true);
	}

	/**
	 * Sends the up-down swing value; the second argument is false only for "fixed".
	 */
	private void setSwingMode(String paramString) {
		if (airconDevice != null){
			if(paramString.equals("fixed"))
				airconDevice.setUpDownSwing(paramString, false, true);
			else
				airconDevice.setUpDownSwing(paramString, true, true);
		}
	}

	/**
	 * Sends the temperature unit, true when Fahrenheit was chosen, then reposts the state without
	 * the indoor temperature that onActivityResult has already converted.
	 */
	private void setScreenPower(boolean paramBoolean) {
		if (airconDevice != null)
			airconDevice.setTemperatureUnit(paramBoolean, true);
		refreshState(true);
	}

	/**
	 * Same as updateOnTimerView, for the off timer and closeTimeText.
	 */
	private void updateOffTimerView(boolean paramBoolean, int paramInt1, int paramInt2) {
		if (paramBoolean) {
			closeTimeText.setVisibility(View.VISIBLE);
			closeTimeText.setText(ToastUtil.formatTime(paramInt1, paramInt2));
		} else {
			closeTimeText.setVisibility(View.VISIBLE);
			closeTimeText.setText(R.string.bedroom_one_close);
		}
	}

	
	/**
	 * Reads the stored settings for applianceId: the photo URI, the function list kept as the
	 * row's token, the nickname kept as its url, and the box name kept as its ssid. It must run
	 * before initViews, which uses cachedUri.
	 */
	private void loadSettings() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		String url = databaseHelper.queryPhotoUrl(applianceId);
		if (url != null) {
			cachedUri = Uri.parse(url);
		}

		applianceInfo = databaseHelper.queryApplianceById(applianceId);

		if (applianceInfo != null) {
			this.functionList = applianceInfo.getToken();
			Log.d(TAG, "Get appliances function from database: " + this.functionList);
			this.nickName = applianceInfo.getUrl();
			this.boxName = applianceInfo.getSsid();
		}

		// In AP mode the nickname is cut from the appliance id: the 12 characters that end one
		// before the last. Example: for a 20-character id these are indexes 7 to 18. The id needs
		// at least 13 characters, or substring throws.
		if (isApMode) {
			this.nickName = applianceId.substring(applianceId.length() - 13, applianceId.length() - 1);
		}
		// The scene name comes from the first CDN row; with no rows it stays empty.
		ArrayList localArrayList = databaseHelper.queryCdnInfo();

		if (localArrayList != null && localArrayList.size() > 0) {
			this.sceneName = ((DeviceInfo) localArrayList.get(0)).getName();
		}
	}

	/**
	 * Only "directional" and "sweep" change the label; any other value leaves it as it is.
	 */
	final void setDirectionLabel(String paramString) {
		if (paramString.equals("directional"))
			directionLabelText.setText(R.string.directional);
		else if (paramString.equals("sweep"))
			directionLabelText.setText(R.string.wind_scan_mode);
	}

	/**
	 * Starts a countdown thread for the on timer only when none is referenced, so repeated calls
	 * while one runs start nothing new. With paramBoolean false only the reference is cleared and
	 * the close text is shown; the running thread is not stopped here.
	 */
	final void startOnTimerThread(boolean paramBoolean, int paramInt1, int paramInt2) {
		if (paramBoolean) {
			if (onTimerThread == null) {
				onTimerThread = new Thread(new TimerCountdownRunnable(this, paramInt1, paramInt2));
				onTimerThread.start();
			}
		} else {
			onTimerThread = null;
			openTimeText.setVisibility(View.VISIBLE);
			openTimeText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Finds the five mode buttons and their spacer views and sends their clicks to onClick.
	 */
	private void bindModeButtons() {
		coolButton = ((ImageButton) findViewById(R.id.cool));
		coolView = findViewById(R.id.cool_view);
		heatButton = ((ImageButton) findViewById(R.id.heat));
		heatView = findViewById(R.id.heat_view);
		dehumidifyButton = ((ImageButton) findViewById(R.id.dehumidifica));
		dehumidifyView = findViewById(R.id.dehumidifica_view);
		blowButton = ((ImageButton) findViewById(R.id.air));
		blowView = findViewById(R.id.air_view);
		autoButton = ((ImageButton) findViewById(R.id.auto));
		autoView = findViewById(R.id.auto_view);

		coolButton.setOnClickListener(this);
		heatButton.setOnClickListener(this);
		dehumidifyButton.setOnClickListener(this);
		blowButton.setOnClickListener(this);
		autoButton.setOnClickListener(this);
	}

	/**
	 * Shows the sleep mode text. On devices whose sleep function is 1, "general" is shown as on,
	 * which mirrors setRemoteMode sending "on" as "general".
	 */
	final void updateSleepLabel(String paramString) {
		if (paramString != null)
			sleepText.setText(getSleepModeResId(paramString));
		if ((airconDevice != null) && (airconDevice.getSleepFunction() == 1) && ("general".equals(paramString)))
			sleepText.setText(getSleepModeResId("on"));
	}

	/**
	 * Same as startOnTimerThread, for the off timer and closeTimeText.
	 */
	final void startOffTimerThread(boolean paramBoolean, int paramInt1, int paramInt2) {
		if (paramBoolean) {
			if (offTimerThread == null) {
				offTimerThread = new Thread(new TimerCountdownTask(this, paramInt1, paramInt2));
				offTimerThread.start();
			}
		} else {
			offTimerThread = null;
			closeTimeText.setVisibility(View.VISIBLE);
			closeTimeText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Maps a sleep mode name to its text resource; null and unknown names give the close text.
	 */
	private int getSleepModeResId(String paramString) {
		int resId = R.string.bedroom_one_close;
		if ("aged".equals(paramString))
			resId = R.string.sleep_two;
		else if ("child".equals(paramString))
			resId = R.string.sleep_four;
		else if ("general".equals(paramString))
			resId = R.string.sleep_one;
		else if ("younger".equals(paramString))
			resId = R.string.sleep_three;
		else if ("off".equals(paramString))
			resId = R.string.bedroom_one_close;
		else if ("on".equals(paramString)) {
			resId = R.string.bedroom_one_open;
		}
		return resId;
	}

	/**
	 * Finds the five wind speed buttons and sends their clicks to onClick.
	 */
	private void bindWindButtons() {
		smallWindButton = ((ImageButton) findViewById(R.id.smallwind));
		middleWindButton = ((ImageButton) findViewById(R.id.middlewind));
		bigWindButton = ((ImageButton) findViewById(R.id.bigwind));
		autoWindButton = ((ImageButton) findViewById(R.id.autowind));
		muteWindButton = ((ImageButton) findViewById(R.id.mute));

		smallWindButton.setOnClickListener(this);
		middleWindButton.setOnClickListener(this);
		bigWindButton.setOnClickListener(this);
		autoWindButton.setOnClickListener(this);
		muteWindButton.setOnClickListener(this);
	}

	/**
	 * Finds and wires the views. It reads controlType, cachedUri and fahrenheit, so the intent
	 * parsing in onCreate and loadSettings must come first. The dial is created in code and added
	 * to the fmlayout container in the flipper. updateTempUnit near the end needs both the dial
	 * and tempUnitHint to be set.
	 */
	private void initViews() {
		
		selectParentLayout = (RelativeLayout) findViewById(R.id.select_parent_layout);
		selectLayout = (RelativeLayout) findViewById(R.id.select_layout);
		selectResultLayout = (RelativeLayout) findViewById(R.id.select_relust_layout);
		selectResultImage = (ImageView) findViewById(R.id.select_image_result);
		selectResultLayoutImage = (ImageView) findViewById(R.id.select_relust_layout_image);
		returnButton = (ImageView) findViewById(R.id.return_bt_oem);
		
		returnButton.setOnClickListener(this);
		selectResultImage.setOnClickListener(this);
		selectResultLayout.setOnClickListener(this);
		
		
		viewFlipper = ((ViewFlipper) findViewById(R.id.viewFlipper));
		// The flipper is disabled but still reports touches to onTouch, which hands them to the
		// gesture detector for page flings.
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setEnabled(false);
		muteDistanceView = findViewById(R.id.mute_distance);
		scrollView = ((FriendlyScrollView) findViewById(R.id.friendlyScrollView));
		scrollView.setGestureDetector(gestureDetector);
		totalBgView = findViewById(R.id.total_bg);
		arcView = findViewById(R.id.show_arc);

		sleepModeArrowButton = ((ImageButton) findViewById(R.id.airconsetting_sleep_patterns_right_arrow));
		openTimingArrowButton = ((ImageButton) findViewById(R.id.airconsetting_open_timing_right_arrow));
		closeTimingArrowButton = ((ImageButton) findViewById(R.id.airconsetting_close_timing_right_arrow));
		upDownArrowButton = ((ImageButton) findViewById(R.id.airconsetting_wind_direct_up_and_down_right_arrow));
		leftRightArrowButton = ((ImageButton) findViewById(R.id.airconsetting_wind_direct_left_and_right_right_arrow));
		sleepText = ((TextView) findViewById(R.id.airconsetting_sleep_patterns_sleeping));
		openTimeText = ((TextView) findViewById(R.id.airconsetting_timing_show_hour));
		closeTimeText = ((TextView) findViewById(R.id.airconsetting_close_timing_show_hour));
		closeTimeText.setText(R.string.bedroom_one_close);
		openTimeText.setText(R.string.bedroom_one_close);
		
		examineButton = (ImageButton)findViewById(R.id.appliance_exmine_btn);
		examineButton.setOnClickListener(new AirconExmineClickListener(this));
		windLabelText = ((TextView) findViewById(R.id.airconsetting_wind_direct_up_and_down_lable));
		directionLabelText = ((TextView) findViewById(R.id.airconsetting_wind_direct_left_and_right_lable));
		apSwitchText = ((TextView) viewFlipper.findViewById(R.id.ap_online_mode_switching_text));
		apSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.ap_online_mode_switch_toggle));
		apSwitch.setOnCheckedChangeListener(this);
		
		pointLayout = (LinearLayout)findViewById(R.id.point_layout);
		pointViews = new ImageView[pageCount];
		final ImageView[] arrayOfImageView = this.pointViews;
		final int k = arrayOfImageView.length;
		// Takes the first pageCount children of pointLayout as dots, each dimmed at first and
		// tagged with its index.
		for (int j = 0; j < k; j++) {
			pointViews[j] = (ImageView)pointLayout.getChildAt(j);
			pointViews[j].setEnabled(false);
			pointViews[j].setTag(Integer.valueOf(j));
			pointViews[j].setBackgroundColor(Color.parseColor("#979797"));
		}
		
		// The dot for currentPage, 0 at start, gets the highlight color.
		pointViews[0].setEnabled(true);
		pointViews[currentPage].setBackgroundColor(Color.parseColor("#A1B277"));
		

		// Local control offers a switch to online and cdn control a switch to AP; any other
		// control type hides the switch.
		if ("local".equals(this.controlType))
			this.apSwitchText.setText(R.string.switchToOnline);
		else if ("cdn".equals(this.controlType))
			this.apSwitchText.setText(R.string.switchToAp);
		else {
			this.apSwitch.setVisibility(View.GONE);
		}
		refreshButton = ((ImageButton) findViewById(R.id.airconset_title_manual_refresh));
		nameText = ((TextView) findViewById(R.id.airconset_title_bedroom_text));
		nameText.setOnLongClickListener(this);
		photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		photoImage.setOnClickListener(this);
		if (cachedUri != null)
			PhotoDialog.updatePhotoView(cachedUri, photoImage);

		getString(R.string.bind_is_local);

		refreshButton.setOnClickListener(this);
		RelativeLayout layoutDial = (RelativeLayout) viewFlipper.findViewById(R.id.fmlayout);
		resources = getResources();
		// The dial is built from three drawables and reports temperature changes through
		// AirconSettingCallback.
		temperatureDial = new TemperatureDialView(this, resources.getDrawable(R.drawable.middle),
				resources.getDrawable(R.drawable.air_circle), resources.getDrawable(R.drawable.dot));

		layoutDial.addView(temperatureDial);
		temperatureDial.setTempratureListener(new AirconSettingCallback(this));
		temperatureDial.setTemperatureValueSwitch(fahrenheit);
		// The dial is created in code, so it gets R.id.dialview_air here for changeMode to
		// recognise it.
		temperatureDial.setId(R.id.dialview_air);
		temperatureDial.setBusy(true);
		tempText = ((TextView) findViewById(R.id.tv_temp));
		tempText.setText(String.valueOf(26));
		tempAutoText = ((TextView) findViewById(R.id.tv_temp_auto));
		centigradeText = ((TextView) findViewById(R.id.tv_centigrade));
		upDownWindView = (RelativeLayout) viewFlipper
				.findViewById(R.id.airconsetting_wind_direct_up_and_down_layout);
		leftRightWindView = (RelativeLayout) viewFlipper
				.findViewById(R.id.airconsetting_wind_direct_left_and_right_layout);
		sleepModeView = (RelativeLayout) viewFlipper.findViewById(R.id.airconsetting_sleep_mode_layout);
		openTimingView = (RelativeLayout) viewFlipper.findViewById(R.id.airconsetting_open_timing_layout);
		closeTimingView = (RelativeLayout) viewFlipper.findViewById(R.id.airconsetting_close_timing_layout);
		lcdView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_lcd);
		ledView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_layout_led);
		tempUnitView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_temp_unit);
		upDownWindLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.up_down_wind_layout_show));
		leftRightWindLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.left_right_wind_layout_show));
		openTimeWindLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.open_time_wind_layout_show));
		closeTimeWindLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.close_time_wind_layout_show));
		sleepModeWindLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.sleep_mode_wind_layout_show));
		tempUnitLayoutShow = ((LinearLayout) viewFlipper.findViewById(R.id.temp_unit_layout_show));
		tempUnitHint = (TextView) viewFlipper.findViewById(R.id.temp_unit_patterns_hint);

		// These rows report touches to onTouch, which records the row for onSingleTapUp.
		upDownWindView.setOnTouchListener(this);
		leftRightWindView.setOnTouchListener(this);
		openTimingView.setOnTouchListener(this);
		closeTimingView.setOnTouchListener(this);
		sleepModeView.setOnTouchListener(this);
		tempUnitView.setOnTouchListener(this);
		efficientText = (TextView) findViewById(R.id.airconsetting_efficient);
		savingView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_saving);
		efficientView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_layout_efficient);
		outdoorCleanView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_outdoor_clear);
		indoorCleanView = (RelativeLayout) viewFlipper.findViewById(R.id.relatvit_function_indoor_clean);
		heatingView = viewFlipper.findViewById(R.id.relative_heating);
		dualModeView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_dual_mode);
		shareModeView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_share_mode);
		cleanSmokeView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_clean_smoke_mode);
		apOnlineView = (RelativeLayout) viewFlipper.findViewById(R.id.relative_function_switch_ap_online);
		savingSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_saving_switch_toggle));
		efficientSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_efficient_switch_toggle));
		dualModeSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_dual_mode_switch_toggle));
		shareSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_share_switch_toggle));
		cleanSmokeSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_clean_smoke_switch_toggle));
		electricHeatingSwitch = ((ToggleButton) viewFlipper
				.findViewById(R.id.airconsetting_electric_heating_toggle));
		indoorCleanSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_indoor_clean_toggle));
		outdoorCleanSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_outdoor_clean_toggle));
		ledSwitch = ((ToggleButton) viewFlipper.findViewById(R.id.airconsetting_led_switch_toggle));
		powerSwitch = ((ToggleButton) findViewById(R.id.aircon_power_switch));
		brightnessSeekBar = ((SeekBar) viewFlipper.findViewById(R.id.airconsetting_screen_brightness_seekbar));

		// Toggles get both listeners: onCheckedChanged sends the command and onClick shows the
		// loading dialog. A tap on a CompoundButton toggles it, and so calls onCheckedChanged,
		// before the click listener runs.
		savingSwitch.setOnCheckedChangeListener(this);
		efficientSwitch.setOnCheckedChangeListener(this);
		dualModeSwitch.setOnCheckedChangeListener(this);
		shareSwitch.setOnCheckedChangeListener(this);
		cleanSmokeSwitch.setOnCheckedChangeListener(this);
		electricHeatingSwitch.setOnCheckedChangeListener(this);
		indoorCleanSwitch.setOnCheckedChangeListener(this);
		outdoorCleanSwitch.setOnCheckedChangeListener(this);
		powerSwitch.setOnCheckedChangeListener(this);
		ledSwitch.setOnCheckedChangeListener(this);

		savingSwitch.setOnClickListener(this);
		efficientSwitch.setOnClickListener(this);
		dualModeSwitch.setOnClickListener(this);
		shareSwitch.setOnClickListener(this);
		cleanSmokeSwitch.setOnClickListener(this);
		electricHeatingSwitch.setOnClickListener(this);
		indoorCleanSwitch.setOnClickListener(this);
		outdoorCleanSwitch.setOnClickListener(this);
		powerSwitch.setOnClickListener(this);
		ledSwitch.setOnClickListener(this);

		brightnessSeekBar.setOnSeekBarChangeListener(this);
		bindModeButtons();
		bindWindButtons();
		indoorTempText = ((TextView) findViewById(R.id.airconset_title_indoor_temperature));
		indoorTempText.setVisibility(View.INVISIBLE);
		indoorTempValueText = ((TextView) findViewById(R.id.airconset_title_show_indoor_temperature));
		indoorTempValueText.setVisibility(View.INVISIBLE);
		// Applies the unit labels now that the dial and the hint exist. For cdn control
		// AreaCodeLoader runs on a background thread; initLocal does nothing.
		updateTempUnit();
		if ("local".equals(this.controlType))
			initLocal();
		else if ("cdn".equals(this.controlType))
			new Thread(new AreaCodeLoader(this)).start();
	}

	/**
	 * Sends the sleep mode chosen on the sleep screen, with "on" sent as "general".
	 */
	private void setRemoteMode(String paramString) {
		if ("on".equals(paramString)) {
			paramString = "general";
		}
		if (airconDevice != null) {
			airconDevice.setSleepMode(paramString, true);
		}
	}

	final void initLocal() {
	}

	/**
	 * Sends the run mode; the result of setMode has no effect here.
	 */
	private void setTemperatureView(String paramString) {
		if (airconDevice != null && !airconDevice.setMode(paramString, true)) {
		}
	}

	/**
	 * Runs AirconSettingEmptyTask on a new background thread; the confirm button uses it when the
	 * control type is not cdn.
	 */
	private void refreshRemote() {
		new Thread(new AirconSettingEmptyTask(this)).start();
	}

	/**
	 * Shows each feature row only when the device reports that function as nonzero. Both timer
	 * rows follow getTimerFunction.
	 */
	final void updateVisibility() {
		if (airconDevice != null) {
			if (airconDevice.getUpDownSwingFunction() == 0)
				upDownWindView.setVisibility(View.GONE);
			else {
				upDownWindView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getLeftRightSwingFunction() == 0)
				leftRightWindView.setVisibility(View.GONE);
			else {
				leftRightWindView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getSleepFunction() == 0)
				sleepModeView.setVisibility(View.GONE);
			else {
				sleepModeView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getTimerFunction() == 0) {
				openTimingView.setVisibility(View.GONE);
				closeTimingView.setVisibility(View.GONE);
			} else {
				openTimingView.setVisibility(View.VISIBLE);
				closeTimingView.setVisibility(View.VISIBLE);
			}
			if (airconDevice.getSavingFunction() == 0)
				savingView.setVisibility(View.GONE);
			else {
				savingView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getLcdFunction() == 0)
				lcdView.setVisibility(View.GONE);
			else {
				lcdView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getLedFunction() == 0)
				ledView.setVisibility(View.GONE);
			else {
				ledView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getOutdoorCleanFunction() == 0)
				outdoorCleanView.setVisibility(View.GONE);
			else {
				outdoorCleanView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getIndoorCleanFunction() == 0)
				indoorCleanView.setVisibility(View.GONE);
			else {
				indoorCleanView.setVisibility(View.VISIBLE);
			}
			if (airconDevice.getDualModeFunction() == 0)
				dualModeView.setVisibility(View.GONE);
			else {
				dualModeView.setVisibility(View.VISIBLE);
			}

			if (airconDevice.getCleanSmokeFunction() == 0)
				cleanSmokeView.setVisibility(View.GONE);
			else {
				cleanSmokeView.setVisibility(View.VISIBLE);
			}
			if (airconDevice.getElectricHeatingFunction() == 0)
				heatingView.setVisibility(View.GONE);
			else {
				heatingView.setVisibility(View.VISIBLE);
			}
			if (airconDevice.getShareModeFunction() == 0)
				shareModeView.setVisibility(View.GONE);
			else {
				shareModeView.setVisibility(View.VISIBLE);
			}
			if (airconDevice.getEfficientFunction() == 0)
				efficientView.setVisibility(View.GONE);
			else {
				efficientView.setVisibility(View.VISIBLE);
			}

			// Without a heat function the heat button is hidden and coolAllowed is false.
			// Otherwise the heat button is shown unless the device is in heat mode, where
			// setRunMode keeps the current mode's button hidden.
			if (airconDevice.getHeatFunction() == 0) {
				coolAllowed = false;
				heatButton.setVisibility(View.GONE);
				heatView.setVisibility(View.GONE);
			} else if (!airconDevice.getMode().equals("heat")) {
				coolAllowed = true;
				heatButton.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
			}
			
			Log.v("silentmode", "Mode: "+airconDevice.getMode()+"-----powerstauts: "+airconDevice.getPowerStatus()+"-----SilentModeFN: "+airconDevice.getSilentModeFunction());
			// Mute visibility follows silentModeState, not the function value printed in the log
			// line above.
			if(silentModeState == 0){
				muteWindButton.setVisibility(View.GONE);
				muteDistanceView.setVisibility(View.GONE);
			}else if(silentModeState == 1){
				muteWindButton.setVisibility(View.VISIBLE);
				muteDistanceView.setVisibility(View.VISIBLE);
			}
			
			
			if (airconDevice.getTempUnitFunction() == 0) {
				tempUnitView.setVisibility(View.GONE);
			}
			else{
				tempUnitView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing when no dialog exists. Otherwise it clears the pending state and drops the
	 * dialog, so the next showLoadingDialog builds a new one.
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingStartTime = 0L;
			loadingDialog.dismiss();
			loadingDialog = null;
			loadingShown = false;
		}
	}

	private void unbindAppliance() {
		// A received binder is released first; the service is unbound whenever it was bound,
		// also before the binder arrived.
		if (serviceConnection != null && applianceControl != null) {
			applianceControl.release();
			// The binder's handler is cleared before unbindService. applianceControl is set to
			// null, so bindAppliance can bind again.
			applianceControl.setHandler((Handler) null);
			if (fromBox && keepState) {
				applianceControl.unbindDevice(applianceId);
				boxBound = false;
			}
			applianceControl = null;
		}
		if (serviceBound) {
			serviceBound = false;
			unbindService(serviceConnection);
		}
	}

	/**
	 * Binds only when a connection object exists and no binder is held, so a second call while
	 * bound does nothing. The intent names the service action and is limited to this app's
	 * package, as bindService requires on newer Android versions. AirconInitTask then runs on a
	 * background thread.
	 */
	private void bindAppliance() {
		if ((serviceConnection != null) && (applianceControl == null)) {
			Intent localIntent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			localIntent.setPackage(getPackageName());
			bindService(localIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
			Log.d(TAG, "null != applianceControlConnect && null == applianceControlBinder aircon");
			
			AirconInitTask initTask = new AirconInitTask(this);
			new Thread(initTask).start();
		}
	}

	/**
	 * Sets the unit label, the hint and the dial to Fahrenheit or Celsius according to fahrenheit;
	 * nothing happens before initViews has found centigradeText.
	 */
	final void updateTempUnit() {
		if (centigradeText != null)
			if (fahrenheit) {
				centigradeText.setText(R.string.fahrenheit);
				tempUnitHint.setText(R.string.fahrenheit);
				temperatureDial.setTemperatureValueSwitch(true);
			} else {
				centigradeText.setText(R.string.centigrade);
				tempUnitHint.setText(R.string.centigrade);
				temperatureDial.setTemperatureValueSwitch(false);
			}
	}

	/**
	 * Returns true, after showing the exit prompt, while in expert mode and before the prompt is
	 * marked as shown. Callers then store the action in pendingButton or pendingPowerState instead
	 * of performing it.
	 */
	final boolean handleExpertExit() {
		boolean result;
		if (expertMode && !expertExitShown) {
			exitDialog.show();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The dialog is built on first use and shown again on later calls.
	 */
	public void showNetworkDialog() {
		if (networkDialog == null) {
			networkDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.user_dialog_tips))
					.setMessage(getString(R.string.error_moblie_network_info))
					.setPositiveButton(getString(R.string.user_dialog_sure), new AirconSettingClearListener(this))
					.create();
			networkDialog.show();
		} else {
			networkDialog.show();
		}
	}

	/**
	 * Posts the temperature as message 25 under "temperature"; messageHandler must already exist.
	 */
	public void sendTemperatureMessage(int paramInt) {
		Message localMessage = new Message();
		localMessage.what = 25;
		Bundle localBundle = new Bundle();
		localBundle.putInt("temperature", paramInt);
		localMessage.setData(localBundle);
		messageHandler.sendMessage(localMessage);
	}
	
	/**
	 * Builds the self-test list from the controller, or returns null without one. Each check adds
	 * one ExmineItem, drawn with status_error when its status string is "1" and status_normal
	 * otherwise. Item 4 is also in error when item 7's status is "1", and items 5, 9 and 10 are in
	 * error when any of their sub-statuses is "1". Ids 1 to 14 and 16 to 22 come first, then 16
	 * extra items with ids 1 to 16 and text 0, 37 items in all, so ids repeat.
	 */
	public ArrayList buildExamineItems() {
		ArrayList examineItems = null;
		if (airconDevice == null) return null;
		examineItems = new ArrayList();
		
		// 1
		if (airconDevice.getExmineItem1Status().equals("1")) {
			examineItems.add(new ExmineItem("1", R.string.exmine_item1, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("1", R.string.exmine_item1, R.drawable.status_normal));
		}
		// 2
		if (airconDevice.getExmineItem2Status().equals("1")) {
			examineItems.add(new ExmineItem("2", R.string.exmine_item2, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("2", R.string.exmine_item2, R.drawable.status_normal));
		}
		// 3
		if (airconDevice.getExmineItem3Status().equals("1")) {
			examineItems.add(new ExmineItem("3", R.string.exmine_item3, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("3", R.string.exmine_item3, R.drawable.status_normal));
		}
		// 4
		if (airconDevice.getExmineItem4Status().equals("1")
				|| airconDevice.getExmineItem7Status().equals("1")) {
			examineItems.add(new ExmineItem("4", R.string.exmine_item4, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("4", R.string.exmine_item4, R.drawable.status_normal));
		}
		// 5
		if (airconDevice.getExmineItem5Status1().equals("1")
				|| airconDevice.getExmineItem5Status2().equals("1")
				|| airconDevice.getExmineItem5Status3().equals("1")
				|| airconDevice.getExmineItem5Status4().equals("1")
				|| airconDevice.getExmineItem5Status5().equals("1")
				|| airconDevice.getExmineItem5Status6().equals("1")
				|| airconDevice.getExmineItem5Status7().equals("1")
				|| airconDevice.getExmineItem5Status8().equals("1")
				|| airconDevice.getExmineItem5Status9().equals("1")) {
			examineItems.add(new ExmineItem("5", R.string.exmine_item5, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("5", R.string.exmine_item5, R.drawable.status_normal));
		}
		// 6
		if (airconDevice.getExmineItem6Status().equals("1")) {
			examineItems.add(new ExmineItem("6", R.string.exmine_item6, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("6", R.string.exmine_item6, R.drawable.status_normal));
		}
		// 7
		if (airconDevice.getExmineItem7Status().equals("1")) {
			examineItems.add(new ExmineItem("7", R.string.exmine_item7, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("7", R.string.exmine_item7, R.drawable.status_normal));
		}
		// 8
		if (airconDevice.getExmineItem8Status().equals("1")) {
			examineItems.add(new ExmineItem("8", R.string.exmine_item8, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("8", R.string.exmine_item8, R.drawable.status_normal));
		}
		// 9
		if (airconDevice.getExmineItem9Status1().equals("1")
				|| airconDevice.getExmineItem9Status2().equals("1")
				|| airconDevice.getExmineItem9Status3().equals("1")
				|| airconDevice.getExmineItem9Status4().equals("1")
				|| airconDevice.getExmineItem9Status5().equals("1")
				|| airconDevice.getExmineItem9Status6().equals("1")
				|| airconDevice.getExmineItem9Status7().equals("1")
				|| airconDevice.getExmineItem9Status8().equals("1")
				|| airconDevice.getExmineItem9Status9().equals("1")
				|| airconDevice.getExmineItem9Status10().equals("1")
				|| airconDevice.getExmineItem9Status11().equals("1")
				|| airconDevice.getExmineItem9Status12().equals("1")
				|| airconDevice.getExmineItem9Status13().equals("1")) {
			examineItems.add(new ExmineItem("9", R.string.exmine_item9, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("9", R.string.exmine_item9, R.drawable.status_normal));
		}
		// 10
		if (airconDevice.getExmineItem10Status1().equals("1")
				|| airconDevice.getExmineItem10Status2().equals("1")
				|| airconDevice.getExmineItem10Status3().equals("1")
				|| airconDevice.getExmineItem10Status4().equals("1")
				|| airconDevice.getExmineItem10Status5().equals("1")
				|| airconDevice.getExmineItem10Status6().equals("1")
				|| airconDevice.getExmineItem10Status7().equals("1")
				|| airconDevice.getExmineItem10Status8().equals("1")
				|| airconDevice.getExmineItem10Status9().equals("1")
				|| airconDevice.getExmineItem10Status10().equals("1")
				|| airconDevice.getExmineItem10Status11().equals("1")
				|| airconDevice.getExmineItem10Status12().equals("1")
				|| airconDevice.getExmineItem10Status13().equals("1")
				|| airconDevice.getExmineItem10Status14().equals("1")
				|| airconDevice.getExmineItem10Status15().equals("1")
				|| airconDevice.getExmineItem10Status16().equals("1")
				|| airconDevice.getExmineItem10Status17().equals("1")
				|| airconDevice.getExmineItem10Status18().equals("1")
				|| airconDevice.getExmineItem10Status19().equals("1")
				|| airconDevice.getExmineItem10Status20().equals("1")
				|| airconDevice.getExmineItem10Status21().equals("1")
				|| airconDevice.getExmineItem10Status22().equals("1")
				|| airconDevice.getExmineItem10Status23().equals("1")
				|| airconDevice.getExmineItem10Status24().equals("1")) {
			examineItems.add(new ExmineItem("10", R.string.exmine_item10, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("10", R.string.exmine_item10, R.drawable.status_normal));
		}
		// 11
		if (airconDevice.getExmineItem11Status().equals("1")) {
			examineItems.add(new ExmineItem("11", R.string.exmine_item11, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("11", R.string.exmine_item11, R.drawable.status_normal));
		}
		// 12
		if (airconDevice.getExmineItem12Status().equals("1")) {
			examineItems.add(new ExmineItem("12", R.string.exmine_item12, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("12", R.string.exmine_item12, R.drawable.status_normal));
		}
		// 13
		if (airconDevice.getExmineItem13Status().equals("1")) {
			examineItems.add(new ExmineItem("13", R.string.exmine_item13, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("13", R.string.exmine_item13, R.drawable.status_normal));
		}
		// 14
		if (airconDevice.getExmineItem14Status().equals("1")) {
			examineItems.add(new ExmineItem("14", R.string.exmine_item14, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("14", R.string.exmine_item14, R.drawable.status_normal));
		}
		// 16
		if (airconDevice.getExmineItem16Status().equals("1")) {
			examineItems.add(new ExmineItem("16", R.string.exmine_item16, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("16", R.string.exmine_item16, R.drawable.status_normal));
		}
		// 17
		if (airconDevice.getExmineItem17Status().equals("1")) {
			examineItems.add(new ExmineItem("17", R.string.exmine_item17, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("17", R.string.exmine_item17, R.drawable.status_normal));
		}
		// 18
		if (airconDevice.getExmineItem18Status().equals("1")) {
			examineItems.add(new ExmineItem("18", R.string.exmine_item18, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("18", R.string.exmine_item18, R.drawable.status_normal));
		}
		// 19
		if (airconDevice.getExmineItem19Status().equals("1")) {
			examineItems.add(new ExmineItem("19", R.string.exmine_item19, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("19", R.string.exmine_item19, R.drawable.status_normal));
		}
		// 20
		if (airconDevice.getExmineItem20Status().equals("1")) {
			examineItems.add(new ExmineItem("20", R.string.exmine_item20, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("20", R.string.exmine_item20, R.drawable.status_normal));
		}
		// 21
		if (airconDevice.getExmineItem21Status().equals("1")) {
			examineItems.add(new ExmineItem("21", R.string.exmine_item21, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("21", R.string.exmine_item21, R.drawable.status_normal));
		}
		// 22
		if (airconDevice.getExmineItem22Status().equals("1")) {
			examineItems.add(new ExmineItem("22", R.string.exmine_item22, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("22", R.string.exmine_item22, R.drawable.status_normal));
		}
		// 1
		if (airconDevice.getExtraExmineStatus1().equals("1")) {
			examineItems.add(new ExmineItem("1", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("1", 0, R.drawable.status_normal));
		}
		// 2
		if (airconDevice.getExtraExmineStatus2().equals("1")) {
			examineItems.add(new ExmineItem("2", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("2", 0, R.drawable.status_normal));
		}
		// 3
		if (airconDevice.getExtraExmineStatus3().equals("1")) {
			examineItems.add(new ExmineItem("3", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("3", 0, R.drawable.status_normal));
		}
		// 4
		if (airconDevice.getExtraExmineStatus4().equals("1")) {
			examineItems.add(new ExmineItem("4", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("4", 0, R.drawable.status_normal));
		}
		// 5
		if (airconDevice.getExtraExmineStatus5().equals("1")) {
			examineItems.add(new ExmineItem("5", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("5", 0, R.drawable.status_normal));
		}
		// 6
		if (airconDevice.getExtraExmineStatus6().equals("1")) {
			examineItems.add(new ExmineItem("6", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("6", 0, R.drawable.status_normal));
		}
		// 7
		if (airconDevice.getExtraExmineStatus7().equals("1")) {
			examineItems.add(new ExmineItem("7", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("7", 0, R.drawable.status_normal));
		}
		// 8
		if (airconDevice.getExtraExmineStatus8().equals("1")) {
			examineItems.add(new ExmineItem("8", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("8", 0, R.drawable.status_normal));
		}
		// 9
		if (airconDevice.getExtraExmineStatus9().equals("1")) {
			examineItems.add(new ExmineItem("9", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("9", 0, R.drawable.status_normal));
		}
		// 10
		if (airconDevice.getExtraExmineStatus10().equals("1")) {
			examineItems.add(new ExmineItem("10", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("10", 0, R.drawable.status_normal));
		}
		// 11
		if (airconDevice.getExtraExmineStatus11().equals("1")) {
			examineItems.add(new ExmineItem("11", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("11", 0, R.drawable.status_normal));
		}
		// 12
		if (airconDevice.getExtraExmineStatus12().equals("1")) {
			examineItems.add(new ExmineItem("12", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("12", 0, R.drawable.status_normal));
		}
		// 13
		if (airconDevice.getExtraExmineStatus13().equals("1")) {
			examineItems.add(new ExmineItem("13", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("13", 0, R.drawable.status_normal));
		}
		// 14
		if (airconDevice.getExtraExmineStatus14().equals("1")) {
			examineItems.add(new ExmineItem("14", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("14", 0, R.drawable.status_normal));
		}
		// 15
		if (airconDevice.getExtraExmineStatus15().equals("1")) {
			examineItems.add(new ExmineItem("15", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("15", 0, R.drawable.status_normal));
		}
		// 16
		if (airconDevice.getExtraExmineStatus16().equals("1")) {
			examineItems.add(new ExmineItem("16", 0, R.drawable.status_error));
		}else {
			examineItems.add(new ExmineItem("16", 0, R.drawable.status_normal));
		}
		
		// When the screen was not opened from a box, message 134 is posted once the list is
		// complete.
		if(!this.fromBox)
		{
			this.messageHandler.sendEmptyMessage(134);
		}
		
		return examineItems;
	}
	
	/**
	 * Applies the result of a sub-screen, the camera, the gallery or a crop, chosen by the request
	 * code it was started with. The resets at the top record that nothing is open any more.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		leavingForResult = false;
		keepState = true;
		pausedForActivity = false;

		Object localObject;
		switch (requestCode) {
		// Sleep screen: shows the new label, sends the mode, then redraws visibility and state
		// from the device.
		case 200:
			waitingForResult = false;
			if (intent != null) {
				showLoadingDialog(R.string.setting_dialog, true);
				localObject = intent.getStringExtra("sleep_mode");
				updateSleepLabel((String) localObject);
				setRemoteMode((String) localObject);
				if (airconDevice != null) {
					updateVisibility();
					refreshState(false);
				}
			}
			break;
		case 202:
			waitingForResult = false;
			if (intent != null && airconDevice != null) {
				localObject = intent.getIntExtra("timer_on_hour", 0);
				int hh = intent.getIntExtra("timer_on_minute", 0);
				boolean power = intent.getBooleanExtra("timer_on_power", false);
				// A timer is sent when it is switched on, or when it was on and is now switched
				// off; turning off a timer that is already off sends nothing. The hour and minute
				// are wall-clock values, which applyOnTimer turns into minutes from now.
				if ((power) || (airconDevice.isOnTimerEnabled())) {
					showLoadingDialog(R.string.setting_dialog, true);
					updateOnTimerView(power, (Integer) localObject, hh);
					applyOnTimer(power, (Integer) localObject, hh);
				}
			}
			break;
		case 203:
			waitingForResult = false;
			if (intent != null && airconDevice != null) {
				localObject = intent.getIntExtra("timer_off_hour", 0);
				int mm = intent.getIntExtra("timer_off_minute", 0);
				boolean power = intent.getBooleanExtra("timer_off_power", false);
				// Same rule as for the on timer, for the off timer.
				if ((power) || (airconDevice.isOffTimerEnabled())) {
					showLoadingDialog(R.string.setting_dialog, true);
					updateOffTimerView(power, (Integer) localObject, mm);
					applyOffTimer(power, (Integer) localObject, mm);
				}
			}
			break;
		case 204:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// Camera result: the captured file at photoUri is cropped in place and the crop
			// returns as 213. A cancel forgets the file URI.
			if (resultCode != RESULT_CANCELED) {
				if (photoUri != null) {
					Log.i(TAG, "RESULT_WIND_DIRECT_LEFT_RIGHT come in");
					ToastUtil.cropImage(this, photoUri, photoUri, 213);
				}
			} else {
				photoUri = null;
			}
			break;
		case 205:
			Log.i(TAG, "RESULT_IMAGE_SELECT come in");
			if (photoDialog != null)
				photoDialog.dismiss();
			if ((resultCode != RESULT_CANCELED) && (intent != null)) {
				localObject = intent.getData();
				if (localObject != null) {
					File file = new File(CameraPaths.CAMERA_DIR);
					if (!file.exists()) {
						file.mkdirs();
					}
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String string = String.valueOf(format.format(new Date()));
					string = string + ".jpg";
					photoUri = Uri.fromFile(new File(file, string));
					photoPath = photoUri.toString().replaceAll("file://", "");
					ToastUtil.cropImage(this, photoUri, (Uri) localObject, 214);
				}
			}
			break;
		case 206:
			waitingForResult = false;
			if (intent != null) {
				localObject = intent.getStringExtra("direct_up_down_mode");
				if (localObject != null) {
					// The loading dialog is shown only when the mode differs from the device's;
					// the label and the command are sent in both cases.
					if ((airconDevice != null) && (!((String) localObject).equals(airconDevice.getUpDownSwing()))) {
						showLoadingDialog(R.string.setting_dialog, true);
					}
					setSweepLabel((String) localObject);
					setSwingMode((String) localObject);
				}
			}
			break;
		case 207:
			waitingForResult = false;
			if (intent != null) {
				localObject = intent.getStringExtra("direct_left_right_mode");
				if (localObject != null) {
					showLoadingDialog(R.string.setting_dialog, true);
					setDirectionLabel((String) localObject);
					// True only for "sweep"; "directional" sends false.
					setAllSwitches(((String) localObject).equals("sweep"));
				}
			}
			break;
		case 212:
			waitingForResult = false;
			if (intent != null) {
				boolean save = intent.getBooleanExtra("temp_unit", false);
				fahrenheit = save;
				// fahrenheit is updated even without a controller, but the device changes only
				// when its unit differs. The indoor temperature is converted at once for display,
				// rounding by adding 0.5 before truncating. Example: 26 °C gives 32 + 46.8 + 0.5 =
				// 79.3, shown as 79 °F; 79 °F gives 26.1 + 0.5 = 26.6, shown as 26 °C.
				if ((airconDevice != null) && (airconDevice.isFahrenheit() != fahrenheit)) {
					int localInt = airconDevice.getIndoorTemperature();
					if (save)
						indoorTempValueText.setText(String
								.valueOf(String
										.valueOf((int) (32.0D + 1.8D
												* localInt + 0.5D)))
								+ getString(R.string.fahrenheit));
					else
						indoorTempValueText.setText(String
								.valueOf(String
										.valueOf((int) ((localInt - 32) / 1.8D + 0.5D)))
								+ getString(R.string.centigrade));
					// The dial is marked busy, the refresh animation starts and refreshing is set,
					// which blocks clicks and toggle commands.
					temperatureDial.setBusy(true);
					refreshing = true;
					refreshButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.loading_l));
					refreshButton.startAnimation(refreshAnimation);

					showLoadingDialog(R.string.setting_dialog, true);
					updateTempUnit();
					setScreenPower(save);
				}
			}
			break;
		case 213:
		case 214:
			if (photoDialog != null)
				photoDialog.dismiss();
			// Crop result: saves the image for this appliance and shows it in photoImage.
			if (resultCode != RESULT_CANCELED) {
				if (photoUri != null) {
					Log.i(TAG, "RESULT_IMAGE_CROP come in");
					photoPath = photoUri.toString().replaceAll("file://", "");
					PhotoDialog.savePhotoToView(this, applianceId, photoUri,
							photoImage);
				}
			} else {
				photoUri = null;
			}
			break;
		case 1100:
			if(intent != null){
				// Examine screen result; a missing extra counts as true.
				exmineResult = intent.getBooleanExtra("exmine_result", true);
			}
			break;
		default:
		}
	}

	/**
	 * Returns the photo path, list position and nickname to the caller with result code 55.
	 */
	@Override
	public void onBackPressed() {
		leavingForResult = false;
		Intent localIntent = new Intent();
		localIntent.putExtra("photosrc", photoPath);
		localIntent.putExtra("position", position);
		localIntent.putExtra("alias", nickName);
		setResult(55, localIntent);
		super.onBackPressed();
	}

	/**
	 * Sends the command for a changed toggle. Nothing is sent without a controller or while
	 * refreshing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		refreshDelay = 0;
		boolean flag = false;
		if ((airconDevice != null) && (!refreshing)) {
			switch (id) {
			case R.id.aircon_power_switch:
				// In box expert mode, the power change is held in pendingPowerState and
				// pendingButton while the exit prompt is open. changeMode with send true
				// applies it.
				if (handleExpertExit()) {
					pendingPowerState = isChecked;
					pendingButton = powerSwitch;
					break;
				}
				airconDevice.setPower(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_electric_heating_toggle:
				airconDevice.setElectricHeating(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_saving_switch_toggle:
				airconDevice.setSaving(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_efficient_switch_toggle:
				airconDevice.setEfficient(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_indoor_clean_toggle:
				airconDevice.setIndoorClean(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_outdoor_clean_toggle:
				airconDevice.setOutdoorClean(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_dual_mode_switch_toggle:
				airconDevice.setDualMode(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_share_switch_toggle:
				airconDevice.setShareMode(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_clean_smoke_switch_toggle:
				airconDevice.setCleanSmoke(isChecked, true);
				flag = true;
				break;
			case R.id.airconsetting_led_switch_toggle:
				// The LED is set at once, so a re-post (after a status reply needsRefresh is true)
				// already carries it; message 19 then finds nothing left to send.
				airconDevice.applyBoost(isChecked, true);
				sendStringMessage(ToastUtil.toSwitchText(isChecked), 19);
				break;
			case R.id.ap_online_mode_switch_toggle:
				// Checking the AP switch only opens the confirmation, with a tip that depends on
				// the control type; onClick handles R.id.cancel by unchecking the switch and
				// R.id.confirm by switching. Unchecking sends nothing.
				if (isChecked) {
					if (this.apModeDialog == null) {
						this.apModeDialog = new TipsConfirmDialog(this,
								R.style.RememberPasswordDialog, this);
					}
					// 80 is Gravity.BOTTOM, so the dialog sits at the bottom of the screen.
					this.apModeDialog.getWindow().setGravity(80);
					this.apModeDialog.show();
					if ("local".equals(this.controlType)) {
						this.apModeDialog
								.setTipResource(R.string.switchToOnlineTips);
						break;
					}
					this.apModeDialog
							.setTipResource(R.string.switchToApTips);
				}
				break;
			}
			// After a command, or when the controller reports needsRefresh, the row visibility and
			// the whole state are reposted and refreshDelay becomes 560.
			if ((flag == true) || (airconDevice.needsRefresh())) {
				updateVisibility();
				refreshState(false);
				refreshDelay = 280*2;
			}
		}
	}

	/**
	 * Handles click sources by view id. The return button is handled first and always finishes.
	 * Other clicks must pass, in order, a network check, a controller check, the refreshing flag
	 * and the loadingShown flag before the switch runs.
	 */
	@Override
	public void onClick(View view) {
		boolean flag = false;
		int id = view.getId();
		if (id == R.id.return_bt_oem) {
			// In AP mode no result is set for the caller.
			if (!this.isApMode) {
				leavingForResult = false;
				Intent localIntent = new Intent();
				localIntent.putExtra("photosrc", this.photoPath);
				localIntent.putExtra("position", this.position);
				localIntent.putExtra("alias", this.nickName);
				setResult(55, localIntent);
			}
			finish();
			return;
		}
		
		refreshDelay = 0;
		// Shows the network dialog when there is no mobile connection and either Wi-Fi is down or
		// there is no controller and the network text is "NOWIFI". Example: Wi-Fi down with mobile
		// data up passes; both down shows the dialog.
		if ((((airconDevice == null) && (networkStateText.equals("NOWIFI")))
				|| (!WifiHelper.getInstance(null).isWifiNetworkConnected()))
				&& (!WifiHelper.getInstance(null).isMobileConnected())) {
			showNetworkDialog();
			return;
		}
		
		// Without a controller, a click starts the refresh animation and timer once, then only
		// shows the refreshing toast.
		if (airconDevice == null) {
			if (!refreshing) {
				if (refreshAnimation != null) {
					refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
					refreshButton.startAnimation(refreshAnimation);
				}
				this.deviceRefresher.start();
				refreshing = true;
			}
			ToastUtil.show(this, R.string.refreshing_data, 0);
			return;
		}
		

		if (refreshing == true) {
			ToastUtil.show(this, R.string.refreshing_data, 0);
			return;
		}
		
		if (loadingShown) {
			return;
		}

		// Mode buttons: in expert mode the button is stored and the exit prompt decides. Otherwise
		// the mode is sent, and the selector, dial and wind buttons are redrawn at once.
		switch (view.getId()) {
		case R.id.dehumidifica:
			if (handleExpertExit()) {
				pendingButton = dehumidifyButton;
				break;
			}
			showLoadingDialog(R.string.setting_dialog, true);
			temperatureDial.setTempEnabled(true);
			setTemperatureView("dehumidify");
			setRunMode("dehumidify", true);
			refreshWindButtons("dehumidify", true);
			flag = true;
			break;
		case R.id.auto:
			if (handleExpertExit()) {
				pendingButton = autoButton;
				break;
			}
			showLoadingDialog(R.string.setting_dialog, true);
			temperatureDial.setTempEnabled(true);
			setTemperatureView("auto");
			setRunMode("auto", true);
			refreshWindButtons("auto", true);
			flag = true;
			break;
		case R.id.heat:
			if (handleExpertExit()) {
				pendingButton = heatButton;
				break;
			}
			showLoadingDialog(R.string.setting_dialog, true);
			temperatureDial.setTempEnabled(true);
			setTemperatureView("heat");
			setRunMode("heat", true);
			refreshWindButtons("heat", true);
			flag = true;
			break;
		case R.id.cool:
			if (handleExpertExit()) {
				pendingButton = coolButton;
				break;
			}
			showLoadingDialog(R.string.setting_dialog, true);
			temperatureDial.setTempEnabled(true);
			setTemperatureView("cool");
			setRunMode("cool", true);
			refreshWindButtons("cool", true);
			flag = true;
			break;
		case R.id.air:
			if (handleExpertExit()) {
				pendingButton = blowButton;
				break;
			}
			showLoadingDialog(R.string.setting_dialog, true);
			// Blow has no set temperature, so the dial is disabled.
			temperatureDial.setTempEnabled(false);
			setTemperatureView("blow");
			setRunMode("blow", true);
			refreshWindButtons("blow", true);
			flag = true;
			break;
		case R.id.airconset_title_manual_refresh:
			// Manual refresh: restarts the timer, sets refreshing, spins the button and posts
			// message 1 to the handler.
			this.deviceRefresher.start();
			this.refreshing = true;
			if (this.refreshAnimation != null) {
				this.manualRefreshing = true;
				this.refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
				this.refreshButton.startAnimation(this.refreshAnimation);
				this.temperatureDial.setBusy(true);
			}
			this.manualFlag = true;
			showLoadingDialog(R.string.manual_refresh, true);
			this.messageHandler.sendEmptyMessage(1);
			break;
		// For the toggles the command was already sent by onCheckedChanged; the click only shows
		// the loading dialog.
		case R.id.aircon_power_switch:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		case R.id.airconsetting_saving_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		case R.id.airconsetting_efficient_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		case R.id.airconsetting_indoor_clean_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		case R.id.airconsetting_outdoor_clean_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;

		case R.id.airconsetting_dual_mode_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;

		case R.id.airconsetting_share_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		case R.id.airconsetting_clean_smoke_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;

		case R.id.airconsetting_electric_heating_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;

		case R.id.airconsetting_led_switch_toggle:
			showLoadingDialog(R.string.setting_dialog, true);
			break;
		// These two switch between the mode selector and the result view of the current mode.
		case R.id.select_image_result:
			selectLayout.setVisibility(View.GONE);
			selectResultLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.select_relust_layout:
			selectResultLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
			break;
		
		// Wind buttons do nothing when the device already runs at that speed; setWindSpeed may
		// still refuse the speed for the run mode.
		case R.id.autowind:
			if (airconDevice != null) {
				if (("auto".equals(airconDevice.getWindSpeed()))) {
					return;
				}
			}
			setWindSpeed("auto");
			refreshWindButtons("auto", true);
			flag = true;
			break;
		case R.id.bigwind:
			if (airconDevice != null) {
				if (("strong".equals(airconDevice.getWindSpeed())))
					return;
			}
			setWindSpeed("strong");
			refreshWindButtons("strong", true);
			flag = true;
			break;
		case R.id.middlewind:
			if (airconDevice != null) {
				if (("middle".equals(airconDevice.getWindSpeed()))) {
					return;
				}
			}
			setWindSpeed("middle");
			refreshWindButtons("middle", true);
			flag = true;
			break;
		case R.id.smallwind:
			// Weak is refused in dehumidify here with a toast, checked against the device's mode
			// rather than runMode.
			if ((airconDevice != null) && ("dehumidify".equals(airconDevice.getMode()))) {
				ToastUtil.show(this, R.string.error_set_wind_speed_dehumidiy, 0);
				return;
			}
			if (airconDevice != null && ("weak".equals(airconDevice.getWindSpeed()))) {
				return;
			}
			setWindSpeed("weak");
			refreshWindButtons("weak", true);
			flag = true;
			break;
		case R.id.mute:
			if (airconDevice != null) {
				String temp = airconDevice.getWindSpeed();
				if (temp.equals("mute")) {
					return;
				}
			}
			setWindSpeed("mute");
			refreshWindButtons("mute", true);
			flag = true;
			break;
		case R.id.airconset_title_photo_image:
			// Photo changes are not offered for box appliances, and in AP mode a toast is shown
			// instead.
			if (fromBox)
				break;
			if (isApMode) {
				ToastUtil.show(this, R.string.unable_function);
				return;
			}
			// The photo dialog is built once and reused.
			if (photoDialog == null) {
				photoDialog = new PhotoDialog(this,
						R.style.RememberPasswordDialog, controlType, this);
			}
			photoDialog.show();
			break;
		// Cancel closes and drops the nickname dialog, so the next open builds a new one with the
		// current name.
		case R.id.change_name_cancel_btn:
			nickNameDialog.dismiss();
			nickNameDialog = null;
			break;
		// Saves the new nickname, shows it and posts message 28.
		case R.id.change_name_confirm_btn:
			if (nickNameDialog != null) {
				nickName = nickNameDialog.getNickname();
				saveNickName(nickName);
				nameText.setText(nickName);
				nickNameDialog.dismiss();
				nickNameDialog = null;
				messageHandler.sendEmptyMessage(28);
			}
			break;
		case R.id.cancel:
			if (apModeDialog != null) {
				apModeDialog.dismiss();
				apModeDialog = null;
			}
			apSwitch.setChecked(false);
			break;
			
		// Leaves expert mode and starts a refresh task with false.
		case R.id.exit_expert_mode_confirm:
			this.expertMode = false;
			refreshAppliance(false);
			break;
			
		// Camera: a timestamped file under CAMERA_DIR receives the picture ("output" is the
		// capture output extra), and the result comes back as 204. Clearing keepState stops
		// unbindAppliance, called from onPause, from unbinding the box appliance while the camera
		// is open.
		case R.id.photograph_btn:
			keepState = false;
			File file = new File(CameraPaths.CAMERA_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String string = String.valueOf(format.format(new Date()));
			string = string + ".jpg";
			photoUri = Uri.fromFile(new File(file, string));
			// open camera
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", photoUri);
			startActivityForResult(intent, 204);
			break;
		// Gallery: any openable image, returned as 205; keepState is cleared as for the camera.
		case R.id.choose_phone_photo_btn:
			keepState = false;
			Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
			intent2.addCategory("android.intent.category.OPENABLE");
			intent2.setType("image/*");
			startActivityForResult(intent2, 205);
			break;
		case R.id.change_nike_name_btn:
			if (nickNameDialog == null) {
				nickNameDialog = new NicknameDialog(this,
						R.style.RememberPasswordDialog, nickName, this);
			}
			nickNameDialog.show();
			break;
		case R.id.confirm:
			// In local mode confirm closes whichever confirmation is open: the local one finishes
			// this screen and the remote one clears the registered activities. Otherwise it closes
			// the AP dialog and switches, through message 31 for cdn and refreshRemote for other
			// types.
			if ("local".equals(this.controlType)) {
				if (localConfirmDialog != null) {
					localConfirmDialog.dismiss();
					localConfirmDialog = null;
					finish();
					return;
				}
				if (this.remoteConfirmDialog != null) {
					this.remoteConfirmDialog.dismiss();
					this.remoteConfirmDialog = null;
					ActivityRegistry.getInstance().clear();
					return;
				}
			}

			if (apModeDialog != null) {
				apModeDialog.dismiss();
				apModeDialog = null;
			}
			if ("cdn".equals(this.controlType))
				this.messageHandler.sendEmptyMessage(31);
			else
				refreshRemote();
			break;
		}

		// After a command, or when the controller reports needsRefresh, visibility and the whole
		// state are reposted; exceptions here are logged, not thrown.
		if (airconDevice != null) {
			try {
				if ((flag == true)
						|| (airconDevice.needsRefresh() == true)) {
					updateVisibility();
					refreshState(false);
					refreshDelay = 280*2;
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Reads the launch intent, loads the stored settings and builds the views; any Throwable
	 * finishes the activity.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Window features must be requested before content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			String languageType = getResources().getConfiguration().locale
					.getLanguage();
			// Arabic and Hebrew use a separate layout.
			if ((languageType.endsWith("ar"))
					|| (languageType.contains("iw"))) {
				setContentView(R.layout.aircon_new_setting_title_oem_second);
			} else {
				setContentView(R.layout.aircon_new_setting_title_oem);
			}
			// The handler is created before any method can post to it.
			messageHandler = new AirconSettingHandler(this);
			historyStore = new PreferenceStore(this);
			created = true;
			createTime = System.currentTimeMillis();
			Intent localIntent = getIntent();
			started = true;
			// -1 when the caller passed no position; the value is returned on back and given to
			// TimeoutExitHelper.
			position = localIntent.getIntExtra("position", -1);
			restored = localIntent.getBooleanExtra("offline", false);
			applianceIp = localIntent.getStringExtra("appliance_ip");
			fromBox = localIntent.getBooleanExtra("isFromBox", false);
			controlType = localIntent.getStringExtra("control_type");
			isApMode = localIntent.getBooleanExtra("isApMode", false);
			WifiHelper.getInstance(this);
			applianceType = localIntent.getStringExtra("applianceType");
			// From a box, the smart box id becomes applianceId and the appliance id goes to
			// applianceIdBox; the expert-mode exit prompt is built here.
			if (fromBox) {
				applianceId = localIntent.getStringExtra("smartBoxId");
				applianceIdBox = localIntent.getStringExtra("appliance_id");
				boxIp = localIntent.getStringExtra("applianceBoxIp");
				nickName = localIntent.getStringExtra("applianceNikeName");
				
				expertMode = localIntent.getBooleanExtra("isExpertMode", false);
				exitDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.user_dialog_tips)
						.setMessage(R.string.dialog_box_mode_exit_prompt)
						.setPositiveButton(R.string.user_dialog_yes,
								new AirconSettingDialogListener(this))
						.setNegativeButton(R.string.user_dialog_no,
								new AirconSettingClickListener(this)).create();
			} else {
				applianceId = localIntent.getStringExtra("appliance_id");
			}
			firstLaunch = true;
			refreshAnimation = AnimationUtils.loadAnimation(this,
					R.anim.tip);
			WifiHelper.getInstance(this);
			LinearInterpolator localLinearInterpolator = new LinearInterpolator();
			// AirconServerLoader runs on its own background thread.
			AirconServerLoader serverLoader = new AirconServerLoader(this);
			new Thread(serverLoader).start();
			refreshAnimation.setFillAfter(true);
			refreshAnimation.setInterpolator(localLinearInterpolator);
			// loadSettings must come before initViews, and initViews before nameText is used.
			loadSettings();
			initViews();
			nameText.setText(nickName);
			ActivityRegistry.getInstance().register(this);
		} catch (Throwable localThrowable) {
			finish();
			localThrowable.printStackTrace();
		}
	}


	/**
	 * Dismisses the dialogs, clears the static controller and unbinds the service; errors while
	 * unbinding are ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}
		dismissLoading();
		// Because airconDevice is static, clearing it here also clears it for any other instance
		// of this screen.
		if (airconDevice != null) {			
			airconDevice = null;
			networkState = null;
			pollThread = null;
		}
		try {
			unbindAppliance();
		} catch (Exception localException) {
			
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		Log.i("MyGesture", "onDown");
		return false;
	}

	/**
	 * Flips the two-page flipper on a horizontal fling. On page 0 a fling needs more than 50 px of
	 * horizontal travel and more than 50 px/s of horizontal speed; on page 1 the horizontal travel
	 * must exceed the vertical travel instead. A fling to the left calls showPrevious and one to
	 * the right showNext, and with two pages both reach the other page. While brightnessChanging
	 * is set, the fling only clears it.
	 */
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX, float velocityY) {
		if (this.currentPage == 0) {
			Log.i("MyGesture", "Fling  changelayout=0 !" + (arg0.getX() - arg1.getX()) + " " + (arg1.getY() - arg0.getY()) + " " + velocityX + " " + velocityY);
			// Example: from x 300 to x 100 with velocityX -800, the start-minus-end distance is
			// 200, so this test fails and the left branch below shows the previous page.
			if (((arg0.getX() - arg1.getX()) <= 50.0F)
					|| (Math.abs(velocityX) <= 50.0F)) {
				if (((arg1.getX() - arg0.getX()) > 50.0F)
						&& (Math.abs(velocityX) > 50.0F)) {
					if (!this.brightnessChanging) {
						Log.i("MyGesture", "Fling right changelayout=0");
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
						viewFlipper.showNext();
						currentPage = 1;
					} else {
						Log.i("MyGesture", "Fling right changelayout=0 isBrightChange");
						brightnessChanging = false;
					}
				} else if (((arg1.getY() - arg0.getY()) > 50.0F)
						&& (Math.abs(velocityY) > 50.0F)) {
					Log.i("MyGesture", "Fling down");
				} else if (((arg0.getY() - arg1.getY()) > 50.0F)
						&& (Math.abs(velocityY) > 50.0F)) {
					Log.i("MyGesture", "Fling up");
				}
			} else {							
				if (!this.brightnessChanging) {
					Log.i("MyGesture", "Fling left changelayout=0");
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
					viewFlipper.showPrevious();
					currentPage = 1;
				} else {
					Log.i("MyGesture", "Fling left changelayout=0 isBrightChange");
					brightnessChanging = false;
				}
			}
		} else {
			Log.i("MyGesture", "Fling left changelayout=1 " + (arg0.getX() - arg1.getX()) + " " + (arg1.getY() - arg0.getY()) + " " + velocityX + " " + velocityY);
			if (((arg0.getX() - arg1.getX()) <= Math.abs(arg1.getY() - arg0.getY()))
					|| (Math.abs(velocityX) <= 50.0F)) {
				if (((arg1.getX() - arg0.getX()) > Math.abs(arg1.getY() - arg0.getY()))
						&& (Math.abs(velocityX) > 50.0F)) {
					if (!this.brightnessChanging) {
						Log.i("MyGesture", "Fling right changelayout=1 " + (arg0.getY() - arg1.getY()));
						this.viewFlipper
								.setInAnimation(AnimationUtils.loadAnimation(
										this, android.R.anim.fade_in));
						this.viewFlipper
								.setOutAnimation(AnimationUtils.loadAnimation(
										this, android.R.anim.fade_out));
						this.viewFlipper.showNext();
						this.currentPage = 0;
					} else {
						Log.i("MyGesture",
								"Fling right changelayout=1 isBrightChange");
						this.brightnessChanging = false;
					}
				} else if (((arg1.getY() - arg0.getY()) > 50.0F)
						&& (Math.abs(velocityY) > 50.0F)) {
					Log.i("MyGesture", "Fling down");
				} else if (((arg0.getY() - arg1.getY()) > 50.0F)
						&& (Math.abs(velocityY) > 50.0F))
					Log.i("MyGesture", "Fling up");
			} else {
				if (!this.brightnessChanging) {
					Log.i("MyGesture", "Fling left changelayout=1 "
							+ (arg0.getY() - arg1.getY()));
					this.viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
					this.viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
					this.viewFlipper.showPrevious();
					this.currentPage = 0;
				} else {
					Log.i("MyGesture",
							"Fling left changelayout=1 isBrightChange");
					this.brightnessChanging = false;
				}
			}
			this.currentTouchId = 0;
			Log.i("MyGesture", "currid=" + this.currentTouchId);
		}
		
		// Redraws the dots: both dimmed, then the current page highlighted.
		pointViews[0].setBackgroundColor(Color.parseColor("#979797"));
		pointViews[1].setBackgroundColor(Color.parseColor("#979797"));
		pointViews[currentPage].setBackgroundColor(Color.parseColor("#A1B277"));
		
		// The mode selector is shown only on the first page.
		if (currentPage==0) {
			selectParentLayout.setVisibility(View.VISIBLE);
		} else if (currentPage == 1) {
			selectParentLayout.setVisibility(View.GONE);
		}
		
		
		return false;
	}

	/**
	 * A long press on the name opens the photo dialog, like a tap on the photo; in AP mode it
	 * shows a toast and consumes the press.
	 */
	@Override
	public boolean onLongClick(View paramView) {
		boolean result = true ;
		int id = paramView.getId();
		switch (id) {
		case R.id.airconset_title_bedroom_text:
			if (isApMode) {
				ToastUtil.show(this, R.string.unable_function);
				break;
			}
			if (photoDialog == null) {
				photoDialog = new PhotoDialog(this,
						R.style.RememberPasswordDialog, controlType, this);
			}
			photoDialog.show();
			result = false;
			break;
		default:
			result = false;
		}

		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Resets the refresh timer. Unless a sub-screen is open the service is unbound, and unless one
	 * was just started the controller is dropped and initialized cleared, so onStart binds and
	 * loads again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		deviceRefresher.reset();
		if (!pausedForActivity) {
			unbindAppliance();
		}
		try {
			if ((airconDevice != null) && (!leavingForResult)) {
				activityVisible = false;
				wasPaused = true;
				if (airconDevice != null) {

					airconDevice = null;
				}
				initialized = false;
			}
		} catch (Exception localException) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
		// Seek bar moves are rejected with a toast until onStart has run.
		if (!this.initialized) {
			ToastUtil.show(this, R.string.error_is_init_network);
			return;
		}
		int id = paramSeekBar.getId();
		switch (id) {
		// Only the brightness bar is tracked; its value is applied when the touch ends.
		case R.id.airconsetting_screen_brightness_seekbar:
			this.brightnessChanging = true;
			this.brightnessProgress = paramInt;
		}

	}

	/**
	 * Clears leavingForResult, so the next onStart binds and refreshes again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		leavingForResult = false;
	}

	/**
	 * Any scroll hides the hint rows.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		this.sleepModeWindLayoutShow.setVisibility(View.GONE);
		this.upDownWindLayoutShow.setVisibility(View.GONE);
		this.leftRightWindLayoutShow.setVisibility(View.GONE);
		this.openTimeWindLayoutShow.setVisibility(View.GONE);
		this.closeTimeWindLayoutShow.setVisibility(View.GONE);
		this.tempUnitLayoutShow.setVisibility(View.GONE);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		Log.i("MyGesture", "onShowPress");
	}

	/**
	 * Opens the sub-screen for the row last touched, whose id onTouch stored in currentTouchId.
	 * Taps are ignored without a network, while refreshing and while a result is awaited. Each
	 * launch sets pausedForActivity, skipRefresh and waitingForResult and clears keepState, and
	 * currentTouchId is reset at the end.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		Log.i("MyGesture", "onSingleTapUp");
		activityVisible = false;
		refreshDelay = 0;
		this.sleepModeWindLayoutShow.setVisibility(View.GONE);
		this.upDownWindLayoutShow.setVisibility(View.GONE);
		this.leftRightWindLayoutShow.setVisibility(View.GONE);
		this.openTimeWindLayoutShow.setVisibility(View.GONE);
		this.closeTimeWindLayoutShow.setVisibility(View.GONE);
		this.tempUnitLayoutShow.setVisibility(View.GONE);
		if ((((airconDevice == null) && (networkStateText.equals("NOWIFI")))
				|| (!WifiHelper.getInstance(null).isWifiNetworkConnected()))
				&& (!WifiHelper.getInstance(null).isMobileConnected())) {
			showNetworkDialog();
			return true;
		}
		
		if (refreshing) {
			return true;
		}
		
		if (waitingForResult) {
			return true;
		}

		switch (this.currentTouchId) {
		case R.id.airconsetting_wind_direct_up_and_down_layout:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;
				// Four-wind models get the screen with more swing choices.
				if (this.fourWindMode) {
					pendingIntent = new Intent(this, FourWindDirectUpDownActivity.class);
				} else {
					pendingIntent = new Intent(this, OneWindDirectUpDownActivity.class);
				}
				pendingIntent.putExtra("nikename", this.nickName);
				pendingIntent.putExtra("appliance_id", this.applianceId);
				pendingIntent.putExtra("direct_up_down_mode", airconDevice.getUpDownSwing());
				pendingIntent.putExtra("run_mode", this.runMode);
				keepState = false;
				waitingForResult = true;
				startActivityForResult(pendingIntent, 206);
			}
			break;
		case R.id.airconsetting_wind_direct_left_and_right_layout:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;

				pendingIntent = new Intent(this, WindDirectLeftRightActivity.class);
				pendingIntent.putExtra("nikename", this.nickName);
				pendingIntent.putExtra("appliance_id", this.applianceId);
				// The device reports left-right sweep as "1"; any other value is passed as
				// directional.
				pendingIntent.putExtra("direct_left_right_mode", "1".equals(airconDevice.getLeftRightSwing()) ? "sweep" : "directional");
				pendingIntent.putExtra("run_mode", this.runMode);
				keepState = false;
				waitingForResult = true;
				startActivityForResult(pendingIntent, 207);
			}
			break;
		case R.id.airconsetting_open_timing_layout:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;
				pendingIntent = new Intent(this, TimeActivity.class);
				pendingIntent.putExtra("appliance_id", applianceId);
				pendingIntent.putExtra("timer_type", 0);
				pendingIntent.putExtra("run_mode", runMode);
				pendingIntent.putExtra("nikename", nickName);
				// Both timer screens receive both timers. The device values are hours and minutes
				// from now, which buildTimeString turns into a wall-clock time. Example: at 22:45
				// an on timer of 1 h 30 min gives a string whose characters 11-16 read 00:15, so
				// hour 0 and minute 15 are sent. A missing or empty value sends no extras for that
				// timer.
				String onHour = airconDevice.getOnTimerHour();
				String onMinute = airconDevice.getOnTimerMinute();
				String time = (onHour != null && onHour.length() != 0
						&& onMinute != null && onMinute.length() != 0)
						? buildTimeString(onHour, onMinute) : null;
				if (onHour != null && onHour.length() != 0
						&& onMinute != null && onMinute.length() != 0
						&& time != null) {
					String hh = time.substring(11, 13);
					String mm = time.substring(14, 16);
					pendingIntent.putExtra("timer_on_power",
							airconDevice.isOnTimerEnabled());
					pendingIntent.putExtra("timer_on_hour",
							Integer.valueOf(hh));
					pendingIntent.putExtra("timer_on_minute",
							Integer.valueOf(mm));
				}
				String offHour = airconDevice.getOffTimerHour();
				String offMinute = airconDevice.getOffTimerMinute();
				String time2 = (offHour != null && offHour.length() != 0
						&& offMinute != null && offMinute.length() != 0)
						? buildTimeString(offHour, offMinute) : null;
				if (offHour != null && offHour.length() != 0
						&& offMinute != null && offMinute.length() != 0
						&& time2 != null) {
					String hh = time2.substring(11, 13);
					String mm = time2.substring(14, 16);
					pendingIntent.putExtra("timer_off_power",
							airconDevice.isOffTimerEnabled());
					pendingIntent.putExtra("timer_off_hour",
							Integer.valueOf(hh));
					pendingIntent.putExtra("timer_off_minute",
							Integer.valueOf(mm));
				}
				waitingForResult = true;
				keepState = false;
				startActivityForResult(pendingIntent, 202);
			}
			break;
		case R.id.airconsetting_close_timing_layout:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;
				pendingIntent = new Intent(this, TimeActivity.class);
				pendingIntent.putExtra("appliance_id", applianceId);
				pendingIntent.putExtra("timer_type", 1);
				pendingIntent.putExtra("run_mode", runMode);
				pendingIntent.putExtra("nikename", nickName);
				String onHour = airconDevice.getOnTimerHour();
				String onMinute = airconDevice.getOnTimerMinute();
				String time = (onHour != null && onHour.length() != 0
						&& onMinute != null && onMinute.length() != 0)
						? buildTimeString(onHour, onMinute) : null;
				if (onHour != null && onHour.length() != 0
						&& onMinute != null && onMinute.length() != 0
						&& time != null) {
					String hh = time.substring(11, 13);
					String mm = time.substring(14, 16);
					pendingIntent.putExtra("timer_on_power",
							airconDevice.isOnTimerEnabled());
					pendingIntent.putExtra("timer_on_hour",
							Integer.valueOf(hh));
					pendingIntent.putExtra("timer_on_minute",
							Integer.valueOf(mm));
				}
				String offHour = airconDevice.getOffTimerHour();
				String offMinute = airconDevice.getOffTimerMinute();
				String time2 = (offHour != null && offHour.length() != 0
						&& offMinute != null && offMinute.length() != 0)
						? buildTimeString(offHour, offMinute) : null;
				if (offHour != null && offHour.length() != 0
						&& offMinute != null && offMinute.length() != 0
						&& time2 != null) {
					String hh = time2.substring(11, 13);
					String mm = time2.substring(14, 16);
					pendingIntent.putExtra("timer_off_power",
							airconDevice.isOffTimerEnabled());
					pendingIntent.putExtra("timer_off_hour",
							Integer.valueOf(hh));
					pendingIntent.putExtra("timer_off_minute",
							Integer.valueOf(mm));
				}
				waitingForResult = true;
				keepState = false;
				startActivityForResult(pendingIntent, 203);
			}
			break;
		case R.id.airconsetting_sleep_mode_layout:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;
				// Sleep function 4 selects the four-mode screen; other values select the
				// single-mode one.
				if (airconDevice.getSleepFunction() == 4) {
					pendingIntent = new Intent(this, FourSleepModeActivity.class);
				} else {
					pendingIntent = new Intent(this, OneSleepModeActivity.class);
				}
				pendingIntent.putExtra("nikename", this.nickName);
				pendingIntent.putExtra("appliance_id", this.applianceId);
				pendingIntent.putExtra("sleep_mode_power", airconDevice.isSleepOn());
				pendingIntent.putExtra("sleep_mode", airconDevice.isSleepOn());
				pendingIntent.putExtra("run_mode", this.runMode);
				keepState = false;
				waitingForResult = true;
				startActivityForResult(pendingIntent, 200);
			}
			break;
		case R.id.relative_temp_unit:
			leavingForResult = true;
			if (airconDevice != null) {
				pausedForActivity = true;
				skipRefresh = true;
				pendingIntent = new Intent(this, TempUnitActivity.class);
				pendingIntent.putExtra("appliance_id", this.applianceId);
				pendingIntent.putExtra("sleep_mode_power", airconDevice.isSleepOn());
				pendingIntent.putExtra("sleep_mode", airconDevice.isSleepOn());
				pendingIntent.putExtra("run_mode", this.runMode);
				pendingIntent.putExtra("nikename", this.nickName);
				waitingForResult = true;
				keepState = false;
				startActivityForResult(pendingIntent, 212);
			}
			break;
		}
		this.currentTouchId = 0;
		return true;
	}

	/**
	 * Creates the refresh timer and the service connection once, then restarts the timer. When no
	 * sub-screen is open it binds the service, shows the busy state if no controller exists yet,
	 * and marks the screen initialized. It then shows the refresh dialog unless skipRefresh asks
	 * to skip it once. An exception finishes the activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (deviceRefresher == null) {
			deviceRefresher = new TimeoutExitHelper(this, position);
		}
		deviceRefresher.start();
		try {
			if (serviceConnection == null) {
				serviceConnection = new AirconServiceConnection(this);
			}
			if (!leavingForResult) {
				activityVisible = true;
				bindAppliance();
				if (airconDevice == null) {
					temperatureDial.setBusy(true);
					refreshButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.loading_l));
					refreshButton.startAnimation(refreshAnimation);
				}
				if ("local".equals(controlType) && localConfirmDialog != null) {
					localConfirmDialog.dismiss();
					localConfirmDialog = null;
				}
				initialized = true;
				if (skipRefresh) {
					skipRefresh = false;
				} else {
					showLoadingDialog(R.string.manual_refresh, true);
				}
			}
		} catch (Exception localException) {
			finish();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		// snap the seek bar to the nearest of five brightness levels
		int level = 0;
		touchSeeking = true;
		if (touchSeeking) {
			touchSeeking = false;
			// Example: a progress of 45 falls in 38-52, so the bar snaps to 50 and level 2 is
			// sent; 88 and above snap to 100 and send level 4.
			if (this.brightnessProgress <= 12) {
				brightnessSeekBar.setProgress(0);
			} else if ((this.brightnessProgress > 12) && (this.brightnessProgress <= 37)) {
				brightnessSeekBar.setProgress(25);
				level = 1;
			} else if ((this.brightnessProgress > 37) && (this.brightnessProgress <= 52)) {
				brightnessSeekBar.setProgress(50);
				level = 2;
			} else if ((this.brightnessProgress > 52) && (this.brightnessProgress <= 87)) {
				brightnessSeekBar.setProgress(75);
				level = 3;
			} else {
				brightnessSeekBar.setProgress(100);
				level = 4;
			}
		}
		setBrightness(level);
	}

	/**
	 * Records the touched view id for onSingleTapUp, shows that row's hint and hides the others,
	 * then passes the event to the gesture detector so that taps and flings are recognised.
	 */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Log.i("MyGesture", String.valueOf(String.valueOf(paramView.getId())
				+ " " + this.currentTouchId));
		int id = paramView.getId();
		this.currentTouchId = id;
		switch (id) {
		case R.id.airconsetting_wind_direct_up_and_down_layout:
			this.sleepModeWindLayoutShow.setVisibility(View.GONE);
			this.upDownWindLayoutShow.setVisibility(View.VISIBLE);
			this.leftRightWindLayoutShow.setVisibility(View.GONE);
			this.openTimeWindLayoutShow.setVisibility(View.GONE);
			this.closeTimeWindLayoutShow.setVisibility(View.GONE);
			this.tempUnitLayoutShow.setVisibility(View.GONE);
			break;
		case R.id.airconsetting_wind_direct_left_and_right_layout:
			this.sleepModeWindLayoutShow.setVisibility(View.GONE);
			this.upDownWindLayoutShow.setVisibility(View.GONE);
			this.leftRightWindLayoutShow.setVisibility(View.VISIBLE);
			this.openTimeWindLayoutShow.setVisibility(View.GONE);
			this.closeTimeWindLayoutShow.setVisibility(View.GONE);
			this.tempUnitLayoutShow.setVisibility(View.GONE);
			break;
		case R.id.airconsetting_open_timing_layout:
			this.sleepModeWindLayoutShow.setVisibility(View.GONE);
			this.upDownWindLayoutShow.setVisibility(View.GONE);
			this.leftRightWindLayoutShow.setVisibility(View.GONE);
			this.openTimeWindLayoutShow.setVisibility(View.VISIBLE);
			this.closeTimeWindLayoutShow.setVisibility(View.GONE);
			this.tempUnitLayoutShow.setVisibility(View.GONE);
			break;
		case R.id.airconsetting_close_timing_layout:
			this.sleepModeWindLayoutShow.setVisibility(View.GONE);
			this.upDownWindLayoutShow.setVisibility(View.GONE);
			this.leftRightWindLayoutShow.setVisibility(View.GONE);
			this.openTimeWindLayoutShow.setVisibility(View.GONE);
			this.closeTimeWindLayoutShow.setVisibility(View.VISIBLE);
			this.tempUnitLayoutShow.setVisibility(View.GONE);
			break;
		case R.id.airconsetting_sleep_mode_layout:
			this.sleepModeWindLayoutShow.setVisibility(View.VISIBLE);
			this.upDownWindLayoutShow.setVisibility(View.GONE);
			this.leftRightWindLayoutShow.setVisibility(View.GONE);
			this.openTimeWindLayoutShow.setVisibility(View.GONE);
			this.closeTimeWindLayoutShow.setVisibility(View.GONE);
			this.tempUnitLayoutShow.setVisibility(View.GONE);
			break;
		case R.id.relative_temp_unit:
			this.sleepModeWindLayoutShow.setVisibility(View.GONE);
			this.upDownWindLayoutShow.setVisibility(View.GONE);
			this.leftRightWindLayoutShow.setVisibility(View.GONE);
			this.openTimeWindLayoutShow.setVisibility(View.GONE);
			this.closeTimeWindLayoutShow.setVisibility(View.GONE);
			this.tempUnitLayoutShow.setVisibility(View.VISIBLE);
			break;
		}
		return gestureDetector.onTouchEvent(paramMotionEvent);
	}
}
