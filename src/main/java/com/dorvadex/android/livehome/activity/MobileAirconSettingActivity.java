/*
 * Drives the phone control screen for one air conditioner: it loads the appliance's stored name,
 * photo and function list, builds a temperature dial and two flippable pages of setting rows, and
 * sends each user change through the shared static DeviceController airconControl. Most redraws go
 * through refreshStatusViews, which reads the controller's getters and posts one Message per
 * setting to mainHandler. onStart creates progressController and the service connection and binds
 * the appliance service. onPause unbinds unless keepSession is set and drops airconControl unless
 * navigating is set; each settings sub-screen launched from onSingleTapUp sets both first. Those
 * sub-screens report back through onActivityResult, which applies the chosen value to the
 * controller. In expert mode, power and mode changes are parked in pendingPowerState and
 * pendingButton, and setPower commits or reverts them.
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

import app.cache.CacheStore;
import app.db.WeatherInfo;
import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.NicknameDialog;
import com.dorvadex.android.livehome.agreement.PhotoDialog;
import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.parse.DeviceController;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.CameraPaths;
import com.dorvadex.android.livehome.util.FriendlyScrollView;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.TemperatureDial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobileAirconSettingActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Target file of the camera capture (request 204) and of both crops (213 and 214); a cancelled
	 * result sets it back to null. Being static, one value is shared by every instance of this
	 * activity.
	 */
	private static Uri photoUri = null;

	/**
	 * Controller through which settings are sent and read, shared statically. onPause and
	 * onDestroy set it to null, so the methods here test it before use, and onClick treats null as
	 * data still loading.
	 */
	static DeviceController airconControl = null;

	static SipManager deviceSession = null;

	private static boolean touchHandled = false;

	/**
	 * Reset to 0 at the start of each click, toggle or row tap, and set to 560 once status has
	 * been reposted after a change; starts at 600.
	 */
	static int dismissDelay = 600;

	/**
	 * Raw progress from the last onProgressChanged; onStopTrackingTouch snaps it to a level.
	 */
	private int brightness;

	/**
	 * One indicator dot per page, taken from the first pageCount children of pointLayout; the
	 * current page's dot is orange and the rest grey.
	 */
	private ImageView[] pointImages;

	String photoPath;

	ApplianceInfo applianceBinder;

	private Dialog exitDialog;

	/**
	 * Set from the "isApMode" extra. It blocks the photo and nickname dialogs, makes the return
	 * button finish without a result, and has loadApplianceData derive the name from the id.
	 */
	boolean isApMode;

	boolean initFlag;

	/**
	 * Set in onCreate and on manual refresh. While true, onCheckedChanged ignores switch changes,
	 * onClick only shows a toast, and onSingleTapUp opens no sub-screen.
	 */
	boolean refreshing;

	boolean resumeFlag;

	long startTime;

	ImageView filterWarningIcon;

	/**
	 * A new dialog is built on each tap of the filter warning icon.
	 */
	private CleanFilterDialog2 filterWarningDialog;

	private ImageButton applianceExamineButton;

	private LinearLayout upDownWindLayoutShow;
	private LinearLayout leftRightWindLayoutShow;
	private LinearLayout openTimeWindLayoutShow;
	private LinearLayout closeTimeWindLayoutShow;
	private LinearLayout sleepModeWindLayoutShow;
	private LinearLayout tempUnitLayoutShow;

	private TextView tempUnitPatternsHint;

	/**
	 * Set when onApplianceStatusReceived closes the failure warning because none of the four
	 * warning codes reads "1" any more.
	 */
	boolean modeDialogDismissed;

	/**
	 * Time the loading dialog was last shown; dismissLoading resets it to 0.
	 */
	long loadingStartTime;

	/**
	 * Thread running the on-timer countdown; while it is non-null, showOpenTimer starts no second
	 * one.
	 */
	Thread onTimerThread;

	Thread offTimerThread;

	/**
	 * True from launching a settings sub-screen in onSingleTapUp until its result arrives, so a
	 * second tap cannot open another one.
	 */
	private boolean subpageOpen;

	private boolean manualRefreshFlag;

	private RelativeLayout selectParentLayout;
	private RelativeLayout selectLayout;
	private RelativeLayout selectResultLayout;
	private ImageView selectImageResult;
	private ImageView selectResultImage;
	private ImageView returnButton;

	private View muteDistanceView;

	/**
	 * Network error dialog, built once by showNetworkErrorDialog and closed in onDestroy.
	 */
	Dialog deviceDialog;

	private View coolView;
	private View heatView;
	private View dehumidifyView;
	private View airView;
	private View autoView;

	private boolean loadingShown;

	/**
	 * List position from the "position" extra, -1 when absent, handed back unchanged in the
	 * result.
	 */
	int position;

	/**
	 * Built when a warning code reads "1" and dropped once all of them have cleared.
	 */
	private FailureWarnDialog2 failureWarnDialog;

	/**
	 * Set when a sub-screen is launched so the next onPause keeps the service binding; onPause
	 * clears it again, so it covers a single pause.
	 */
	private boolean keepSession;

	boolean dialogShownFlag;

	boolean shownFlag;

	/**
	 * Mute visibility for refreshFunctionViews: 0 hides the mute button and its spacer, 1 shows
	 * them, and any other value leaves them as they are.
	 */
	int muteState;

	/**
	 * Set when a sub-screen is launched; onStart consumes it on a later start in place of showing
	 * the loading dialog once.
	 */
	private boolean skipNextRefresh;

	String statusText;

	private Resources res;

	TemperatureDial temperatureDial = null;

	private View totalBg = null;

	private View arcView = null;

	private Intent intent = null;

	private ImageButton smallWindButton = null;

	private ImageButton middleWindButton = null;

	private ImageButton bigWindButton = null;

	private ImageButton autoWindButton = null;

	private ImageButton muteButton = null;

	TextView temperatureText = null;

	TextView autoTemperatureText = null;

	TextView centigradeText = null;

	private CircleImageView titlePhotoImage = null;

	/**
	 * Built once and shared by the tap on the title photo and the long press on the title name.
	 */
	private Dialog photoDialog = null;

	/**
	 * Created on demand by the nickname button and dropped on cancel or confirm.
	 */
	private NicknameDialog nicknameDialog = null;

	private TipsConfirmDialog apModeTipDialog = null;

	/**
	 * Closed by the confirm button in local mode, which then finishes this screen; onStart also
	 * closes it.
	 */
	TipsConfirmDialog localExitDialog = null;

	/**
	 * Closed by the confirm button in local mode, which then finishes every activity in
	 * ActivityRegistry.
	 */
	TipsConfirmDialog localConfirmDialog = null;

	ViewFlipper viewFlipper = null;

	private FriendlyScrollView scrollView = null;

	ToggleButton savingSwitch = null;
	ToggleButton efficientSwitch = null;
	ToggleButton dualModeSwitch = null;
	ToggleButton shareSwitch = null;
	ToggleButton cleanSmokeSwitch = null;
	ToggleButton electricHeatingToggle = null;
	ToggleButton indoorCleanToggle = null;
	ToggleButton outdoorCleanToggle = null;
	SeekBar brightnessSeekBar = null;
	ToggleButton powerSwitch = null;

	private ImageButton coolButton = null;
	private ImageButton heatButton = null;
	private ImageButton dehumidifyButton = null;
	private ImageButton blowButton = null;
	private ImageButton autoModeButton = null;

	ImageButton refreshButton = null;

	private TextView titleText = null;

	private ImageButton leftArrowButton = null;

	private ImageButton sleepArrowButton = null;

	private ImageButton openTimingArrowButton = null;

	private ImageButton closeTimingArrowButton = null;

	private ImageButton upDownArrowButton = null;

	private ImageButton leftRightArrowButton = null;

	private TextView sleepLabel = null;

	private TextView sleepText = null;

	TextView openTimingText = null;

	TextView closeTimingText = null;

	private TextView sweepText = null;

	private TextView directionText = null;

	boolean serviceBound = false;

	SBoxDevicesService boxService = null;

	TextView indoorTempText = null;

	TextView indoorTempLabel = null;

	private TextView efficientText = null;

	ApplianceControlBinder controlBinder = null;

	/**
	 * Created once in onStart and kept for the activity's life; bindAppliance and unbindAppliance
	 * do nothing while it is null.
	 */
	private ServiceConnection serviceConnection = null;

	WeatherInfo asyncRunner = null;

	CacheStore imageLoader = null;

	/**
	 * Set by onStart and cleared by onPause when the controller is dropped; while false, the
	 * brightness slider only shows an error toast.
	 */
	private boolean sessionActive = false;

	/**
	 * Created in onCreate; every status message posted here goes through it.
	 */
	MobileAirconMessageHandler mainHandler = null;

	/**
	 * Built lazily by showLoading and discarded by dismissLoading.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * From the "control_type" extra; "local" and "cdn" choose the AP/online toggle text, the
	 * initial data load and the confirm path. It may be null when the extra is absent, and every
	 * comparison here puts the literal first.
	 */
	private String controlType = "";

	/**
	 * Appliance id from "appliance_id", or in box sessions the box id from "smartBoxId"; it keys
	 * the database lookups and is passed to each sub-screen.
	 */
	String applianceId = "";

	String applianceIp = "";

	/**
	 * Set when a sub-screen is launched from onSingleTapUp and cleared by onActivityResult,
	 * onResume, onBackPressed and the return button. While set, onPause keeps airconControl and
	 * onStart skips rebinding.
	 */
	private boolean navigating = false;

	private boolean exmineResult = false;

	private boolean foreground = false;

	private boolean stoppedFlag = false;

	private boolean refreshPending = false;

	private TextView apOnlineText = null;

	ToggleButton apOnlineToggle = null;

	ToggleButton ledToggle = null;

	boolean overrideFlag = false;

	boolean dialogEnabled = false;

	int modeCounter = 0;

	/**
	 * Current run mode: "heat", "cool", "blow", "dehumidify" or "auto". setRunMode writes it;
	 * sendWindSpeed, setFanSpeed and the sub-screen intents read it.
	 */
	String runMode = "cool";

	private TextView titleNameText = null;

	/**
	 * Shown in the title. It comes from the database record, from the box extra, or from the id in
	 * AP mode, and is handed back as "alias".
	 */
	String applianceName = "";

	String applianceAlias = "";

	PreferenceStore appDataStore = null;

	private String userId = "";

	String applianceModel = null;

	private Uri savedPhotoUri = null;

	private View heatingView = null;

	/**
	 * Number of flipper pages. onFling colours pointImages[0] and [1] directly, so this must stay
	 * at least 2.
	 */
	int pageCount = 2;

	LinearLayout pointLayout = null;

	/**
	 * Index of the page shown, 0 or 1; onFling flips it, and only page 0 shows the mode picker.
	 */
	private int pageIndex = 0;

	private View upDownWindLayout = null;
	private View leftRightWindLayout = null;
	private View sleepModeLayout = null;
	private View openTimingLayout = null;
	private View closeTimingLayout = null;
	private View savingLayout = null;
	private View efficientLayout = null;
	private View functionLcdLayout = null;
	private View outdoorCleanLayout = null;
	private View indoorCleanLayout = null;
	private View dualModeLayout = null;
	private View shareModeLayout = null;
	private View cleanSmokeLayout = null;
	private View switchApOnlineLayout = null;
	private View ledLayout = null;

	/**
	 * Loaded in onCreate with a linear interpolator and fill-after; it spins the refresh button
	 * while data loads.
	 */
	Animation rotateAnimation = null;

	/**
	 * Id of the row last touched, recorded by onTouch before the gesture detector runs;
	 * onSingleTapUp opens the matching sub-screen and resets it to 0.
	 */
	private int currentViewId = 0;

	String functionList = "";

	/**
	 * Chooses the six-angle up/down labels and FourWindDirectUpDownActivity over the one-direction
	 * screen.
	 */
	boolean fourWindDirection = false;

	private BaseItem applianceRecord = null;

	UserSession remoteSender = null;

	private Thread pollingThread = null;

	private View tempUnitLayout = null;

	/**
	 * Whether temperatures are shown in Fahrenheit; set from the temperature unit sub-screen
	 * result (request 212).
	 */
	boolean fahrenheitMode = false;

	String pendingTemplate = null;

	String remoteAddress = null;

	/**
	 * While set and awaitingStatus is false, showExpertDialogIfNeeded holds power and mode
	 * changes; the exit-expert confirm button clears it.
	 */
	boolean confirmPending = false;

	boolean awaitingStatus = false;

	boolean unbindPending = false;

	/**
	 * Set when opened from a box ("isFromBox"); the photo dialog is then unavailable, and
	 * unbindAppliance also unbinds the appliance from the box.
	 */
	boolean remoteMode = false;

	boolean pendingStart = false;

	String lastResult = "";

	/**
	 * The appliance's own id in box sessions, where applianceId holds the box id.
	 */
	String deviceKey = null;

	int ledcheck = 0;

	/**
	 * Cleared while the camera, gallery or a sub-screen is open and set again by onActivityResult.
	 * unbindAppliance unbinds from the box only while it is true.
	 */
	private boolean resultEnabled = true;

	/**
	 * Holds the power switch or mode button whose action is waiting on the expert exit dialog.
	 */
	View pendingButton = null;

	SelfTestReporter selfTestReporter = null;

	Thread warningThread = null;

	/**
	 * Created once in onStart with this activity and position; started on every onStart,
	 * showLoading and refresh, and reset in onPause.
	 */
	TimeoutExitHelper progressController = null;

	// Last target temperature shown, LED and beep states sent, and the session's progress as the
	// handler tracks it (box handshake count, network event, box busy, functions loaded).
	int targetTemperature = 0;
	boolean filterState = false;
	boolean beepState = false;
	boolean loadingPending = false;
	boolean hasDevice = false;
	String networkMode = null;
	boolean sboxBusy = false;
	String sboxParam = null;
	int whoCount = 0;
	boolean functionsLoaded = false;
	int connectAttempts = 0;
	String preCode = null;

	private boolean offlineMode = false;

	private boolean initDone = false;

	/**
	 * Temperature sent when setPower commits a held dial change.
	 */
	int defaultTemperature = 26;

	/**
	 * Set by each seek bar move. The next horizontal fling then flips no page and clears it, so a
	 * brightness drag does not also switch pages.
	 */
	private boolean isBrightChange = false;

	/**
	 * Power state held for the power switch while the expert exit dialog is open.
	 */
	private boolean pendingPowerState = false;

	/**
	 * Compared with "NOWIFI" in the network checks of onClick and onSingleTapUp; starts as "NO".
	 */
	String networkState = "NO";

	/**
	 * Cleared by refreshFunctionViews when the unit has no heat function; setRunMode then does not
	 * bring the heat button back.
	 */
	private boolean heatEnabled = true;

	boolean wifiReady = true;

	private boolean firstEnter = true;

	/**
	 * Uses this activity as its listener; onTouch and the scroll view feed it events, and the
	 * fling, scroll and tap callbacks below handle them.
	 */
	GestureDetector gestureDetector = new GestureDetector(this);

	// Adds the given hours and minutes to the current time and formats the result.
	String toTimerTime(String hourText, String minuteText) {
		Date date = new Date();
		SimpleDateFormat tdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tdf.format(date);
		int hours = Integer.valueOf(hourText).intValue();
		int minutes = Integer.valueOf(minuteText).intValue();
		// E.g. "2" and "30" at 10:00:00 add 7200 + 1800 = 9000 seconds, giving 12:30:00. The fixed
		// pattern puts the hour at characters 11–12 and the minute at 14–15, which onSingleTapUp
		// cuts out. A non-numeric argument makes Integer.valueOf throw NumberFormatException.
		long totalTime = hours * 60 * 60 + minutes * 60 + date.getTime() / 1000L;
		date.setTime(totalTime * 1000L);
		return tdf.format(date);
	}

	/**
	 * Static form that only forwards to the private showLoading of the given activity.
	 */
	static void showLoading(MobileAirconSettingActivity activity, int messageId, boolean bounds) {
		activity.showLoading(messageId, bounds);
	}

	private void showLoading(int messageId, boolean bounds) {
		// progressController restarts on every call. The dialog is built once and reused until
		// dismissLoading discards it.
		this.loadingShown = true;
		this.loadingStartTime = System.currentTimeMillis();
		progressController.start();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,
					R.style.MyLoading);
			loadingDialog.setCanceledOnTouchOutside(false);
			Window win = loadingDialog.getWindow();
			win.setGravity(17);
			win.setWindowAnimations(R.style.mystyle);
		}
		if (loadingDialog != null)
			loadingDialog.show();
		if (loadingDialog != null)
			loadingDialog.setLoadingText(messageId);
	}

	/**
	 * Completes an action held back by the expert dialog. With enabled the action is committed;
	 * for the dial, disabled only reverts it through refreshStatusViews. Views not listed are ignored.
	 */
	void setPower(View targetView, boolean enabled) {
		if (targetView == null) {
			return;
		}
		switch (targetView.getId()) {
		case R.id.dialview_air:
			if (enabled) {
				// Commits with defaultTemperature (26): sendTemperatureMessage posts message 25
				// and updateTemperatureDisplay posts message 26, both carrying that value.
				sendTemperatureMessage(defaultTemperature);
				updateTemperatureDisplay(defaultTemperature);
			} else {
				// Sends nothing; it reposts the controller's current status instead.
				refreshStatusViews();
			}
			break;
		case R.id.aircon_power_switch:
			if ((enabled) && (airconControl != null)) {
				// Sends the state that onCheckedChanged held in pendingPowerState, then sets the
				// switch to match. Declining changes nothing here, so the switch keeps the
				// position the tap gave it.
				airconControl.setPower(pendingPowerState,
						true);
				powerSwitch.setChecked(pendingPowerState);
			}
			break;
		case R.id.heat:
		case R.id.cool:
		case R.id.air:
		case R.id.dehumidifica:
		case R.id.auto:
			if (enabled) {
				// Replays the parked tap through the matching mode case of onClick.
				onClick(targetView);
			}
			break;
		default:
			break;
		}
	}

	// Sends the wind speed unless the current run mode does not allow it.
	private void sendWindSpeed(String windSpeed) {
		// Allowed pairs: weak, middle and strong are refused only in dehumidify; auto in
		// dehumidify and blow; mute in dehumidify and auto; any other value is allowed. A refused
		// value is dropped without loading or toast.
		boolean allowed;
		if ("weak".equals(windSpeed) || "middle".equals(windSpeed)
				|| "strong".equals(windSpeed)) {
			allowed = !"dehumidify".equals(runMode);
		} else if ("auto".equals(windSpeed)) {
			allowed = !"dehumidify".equals(runMode) && !"blow".equals(runMode);
		} else {
			allowed = !"mute".equals(windSpeed)
					|| !"dehumidify".equals(runMode) && !"auto".equals(runMode);
		}
		if (allowed && airconControl != null) {
			showLoading(R.string.setting_dialog, true);
			// Mute is sent as its own switch through setMute rather than as a wind speed value.
			if ("mute".equals(windSpeed)) {
				airconControl.setMute(true, true);
			} else {
				airconControl.setWindSpeed(windSpeed, true);
			}
		}
	}

	/**
	 * Sets runMode and redraws the picker for modeValue. The chosen mode's button and spacer are
	 * hidden, then the first other mode still GONE, in an order fixed per mode, is shown again;
	 * with one button hidden at a time this brings back the previous selection. An unknown
	 * modeValue only sets runMode and takes the temperature branch below.
	 */
	void setRunMode(String modeValue, boolean modeChanged) {
		this.runMode = modeValue;
		if (modeValue.equals("heat")) {
			heatButton.setVisibility(View.GONE);
			heatView.setVisibility(View.GONE);
			// 8 is the value of View.GONE, so this asks whether the cool button is the hidden one.
			if (coolButton.getVisibility() == 8) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (blowButton.getVisibility() == 8) {
				blowButton.setVisibility(View.VISIBLE);
				airView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == 8) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoModeButton.getVisibility() == 8) {
				autoModeButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			}
			// Heat and cool leave the dial editable; blow disables it.
			temperatureDial.setTemperatureEnabled(true);
			temperatureDial.setMode("heat");
			selectImageResult.setBackgroundResource(R.drawable.heat_result);
			selectResultImage.setBackgroundResource(R.drawable.heat_result);
		} else if (modeValue.equals("cool")) {
			coolButton.setVisibility(View.GONE);
			coolView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == 8) {
				blowButton.setVisibility(View.VISIBLE);
				airView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == 8) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoModeButton.getVisibility() == 8) {
				autoModeButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == 8 && heatEnabled) {
				heatButton.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
			}
			temperatureDial.setMode("cool");
			temperatureDial.setTemperatureEnabled(true);
			selectImageResult.setBackgroundResource(R.drawable.cool_result);
			selectResultImage.setBackgroundResource(R.drawable.cool_result);
		} else if (modeValue.equals("blow")) {
			blowButton.setVisibility(View.GONE);
			airView.setVisibility(View.GONE);
			if (coolButton.getVisibility() == 8) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == 8) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (autoModeButton.getVisibility() == 8) {
				autoModeButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == 8 && heatEnabled) {
				heatButton.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
			}
			temperatureDial.setMode("blow");
			temperatureDial.setTemperatureEnabled(false);
			selectImageResult.setBackgroundResource(R.drawable.blow_result);
			selectResultImage.setBackgroundResource(R.drawable.blow_result);
		} else if (modeValue.equals("dehumidify")) {
			dehumidifyButton.setVisibility(View.GONE);
			dehumidifyView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == 8) {
				blowButton.setVisibility(View.VISIBLE);
				airView.setVisibility(View.VISIBLE);
			} else if (coolButton.getVisibility() == 8) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (autoModeButton.getVisibility() == 8) {
				autoModeButton.setVisibility(View.VISIBLE);
				autoView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == 8 && heatEnabled) {
				heatButton.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
			}
			temperatureDial.setMode("dehumidify");
			// In dehumidify and auto the dial is editable only when there is no controller yet or
			// getWeekLevel() returns 0.
			if ((airconControl == null)
					|| (airconControl.getWeekLevel() == 0))
				temperatureDial.setTemperatureEnabled(true);
			else {
				temperatureDial.setTemperatureEnabled(false);
			}
			selectImageResult.setBackgroundResource(R.drawable.dehum_result);
			selectResultImage.setBackgroundResource(R.drawable.dehum_result);
		} else if (modeValue.equals("auto")) {
			autoModeButton.setVisibility(View.GONE);
			autoView.setVisibility(View.GONE);
			if (blowButton.getVisibility() == 8) {
				blowButton.setVisibility(View.VISIBLE);
				airView.setVisibility(View.VISIBLE);
			} else if (dehumidifyButton.getVisibility() == 8) {
				dehumidifyButton.setVisibility(View.VISIBLE);
				dehumidifyView.setVisibility(View.VISIBLE);
			} else if (coolButton.getVisibility() == 8) {
				coolButton.setVisibility(View.VISIBLE);
				coolView.setVisibility(View.VISIBLE);
			} else if (heatButton.getVisibility() == 8 && heatEnabled) {
				heatButton.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
			}
			temperatureDial.setMode("auto");
			if ((airconControl == null)
					|| (airconControl.getWeekLevel() == 0))
				temperatureDial.setTemperatureEnabled(true);
			else {
				temperatureDial.setTemperatureEnabled(false);
			}
			selectImageResult.setBackgroundResource(R.drawable.auto_result);
			selectResultImage.setBackgroundResource(R.drawable.auto_result);
		}
		// Heat, cool and unknown modes show the numeric temperature from the controller. Auto,
		// dehumidify and blow swap in the auto text and park the dial at 26 °C, or at 79 °F, which
		// is 26 × 9 / 5 + 32 = 78.8 rounded.
		if ((!modeValue.equals("auto")) && (!modeValue.equals("dehumidify"))
				&& (!modeValue.equals("blow"))) {
			if (airconControl != null) {
				int temps = airconControl.getDisplayTemp();
				temperatureText.setText(String.valueOf(temps));
				temperatureDial.setTemparature(temps);
			}
			temperatureText.setVisibility(View.VISIBLE);
			centigradeText.setVisibility(View.VISIBLE);
			autoTemperatureText.setVisibility(View.GONE);
		} else {
			autoTemperatureText.setVisibility(View.VISIBLE);
			temperatureText.setVisibility(View.GONE);
			centigradeText.setVisibility(View.GONE);
			if (fahrenheitMode)
				temperatureDial.setTemparature(79);
			else {
				temperatureDial.setTemparature(26);
			}
		}
		// Collapses the picker to its result image, as a tap on select_image_result does.
		if (modeChanged) {
			selectLayout.setVisibility(View.GONE);
			selectResultLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each mode button reports to onClick, which switches on its id.
	 */
	private void bindModeButtons() {
		coolButton = ((ImageButton) findViewById(R.id.cool));
		coolView = findViewById(R.id.cool_view);
		heatButton = ((ImageButton) findViewById(R.id.heat));
		heatView = findViewById(R.id.heat_view);
		dehumidifyButton = ((ImageButton) findViewById(R.id.dehumidifica));
		dehumidifyView = findViewById(R.id.dehumidifica_view);
		blowButton = ((ImageButton) findViewById(R.id.air));
		airView = findViewById(R.id.air_view);
		autoModeButton = ((ImageButton) findViewById(R.id.auto));
		autoView = findViewById(R.id.auto_view);
		coolButton.setOnClickListener(this);
		heatButton.setOnClickListener(this);
		dehumidifyButton.setOnClickListener(this);
		blowButton.setOnClickListener(this);
		autoModeButton.setOnClickListener(this);
	}

	/**
	 * Runs AirconStatusTask on a new thread, off the UI thread; onClick calls it with false after
	 * the expert exit is confirmed.
	 */
	void sendPrivateMessage(boolean silent) {
		new Thread(new AirconStatusTask(this, silent)).start();
	}

	/**
	 * All settings share the "result" key, so the what code alone tells which setting a message is
	 * for; ToastUtil.stateText turns powerMode into the text carried.
	 */
	private void sendPowerMessage(boolean powerMode, int targetWhat) {
		Message message = new Message();
		message.what = targetWhat;
		Bundle data = new Bundle();
		data.putString("result", ToastUtil.stateText(powerMode));
		message.setData(data);
		mainHandler.sendMessage(message);
	}

	/**
	 * Packs a timer's state, hour and minute under "timer_power", "timer_hour" and
	 * "timer_minuter"; refreshStatusViews uses what 17 for the on timer and 18 for the off timer.
	 */
	private void sendTimerMessage(boolean timerFlag, String timerArg1,
			String timerArg2, int targetWhat) {
		Message message = new Message();
		message.what = targetWhat;
		Bundle data = new Bundle();
		data.putString("timer_power", ToastUtil.stateText(timerFlag));
		data.putString("timer_hour", timerArg1);
		data.putString("timer_minuter", timerArg2);
		message.setData(data);
		mainHandler.sendMessage(message);
	}

	// Converts a clock time into minutes from now, wrapping past midnight.
	private void applyOnTimer(boolean powerOn, int hour, int minute) {
		Date date = new Date();
		// Computed in local time; e.g. a target of 07:30 at 22:15 gives 450 − 1335 = −885, and
		// adding 1440 makes 555 minutes. A target equal to the current minute gives 0, not a full
		// day.
		int offMinutes = hour * 60 + minute - date.getHours()
				* 60 - date.getMinutes();
		if (offMinutes < 0)
			offMinutes += 1440;
		if (airconControl != null)
			airconControl.setTimerMinutes(offMinutes, powerOn,
					true);
	}

	/**
	 * Same shape as sendPowerMessage, but carries resultMode as given.
	 */
	private void sendResultMessage(String resultMode, int targetWhat) {
		Message message = new Message();
		message.what = targetWhat;
		Bundle data = new Bundle();
		data.putString("result", resultMode);
		message.setData(data);
		mainHandler.sendMessage(message);
	}

	/**
	 * Same minute arithmetic as applyOnTimer, with the result going to setOffTimerMinutes.
	 */
	private void applyOffTimer(boolean powerOn, int hour, int minute) {
		Date date = new Date();
		int offMinutes = hour * 60 + minute - date.getHours()
				* 60 - date.getMinutes();
		if (offMinutes < 0)
			offMinutes += 1440;
		if (airconControl != null)
			airconControl.setOffTimerMinutes(offMinutes, powerOn,
					true);
	}

	/**
	 * Posts what 26 with the value under "temperature"; does nothing before onCreate has created
	 * mainHandler.
	 */
	void updateTemperatureDisplay(int currentTemp) {
		if (mainHandler != null) {
			Message message = new Message();
			message.what = 26;
			Bundle data = new Bundle();
			data.putInt("temperature", currentTemp);
			message.setData(data);
			mainHandler.sendMessage(message);
		}
	}

	/**
	 * Four-direction units map "auto", "sweep" and "#1" to "#6" to their labels, and any other
	 * value leaves the text unchanged. Other units show the open label for "sweep" and the fixed
	 * label for anything else.
	 */
	void updateSweepLabel(String sweepValue) {
		if (fourWindDirection) {
			if (sweepValue.equals("auto"))
				sweepText.setText(R.string.auto);
			else if (sweepValue.equals("sweep")) {
				sweepText.setText(R.string.wind_scan_mode);
			} else if (sweepValue.equals("#1"))
				sweepText.setText(R.string.wind_sweep_angle_1);
			else if (sweepValue.equals("#2"))
				sweepText.setText(R.string.wind_sweep_angle_2);
			else if (sweepValue.equals("#3"))
				sweepText.setText(R.string.wind_sweep_angle_3);
			else if (sweepValue.equals("#4"))
				sweepText.setText(R.string.wind_sweep_angle_4);
			else if (sweepValue.equals("#5"))
				sweepText.setText(R.string.wind_sweep_angle_5);
			else if (sweepValue.equals("#6"))
				sweepText.setText(R.string.wind_sweep_angle_6);
		} else if (sweepValue.equals("sweep")) {
			sweepText.setText(R.string.wind_scan_fixed_open);
		} else
			sweepText.setText(R.string.wind_scan_fixed);
	}

	/**
	 * Passes the same flag as all three arguments of setLeftRightSwing.
	 */
	private void setLeftRightSweep(boolean sweep) {
		if (airconControl != null) {
			airconControl.setLeftRightSwing(sweep, sweep, sweep, true);
		}
	}

	/**
	 * Sends the unit first, then reposts all status through refreshStatusViews; without a
	 * controller neither step does anything.
	 */
	private void setTempUnitAndRefresh(boolean fahrenheit) {
		if (airconControl != null) {
			airconControl.setTempUnit(fahrenheit, true);
		}
		refreshStatusViews();
	}

	/**
	 * A disabled timer shows the closed label instead of a time; the text is made visible either
	 * way.
	 */
	private void updateOnTimerText(boolean timerFlag, int hour, int minute) {
		if (timerFlag) {
			openTimingText.setVisibility(View.VISIBLE);
			openTimingText.setText(ToastUtil.formatTime(hour,
					minute));
		} else {
			openTimingText.setVisibility(View.VISIBLE);
			openTimingText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Level 0 posts the off state and any other level the on state as what 36, before the level
	 * itself is sent; the message is posted even without a controller.
	 */
	private void setBrightnessLevel(int level) {
		if (level == 0)
			sendResultMessage(ToastUtil.stateText(false), 36);
		else {
			sendResultMessage(ToastUtil.stateText(true), 36);
		}
		if (airconControl != null)
			airconControl.setScreenBrightness(level, true);
	}

	/**
	 * "fixed" is sent with false as the second argument, any other direction with true.
	 */
	private void setDirectionMode(String direction) {
		if (airconControl != null)
			if (direction.equals("fixed"))
				airconControl.setUpDownDirection(direction, false,
						true);
			else
				airconControl.setUpDownDirection(direction, true,
						true);
	}

	private void updateOffTimerText(boolean timerFlag, int hour, int minute) {
		if (timerFlag) {
			closeTimingText.setVisibility(View.VISIBLE);
			closeTimingText.setText(ToastUtil.formatTime(hour,
					minute));
		} else {
			closeTimingText.setVisibility(View.VISIBLE);
			closeTimingText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Only "directional" and "sweep" change the label; other values leave it as it was.
	 */
	final void setAirSupplyDirection(String directionJson) {
		if (directionJson.equals("directional"))
			directionText.setText(R.string.directional);
		else if (directionJson.equals("sweep"))
			directionText.setText(R.string.wind_scan_mode);
	}

	/**
	 * At most one countdown thread per timer: TimerOnCountdown starts only when onTimerThread is
	 * null. Clearing the field on disable does not stop a running thread; it only lets the next
	 * enable start a new one.
	 */
	final void showOpenTimer(boolean timerFlag, int hour, int minute) {
		if (timerFlag) {
			if (onTimerThread == null) {
				onTimerThread = new Thread(new TimerOnCountdown(this,
						hour, minute));
				onTimerThread.start();
			}
		} else {
			onTimerThread = null;
			openTimingText.setVisibility(View.VISIBLE);
			openTimingText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Off-timer counterpart of showOpenTimer, using TimerOffCountdown and closeTimingText.
	 */
	final void showCloseTimer(boolean timerFlag, int hour, int minute) {
		if (timerFlag) {
			if (offTimerThread == null) {
				offTimerThread = new Thread(new TimerOffCountdown(this,
						hour, minute));
				offTimerThread.start();
			}
		} else {
			offTimerThread = null;
			closeTimingText.setVisibility(View.VISIBLE);
			closeTimingText.setText(R.string.bedroom_one_close);
		}
	}

	/**
	 * Reads for applianceId the saved photo, then the stored record's function list, name and
	 * model, and then the user id of the first CDN entry. It must run before initViews, which
	 * shows savedPhotoUri.
	 */
	private void loadApplianceData() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		String savedPhoto = databaseHelper.getPhotoUri(applianceId);
		if (savedPhoto != null) {
			this.savedPhotoUri = Uri.parse(savedPhoto);
		}
		this.applianceRecord = databaseHelper.queryAppliance(applianceId);
		if (this.applianceRecord != null) {
			this.functionList = this.applianceRecord.getFunctionList();
			Log.d("MobileAirconSettingActivity",
					"Get appliances function from database: "
							+ this.functionList);
			applianceName = this.applianceRecord.getName();
			applianceModel = this.applianceRecord.getModel();
		}
		if (this.isApMode) {
			// The AP name is the 12 characters ending one before the last; for a 20-character id
			// that is indices 7 to 18. An id shorter than 13 characters makes substring throw,
			// which onCreate's catch turns into finish().
			applianceName = applianceId.substring(
					applianceId.length() - 13,
					applianceId.length() - 1);
		}
		ArrayList deviceList = databaseHelper.queryCdnInfo();
		if ((deviceList != null) && (deviceList.size() > 0)) {
			userId = ((DeviceInfo) deviceList.get(0)).getUserId();
		}
	}

	/**
	 * Re-reads the record so the alias goes onto the current row, copies the alias back into
	 * applianceAlias, and sets the type to "aircon" before saving.
	 */
	private void saveApplianceName(String name) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		this.applianceRecord = databaseHelper.queryAppliance(applianceId);
		this.applianceRecord.setAlias(name);
		applianceAlias = this.applianceRecord.getAlias();
		this.applianceRecord.setType("aircon");
		databaseHelper.updateAppliance(this.applianceRecord);
	}

	/**
	 * Works in two steps: with checkMode, a speed the run mode forbids shows a toast and returns
	 * before any image changes; otherwise all five wind buttons are reset and at most one is drawn
	 * pressed. Nothing happens without a controller.
	 */
	final void setFanSpeed(String windSpeed, boolean checkMode) {
		if (airconControl == null) {
			return;
		}
		// Refused pairs here: weak, middle, strong and mute in dehumidify; auto in blow; mute in
		// auto.
		if (checkMode) {
			if ("weak".equals(windSpeed)) {
				if ("dehumidify".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_dehumidiy, 0);
					return;
				}
			} else if ("middle".equals(windSpeed)) {
				if ("dehumidify".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_dehumidiy, 0);
					return;
				}
			} else if ("strong".equals(windSpeed)) {
				if ("dehumidify".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_dehumidiy, 0);
					return;
				}
			} else if ("auto".equals(windSpeed)) {
				if ("blow".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_air, 0);
					return;
				}
			} else if ("mute".equals(windSpeed)) {
				if ("dehumidify".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_dehumidiy, 0);
					return;
				}
				if ("auto".equals(runMode)) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_auto, 0);
					return;
				}
			}
		}
		smallWindButton.setBackgroundResource(R.drawable.small_wind_oem);
		middleWindButton.setBackgroundResource(R.drawable.middle_wind_oem);
		bigWindButton.setBackgroundResource(R.drawable.big_wind_oem);
		autoWindButton.setBackgroundResource(R.drawable.auto_wind_oem);
		muteButton.setBackgroundResource(R.drawable.mute_wind_oem);
		Log.v("windstauts", "Mode:" + airconControl.getCoolMode()
				+ "----wind:" + airconControl.getModeValue()
				+ "---power:" + airconControl.checkStatusResult());
		// Weak in dehumidify highlights the auto button. Mode names such as "heat", which onClick
		// passes after a mode change, match no branch and leave all five buttons unpressed.
		if ("weak".equals(windSpeed)) {
			if ("dehumidify".equals(runMode)) {
				autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
			} else {
				smallWindButton.setBackgroundResource(R.drawable.small_wind_press_oem);
			}
		} else if ("middle".equals(windSpeed)) {
			middleWindButton.setBackgroundResource(R.drawable.middle_wind_press_oem);
		} else if ("strong".equals(windSpeed)) {
			bigWindButton.setBackgroundResource(R.drawable.big_wind_press_oem);
		} else if ("auto".equals(windSpeed)) {
			autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
		} else if ("mute".equals(windSpeed)) {
			muteButton.setBackgroundResource(R.drawable.mute_wind_press_oem);
		} else if ("off".equals(windSpeed)) {
			if ("cool".equals(runMode)) {
				autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
			} else if ("heat".equals(runMode)) {
				autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
			} else if ("dehumidify".equals(runMode)) {
				autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
			} else if ("blow".equals(runMode)) {
				middleWindButton.setBackgroundResource(R.drawable.middle_wind_press_oem);
			} else if ("auto".equals(runMode)) {
				autoWindButton.setBackgroundResource(R.drawable.auto_wind_press_oem);
			}
		}
	}

	/**
	 * When getSleepFunction() is 1 and the mode is "general", the label is overwritten with the
	 * plain "on" text. A null mode leaves the text unchanged.
	 */
	final void setCurrentMode(String sleepMode) {
		if (sleepMode != null) {
			sleepText.setText(sleepModeStringRes(sleepMode));
		}
		if (airconControl != null && airconControl.getSleepFunction() == 1
				&& "general".equals(sleepMode)) {
			sleepText.setText(sleepModeStringRes("on"));
		}
	}

	/**
	 * Maps "aged", "child", "general" and "younger" to their sleep labels and "on" to the open
	 * label; "off", null and any other value fall back to the closed label.
	 */
	private int sleepModeStringRes(String modeName) {
		int sleepRunRes = R.string.bedroom_one_close;
		if ("aged".equals(modeName)) {
			sleepRunRes = R.string.sleep_two;
		} else if ("child".equals(modeName)) {
			sleepRunRes = R.string.sleep_four;
		} else if ("general".equals(modeName)) {
			sleepRunRes = R.string.sleep_one;
		} else if ("younger".equals(modeName)) {
			sleepRunRes = R.string.sleep_three;
		} else if (!"off".equals(modeName)) {
			if ("on".equals(modeName)) {
				sleepRunRes = R.string.bedroom_one_open;
			}
		}
		return sleepRunRes;
	}

	private void bindWindButtons() {
		smallWindButton = ((ImageButton) findViewById(R.id.smallwind));
		middleWindButton = ((ImageButton) findViewById(R.id.middlewind));
		bigWindButton = ((ImageButton) findViewById(R.id.bigwind));
		autoWindButton = ((ImageButton) findViewById(R.id.autowind));
		muteButton = ((ImageButton) findViewById(R.id.mute));
		smallWindButton.setOnClickListener(this);
		middleWindButton.setOnClickListener(this);
		bigWindButton.setOnClickListener(this);
		autoWindButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
	}

	private void initViews() {
		this.selectParentLayout = ((RelativeLayout) findViewById(R.id.select_parent_layout));
		this.selectLayout = ((RelativeLayout) findViewById(R.id.select_layout));
		this.selectResultLayout = ((RelativeLayout) findViewById(R.id.select_relust_layout));
		this.selectImageResult = ((ImageView) findViewById(R.id.select_image_result));
		this.selectResultImage = ((ImageView) findViewById(R.id.select_relust_layout_image));
		this.returnButton = ((ImageView) findViewById(R.id.return_bt_oem));
		this.returnButton.setOnClickListener(this);
		this.selectImageResult.setOnClickListener(this);
		this.selectResultLayout.setOnClickListener(this);
		this.viewFlipper = ((ViewFlipper) findViewById(R.id.viewFlipper));
		this.viewFlipper.setOnTouchListener(this);
		// The flipper itself is disabled; pages change only in onFling, through the gesture
		// detector that onTouch and the scroll view feed.
		this.viewFlipper.setEnabled(false);
		this.muteDistanceView = findViewById(R.id.mute_distance);
		this.scrollView = ((FriendlyScrollView) findViewById(R.id.friendlyScrollView));
		this.scrollView.setGestureDetector(gestureDetector);
		this.totalBg = findViewById(R.id.total_bg);
		this.arcView = findViewById(R.id.show_arc);
		this.filterWarningIcon = ((ImageView) findViewById(R.id.airconmobile_filter_screen_warning));

		this.filterWarningIcon.setOnClickListener(this);
		this.sleepArrowButton = ((ImageButton) findViewById(R.id.airconsetting_sleep_patterns_right_arrow));

		this.openTimingArrowButton = ((ImageButton) findViewById(R.id.airconsetting_open_timing_right_arrow));

		this.closeTimingArrowButton = ((ImageButton) findViewById(R.id.airconsetting_close_timing_right_arrow));

		this.upDownArrowButton = ((ImageButton) findViewById(R.id.airconsetting_wind_direct_up_and_down_right_arrow));

		this.leftRightArrowButton = ((ImageButton) findViewById(R.id.airconsetting_wind_direct_left_and_right_right_arrow));

		this.sleepText = ((TextView) findViewById(R.id.airconsetting_sleep_patterns_sleeping));

		this.openTimingText = ((TextView) findViewById(R.id.airconsetting_timing_show_hour));

		this.closeTimingText = ((TextView) findViewById(R.id.airconsetting_close_timing_show_hour));

		this.closeTimingText.setText(R.string.bedroom_one_close);

		this.openTimingText.setText(R.string.bedroom_one_close);

		this.applianceExamineButton = ((ImageButton) findViewById(R.id.appliance_exmine_btn));

		this.applianceExamineButton.setVisibility(View.GONE);

		this.sweepText = ((TextView) findViewById(R.id.airconsetting_wind_direct_up_and_down_lable));

		this.directionText = ((TextView) findViewById(R.id.airconsetting_wind_direct_left_and_right_lable));

		this.apOnlineText = ((TextView) this.viewFlipper
				.findViewById(R.id.ap_online_mode_switching_text));

		this.apOnlineToggle = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.ap_online_mode_switch_toggle));

		this.apOnlineToggle.setOnCheckedChangeListener(this);

		// The first pageCount children of point_layout become the page dots, so the layout needs
		// at least that many ImageView children.
		this.pointLayout = ((LinearLayout) findViewById(R.id.point_layout));
		this.pointImages = new ImageView[this.pageCount];
		for (int i = 0; i < this.pageCount; i++) {
			this.pointImages[i] = ((ImageView) this.pointLayout
					.getChildAt(i));
			this.pointImages[i].setEnabled(false);

			this.pointImages[i].setTag(Integer.valueOf(i));

			this.pointImages[i].setBackgroundColor(Color
					.parseColor("#979797"));
		}

		// Only dot 0 is enabled; the orange highlight follows pageIndex.
		this.pointImages[0].setEnabled(true);

		this.pointImages[this.pageIndex].setBackgroundColor(Color
				.parseColor("#ee660e"));

		// Any control type other than "local" or "cdn", null included, hides the AP/online toggle.
		if ("local".equals(controlType)) {
			this.apOnlineText
					.setText(R.string.switchToOnline);
		} else if ("cdn".equals(controlType)) {
			this.apOnlineText.setText(R.string.switchToAp);
		} else {
			this.apOnlineToggle.setVisibility(View.GONE);
		}

		this.refreshButton = ((ImageButton) findViewById(R.id.airconset_title_manual_refresh));

		this.titleNameText = ((TextView) findViewById(R.id.airconset_title_bedroom_text));

		this.titleNameText.setOnLongClickListener(this);
		this.titlePhotoImage = ((CircleImageView) findViewById(R.id.airconset_title_photo_image));
		this.titlePhotoImage.setOnClickListener(this);
		if (this.savedPhotoUri != null)
			PhotoDialog.updatePhotoView(this.savedPhotoUri, this.titlePhotoImage);

		getString(R.string.bind_is_local);

		this.refreshButton.setOnClickListener(this);
		RelativeLayout rl = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.fmlayout);

		this.res = getResources();
		// The dial is built in code from three drawables and added to the fmlayout container
		// inside the flipper.
		this.temperatureDial = new TemperatureDial(this,
				this.res.getDrawable(R.drawable.middle),
				this.res.getDrawable(R.drawable.air_circle),
				this.res.getDrawable(R.drawable.dot));

		rl.addView(this.temperatureDial);

		this.temperatureDial.setTempratureListener(new AirconControlListener(
				this));

		this.temperatureDial.setTemperatureValueSwitch(fahrenheitMode);

		// The dial is built in code, so it is given this id for setPower to recognise it.
		this.temperatureDial.setId(R.id.dialview_air);

		// The dial starts in the loading state; onStart and a manual refresh set that state again.
		this.temperatureDial.setLoadingState(true);

		this.temperatureText = ((TextView) findViewById(R.id.tv_temp));

		this.temperatureText.setText(String.valueOf(26));

		this.autoTemperatureText = ((TextView) findViewById(R.id.tv_temp_auto));

		this.centigradeText = ((TextView) findViewById(R.id.tv_centigrade));

		this.upDownWindLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.airconsetting_wind_direct_up_and_down_layout);

		this.leftRightWindLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.airconsetting_wind_direct_left_and_right_layout);

		this.sleepModeLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.airconsetting_sleep_mode_layout);

		this.openTimingLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.airconsetting_open_timing_layout);

		this.closeTimingLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.airconsetting_close_timing_layout);

		this.functionLcdLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_lcd);
		this.ledLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_layout_led);
		this.tempUnitLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_temp_unit);

		this.upDownWindLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.up_down_wind_layout_show));
		this.leftRightWindLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.left_right_wind_layout_show));

		this.openTimeWindLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.open_time_wind_layout_show));

		this.closeTimeWindLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.close_time_wind_layout_show));

		this.sleepModeWindLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.sleep_mode_wind_layout_show));

		this.tempUnitLayoutShow = ((LinearLayout) this.viewFlipper
				.findViewById(R.id.temp_unit_layout_show));

		this.tempUnitPatternsHint = ((TextView) this.viewFlipper
				.findViewById(R.id.temp_unit_patterns_hint));

		// Each row registers onTouch so that currentViewId holds its id before the gesture
		// detector reports a tap.
		this.upDownWindLayout.setOnTouchListener(this);
		this.leftRightWindLayout.setOnTouchListener(this);
		this.openTimingLayout.setOnTouchListener(this);
		this.closeTimingLayout.setOnTouchListener(this);
		this.sleepModeLayout.setOnTouchListener(this);
		this.tempUnitLayout.setOnTouchListener(this);

		this.efficientText = ((TextView) findViewById(R.id.airconsetting_efficient));

		this.savingLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_saving);

		this.efficientLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_layout_efficient);

		this.outdoorCleanLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_outdoor_clear);

		this.indoorCleanLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relatvit_function_indoor_clean);

		this.heatingView = this.viewFlipper
				.findViewById(R.id.relative_heating);

		this.dualModeLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_dual_mode);

		this.shareModeLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_share_mode);

		this.cleanSmokeLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_clean_smoke_mode);

		this.switchApOnlineLayout = (RelativeLayout) this.viewFlipper
				.findViewById(R.id.relative_function_switch_ap_online);

		this.savingSwitch = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_saving_switch_toggle));

		this.efficientSwitch = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_efficient_switch_toggle));

		this.dualModeSwitch = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_dual_mode_switch_toggle));

		this.shareSwitch = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_share_switch_toggle));

		this.cleanSmokeSwitch = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_clean_smoke_switch_toggle));

		this.electricHeatingToggle = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_electric_heating_toggle));

		this.indoorCleanToggle = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_indoor_clean_toggle));

		this.outdoorCleanToggle = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_outdoor_clean_toggle));

		this.ledToggle = ((ToggleButton) this.viewFlipper
				.findViewById(R.id.airconsetting_led_switch_toggle));

		this.powerSwitch = ((ToggleButton) findViewById(R.id.aircon_power_switch));

		this.brightnessSeekBar = ((SeekBar) this.viewFlipper
				.findViewById(R.id.airconsetting_screen_brightness_seekbar));

		// Every switch gets both listeners: onCheckedChanged sends the new state, and onClick only
		// opens the loading dialog. A tap toggles the button before its click listener runs, so
		// the send comes first; a setChecked from code fires only onCheckedChanged.
		this.savingSwitch.setOnCheckedChangeListener(this);
		this.efficientSwitch.setOnCheckedChangeListener(this);
		this.dualModeSwitch.setOnCheckedChangeListener(this);
		this.shareSwitch.setOnCheckedChangeListener(this);
		this.cleanSmokeSwitch.setOnCheckedChangeListener(this);
		this.electricHeatingToggle.setOnCheckedChangeListener(this);
		this.indoorCleanToggle.setOnCheckedChangeListener(this);
		this.outdoorCleanToggle.setOnCheckedChangeListener(this);
		this.powerSwitch.setOnCheckedChangeListener(this);
		this.ledToggle.setOnCheckedChangeListener(this);

		this.savingSwitch.setOnClickListener(this);
		this.efficientSwitch.setOnClickListener(this);
		this.dualModeSwitch.setOnClickListener(this);
		this.shareSwitch.setOnClickListener(this);
		this.cleanSmokeSwitch.setOnClickListener(this);
		this.electricHeatingToggle.setOnClickListener(this);
		this.indoorCleanToggle.setOnClickListener(this);
		this.outdoorCleanToggle.setOnClickListener(this);
		this.powerSwitch.setOnClickListener(this);
		this.ledToggle.setOnClickListener(this);

		this.brightnessSeekBar.setOnSeekBarChangeListener(this);

		bindModeButtons();

		bindWindButtons();

		this.indoorTempText = ((TextView) findViewById(R.id.airconset_title_indoor_temperature));

		this.indoorTempText.setVisibility(View.INVISIBLE);

		this.indoorTempLabel = ((TextView) findViewById(R.id.airconset_title_show_indoor_temperature));

		this.indoorTempLabel.setVisibility(View.INVISIBLE);

		// Needs centigradeText, tempUnitPatternsHint and the dial, so it runs after all three are
		// set.
		refreshTemperatureUnit();

		// A "cdn" control type loads its data on a separate thread through AreaLoadTask.
		if ("local".equals(controlType)) {
			downloadApplianceStatus();
		} else if ("cdn".equals(controlType)) {
			new Thread(new AreaLoadTask(this)).start();
		}
	}

	/**
	 * The "on" value of single-mode units is sent as "general".
	 */
	private void setSleepMode(String modeValue) {
		if ("on".equals(modeValue))
			modeValue = "general";
		if (airconControl != null)
			airconControl.setSleepMode(modeValue, true);
	}

	final void downloadApplianceStatus() {
	}

	private void logModeChange(String mode) {
		if ((airconControl != null)
				&& (!airconControl.setCoolMode(mode, true))) {
		}
	}

	private void startCdnRequest() {
		new Thread(new ModeSwitchTask(this)).start();
	}

	/**
	 * Reads every setting from the controller and posts twenty-two messages to mainHandler, one
	 * per setting. Nothing is drawn here; each value waits in the handler's queue until this
	 * method has returned. Without a controller nothing is posted.
	 */
	final void refreshStatusViews() {
		if (airconControl != null) {
			sendPowerMessage(airconControl.checkStatusResult(), 0);
			sendResultMessage(airconControl.getCoolMode(), 2);
			sendTimerMessage(airconControl.isOffTimerEnabled(),
					airconControl.getOffTimerHour(),
					airconControl.getOffTimerMinute(), 18);
			sendTimerMessage(airconControl.isOnTimerEnabled(),
					airconControl.getOnTimerHour(),
					airconControl.getOnTimerMinute(), 17);
			// What 4 carries getDisplayTemp as text, while what 24 below carries getTargetTemp.
			sendResultMessage(
					String.valueOf(airconControl.getDisplayTemp()), 4);
			sendResultMessage(airconControl.getUpDownMode(), 14);
			sendPowerMessage(airconControl.isLeftRightSweep(), 15);
			sendResultMessage(airconControl.getSleepMode(), 5);
			sendPowerMessage(airconControl.isDualModeOn(), 10);
			sendPowerMessage(airconControl.isEfficientOn(), 9);
			sendPowerMessage(airconControl.isElectricHeatingOn(), 11);
			sendPowerMessage(airconControl.isSavingOn(), 8);
			sendResultMessage(
					String.valueOf(airconControl.getMinTemp()), 41);
			sendResultMessage(
					String.valueOf(airconControl.getMaxTemp()), 42);
			sendResultMessage(
					String.valueOf(airconControl.getTargetTemp()), 24);
			sendResultMessage(airconControl.getModeValue(), 3);
			sendPowerMessage(airconControl.isMuteOn(), 3);
			sendPowerMessage(airconControl.isIndoorCleanOn(), 13);
			sendPowerMessage(airconControl.isOutdoorCleanOn(), 23);
			sendPowerMessage(airconControl.isShareOn(), 43);
			sendPowerMessage(airconControl.isCleanSmokeOn(), 44);
			sendPowerMessage(airconControl.isLedOn(), 19);
		}
	}

	/**
	 * Shows or hides each optional row by its capability getter: 0 hides the row and any other
	 * value shows it.
	 */
	final void refreshFunctionViews() {
		if (airconControl != null) {
			if (airconControl.getUpDownFunction() == 0)
				this.upDownWindLayout.setVisibility(View.GONE);
			else {
				this.upDownWindLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getLeftRightFunction() == 0)
				this.leftRightWindLayout.setVisibility(View.GONE);
			else {
				this.leftRightWindLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getSleepFunction() == 0)
				this.sleepModeLayout.setVisibility(View.GONE);
			else {
				this.sleepModeLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getTimerFunction() == 0) {
				this.openTimingLayout.setVisibility(View.GONE);
				this.closeTimingLayout.setVisibility(View.GONE);
			} else {
				this.openTimingLayout.setVisibility(View.VISIBLE);
				this.closeTimingLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getSavingFunction() == 0)
				this.savingLayout.setVisibility(View.GONE);
			else {
				this.savingLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getLcdFunction() == 0)
				this.functionLcdLayout.setVisibility(View.GONE);
			else {
				this.functionLcdLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getLedFunction() == 0)
				this.ledLayout.setVisibility(View.GONE);
			else {
				this.ledLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getOutdoorCleanFunction() == 0)
				this.outdoorCleanLayout.setVisibility(View.GONE);
			else {
				this.outdoorCleanLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getIndoorCleanFunction() == 0)
				this.indoorCleanLayout.setVisibility(View.GONE);
			else {
				this.indoorCleanLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getDualModeFunction() == 0)
				this.dualModeLayout.setVisibility(View.GONE);
			else {
				this.dualModeLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getCleanSmokeFunction() == 0)
				this.cleanSmokeLayout.setVisibility(View.GONE);
			else {
				this.cleanSmokeLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getElectricHeatingFunction() == 0)
				this.heatingView.setVisibility(View.GONE);
			else {
				this.heatingView.setVisibility(View.VISIBLE);
			}
			if (airconControl.getShareFunction() == 0)
				this.shareModeLayout.setVisibility(View.GONE);
			else {
				this.shareModeLayout.setVisibility(View.VISIBLE);
			}
			if (airconControl.getEfficientFunction() == 0)
				this.efficientLayout.setVisibility(View.GONE);
			else {
				this.efficientLayout.setVisibility(View.VISIBLE);
			}
			// No heat function clears heatEnabled and hides heat. With heat available the button
			// comes back unless heat is the current mode, since setRunMode keeps the selected
			// mode's button hidden.
			if (airconControl.getHeatModeFunction() == 0) {
				heatEnabled = false;
				this.heatButton.setVisibility(View.GONE);
				this.heatView.setVisibility(View.GONE);
			} else if (!airconControl.getCoolMode().equals("heat")) {
				heatEnabled = true;
				this.heatButton.setVisibility(View.VISIBLE);
				this.heatView.setVisibility(View.VISIBLE);
			}
			Log.v("silentmode",
					"Mode: " + airconControl.getCoolMode()
							+ "-----powerstauts: "
							+ airconControl.checkStatusResult()
							+ "-----SilentModeFN: "
							+ airconControl.getSilentModeFunction());
			// muteState decides the mute button here rather than a capability getter.
			if (this.muteState == 0) {
				this.muteButton.setVisibility(View.GONE);
				this.muteDistanceView.setVisibility(View.GONE);
			} else if (this.muteState == 1) {
				this.muteButton.setVisibility(View.VISIBLE);
				this.muteDistanceView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The dialog is dropped, not only dismissed, so the next showLoading builds a new one; a call
	 * with no dialog does nothing.
	 */
	final void dismissLoading() {
		if (loadingDialog == null)
			return;
		this.loadingStartTime = 0L;
		loadingDialog.dismiss();
		loadingDialog = null;
		this.loadingShown = false;
	}

	/**
	 * Needs both a connection and a binder; otherwise it returns without doing anything.
	 */
	private void unbindAppliance() {
		if ((this.serviceConnection == null) || (this.controlBinder == null)) {
			return;
		}
		this.controlBinder.disconnect();
		this.controlBinder.setHandler((Handler) null);
		// The box-side unbind runs only in box sessions while no sub-screen or picker is open.
		if ((this.remoteMode) && (this.resultEnabled)) {
			this.controlBinder.unbind(applianceId);
			this.unbindPending = false;
		}
		unbindService(this.serviceConnection);
		// Clearing the binder lets bindAppliance bind again on the next start.
		this.controlBinder = null;
	}

	/**
	 * A non-null controlBinder counts as already bound, so repeated starts do not bind twice.
	 * After requesting the bind it starts MobileAirconInitTask on its own thread.
	 */
	private void bindAppliance() {
		if ((this.serviceConnection == null) || (this.controlBinder != null)) {
			return;
		}
		Intent intent = new Intent(
				"com.dorvadex.android.livehome.appliance.SBoxDevicesService");
		// Restricting the intent to this package makes it explicit, because Android 5.0 and later
		// reject bindService with an implicit intent.
		intent.setPackage(getPackageName());
		bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);

		Log.d("MobileAirconSettingActivity",
				"null != applianceControlConnect && null == applianceControlBinder aircon");

		new Thread(new MobileAirconInitTask(this)).start();
	}

	/**
	 * Returns early if called before initViews has found centigradeText.
	 */
	final void refreshTemperatureUnit() {
		if (this.centigradeText == null) {
			return;
		}
		if (fahrenheitMode) {
			this.centigradeText.setText(R.string.fahrenheit);
			this.tempUnitPatternsHint.setText(R.string.fahrenheit);
			this.temperatureDial.setTemperatureValueSwitch(true);
		} else {
			this.centigradeText.setText(R.string.centigrade);
			this.tempUnitPatternsHint.setText(R.string.centigrade);
			this.temperatureDial.setTemperatureValueSwitch(false);
		}
	}

	/**
	 * Returns true only after showing exitDialog, when expert mode is on and no status is awaited;
	 * callers then hold their change instead of sending it.
	 */
	final boolean showExpertDialogIfNeeded() {
		if ((!confirmPending) || (awaitingStatus))
			return false;
		this.exitDialog.show();
		return true;
	}

	/**
	 * Built on the first call and shown again on later ones.
	 */
	public void showNetworkErrorDialog() {
		if (deviceDialog == null) {
			deviceDialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.user_dialog_tips)).setMessage(
					getString(R.string.error_moblie_network_info)).setPositiveButton(
					getString(R.string.user_dialog_sure),
					new DeviceDialogDismissListener(this)).create();
			deviceDialog.show();
		} else {
			deviceDialog.show();
		}
	}

	/**
	 * Needs mainHandler, so it can only be used after onCreate.
	 */
	public void sendTemperatureMessage(int temp) {
		Message message = new Message();
		message.what = 25;
		Bundle data = new Bundle();
		data.putInt("temperature", temp);
		message.setData(data);

		this.mainHandler.sendMessage(message);
	}

	/**
	 * Posts 301 when the plug is enabled and 303 otherwise. If any of the four codes reads "1",
	 * the failure warning is shown, built once and reshown if hidden; when none reads "1", the
	 * dialog is dismissed and dropped.
	 */
	public void onApplianceStatusReceived() {
		if (airconControl != null) {
			if (airconControl.isPlugEnabled()) {
				mainHandler.sendEmptyMessage(301);
			} else {
				mainHandler.sendEmptyMessage(303);
			}
			String modeName = airconControl.getModeName();
			String fanName = airconControl.getFanName();
			String fanLabel = airconControl.getFanLabel();
			String modeLabel = airconControl.getModeLabel();
			if (!modeLabel.equals("1") && !fanName.equals("1")
					&& !fanLabel.equals("1") && !modeName.equals("1")) {
				if (this.failureWarnDialog != null) {
					this.modeDialogDismissed = true;
					this.failureWarnDialog.dismiss();
					this.failureWarnDialog = null;
				}
			} else if (this.failureWarnDialog == null) {
				this.failureWarnDialog = new FailureWarnDialog2(this, this,
						R.style.Dialogs, modeName, fanName, fanLabel,
						modeLabel);
				this.failureWarnDialog.getWindow().setGravity(17);
				this.failureWarnDialog.show();
				this.failureWarnDialog
						.setOnCancelListener(new PhotoCancelListener(this));
			} else if (!this.failureWarnDialog.isShowing()) {
				this.failureWarnDialog.show();
			}
		}
	}

	@Override
	@SuppressLint({ "NewApi" })
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Any returning screen clears navigating and keepSession and re-enables resultEnabled,
		// since each launch changed them.
		this.navigating = false;
		this.keepSession = false;
		this.resultEnabled = true;
		String resultMode = null;
		switch (requestCode) {
		case 206:
			this.subpageOpen = false;
			if (arg2 != null) {
				resultMode = arg2.getStringExtra("direct_up_down_mode");
				if (resultMode != null) {
					// The loading dialog appears only when the chosen up/down mode differs from
					// the controller's; the label and the send happen either way.
					if (airconControl != null
							&& !resultMode.equals(airconControl.getUpDownMode())) {
						showLoading(R.string.setting_dialog, true);
					}
					updateSweepLabel(resultMode);
					setDirectionMode(resultMode);
				}
			}
			break;
		case 207:
			this.subpageOpen = false;
			if (arg2 != null) {
				resultMode = arg2.getStringExtra("direct_left_right_mode");
				if (resultMode != null) {
					showLoading(R.string.setting_dialog, true);
					setAirSupplyDirection(resultMode);
					setLeftRightSweep(resultMode.equals("sweep"));
				}
			}
			break;
		case 200:
			this.subpageOpen = false;
			if (arg2 != null) {
				// A missing sleep mode still reaches setSleepMode, which passes null on to the
				// controller.
				resultMode = arg2.getStringExtra("sleep_mode");
				setCurrentMode(resultMode);
				setSleepMode(resultMode);
				if (airconControl != null) {
					refreshFunctionViews();
					refreshStatusViews();
				}
			}
			break;
		case 203:
			this.subpageOpen = false;
			if (arg2 != null && airconControl != null) {
				int timerHour = arg2.getIntExtra("timer_off_hour", 0);
				int timerMinuter = arg2.getIntExtra("timer_off_minute", 0);
				boolean timerFlag = arg2.getBooleanExtra("timer_off_power", false);
				// Nothing is sent when the timer stays off: off was chosen and the controller
				// already has it disabled.
				if (!timerFlag && !airconControl.isOffTimerEnabled()) {
					break;
				}
				showLoading(R.string.setting_dialog, true);
				updateOffTimerText(timerFlag, timerHour, timerMinuter);
				applyOffTimer(timerFlag, timerHour, timerMinuter);
			}
			break;
		case 202:
			this.subpageOpen = false;
			if (arg2 != null && airconControl != null) {
				int timerHour = arg2.getIntExtra("timer_on_hour", 0);
				int timerMinuter = arg2.getIntExtra("timer_on_minute", 0);
				boolean timerPower = arg2.getBooleanExtra("timer_on_power",
						false);
				if (!timerPower && !airconControl.isOnTimerEnabled()) {
					break;
				}
				showLoading(R.string.setting_dialog, true);
				updateOnTimerText(timerPower, timerHour, timerMinuter);
				applyOnTimer(timerPower, timerHour, timerMinuter);
			}
			break;
		case 212:
			this.subpageOpen = false;
			if (arg2 != null) {
				boolean tempMode = arg2.getBooleanExtra("temp_unit", false);
				this.fahrenheitMode = tempMode;
				refreshTemperatureUnit();

				setTempUnitAndRefresh(tempMode);
			}
			break;
		case 204:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// A result code of 0 (RESULT_CANCELED) drops the capture target; otherwise the
			// captured file is cropped onto itself with request 213.
			if (resultCode == 0) {
				photoUri = null;
			} else if (photoUri != null) {
				Log.i("MobileAirconSettingActivity",
						"RESULT_WIND_DIRECT_LEFT_RIGHT come in");
				ToastUtil.startCrop(this, photoUri, photoUri,
						213);
			}
			break;
		case 205:
			Log.i("MobileAirconSettingActivity", "RESULT_IMAGE_SELECT come in");
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			if (resultCode == 0) {
				return;
			}
			if (arg2 == null) {
				return;
			}
			Uri originalUri = arg2.getData();
			if (originalUri == null) {
				return;
			}

			// The gallery pick is cropped into a new .jpg in CameraPaths.CAMERA_DIR, named from
			// the current time as yyyyMMdd_HHmmss.
			File dirs = new File(CameraPaths.CAMERA_DIR);
			if (!dirs.exists())
				dirs.mkdirs();
			SimpleDateFormat t = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String filename = t.format(new Date());
			photoUri = Uri.fromFile(new File(dirs, filename + ".jpg"));
			photoPath = photoUri.toString().replaceAll("file://", "");
			ToastUtil.startCrop(this, photoUri, originalUri,
					214);
			break;
		case 213:
		case 214:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// A cancelled crop drops photoUri; otherwise the file is saved as this appliance's
			// photo and shown in the title image.
			if (resultCode == 0) {
				photoUri = null;
			} else if (photoUri != null) {
				Log.i("MobileAirconSettingActivity", "RESULT_IMAGE_CROP come in");
				this.photoPath = photoUri.toString().replaceAll("file://", "");
				PhotoDialog.savePhotoToView(this, applianceId, photoUri,
						this.titlePhotoImage);
			}
			break;
		case 1100:
			if (arg2 != null) {
				// Defaults to true when the extra is missing.
				this.exmineResult = arg2.getBooleanExtra("exmine_result", true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Hands back photosrc, position and alias with result code 55 before finishing.
		this.navigating = false;
		Intent intent = new Intent();
		intent.putExtra("photosrc", this.photoPath);
		intent.putExtra("position", this.position);
		intent.putExtra("alias", applianceName);
		setResult(55, intent);
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean needRefresh = true;
		// Reset before the guard, so even an ignored change sets it to 0.
		dismissDelay = 0;
		// Ignores changes when there is no controller or during a refresh, including setChecked
		// calls made from code while refreshing.
		if ((airconControl == null) || (this.refreshing))
			return;
		switch (buttonView.getId()) {
		case R.id.aircon_power_switch:
			// In expert mode the change is held in pendingPowerState and pendingButton until the
			// exit dialog is answered. setPower applies the held power state for this
			// switch.
			if (showExpertDialogIfNeeded()) {
				this.pendingPowerState = isChecked;
				this.pendingButton = powerSwitch;
				needRefresh = false;
				break;
			}
			airconControl.setPower(isChecked, true);
			break;
		case R.id.airconsetting_electric_heating_toggle:
			airconControl.setElectricHeating(isChecked, true);
			break;
		case R.id.airconsetting_saving_switch_toggle:
			airconControl.setSaving(isChecked, true);
			break;
		case R.id.airconsetting_efficient_switch_toggle:
			airconControl.setEfficient(isChecked, true);
			break;
		case R.id.airconsetting_indoor_clean_toggle:
			airconControl.setIndoorClean(isChecked, true);
			break;
		case R.id.airconsetting_outdoor_clean_toggle:
			airconControl.setOutdoorClean(isChecked, true);
			break;
		case R.id.airconsetting_dual_mode_switch_toggle:
			airconControl.setDualMode(isChecked, true);
			break;
		case R.id.airconsetting_share_switch_toggle:
			airconControl.setShare(isChecked, true);
			break;
		case R.id.airconsetting_clean_smoke_switch_toggle:
			airconControl.setCleanSmoke(isChecked, true);
			break;
		case R.id.airconsetting_led_switch_toggle:
			// Like the other switches, straight to the controller, which skips a state it has.
			// Message 19 sets this toggle itself: posted from here, a status reply crossing a tap
			// re-posted both states to each other forever.
			airconControl.setLedState(isChecked, true);
			needRefresh = false;
			break;
		case R.id.ap_online_mode_switch_toggle:
			if (isChecked) {
				if (this.apModeTipDialog == null) {
					this.apModeTipDialog = new TipsConfirmDialog(this,
							R.style.RememberPasswordDialog, this);
				}
				this.apModeTipDialog.getWindow().setGravity(80);
				this.apModeTipDialog.show();
				if ("local".equals(this.controlType)) {
					this.apModeTipDialog
							.setTipResource(R.string.switchToOnlineTips);
				} else
					this.apModeTipDialog
							.setTipResource(R.string.switchToApTips);
				needRefresh = false;
				break;
			}
			// unchecked: nothing to send
		default:
			needRefresh = false;
			break;
		}

		// With a ready link the views are refreshed even for changes that sent nothing or were
		// held.
		if (needRefresh || airconControl.isLinkReady()) {
			refreshFunctionViews();

			refreshStatusViews();

			dismissDelay = 560;
		}
	}

	@Override
	public void onClick(View v) {
		boolean needRefresh = false;
		// The return button works even without a controller or network; AP sessions finish without
		// setting a result.
		if (v.getId() == R.id.return_bt_oem) {
			if (!isApMode) {
				this.navigating = false;
				Intent intent = new Intent();
				intent.putExtra("photosrc", this.photoPath);
				intent.putExtra("position", this.position);
				intent.putExtra("alias", applianceName);
				setResult(55, intent);
			}
			finish();
			return;
		}
		dismissDelay = 0;
		// The error dialog shows only when mobile data is down and either Wi-Fi is down or there
		// is no controller while networkState is "NOWIFI".
		if (((airconControl == null) && this.networkState.equals("NOWIFI")
				|| !WifiHelper.getInstance((Context) null).isWifiNetworkConnected())
				&& !WifiHelper.getInstance((Context) null).isMobileConnected()) {
			showNetworkErrorDialog();
		} else if (airconControl == null) {
			if (!this.refreshing) {
				if (this.rotateAnimation != null) {
					this.refreshButton
							.setImageDrawable(getResources()
									.getDrawable(R.drawable.loading_l));
					this.refreshButton.startAnimation(this.rotateAnimation);
				}
				this.progressController.start();
				this.refreshing = true;
			}
			ToastUtil.showToast(this, R.string.refreshing_data, 0);
		} else if (this.refreshing) {
			ToastUtil.showToast(this, R.string.refreshing_data, 0);
		} else if (!this.loadingShown) {
			switch (v.getId()) {
			case R.id.airconset_title_manual_refresh:
				this.progressController.start();
				if (this.rotateAnimation != null) {
					this.manualRefreshFlag = true;
					this.refreshButton
							.setImageDrawable(getResources()
									.getDrawable(R.drawable.loading_l));
					this.refreshButton.startAnimation(this.rotateAnimation);
					this.temperatureDial.setLoadingState(true);
				}
				this.refreshing = true;
				this.refreshPending = true;
				showLoading(R.string.manual_refresh, true);
				// Empty message 1 is posted once the refresh state is set.
				this.mainHandler.sendEmptyMessage(1);
				break;
			case R.id.aircon_power_switch:
			case R.id.airconsetting_electric_heating_toggle:
			case R.id.airconsetting_saving_switch_toggle:
			case R.id.airconsetting_efficient_switch_toggle:
			case R.id.airconsetting_indoor_clean_toggle:
			case R.id.airconsetting_outdoor_clean_toggle:
			case R.id.airconsetting_dual_mode_switch_toggle:
			case R.id.airconsetting_share_switch_toggle:
			case R.id.airconsetting_clean_smoke_switch_toggle:
			case R.id.airconsetting_led_switch_toggle:
				// The switch state was already sent by onCheckedChanged; the click only adds the
				// loading dialog.
				showLoading(R.string.setting_dialog, true);
				break;
			case R.id.heat:
				// In expert mode the button is parked in pendingButton, and setPower later
				// replays onClick for it. The replay goes through only once confirmPending is cleared
				// or awaitingStatus is set; otherwise the dialog shows again.
				if (showExpertDialogIfNeeded()) {
					this.pendingButton = heatButton;
				} else {
					showLoading(R.string.setting_dialog, true);
					this.temperatureDial.setTemperatureEnabled(true);
					// The mode is sent first, then setRunMode redraws the picker and sets runMode,
					// then the wind buttons are reset.
					logModeChange("heat");
					setRunMode("heat", true);
					setFanSpeed("heat", true);
					needRefresh = true;
				}
				break;
			case R.id.cool:
				if (showExpertDialogIfNeeded()) {
					this.pendingButton = coolButton;
				} else {
					showLoading(R.string.setting_dialog, true);
					this.temperatureDial.setTemperatureEnabled(true);
					logModeChange("cool");
					setRunMode("cool", true);
					setFanSpeed("cool", true);
					needRefresh = true;
				}
				break;
			case R.id.air:
				if (showExpertDialogIfNeeded()) {
					this.pendingButton = blowButton;
				} else {
					showLoading(R.string.setting_dialog, true);
					this.temperatureDial.setTemperatureEnabled(false);
					logModeChange("blow");
					setRunMode("blow", true);
					setFanSpeed("blow", true);
					needRefresh = true;
				}
				break;
			case R.id.dehumidifica:
				if (showExpertDialogIfNeeded()) {
					this.pendingButton = dehumidifyButton;
				} else {
					showLoading(R.string.setting_dialog, true);
					this.temperatureDial.setTemperatureEnabled(true);
					logModeChange("dehumidify");
					setRunMode("dehumidify", true);
					setFanSpeed("dehumidify", true);
					needRefresh = true;
				}
				break;
			case R.id.auto:
				if (showExpertDialogIfNeeded()) {
					this.pendingButton = autoModeButton;
				} else {
					showLoading(R.string.setting_dialog, true);
					this.temperatureDial.setTemperatureEnabled(true);
					logModeChange("auto");
					setRunMode("auto", true);
					setFanSpeed("auto", true);
					needRefresh = true;
				}
				break;
			case R.id.select_image_result:
				this.selectLayout.setVisibility(View.GONE);
				this.selectResultLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.select_relust_layout:
				this.selectResultLayout.setVisibility(View.GONE);
				this.selectLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.airconmobile_filter_screen_warning:
				this.filterWarningDialog = new CleanFilterDialog2(this,
						this, R.style.Dialogs);
				this.filterWarningDialog.getWindow().setGravity(17);
				this.filterWarningDialog.show();
				break;
			case R.id.autowind:
				// Tapping the speed already set returns before anything is sent or refreshed.
				if ((airconControl != null)
						&& ("auto".equals(airconControl.getModeValue()))) {
					return;
				}
				sendWindSpeed("auto");
				setFanSpeed("auto", true);
				needRefresh = true;
				break;
			case R.id.bigwind:
				if ((airconControl != null)
						&& ("strong".equals(airconControl.getModeValue()))) {
					return;
				}
				sendWindSpeed("strong");
				setFanSpeed("strong", true);
				needRefresh = true;
				break;
			case R.id.middlewind:
				if ((airconControl != null)
						&& ("middle".equals(airconControl.getModeValue()))) {
					return;
				}
				sendWindSpeed("middle");
				setFanSpeed("middle", true);
				needRefresh = true;
				break;
			case R.id.smallwind:
				// Weak is refused here by the controller's mode, before sendWindSpeed or
				// setFanSpeed check runMode.
				if ((airconControl != null)
						&& ("dehumidify".equals(airconControl.getCoolMode()))) {
					ToastUtil.showToast(this,
							R.string.error_set_wind_speed_dehumidiy, 0);
					return;
				}
				if ((airconControl != null)
						&& ("weak".equals(airconControl.getModeValue()))) {
					return;
				}
				sendWindSpeed("weak");
				setFanSpeed("weak", true);
				needRefresh = true;
				break;
			case R.id.mute:
				if ((airconControl != null)
						&& ("mute".equals(airconControl.getModeValue()))) {
					return;
				}
				sendWindSpeed("mute");
				setFanSpeed("mute", true);
				needRefresh = true;
				break;
			case R.id.airconset_title_photo_image:
				// Box sessions ignore the tap; AP sessions get a toast.
				if (!this.remoteMode) {
					if (this.isApMode) {
						ToastUtil.showToast(this, R.string.unable_function);
						return;
					}
					if (this.photoDialog == null) {
						this.photoDialog = new PhotoDialog(this,
								R.style.RememberPasswordDialog, controlType,
								this);
					}
					this.photoDialog.show();
				}
				break;
			case R.id.change_name_cancel_btn:
				this.nicknameDialog.dismiss();
				this.nicknameDialog = null;
				break;
			case R.id.change_name_confirm_btn:
				if (this.nicknameDialog != null) {
					// The new name is saved as the alias and shown in the title, then message 28
					// is posted.
					applianceName = this.nicknameDialog.getNickname();
					saveApplianceName(applianceName);
					this.titleNameText.setText(applianceName);
					this.nicknameDialog.dismiss();
					this.nicknameDialog = null;
					this.mainHandler.sendEmptyMessage(28);
				}
				break;
			case R.id.cancel:
				if (this.apModeTipDialog != null) {
					this.apModeTipDialog.dismiss();
					this.apModeTipDialog = null;
				}
				// Unchecking the toggle fires onCheckedChanged again with false, which sends
				// nothing.
				this.apOnlineToggle.setChecked(false);
				break;
			case R.id.exit_expert_mode_confirm:
				// Clearing confirmPending ends expert mode here, so later changes are sent without
				// the dialog.
				this.confirmPending = false;
				sendPrivateMessage(false);
				break;
			case R.id.photograph_btn:
				// resultEnabled stays false until onActivityResult, so an unbind while the camera
				// is open leaves the box binding alone.
				this.resultEnabled = false;
				File dirs = new File(CameraPaths.CAMERA_DIR);
				if (!dirs.exists())
					dirs.mkdirs();
				SimpleDateFormat t = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String filename = t.format(new Date());
				photoUri = Uri.fromFile(new File(dirs, filename + ".jpg"));

				Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// "output" is the MediaStore.EXTRA_OUTPUT key, which has the camera app write the
				// full image to photoUri.
				photoIntent.putExtra("output", photoUri);
				startActivityForResult(photoIntent, 204);
				break;
			case R.id.choose_phone_photo_btn:
				this.resultEnabled = false;
				Intent imageIntent = new Intent("android.intent.action.GET_CONTENT");
				imageIntent.addCategory("android.intent.category.OPENABLE");
				imageIntent.setType("image/*");
				startActivityForResult(imageIntent, 205);
				break;
			case R.id.change_nike_name_btn:
				if (this.nicknameDialog == null) {
					this.nicknameDialog = new NicknameDialog(this,
							R.style.RememberPasswordDialog, applianceName,
							this);
				}
				this.nicknameDialog.show();
				break;
			case R.id.confirm:
				// In local mode the confirm button first resolves a pending exit dialog by
				// finishing this screen, or a pending confirm dialog by finishing every registered
				// activity.
				if ("local".equals(this.controlType)) {
					if (this.localExitDialog != null) {
						this.localExitDialog.dismiss();
						this.localExitDialog = null;
						finish();
						return;
					}
					if (this.localConfirmDialog != null) {
						this.localConfirmDialog.dismiss();
						this.localConfirmDialog = null;
						ActivityRegistry.getInstance().finishAll();
						return;
					}
				}
				if (this.apModeTipDialog != null) {
					this.apModeTipDialog.dismiss();
					this.apModeTipDialog = null;
				}
				// Otherwise "cdn" posts message 31, and any other type starts ModeSwitchTask on
				// its own thread.
				if ("cdn".equals(this.controlType)) {
					this.mainHandler.sendEmptyMessage(31);
				} else {
					startCdnRequest();
				}
				break;
			default:
				break;
			}
			// After a handled button, status is reposted when something was sent or the link is
			// ready; any exception is only logged.
			if (airconControl != null)
				try {
					if ((needRefresh) || (airconControl.isLinkReady())) {
						refreshFunctionViews();

						refreshStatusViews();
						dismissDelay = 560;
					}
				} catch (Exception e) {
					Log.e("MobileAirconSettingActivity", String.valueOf(e.getMessage()));
				}
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle arg0) {
		// Any throwable during setup finishes the activity.
		try {
			// Window features must be requested before setContentView.
			requestWindowFeature(1);
			super.onCreate(arg0);
			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			int resource;
			// Language codes ending in "ar" get the second title layout.
			if (language.endsWith("ar")) {
				resource = R.layout.aircon_new_setting_title_oem_second;
			} else {
				resource = R.layout.aircon_new_setting_title_oem;
			}
			setContentView(resource);
			this.mainHandler = new MobileAirconMessageHandler(this);
			this.appDataStore = new PreferenceStore(this);
			Intent intent = getIntent();
			this.position = intent.getIntExtra("position", -1);
			this.offlineMode = intent.getBooleanExtra("offline", false);
			this.applianceIp = intent.getStringExtra("appliance_ip");
			this.remoteMode = intent.getBooleanExtra("isFromBox", false);
			this.controlType = intent.getStringExtra("control_type");
			this.isApMode = intent.getBooleanExtra("isApMode", false);
			this.initFlag = true;
			this.initDone = true;
			this.resumeFlag = true;
			this.startTime = System.currentTimeMillis();
			WifiHelper.getInstance(this);
			// From a box, applianceId holds the box id and the appliance's own id goes to
			// deviceKey. This class builds exitDialog and sets confirmPending true only in this
			// branch, so showExpertDialogIfNeeded finds the dialog when expert mode is on.
			if (this.remoteMode) {
				this.applianceId = intent.getStringExtra("smartBoxId");
				this.deviceKey = intent.getStringExtra("appliance_id");
				this.remoteAddress = intent.getStringExtra("applianceBoxIp");
				this.applianceName = intent.getStringExtra("applianceNikeName");
				this.confirmPending = intent
						.getBooleanExtra("isExpertMode", false);
				this.exitDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.user_dialog_tips)
						.setMessage(R.string.dialog_box_mode_exit_prompt)
						.setPositiveButton(R.string.user_dialog_yes,
								new AirconConfirmListener(this))
						.setNegativeButton(R.string.user_dialog_no,
								new AirconCancelListener(this)).create();
			} else {
				this.applianceId = intent.getStringExtra("appliance_id");
			}

			// Starts in the refreshing state, so taps only show a toast until it is cleared.
			this.refreshing = true;

			this.rotateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.tip);

			LinearInterpolator interpolator = new LinearInterpolator();
			WifiHelper.getInstance(this);
			// ApplianceLoadTask runs on its own thread alongside the rest of setup.
			new Thread(new ApplianceLoadTask(this)).start();

			this.rotateAnimation.setFillAfter(true);
			this.rotateAnimation.setInterpolator(interpolator);

			// loadApplianceData must come before initViews, which reads savedPhotoUri, and the
			// title text is set only after initViews has found titleNameText.
			loadApplianceData();
			initViews();
			this.titleNameText.setText(applianceName);
			ActivityRegistry.getInstance().register(this);
		} catch (Throwable e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs are closed and the controller dropped before unbinding; an unbind failure is
		// swallowed so destruction completes.
		super.onDestroy();
		if (this.deviceDialog != null) {
			this.deviceDialog.dismiss();
			this.deviceDialog = null;
		}
		dismissLoading();
		if (airconControl != null) {
			airconControl = null;
			this.warningThread = null;
		}
		try {
			unbindAppliance();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("MyGesture", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// On page 0 a fling needs more than 50 px of horizontal travel and more than 50 px/s of
		// speed; e.g. 120 px left at 400 px/s flips to page 1. Vertical flings only log.
		if (pageIndex == 0) {
			Log.i("MyGesture",
					"Fling  changelayout=0 !"
							+ (e1.getX() - e2.getX()) + " "
							+ (e2.getY() - e1.getY()) + " " + velocityX + " "
							+ velocityY);
			if (((e1.getX() - e2.getX()) > 50.0F)
					&& (Math.abs(velocityX) > 50.0F)) {
				// A fling right after a brightness drag flips nothing and clears isBrightChange.
				if (!this.isBrightChange) {
					Log.i("MyGesture", "Fling left changelayout=0");
					this.viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
					this.viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
					// With two pages, showPrevious and showNext both land on the other page, so
					// either direction works.
					this.viewFlipper.showPrevious();
					this.pageIndex = 1;
				} else {
					Log.i("MyGesture", "Fling left changelayout=0 isBrightChange");
					this.isBrightChange = false;
				}
			} else if (((e2.getX() - e1.getX()) > 50.0F)
					&& (Math.abs(velocityX) > 50.0F)) {
				if (!this.isBrightChange) {
					Log.i("MyGesture", "Fling right changelayout=0");
					this.viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
					this.viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
					this.viewFlipper.showNext();
					this.pageIndex = 1;
				} else {
					Log.i("MyGesture", "Fling right changelayout=0 isBrightChange");
					this.isBrightChange = false;
				}
			} else if (((e2.getY() - e1.getY()) > 50.0F)
					&& (Math.abs(velocityY) > 50.0F)) {
				Log.i("MyGesture", "Fling down");
			} else if (((e1.getY() - e2.getY()) > 50.0F)
					&& (Math.abs(velocityY) > 50.0F)) {
				Log.i("MyGesture", "Fling up");
			}
		} else {
			Log.i("MyGesture",
					"Fling left changelayout=1 "
							+ (e1.getX() - e2.getX()) + " "
							+ (e2.getY() - e1.getY()) + " " + velocityX + " "
							+ velocityY);
			// On page 1 the horizontal travel only has to exceed the vertical, with speed above 50
			// px/s; e.g. 60 px left and 40 px down flips back to page 0.
			if (((e1.getX() - e2.getX()) > Math.abs(e2.getY() - e1.getY()))
					&& (Math.abs(velocityX) > 50.0F)) {
				if (!this.isBrightChange) {
					Log.i("MyGesture", "Fling left changelayout=1 "
							+ (e1.getY() - e2.getY()));
					this.viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
					this.viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
					this.viewFlipper.showPrevious();
					this.pageIndex = 0;
				} else {
					Log.i("MyGesture", "Fling left changelayout=1 isBrightChange");
					this.isBrightChange = false;
				}
			} else if (((e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY()))
					&& (Math.abs(velocityX) > 50.0F)) {
				if (!this.isBrightChange) {
					Log.i("MyGesture", "Fling right changelayout=1 "
							+ (e1.getY() - e2.getY()));
					this.viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_in));
					this.viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
					this.viewFlipper.showNext();
					this.pageIndex = 0;
				} else {
					Log.i("MyGesture", "Fling right changelayout=1 isBrightChange");
					this.isBrightChange = false;
				}
			} else if (((e2.getY() - e1.getY()) > 50.0F)
					&& (Math.abs(velocityY) > 50.0F)) {
				Log.i("MyGesture", "Fling down");
			} else if (((e1.getY() - e2.getY()) > 50.0F)
					&& (Math.abs(velocityY) > 50.0F)) {
				Log.i("MyGesture", "Fling up");
			}
			// Reset on page 1 so a fling that started on a row does not leave that row's id
			// behind.
			this.currentViewId = 0;
			Log.i("MyGesture", "currid=" + this.currentViewId);
		}
		// Dots 0 and 1 are reset to grey, then the current page's dot is highlighted.
		this.pointImages[0].setBackgroundColor(Color.parseColor("#979797"));
		this.pointImages[1].setBackgroundColor(Color.parseColor("#979797"));
		this.pointImages[this.pageIndex]
				.setBackgroundColor(Color.parseColor("#ee660e"));
		// Only page 0 shows the mode picker.
		if (this.pageIndex == 0)
			this.selectParentLayout.setVisibility(View.VISIBLE);
		else if (this.pageIndex == 1) {
			this.selectParentLayout.setVisibility(View.GONE);
		}

		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the title name opens the photo dialog, which AP sessions refuse with a
		// toast.
		switch (v.getId()) {
		case R.id.airconset_title_bedroom_text:
			if (this.isApMode) {
				ToastUtil.showToast(this, R.string.unable_function);
				return true;
			}
			if (this.photoDialog == null) {
				this.photoDialog = new PhotoDialog(this,
						R.style.RememberPasswordDialog, controlType,
						this);
			}
			this.photoDialog.show();
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onPause() {
		// progressController is reset on every pause.
		super.onPause();
		this.progressController.reset();
		// keepSession protects one pause only: it is cleared right after, so the next pause
		// unbinds.
		if (!this.keepSession) {
			unbindAppliance();
		}
		this.keepSession = false;
		try {
			// Unless a sub-screen is being opened, the controller is dropped, pendingStart set and
			// the session marked inactive.
			if ((airconControl != null) && (!this.navigating)) {
				this.foreground = false;
				this.pendingStart = true;
				if (airconControl != null) {
					airconControl = null;
				}
				this.sessionActive = false;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Before onStart has activated the session, moves only show a toast.
		if (!this.sessionActive) {
			ToastUtil.showToast(this, R.string.error_is_init_network);
			return;
		}
		switch (seekBar.getId()) {
		case R.id.airconsetting_screen_brightness_seekbar:
			// Falls through to default; brightness is only recorded here and sent on release.
			this.isBrightChange = true;
			this.brightness = progress;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult, so navigating is clear whichever way the activity came
		// back.
		this.navigating = false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolling clears every row highlight and consumes the scroll.
		this.sleepModeWindLayoutShow.setVisibility(View.GONE);
		this.upDownWindLayoutShow.setVisibility(View.GONE);
		this.leftRightWindLayoutShow.setVisibility(View.GONE);
		this.openTimeWindLayoutShow.setVisibility(View.GONE);
		this.closeTimeWindLayoutShow.setVisibility(View.GONE);
		this.tempUnitLayoutShow.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("MyGesture", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("MyGesture", "onSingleTapUp");
		this.foreground = false;
		dismissDelay = 0;
		this.sleepModeWindLayoutShow.setVisibility(View.GONE);
		this.upDownWindLayoutShow.setVisibility(View.GONE);
		this.leftRightWindLayoutShow.setVisibility(View.GONE);
		this.openTimeWindLayoutShow.setVisibility(View.GONE);
		this.closeTimeWindLayoutShow.setVisibility(View.GONE);
		this.tempUnitLayoutShow.setVisibility(View.GONE);
		// Same network check as in onClick.
		if (((airconControl == null) && this.networkState.equals("NOWIFI")
				|| !WifiHelper.getInstance((Context) null).isWifiNetworkConnected())
				&& !WifiHelper.getInstance((Context) null).isMobileConnected()) {
			showNetworkErrorDialog();
			return true;
		}
		// No sub-screen opens during a refresh or while another is open.
		if (this.refreshing || this.subpageOpen) {
			return true;
		}
		switch (this.currentViewId) {
		case R.id.airconsetting_open_timing_layout:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				this.intent = new Intent(this, TimeActivity.class);
				this.intent.putExtra("appliance_id", applianceId);
				this.intent.putExtra("timer_type", 0);

				this.intent.putExtra("run_mode", this.runMode);

				// Lets a later onStart skip the loading dialog once.
				this.skipNextRefresh = true;

				String onHourValue = airconControl.getOnTimerHour();
				String onMinuteValue = airconControl.getOnTimerMinute();

				// toTimerTime adds the controller's on-timer hour and minute to the current time,
				// and the clock hour and minute are cut from the result; e.g. "1" and "45" at
				// 20:30 give 22:15:00, sent as 22 and 15. Null or empty values leave these extras
				// out.
				String onTimerText = ((onHourValue != null) && (onHourValue.length() != 0)
						&& (onMinuteValue != null) && (onMinuteValue.length() != 0))
						? toTimerTime(onHourValue, onMinuteValue) : null;

				if (onTimerText != null) {
					String onHourText = onTimerText.substring(11, 13);
					String onMinuteText = onTimerText.substring(14, 16);

					this.intent.putExtra("timer_on_power",
							airconControl.isOnTimerEnabled());

					this.intent.putExtra("timer_on_hour",
							Integer.valueOf(onHourText));

					this.intent.putExtra("timer_on_minute",
							Integer.valueOf(onMinuteText));
				}

				// The off timer is converted the same way, so the sub-screen receives both timers.
				String offHourValue = airconControl.getOffTimerHour();
				String offMinuteValue = airconControl.getOffTimerMinute();

				String offTimerText = ((offHourValue != null) && (offHourValue.length() != 0)
						&& (offMinuteValue != null) && (offMinuteValue.length() != 0))
						? toTimerTime(offHourValue, offMinuteValue) : null;

				if (offTimerText != null) {
					String offHourText = offTimerText.substring(11, 13);
					String offMinuteText = offTimerText.substring(14, 16);

					this.intent.putExtra("timer_off_power",
							airconControl.isOffTimerEnabled());

					this.intent.putExtra("timer_off_hour",
							Integer.valueOf(offHourText));

					this.intent.putExtra("timer_off_minute",
							Integer.valueOf(offMinuteText));
				}

				this.resultEnabled = false;
				this.subpageOpen = true;
				startActivityForResult(this.intent, 202);
			}
			break;
		case R.id.airconsetting_close_timing_layout:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				this.skipNextRefresh = true;
				this.intent = new Intent(this,
						TimeActivity.class);
				this.intent.putExtra("appliance_id", applianceId);
				this.intent.putExtra("timer_type", 1);

				this.intent.putExtra("run_mode", this.runMode);

				// Same timer extras as the open-timing case, but with timer_type 1 and request
				// 203.
				String onHourValue = airconControl.getOnTimerHour();
				String onMinuteValue = airconControl.getOnTimerMinute();

				String onTimerText = ((onHourValue != null) && (onHourValue.length() != 0)
						&& (onMinuteValue != null) && (onMinuteValue.length() != 0))
						? toTimerTime(onHourValue, onMinuteValue) : null;

				if (onTimerText != null) {
					String onHourText = onTimerText.substring(11, 13);
					String onMinuteText = onTimerText.substring(14, 16);

					this.intent.putExtra("timer_on_power",
							airconControl.isOnTimerEnabled());

					this.intent.putExtra("timer_on_hour",
							Integer.valueOf(onHourText));

					this.intent.putExtra("timer_on_minute",
							Integer.valueOf(onMinuteText));
				}

				String offHourValue = airconControl.getOffTimerHour();
				String offMinuteValue = airconControl.getOffTimerMinute();

				String offTimerText = ((offHourValue != null) && (offHourValue.length() != 0)
						&& (offMinuteValue != null) && (offMinuteValue.length() != 0))
						? toTimerTime(offHourValue, offMinuteValue) : null;

				if (offTimerText != null) {
					String offHourText = offTimerText.substring(11, 13);
					String offMinuteText = offTimerText.substring(14, 16);

					this.intent.putExtra("timer_off_power",
							airconControl.isOffTimerEnabled());

					this.intent.putExtra("timer_off_hour",
							Integer.valueOf(offHourText));

					this.intent.putExtra("timer_off_minute",
							Integer.valueOf(offMinuteText));
				}

				this.subpageOpen = true;
				this.resultEnabled = false;
				startActivityForResult(this.intent, 203);
			}
			break;
		case R.id.airconsetting_sleep_mode_layout:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				// A sleep function of 4 opens the four-mode screen; any other value opens the
				// single-mode one.
				if (airconControl.getSleepFunction() == 4)
					this.intent = new Intent(this,
							FourSleepModeActivity.class);
				else {
					this.intent = new Intent(this,
							OneSleepModeActivity.class);
				}
				this.intent.putExtra("appliance_id", applianceId);
				this.intent.putExtra("sleep_mode_power",
						airconControl.getSleepMode());
				this.intent.putExtra("sleep_mode",
						airconControl.getSleepMode());

				this.intent.putExtra("run_mode", this.runMode);

				this.skipNextRefresh = true;
				this.resultEnabled = false;
				this.subpageOpen = true;
				startActivityForResult(this.intent, 200);
			}
			break;
		case R.id.airconsetting_wind_direct_up_and_down_layout:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				if (this.fourWindDirection)
					this.intent = new Intent(this,
							FourWindDirectUpDownActivity.class);
				else {
					this.intent = new Intent(this,
							OneWindDirectUpDownActivity.class);
				}
				this.skipNextRefresh = true;
				this.intent.putExtra("appliance_id", applianceId);
				this.intent.putExtra("direct_up_down_mode",
						airconControl.getUpDownMode());

				this.intent.putExtra("run_mode", this.runMode);

				this.resultEnabled = false;
				this.subpageOpen = true;
				startActivityForResult(this.intent, 206);
			}
			break;
		case R.id.airconsetting_wind_direct_left_and_right_layout:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				this.skipNextRefresh = true;
				this.intent = new Intent(this,
						WindDirectLeftRightActivity.class);
				this.intent.putExtra("appliance_id", applianceId);
				// Left/right state goes as "sweep" or "directional", the two values
				// setAirSupplyDirection accepts on return.
				this.intent.putExtra("direct_left_right_mode",
						airconControl.isLeftRightSweep() ? "sweep" : "directional");

				this.intent.putExtra("run_mode", this.runMode);

				this.resultEnabled = false;
				this.subpageOpen = true;
				startActivityForResult(this.intent, 207);
			}
			break;
		case R.id.relative_temp_unit:
			this.navigating = true;
			if (airconControl != null) {
				this.keepSession = true;
				this.skipNextRefresh = true;
				this.intent = new Intent(this, TempUnitActivity.class);
				this.intent.putExtra("appliance_id", applianceId);
				this.intent.putExtra("sleep_mode_power",
						airconControl.getSleepMode());
				this.intent.putExtra("sleep_mode",
						airconControl.getSleepMode());

				this.intent.putExtra("run_mode", this.runMode);

				this.resultEnabled = false;
				this.subpageOpen = true;
				startActivityForResult(this.intent, 212);
			}
			break;
		default:
			break;
		}

		// Cleared after every tap, so the next tap needs a fresh touch on a row.
		this.currentViewId = 0;
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created on the first start only, then restarted on every start.
		if (this.progressController == null) {
			this.progressController = new TimeoutExitHelper(this, this.position);
		}
		this.progressController.start();

		try {
			if (this.serviceConnection == null) {
				this.serviceConnection = new MobileAirconServiceConnection(this);
			}
			// Returning from a sub-screen, navigating is still set here because onActivityResult
			// and onResume, which clear it, run after onStart; the binding and controller that
			// onPause kept are reused.
			if (!this.navigating) {
				this.foreground = true;
				bindAppliance();
				// Without a controller the dial and the refresh button show loading.
				if (airconControl == null) {
					this.temperatureDial.setLoadingState(true);

					this.refreshButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.loading_l));
					this.refreshButton.startAnimation(this.rotateAnimation);
				}
				if (("local".equals(this.controlType))
						&& (this.localExitDialog != null)) {
					this.localExitDialog.dismiss();
					this.localExitDialog = null;
				}
				this.sessionActive = true;
				// A pending skipNextRefresh is consumed instead of showing the loading dialog.
				if (this.skipNextRefresh)
					this.skipNextRefresh = false;
				else
					showLoading(R.string.manual_refresh,
							true);
			}
		} catch (Exception e) {
			// Any exception during start finishes the activity.
			finish();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// Snaps the brightness seek bar to one of five levels.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Bands: 0–12 snap to 0, 13–37 to 25, 38–52 to 50, 53–87 to 75, and 88 or more to 100,
		// giving levels 0 to 4; e.g. 40 becomes 50, level 2. When the value changes, setProgress
		// calls onProgressChanged, which records the snapped value and sets isBrightChange.
		int level = 0;

		touchHandled = true;
		if (touchHandled) {
			touchHandled = false;
			if (this.brightness <= 12) {
				this.brightnessSeekBar.setProgress(0);
			} else if ((this.brightness > 12) && (this.brightness <= 37)) {
				this.brightnessSeekBar.setProgress(25);
				level = 1;
			} else if ((this.brightness > 37) && (this.brightness <= 52)) {
				this.brightnessSeekBar.setProgress(50);
				level = 2;
			} else if ((this.brightness > 52) && (this.brightness <= 87)) {
				this.brightnessSeekBar.setProgress(75);
				level = 3;
			} else {
				this.brightnessSeekBar.setProgress(100);
				level = 4;
			}
		}
		// The level is sent after snapping, level 0 included.
		setBrightnessLevel(level);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("MyGesture", String.valueOf(v.getId()) + " "
				+ this.currentViewId);
		// Records the touched row, highlights only its hint, and hands the event to the gesture
		// detector, whose result is returned.
		this.currentViewId = v.getId();
		switch (this.currentViewId) {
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
		default:
			break;
		}

		return this.gestureDetector.onTouchEvent(event);
	}
}
