/*
 * Shows and changes the state of one dehumidifier through the static TimerController `appliance`.
 * onCreate reads the launching intent, loadSettings loads the stored record, and bindViews wires
 * every view. onStart creates the poller and service connection, and onResume then binds the
 * device service. Once `appliance` is non-null, refreshUi copies its values into the views and
 * into modeController. Most user actions return early while `appliance` is null; otherwise they
 * call a controller setter, usually with the loading dialog shown. onActivityResult applies what
 * the timer, mode, wind, camera and crop screens hand back, and onPause unbinds the service unless
 * navigatingAway is set.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.NicknameDialog;
import com.dorvadex.android.livehome.agreement.PhotoDialog;
import app.cache.CacheStore;
import app.db.WeatherInfo;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.CameraPaths;
import com.dorvadex.android.livehome.util.UiUtils;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.HumidityDialView;
import com.dorvadex.android.livehome.view.TemperatureDialView2;
import com.dorvadex.android.livehome.network.WifiHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DehumidifierSettingActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * File target for a camera capture or crop. It is set before the camera, gallery crop or photo
     * crop is launched and read back in onActivityResult for requests 204, 213 and 214; a
     * cancelled result clears it.
     */
    private static Uri photoUri = null;
    /**
     * Controller for the connected appliance, shared by every instance of this screen. Almost
     * every handler returns early while it is null; onDestroy nulls it, and so does
     * unbindDeviceService for box devices when allowRefresh is true.
     */
    static TimerController appliance = null;
    private TextView heatModeText;
    private TextView autoDryText;
    private TextView continuousText;
    private TextView manualSetText;
    private FrameLayout humidityFrame;
    private FrameLayout temperatureFrame;
    private boolean clockSetOk;
    private Dialog emptyBucketDialog;
    private TextView humidityHint;
    /**
     * Timer text taken from appliance.getSleepMode() in refreshUi; it is shown as the timer value
     * unless timingFlag is "0".
     */
    private String timingValue;
    /**
     * Timer flag from appliance.getFanMode(); "0" makes refreshUi show the not-set text instead of
     * timingValue.
     */
    private String timingFlag;
    private TextView percentText;
    /**
     * Set true in onCreate and cleared by refreshUi when the device power already matches the
     * switch, and by the master switch handler.
     */
    private boolean skipRefresh;
    private Dialog exitDialog;
    /**
     * Mirror of the power, humidity, wind, mode and timer values that refreshUi and the handlers
     * push in. bindViews restores it and onDestroy saves it.
     */
    private ApplianceDataStore modeController;
    /**
     * Page indicator dots, one per pager page, taken in order from the children of pointLayout.
     */
    private ImageView[] pointDots;
    float touchDownX;
    private View manualSetView;
    /**
     * Set before a sub-screen is started for a result, so that the following onStart skips the
     * loading dialog once and then clears the flag.
     */
    private boolean returning;
    boolean bucketDismissed;
    private boolean manualRefreshing;
    /**
     * When true, onPause keeps the device service bound; onPause resets it to false each time.
     */
    private boolean navigatingAway;
    boolean modeChanged;
    boolean refreshPending;
    String lastSetting;
    /**
     * True between showLoading and dismissLoading. While it is set, onClick drops every control
     * click except the return button and the guards above it.
     */
    private boolean loadingFlag;
    /**
     * Time showLoading was last called, reset to 0 by dismissLoading.
     */
    long loadingStartTime;
    /**
     * Access-point mode from the intent. It derives the nickname from the id, blocks the photo
     * dialog, skips the result on return and suppresses handler message 134.
     */
    private boolean apMode;
    boolean inited;
    int position;
    boolean created;
    long createdTime;
    private RelativeLayout selectParentLayout;
    private RelativeLayout resultLayout;
    private TextView resultText;
    private RelativeLayout selectLayout;
    private TextView resultTwoText;
    private RelativeLayout resultLayoutTwo;
    private ImageView returnButton;
    Dialog networkErrorDialog;
    private View autoDryView;
    private View continuousView;
    float touchUpX;

    private RelativeLayout electricHeatLayout = null;
    private RelativeLayout anionLayout = null;
    private RelativeLayout waterPumpLayout = null;
    private RelativeLayout openTimingLayout = null;
    private RelativeLayout temperatureLayout = null;
    private RelativeLayout humidityLayout = null;
    private TextView humidityText = null;
    private SeekBar humiditySeekBar = null;
    private TextView temperatureText = null;
    private SeekBar temperatureSeekBar = null;
    private RelativeLayout modeLayout = null;
    TextView runModeText = null;
    ImageButton refreshButton = null;
    private boolean manualRefresh = false;
    Animation refreshAnimation = null;
    private Thread loaderThread = null;
    private RelativeLayout windLayout = null;
    TextView windText = null;
    private LoadingDialog loadingDialog = null;
    private TextView openTimingText = null;
    private RadioGroup modeRadioGroup = null;
    private RadioButton radioAuto = null;
    private RadioButton radioContinuous = null;
    private RadioButton radioNormal = null;
    ToggleButton masterSwitch = null;
    private TextView indoorTempLabel = null;
    TextView indoorTempText = null;
    private TextView titleText = null;
    private TextView subtitleText = null;
    private TextView statusText = null;
    private TextView noteText = null;
    TextView timingValueText = null;
    private TextView footerText = null;
    private ToggleButton pumpSwitch = null;
    private ToggleButton electricHeatSwitch = null;
    private ToggleButton anionSwitch = null;
    private CircleImageView avatarImage = null;
    private TextView bedroomText = null;
    private String controlType = "";
    String applianceId = "";
    String applianceIp = "";
    private Dialog typeDialog = null;
    private NicknameDialog nicknameDialog = null;
    String nikeName = "";
    private Uri cachedImageUri = null;
    private BaseItem applianceRecord = null;
    String applianceFunctions = "";
    String mode = "";
    UserSession stateHelper = null;
    PreferenceStore imageStore = null;
    private WeatherInfo deviceCache = null;
    private CacheStore cacheStore = null;
    private ServiceConnection serviceConnection = null;
    boolean serviceBound = false;
    ApplianceControlBinder applianceBinder = null;
    SBoxDevicesService boxService = null;
    DehumidifierHandler uiHandler = null;
    ApplianceInfo applianceCallback = null;
    private Intent pendingIntent = null;
    private boolean pendingFlag = true;
    private boolean humidityChanged = false;
    boolean refreshing = false;
    HumidityDialView humidityDial = null;
    TextView humidityValueText = null;
    private Handler handler = null;
    private TemperatureDialView2 temperatureDial = null;
    TextView temperatureDisplay = null;
    private Handler updateHandler = null;
    ViewFlipper pager = null;
    /**
     * Number of pager pages. onTouch colours indicator dots 0 and 1 directly and wraps currentPage
     * between 0 and 1, so those indices must exist.
     */
    int pageCount = 2;
    LinearLayout pointLayout = null;
    /**
     * Page index kept by onTouch, wrapped to the range 0 to 1; page 0 shows selectParentLayout.
     */
    private int currentPage = 0;
    private ImageView errorIcon = null;
    private FailureWarnDialog errorDialog = null;
    private ImageView filterWarningIcon = null;
    private CleanFilterDialog filterDialog = null;
    String pendingMode = null;
    boolean expertMode = false;
    boolean removeOnExit = false;
    boolean fromBox = false;
    boolean paused = false;
    String applianceIdFromBox = "";
    String boxIp = "";
    String barcode = "";
    /**
     * False while a mode, wind, timer, camera or gallery screen is open, and set back to true at
     * the start of onActivityResult. unbindDeviceService removes a box device only while it is
     * true.
     */
    private boolean allowRefresh = true;
    /**繁忙时点击的control**/
    View pendingView = null;
    /**
     * Counter kept alongside the pending action fields.
     */
    int retryCount = 0;
    String pendingValue = "";
    /**
     * Helper built and used outside the methods shown here.
     */
    SelfTestReporter dataModel = null;
    Thread refreshThread = null;
    /**
     * Poller created once in onStart. It is started on each load or refresh request and reset in
     * onPause.
     */
    TimeoutExitHelper statusPoller = null;
    /**
     * Set by most onActivityResult branches. The next onStart then skips restarting the refresh
     * animation and clears the flag.
     */
    private boolean resultReceived = false;
    /**
     * True while the screen waits for device data. onCheckedChanged ignores switch changes and
     * onClick answers with a refreshing toast until it is cleared.
     */
    boolean refreshingFlag = false;
    private boolean initialized = false;
    /**
     * Humidity pushed to the dial by dispatchViewAction when a pending dial action is replayed.
     */
    int defaultHumidity = 30;
    /**
     * Switch state the user asked for while handleBusyState blocked the change; dispatchViewAction
     * applies it later.
     */
    private boolean pendingSwitch = false;
    /**
     * onClick compares this against "NOWIFI" when no controller exists yet.
     */
    String networkState = "NO";        //APP内是否无网络
    boolean enabled = true;

    /**
     * Records the start time and restarts statusPoller before showing. The dialog is built once
     * and reused until dismissLoading nulls it, and the tip text is replaced on each call.
     */
    void showLoading(int resource, boolean network) {
        loadingFlag = true;
        loadingStartTime = System.currentTimeMillis();
        statusPoller.start();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(DehumidifierSettingActivity.this,
                    R.style.MyLoading);
            loadingDialog.setCanceledOnTouchOutside(false);
            Window window = loadingDialog.getWindow();
            // 显示动画属性的设置等
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.mystyle);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        if (loadingDialog != null) {
            loadingDialog.setTipsText(resource);
        }
    }

    /**
     * Replays the action behind a control stored in pendingView. For the dial, a replay pushes
     * defaultHumidity (30) through both handler messages, while a non-replay call only runs
     * refreshUi. For the master switch, a replay sends pendingSwitch to the device and mirrors it
     * in the view and modeController. For the three mode options, a replay runs the same onClick
     * path as a tap.
     */
    void dispatchViewAction(View control, boolean isRefresh) {
        if (control == null)
            return;

        switch (control.getId()) {
            case R.id.dialview_dehumidity:
                if (isRefresh) {
                    sendHumidityMessage(defaultHumidity);
                    sendHumidityTextMessage(defaultHumidity);
                } else {
                    refreshUi();
                }
                break;
            case R.id.dehumilifierset_title_master_switch:
                if (isRefresh) {
                    if (appliance == null)
                        return;
                    appliance.setPower(pendingSwitch, true);
                    masterSwitch.setChecked(pendingSwitch);
                    if (pendingSwitch == true) {
                        modeController.setPowerStatus(pendingSwitch);
                    } else {
                        modeController.setPowerStatus(pendingSwitch);
                    }
                }
                break;
            case R.id.dehumilifier_auto_dry:
            case R.id.dehumilifier_continous:
            case R.id.dehumilifier_manual_set:
                if (isRefresh) {
                    onClick(control);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the given text into the record's url field, which loadSettings reads back as the
     * nickname. It also copies the record's mac into `mode`, tags the summary as "dehumidifier"
     * and updates the row.
     */
    private void saveMode(String mode2) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(DehumidifierSettingActivity.this);
        applianceRecord = databaseHelper.queryApplianceById(applianceId);
        applianceRecord.setUrl(mode2);
        mode = applianceRecord.getMac();
        applianceRecord.setSummary("dehumidifier");
        databaseHelper.updateAppliance(applianceRecord);

    }

    /**
     * Keeps two of the three mode options visible by hiding the chosen one and bringing back one
     * hidden option; 8 is the value of View.GONE. For example, choosing "auto" while continuous is
     * hidden shows continuous again and hides auto dry. Only the first hidden option found is
     * revealed. When refresh is true, the option list collapses into the result layout.
     */
    private void applyMode(String option, boolean refresh) {
        if (option.equals("auto")) {
            if (continuousText.getVisibility() == 8) {
                continuousText.setVisibility(View.VISIBLE);
                continuousView.setVisibility(View.VISIBLE);
            } else if (manualSetText.getVisibility() == 8) {
                manualSetText.setVisibility(View.VISIBLE);
                manualSetView.setVisibility(View.VISIBLE);
            }
            resultTwoText.setText(getResources().getString(R.string.dehumi_capacity));
            resultText.setText(getResources().getString(R.string.dehumi_capacity));
            autoDryText.setVisibility(View.GONE);
            autoDryView.setVisibility(View.GONE);
        } else if (option.equals("continue")) {
            if (autoDryText.getVisibility() == 8) {
                autoDryText.setVisibility(View.VISIBLE);
                autoDryView.setVisibility(View.VISIBLE);
            } else if (manualSetText.getVisibility() == 8) {
                manualSetText.setVisibility(View.VISIBLE);
                manualSetView.setVisibility(View.VISIBLE);
            }
            resultTwoText.setText(getResources().getString(R.string.dehumi_continou));
            resultText.setText(getResources().getString(R.string.dehumi_continou));
            continuousText.setVisibility(View.GONE);
            continuousView.setVisibility(View.GONE);
        } else if (option.equals("normal")) {
            if (autoDryText.getVisibility() == 8) {
                autoDryText.setVisibility(View.VISIBLE);
                autoDryView.setVisibility(View.VISIBLE);
            } else if (continuousText.getVisibility() == 8) {
                continuousText.setVisibility(View.VISIBLE);
                continuousView.setVisibility(View.VISIBLE);
            }
            manualSetText.setVisibility(View.GONE);
            manualSetView.setVisibility(View.GONE);
            resultTwoText.setText(getResources().getString(R.string.dehumi_normal));
            resultText.setText(getResources().getString(R.string.dehumi_normal));
        }

        if (refresh) {
            selectLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs ApplianceStatusUpdater on a new thread each call; onClick calls it with false after
     * expert mode is confirmed off.
     */
    void startRefreshThread(final boolean refreshUi) {
        Runnable refreshTask;
        refreshTask = new ApplianceStatusUpdater(this, refreshUi);

        new Thread(refreshTask).start();
    }

    /**
     * Any value other than "weak" or "strong", including null, maps to the auto wind label.
     */
    String windLabel(String velocity) {
        if ("weak".equals(velocity))
            return getResources().getString(R.string.wind_weak);
        if ("strong".equals(velocity))
            return getResources().getString(R.string.wind_strong);
        return getResources().getString(R.string.wind_auto);
    }

    /**
     * Posts message 81 carrying the value under "hum_text". Nothing is sent while uiHandler is
     * null.
     */
    void sendHumidityTextMessage(int humidity) {
        Message msgRet3;
        Bundle args2;
        if (uiHandler != null) {
            msgRet3 = new Message();
            msgRet3.what = 81;
            args2 = new Bundle();
            args2.putInt("hum_text", humidity);
            msgRet3.setData(args2);
            uiHandler.sendMessage(msgRet3);
        }
    }

    /**
     * Returns null for any mode other than auto, continue or normal. For auto it also overwrites
     * windText with the auto wind label; refreshUi sets the wind text first and this call second,
     * so auto mode always shows auto wind.
     */
    final String modeLabel(String strModel) {
        String strMode = null;

        if ("auto".equals(strModel)) {
            windText.setText(getResources().getString(R.string.wind_auto));
            strMode = getResources().getString(R.string.mode_auto);
        } else if ("continue".equals(strModel)) {
            strMode = getResources().getString(R.string.mode_continue);
        } else if ("normal".equals(strModel)) {
            strMode = getResources().getString(R.string.mode_normal);
        }
        return strMode;
    }

    /**
     * Must run before bindViews, which needs modeController and cachedImageUri. The photo URI and
     * the record come from the database by applianceId, and the nickname is read from the record's
     * url field, matching what saveMode writes.
     */
    private void loadSettings() {
        modeController = new ApplianceDataStore(this, this);
        uiHandler = new DehumidifierHandler(this);
        Uri localImageUri;

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(DehumidifierSettingActivity.this);
        String savedUri = databaseHelper.queryPhotoUrl(applianceId);
        if (savedUri != null) {
            localImageUri = Uri.parse(savedUri);
            cachedImageUri = localImageUri;
        }

        applianceRecord = databaseHelper.queryApplianceById(applianceId);
        if (applianceRecord != null) {
            applianceFunctions = applianceRecord.getToken();
            Log.d("DehumilifierSetting", "Get appliances function from database: " + applianceFunctions);
            nikeName = applianceRecord.getUrl();
            barcode = applianceRecord.getSsid();
            Log.d("DehumilifierSetting", "get barcode= "+barcode);
        }
        // In AP mode the nickname is the 12 characters that end one before the last character of
        // the id; a 20-character id gives indices 7 through 18. An id shorter than 13 characters
        // throws here, and onCreate's catch then finishes the activity.
        if (apMode) {
            nikeName = applianceId.substring(applianceId.length() - 13, applianceId.length() - 1);
        }
    }

    /**
     * Looks up and wires every view, then builds the humidity and temperature dials and adds them
     * to their layouts. It relies on loadSettings having created modeController and set
     * cachedImageUri.
     */
    private void bindViews() {
        selectParentLayout = (RelativeLayout) findViewById(R.id.select_parent_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.select_relust_layout);
        resultText = (TextView) findViewById(R.id.select_relust_text);
        selectLayout = (RelativeLayout) findViewById(R.id.select_layout);
        returnButton = (ImageView) findViewById(R.id.return_bt_oem);
        returnButton.setOnClickListener(this);
        resultTwoText = (TextView) findViewById(R.id.select_relust_text_two);
        autoDryView = (View) findViewById(R.id.dehumilifier_auto_dry_view);
        continuousView = (View) findViewById(R.id.dehumilifier_continous_view);
        manualSetView = (View) findViewById(R.id.dehumilifier_manual_set_view);
        resultLayoutTwo = (RelativeLayout) findViewById(R.id.select_relust_layout_two);
        resultLayoutTwo.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        humidityHint = (TextView) findViewById(R.id.tv_dehumi_show_h);
        bedroomText = (TextView) findViewById(R.id.dehumilifierset_title_bedroom_text);
        bedroomText.setOnLongClickListener(this);
        avatarImage = (CircleImageView) findViewById(R.id.dehumset_title_photo_image);
        if (cachedImageUri != null) {
            avatarImage.setImageURI(cachedImageUri);
        }
        getString(R.string.bind_is_local);
        pager = (ViewFlipper) findViewById(R.id.viewFlipper);
        pager.setOnTouchListener(this);
        // The pager starts disabled; refreshUi enables it for every mode except auto.
        pager.setEnabled(false);

        pointLayout = (LinearLayout) this.findViewById(R.id.point_layout);
        // All dots start disabled and in the inactive colour, then the dot at currentPage gets the
        // highlight colour.
        pointDots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pointDots[i] = (ImageView) pointLayout.getChildAt(i);
            pointDots[i].setEnabled(false);
            pointDots[i].setTag(i);
            pointDots[i].setBackgroundColor(Color.parseColor("#979797"));
        }
        pointDots[0].setEnabled(true);
        pointDots[currentPage].setBackgroundColor(Color.parseColor("#ee660e"));

        filterWarningIcon = (ImageView) this.findViewById(R.id.filter_screen_warning);
        errorIcon = (ImageView) this.findViewById(R.id.dehumilifier_error);
        filterWarningIcon.setOnClickListener(this);
        errorIcon.setOnClickListener(this);
        humidityLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_humidity_layout);
        windLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_wind_layout);
        modeLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_mode_layout);
        temperatureLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_temperature_layout);
        electricHeatLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_electricHot_layout);
        waterPumpLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_waterPump_layout);
        anionLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_anion_layout);
        openTimingLayout = (RelativeLayout) this.findViewById(R.id.dehumilifier_open_timing_layout);
        humidityText = (TextView) this.findViewById(R.id.humidity_show_number);
        humiditySeekBar = (SeekBar) this.findViewById(R.id.setHumidityseekBar);

        temperatureText = (TextView) this.findViewById(R.id.temperature_show_number);
        temperatureSeekBar = (SeekBar) this.findViewById(R.id.setTemperatureseekBar);
        modeLayout.setOnClickListener(this);
        windLayout.setOnClickListener(this);
        refreshButton = (ImageButton) findViewById(R.id.airconset_title_manual_refresh);
        refreshButton.setOnClickListener(this);

        windText = (TextView) findViewById(R.id.dehumidifier_show_wind_velocity);
        runModeText = (TextView) findViewById(R.id.dehumidifier_show_run_mode);
        masterSwitch = (ToggleButton) findViewById(R.id.dehumilifierset_title_master_switch);
        masterSwitch.setOnCheckedChangeListener(this);
        pumpSwitch = (ToggleButton) findViewById(R.id.dehumidifier_pump_switch);
        electricHeatSwitch = (ToggleButton) findViewById(R.id.dehumidifier_electric_heat_switch);
        anionSwitch = (ToggleButton) findViewById(R.id.dehumidifier_anion_switch);
        indoorTempLabel = (TextView) findViewById(R.id.dehumilifierset_title_indoor_temperature);
        indoorTempLabel.setVisibility(View.INVISIBLE);
        indoorTempText = (TextView) findViewById(R.id.dehumilifierset_title_show_indoor_temperature);
        indoorTempText.setVisibility(View.INVISIBLE);
        masterSwitch.setOnClickListener(this);
        pumpSwitch.setOnClickListener(this);
        electricHeatSwitch.setOnClickListener(this);
        anionSwitch.setOnClickListener(this);
        autoDryText = (TextView) findViewById(R.id.dehumilifier_auto_dry);
        autoDryText.setOnClickListener(this);
        continuousText = (TextView) findViewById(R.id.dehumilifier_continous);
        continuousText.setOnClickListener(this);
        percentText = (TextView) findViewById(R.id.tv_percent);
        manualSetText = (TextView) findViewById(R.id.dehumilifier_manual_set);
        manualSetText.setOnClickListener(this);
        heatModeText = (TextView) findViewById(R.id.dehumilifier_heat);
        heatModeText.setOnClickListener(this);
        timingValueText = (TextView) findViewById(R.id.dehumidifier_show_open_timing);
        openTimingText = (TextView) findViewById(R.id.dehumidifier_open_timing);

        humiditySeekBar.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        humidityLayout.setOnClickListener(this);
        masterSwitch.setOnCheckedChangeListener(this);
        pumpSwitch.setOnCheckedChangeListener(this);
        electricHeatSwitch.setOnCheckedChangeListener(this);
        anionSwitch.setOnCheckedChangeListener(this);
        humiditySeekBar.setOnSeekBarChangeListener(this);
        temperatureSeekBar.setOnSeekBarChangeListener(this);
        openTimingLayout.setOnClickListener(this);
        // Restores the previous values into modeController only after every view it could touch
        // has been bound.
        modeController.restore();
        humidityFrame = (FrameLayout) findViewById(R.id.humi_frmelayout);
        temperatureFrame = (FrameLayout) findViewById(R.id.temperatur_humi_frmelayout);
        humidityValueText = (TextView) findViewById(R.id.tv_humi);
        // Placeholder readings of 50 and 25 stay on screen until refreshUi or a mode tap replaces
        // them.
        humidityValueText.setText("50");
        RelativeLayout humilayout = (RelativeLayout) findViewById(R.id.rl_humi_layout);
        Resources rs2 = getResources();
        humidityDial = new HumidityDialView(this, rs2.getDrawable(R.drawable.dehumidifier_middle),
                rs2.getDrawable(R.drawable.dehumidifier_humi_cirle),
                rs2.getDrawable(R.drawable.dot));
        humilayout.addView(humidityDial);
        humidityDial.setRefreshing(true);
        humidityDial.setHumidityListener(new DehumidifierControlListener(this));
        // The id lets dispatchViewAction recognise the dial when it is stored in pendingView.
        humidityDial.setId(R.id.dialview_dehumidity);
        temperatureDisplay = (TextView) findViewById(R.id.tv_temper);
        temperatureDisplay.setText("25");
        RelativeLayout temperaturelayout = (RelativeLayout) findViewById(R.id.fmlayout);
        Resources rs = getResources();
        temperatureDial = new TemperatureDialView2(this, rs.getDrawable(R.drawable.dehumidifier_middle),
                rs.getDrawable(R.drawable.dehumidifier_tem_crirle),
                rs.getDrawable(R.drawable.dot));
        temperatureDial.setTemparature(25);
        temperaturelayout.addView(temperatureDial);
        temperatureDial.setHumidityHotListener(new HumidityCallbackListener(this));

    }
    private void setupLayouts() {
    }

    /**
     * Binds only when onStart has created the connection and no binder is held yet, so repeated
     * resumes do not bind twice. The intent names its package because bindService rejects implicit
     * intents on newer Android. A ServiceInitTask thread is started alongside the bind.
     */
    private void bindDeviceService() {
        if (serviceConnection != null && applianceBinder == null) {
            Intent serviceInt = new Intent(
                    "com.dorvadex.android.livehome.appliance.SBoxDevicesService");
            serviceInt.setPackage(getPackageName());
            bindService(serviceInt, serviceConnection, Context.BIND_AUTO_CREATE);
            Thread thread = new Thread(new ServiceInitTask(this));
            thread.start();
        }
    }

    /**
     * Copies every controller value into the views and modeController. Here getWindSpeed()
     * supplies the run mode, getTimerInfo() the wind speed and getCurrentMode() the humidity, so
     * keep these pairings when editing. `refreshing` stays true for the whole method, which makes
     * handleBusyState return false when the setChecked calls below fire onCheckedChanged.
     */
    final void refreshUi() {
        if (appliance == null) {
            return;
        }
        this.refreshing = true;
        boolean mobileConnected = appliance.isHeating();
        String humidityValue = appliance.getCurrentMode();
        String windValue = appliance.getWindSpeed();
        timingFlag = appliance.getFanMode();
        String indoorTemp = appliance.getModelName2();
        indoorTempLabel.setVisibility(View.VISIBLE);
        indoorTempText.setVisibility(View.VISIBLE);
        indoorTempText.setText(indoorTemp + getString(R.string.percent_symbol));
        masterSwitch.setVisibility(View.VISIBLE);
        // The switch is only changed when it differs from the device, so no redundant
        // checked-change event fires.
        if (mobileConnected == masterSwitch.isChecked()) {
            skipRefresh = false;

        } else {
            masterSwitch.setChecked(mobileConnected);
            modeController.setPowerStatus(mobileConnected);

        }
        humidityText.setText(humidityValue);
        modeController.setHumidity(humidityValue);
        timingValue = appliance.getSleepMode();
        String flag = appliance.getTimerInfo();
        temperatureText.setText(timingValue);

        windText.setText(windLabel(flag));
        modeController.setWindSpeed(flag);
        runModeText.setText(modeLabel(windValue));
        modeController.setMode(windValue);
        humidityHint.setVisibility(View.GONE);

        if (timingFlag.equals("0")) {
            timingValueText.setVisibility(View.VISIBLE);
            timingValueText.setText(R.string.not_set_timing);
        } else {
            timingValueText.setVisibility(View.VISIBLE);
            timingValueText.setText(timingValue);
        }
        modeController.setImeValue(timingValue);
        // The timing row offers closing when the unit is on and opening when it is off.
        if (masterSwitch.isChecked()) {
            openTimingText.setText(R.string.close_timing);
        } else {
            openTimingText.setText(R.string.open_timing);
        }
        int version = appliance.getEcoValue();

        // An eco value of 0 hides the anion row; any other value shows it with the device's night
        // state.
        if (version == 0) {
            anionLayout.setVisibility(View.GONE);
        } else {
            anionLayout.setVisibility(View.VISIBLE);
            anionSwitch.setChecked(appliance.isNightOn());
        }
        int version2 = appliance.getTimerValue();

        // A timer value of 0 hides the water pump row; any other value shows it with the device's
        // eco state.
        if (version2 == 0) {
            waterPumpLayout.setVisibility(View.GONE);
        } else {
            waterPumpLayout.setVisibility(View.VISIBLE);
            pumpSwitch.setChecked(appliance.isEcoOn());
        }

        String value1 = appliance.getRoomTemp();
        String value2 = appliance.getSignalValue();
        String value3 = appliance.getDeviceName();
        String value4 = appliance.getTargetTemp();
        String value5 = appliance.getErrorCode();
        String version3 = appliance.getFirmwareVersion();

        // A value of "1" disables the master switch and mode row and shows the bucket dialog,
        // building it only once. Any other value re-enables both and dismisses and drops the
        // dialog, setting bucketDismissed first.
        if ("1".equals(version3)) {
            masterSwitch.setEnabled(false);
            modeLayout.setEnabled(false);
            if (emptyBucketDialog == null) {
                emptyBucketDialog = new Dialog(DehumidifierSettingActivity.this);
                emptyBucketDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                emptyBucketDialog.setContentView(R.layout.dehumidifier_empty_buchet_dialog);
                emptyBucketDialog.setCanceledOnTouchOutside(false);
                emptyBucketDialog.show();
                emptyBucketDialog.setOnCancelListener(new CancelResultListener(this));
            } else {
                emptyBucketDialog.show();
            }
        } else {
            masterSwitch.setEnabled(true);
            modeLayout.setEnabled(true);
            if (emptyBucketDialog != null) {
                bucketDismissed = true;
                emptyBucketDialog.dismiss();
                emptyBucketDialog = null;
            }
        }

        // Auto pins the dial at 50 and continue at 30; only normal makes the dial adjustable and
        // loads it from the humidity reading. Each branch also syncs the option list through
        // applyMode without collapsing it.
        if (windValue.equals("auto")) {
            humidityValueText.setText("50");// 50显示到dar上面
            humidityDial.setTemparature(50);
            resultText.setText(getResources().getString(R.string.dehumi_capacity));
            applyMode("auto", false);
        } else {
            pager.setEnabled(true);
        }
        if (windValue.equals("continue")) {
            humidityValueText.setText("30");
            humidityDial.setTemparature(30);
            resultText.setText(getResources().getString(R.string.dehumi_continou));
            applyMode("continue", false);
        }
        if (windValue.equals("normal")) {
            percentText.setVisibility(View.VISIBLE);
            humidityDial.setAdjustable(true);
            humidityValueText.setText(humidityValue);
            humidityDial.setTemparature(Integer.valueOf(humidityValue));
            resultText.setText(getResources().getString(R.string.dehumi_normal));
            applyMode("normal", false);
        } else {
            humidityDial.setAdjustable(false);
        }

        // The error icon shows when any one of the four fault fields reads "1"; the filter warning
        // depends on the target temperature field alone.
        if (value1.equals("1") || value2.equals("1") || value3.equals("1") || value5.equals("1")) {
            errorIcon.setVisibility(View.VISIBLE);
        } else {
            errorIcon.setVisibility(View.INVISIBLE);
        }
        if (value4.equals("1")) {
            filterWarningIcon.setVisibility(View.VISIBLE);
        } else {
            filterWarningIcon.setVisibility(View.INVISIBLE);
        }

        // Message 134 is posted only for a directly connected appliance, never for box or AP mode.
        if (!fromBox && !apMode) {
            uiHandler.sendEmptyMessage(134);
        }

        refreshing = false;
    }

    /**
     * Does nothing unless a binder is held. It stops updates and detaches the handler before
     * unbinding. For a box device it also removes the device and clears the static controller,
     * unless a sub-screen has cleared allowRefresh.
     */
    private void unbindDeviceService() {
        if (serviceConnection == null
                || applianceBinder == null) {
            return;
        }

        applianceBinder.stopUpdates();
        applianceBinder.setHandler((Handler) null);
        if (fromBox) {
            if (allowRefresh) {
                applianceBinder
                        .removeDevice(applianceId);
                removeOnExit = false;
                appliance = null;
            }
        }
        unbindService(serviceConnection);
        applianceBinder = null;
    }

    /**
     * Resets the loading state only when a dialog exists, which lets showLoading build a fresh one
     * next time.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingStartTime = 0;
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingFlag = false;
        }
    }

    /**
     * In expert mode, outside refreshUi, this shows the exit prompt and returns true so the caller
     * stores its control in pendingView. expertMode and exitDialog are both set only in the box
     * branch of onCreate.
     */
    final boolean handleBusyState() {
        if (expertMode && !refreshing) {
            exitDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Builds the network warning once and shows the same dialog on later calls.
     */
    public void showNetworkErrorDialog() {
        if (networkErrorDialog == null) {
            networkErrorDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.user_dialog_tips))
                    .setMessage(getString(R.string.error_moblie_network_info))
                    .setPositiveButton(getString(R.string.user_dialog_sure), new DialogDismissListener(this))
                    .create();
            networkErrorDialog.show();
        } else {
            networkErrorDialog.show();
        }
    }

    /**
     * Posts message 80 carrying the value under "humidity". This assumes uiHandler has been
     * created by loadSettings.
     */
    public void sendHumidityMessage(int humidity) {
        Message msgRet;
        Bundle args;
        msgRet = new Message();
        msgRet.what = 80;
        args = new Bundle();
        args.putInt("humidity", humidity); // 传递湿度
        msgRet.setData(args);
        uiHandler.sendMessage(msgRet);
    }

    /**
     * The result code is checked first. 500 applies a timer-on time and 900 cancels the timer;
     * each then breaks into the request-code switch, or returns early when data or the controller
     * is missing. The request-code switch handles the camera, gallery and crop steps and the mode
     * and wind screens.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode", "requestCode:" + requestCode);
        Log.i("resultCode", "resultCode:" + resultCode);
        // Any returning sub-screen lets unbindDeviceService remove a box device again.
        allowRefresh = true;
        switch (resultCode) {
            case 500:

                resultReceived = true;

                if (data != null) {
                    String setClockTime2 = data.getStringExtra("clock_powerOn");

                    Log.i("setClockTime", "setClockTime:" + setClockTime2);
                    if (appliance != null) {
                        data.getBooleanExtra("clock_powerOn_fun", true);

                        // The timer time from the clock screen is sent as an enabled schedule, and
                        // the UI refreshes at once only if the link is ready.
                        clockSetOk = appliance.setTimerSchedule(true, setClockTime2, true);
                        showLoading(R.string.setting_dialog,true);
                        if (appliance.isLinkReady()) {
                            refreshUi();
                        }
                        break;
                    }
                }
                return;

            case 900:

                resultReceived = true;
                if (appliance != null) {
                    Log.i("取消定时", "取消定时");
                    // Cancelling sends a disabled schedule with "0h" and shows the not-set text
                    // without waiting for a refresh.
                    appliance.setTimerSchedule(false, "0h", true);
                    showLoading(R.string.setting_dialog ,true);
                    timingValueText.setVisibility(View.VISIBLE);
                    timingValueText.setText(R.string.not_set_timing);
                    break;
                }
                return;
            default:
                break;
        }
        switch (requestCode) {
            case 204:

                resultReceived = true;
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }
                // A result code of 0 is Activity.RESULT_CANCELED. Otherwise the captured photo is
                // cropped in place, from photoUri back into photoUri, as request 213.
                if (resultCode == 0) {
                    photoUri = null;
                } else {
                    if (photoUri != null) {
                        Log.i("DehumilifierSetting", "RESULT_IMAGE_CAPTURE come in");
                        UiUtils.cropImage(DehumidifierSettingActivity.this, photoUri, photoUri, 213);
                    }

                }

                break;
            case 205:

                resultReceived = true;
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }

                if (resultCode != 0 && data != null) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // A picked image is cropped into a new timestamped JPEG under the camera
                        // directory, created on demand, as request 214.
                        File cameraDir = new File(CameraPaths.CAMERA_DIR);
                        if (!cameraDir.exists()) {
                            cameraDir.mkdirs();
                        }
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                                .format(new Date());
                        photoUri = Uri.fromFile(new File(cameraDir, timeStamp + ".jpg"));
                        UiUtils.cropImage(DehumidifierSettingActivity.this,
                                photoUri, selectedImageUri, 214);
                    }
                }
                break;
            case 213:
            case 214:

                resultReceived = true;
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }

                // After either crop finishes, the photo is saved for this appliance and put on the
                // avatar; a cancel just drops the pending URI.
                if (resultCode == 0) {
                    photoUri = null;

                } else {
                    if (photoUri != null) {
                        Log.i("DehumilifierSetting", "RESULT_IMAGE_CROP come in");
                        PhotoDialog.savePhotoToView(DehumidifierSettingActivity.this, applianceId,
                                photoUri, avatarImage);
                    }
                }

                break;
            case 300: // 模式 running_mode_fn

                // Unlike the other branches, the mode result does not set resultReceived, so the
                // next onStart restarts the refresh animation. The temperature seek bar is enabled
                // only for heat mode.
                if (data != null) {
                    String runMode2 = data.getStringExtra("running_mode");
                    if (appliance != null) {
                        if ("heat".equals(runMode2)) {
                            temperatureSeekBar.setEnabled(true);
                        } else {
                            temperatureSeekBar.setEnabled(false);
                        }
                        showLoading(R.string.setting_dialog,true);
                        appliance.setMode(runMode2, true);
                        if (appliance.isLinkReady()) {
                            refreshUi();
                        }

                    }

                }

                break;
            case 400:

                resultReceived = true;

                // A wind change is sent only when it differs from the current wind value from
                // getTimerInfo(), and the label updates before the device confirms.
                if (data != null && appliance != null) {
                    String windDirection = data.getStringExtra("running_wind");
                    String flag = appliance.getTimerInfo();
                    if (!windDirection.equals(flag)) {
                        showLoading(R.string.setting_dialog ,true );
                        appliance.setFanSpeed(windDirection, true);
                        windText.setText(windLabel(windDirection));
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns result code 55 with the list position and current nickname, so the caller can update
     * its entry.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("alias", nikeName);
        setResult(55, intent);
        super.onBackPressed();
    }

    /**
     * Ignored while there is no controller or while data is still loading. Each switch sends its
     * command only when the device state differs from the new checked state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (appliance == null)
            return;

        if (refreshingFlag) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.dehumilifierset_title_master_switch:
                // While busy, the request is stored for dispatchViewAction and refreshUi puts the
                // switch back to the device's state.
                if (handleBusyState()) {
                    pendingView = masterSwitch;
                    pendingSwitch = isChecked;
                    refreshUi();
                    break;
                }
                if (isChecked == true) {
                    modeController.setPowerStatus(isChecked);
                } else {
                    modeController.setPowerStatus(isChecked);
                }
                boolean power = appliance.isHeating();
                if (power != isChecked) {
                    appliance.setPower(isChecked, true);
                }
                skipRefresh = false;

                break;

            case R.id.dehumidifier_electric_heat_switch:
                // The electric heat, pump and anion switches all refuse to act while the master
                // switch is off. They show a toast and leave the device unchanged.
                if (!masterSwitch.isChecked()) {
                    UiUtils.showToast(this, R.string.open_EH_after_poweron);
                    break;
                }
                boolean EH = appliance.isTimerOn();
                if (EH != isChecked) {
                    appliance.setSwing(isChecked, true);
                }
                break;

            case R.id.dehumidifier_pump_switch:
                if (!masterSwitch.isChecked()) {
                    UiUtils.showToast(this, R.string.open_waterPump_after_poweron);
                    break;
                }
                boolean pump = appliance.isEcoOn();
                if (pump != isChecked) {
                    appliance.setLock(isChecked, true);
                }
                break;
            // Anion changes are sent only when the device reports an eco value of 1; for other
            // values the tap is ignored.
            case R.id.dehumidifier_anion_switch:
                int anion = appliance.getEcoValue();
                if (anion==1) {
                    if (!masterSwitch.isChecked()) {
                        UiUtils.showToast(this, R.string.open_anion_after_poweron);
                        break;
                    }
                    boolean anion2 = appliance.isNightOn();
                    if (anion2 != isChecked) {
                        appliance.setSleep(isChecked, true);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * The guards run in order. The return button always works. No network shows the warning. A
     * missing controller starts the refresh animation once and shows a toast. Loading data also
     * shows a toast, and an open loading dialog silently drops the click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_bt_oem) {
            if (!apMode) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("alias", nikeName);
                setResult(55, intent);
            }
            finish();
            return;
        } else if (((appliance == null && networkState.equals("NOWIFI")) || !WifiHelper
                .getInstance(null).isWifiNetworkConnected()) && !WifiHelper.getInstance(null).isMobileConnected()) {
            showNetworkErrorDialog();
            return;
        } else if (appliance == null) {
            if (!refreshingFlag) {
                if (refreshAnimation != null) {
                    refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
                    refreshButton.startAnimation(refreshAnimation);
                }
                statusPoller.start();
                refreshingFlag = true;
            }
            UiUtils.showToast(this, R.string.refreshing_data, Toast.LENGTH_SHORT);
            return;

        } else if (refreshingFlag) {
            UiUtils.showToast(this, R.string.refreshing_data, Toast.LENGTH_SHORT);
            return;
        } else if (loadingFlag) {
            return;
        }

        switch (v.getId()) {
            // Marks a manual refresh, shows the loading dialog and asks uiHandler for data with
            // message 1.
            case R.id.airconset_title_manual_refresh:
                statusPoller.start();
                if (refreshAnimation != null) {
                    refreshingFlag = true;
                    manualRefreshing = true;
                    refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
                    refreshButton.startAnimation(refreshAnimation);
                    humidityDial.setRefreshing(true);
                }
                manualRefresh = true;
                showLoading(R.string.manual_refresh ,true);
                uiHandler.sendEmptyMessage(1);
                break;
            case R.id.select_relust_layout:
                selectLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            // A tap on a toggle first fires onCheckedChanged, which sends the command, so this
            // only shows the loading dialog.
            case R.id.dehumilifierset_title_master_switch:
            case R.id.dehumidifier_electric_heat_switch:
            case R.id.dehumidifier_pump_switch:
            case R.id.dehumidifier_anion_switch:
                showLoading(R.string.setting_dialog ,true);

                break;

            // Auto fixes the dial at 50 and locks it. The mode command, with its loading dialog,
            // is sent only if the device is not already in auto.
            case R.id.dehumilifier_auto_dry:
                if (handleBusyState()) {
                    pendingView = autoDryText;
                    break;
                }
                humidityValueText.setText("50");
                humidityDial.setTemparature(50);
                temperatureFrame.setVisibility(View.GONE);
                humidityFrame.setVisibility(View.VISIBLE);
                humidityDial.setAdjustable(false);
                String model = appliance.getWindSpeed();
                if (!"auto".equals(model)) {
                    showLoading(R.string.setting_dialog,true);
                    appliance.setMode("auto", true);
                }
                applyMode("auto", true);
                resultLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                break;
            // Continue fixes the dial at 30 and locks it, sending the mode only if it changed.
            case R.id.dehumilifier_continous:
                if (handleBusyState()) {
                    pendingView = continuousText;
                    break;
                }

                humidityDial.setTemparature(30);
                humidityValueText.setText("30");
                pager.setEnabled(true);
                temperatureFrame.setVisibility(View.GONE);
                humidityFrame.setVisibility(View.VISIBLE);
                humidityDial.setAdjustable(false);
                String model2 = appliance.getWindSpeed();
                if (!"continue".equals(model2)) {
                    showLoading(R.string.setting_dialog ,true);
                    appliance.setMode("continue", true);
                }
                applyMode("continue", true);
                break;
            // Manual mode unlocks the dial and loads it from the device's current humidity, which
            // overwrites the dial value written just before.
            case R.id.dehumilifier_manual_set:
                if (handleBusyState()) {
                    pendingView = manualSetText;
                    break;
                }
                percentText.setVisibility(View.VISIBLE);
                pager.setEnabled(true);
                humidityDial.setAdjustable(true);
                String modeValue = appliance.getWindSpeed();
                if (!"normal".equals(modeValue)) {
                    showLoading(R.string.setting_dialog ,true);
                    appliance.setMode("normal", true);
                }
                temperatureFrame.setVisibility(View.GONE);
                humidityFrame.setVisibility(View.VISIBLE);
                humidityValueText.setText(humidityDial.getTemperature() + "");
                String modeValue1 = appliance.getCurrentMode();
                humidityValueText.setText(modeValue1);
                humidityDial.setTemparature(Integer.valueOf(modeValue1));
                applyMode("normal", true);
                break;
            case R.id.select_relust_layout_two:
                resultLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                break;
            // Heat swaps the humidity dial for the temperature dial, highlights the heat option,
            // and loads the temperature dial from getStatusText() when it is present.
            case R.id.dehumilifier_heat:
                pager.setEnabled(false);
                String model3 = appliance.getWindSpeed();
                if (!"heat".equals(model3)) {
                    showLoading(R.string.setting_dialog, true);
                    appliance.setMode("heat", true);
                }

                humidityFrame.setVisibility(View.GONE);
                temperatureFrame.setVisibility(View.VISIBLE);

                heatModeText.setTextColor(heatModeText.getResources().getColor(
                        R.color.hum_choice));
                continuousText.setTextColor(Color.DKGRAY);
                autoDryText.setTextColor(Color.DKGRAY);
                manualSetText.setTextColor(Color.DKGRAY);
                manualSetText.setTextColor(Color.DKGRAY);

                if (appliance.getStatusText() != null) {
                    String natural = appliance.getStatusText();
                    temperatureDisplay.setText(natural);
                    temperatureDial.setTemparature(Integer.valueOf(natural));
                }
                break;
            // The fault dialog receives the same four fault fields that refreshUi checks for the
            // error icon.
            case R.id.dehumilifier_error:

                String filterIcon = appliance.getRoomTemp();
                String fanSpeed = appliance.getErrorCode();
                String errorCode = appliance.getSignalValue();
                String errorIcon = appliance.getDeviceName();

                errorDialog = new FailureWarnDialog(this, this,
                        R.style.Dialogs, filterIcon, fanSpeed, errorCode,
                        errorIcon);
                Window window = errorDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                errorDialog.show();
                break;
            case R.id.filter_screen_warning:
                filterDialog = new CleanFilterDialog(this, this,
                        R.style.Dialogs);
                Window window1 = filterDialog.getWindow();
                window1.setGravity(Gravity.BOTTOM);
                filterDialog.show();
                break;
            // Tapping the humidity row only explains why humidity is fixed in continue or auto
            // mode; normal mode does nothing here.
            case R.id.dehumilifier_humidity_layout:
                String runMode = appliance.getWindSpeed();

                if ("normal".equals(runMode)) {
                } else if ("continue".equals(runMode)) {
                    UiUtils.showToast(this, R.string.current_mode_cannot_set_humidity);
                } else if ("auto".equals(runMode)) {
                    UiUtils.showToast(this, R.string.current_mode_50_humidity);
                }
                break;
            // Opens the mode screen as request 300. allowRefresh is cleared so a box device is not
            // removed while the service is unbound on pause.
            case R.id.dehumilifier_mode_layout:
                pendingIntent = new Intent(this,
                        DehumilifierFourMode.class);
                pendingIntent.putExtra("running_mode_fn", appliance.getAllStates());
                pendingIntent.putExtra("running_mode", appliance.getWindSpeed());
                pendingIntent.putExtra("nikename", nikeName);
                allowRefresh = false;
                returning = true;
                startActivityForResult(pendingIntent, 300);

                break;
            // Wind cannot be set in auto mode. Otherwise the wind screen opens as request 400 with
            // navigatingAway set, which keeps the service bound while it is shown.
            case R.id.dehumilifier_wind_layout:
                String windSpeed = appliance.getWindSpeed();
                if ("auto".equals(windSpeed)) {
                    UiUtils.showToast(this, R.string.current_mode_cannot_set_windspeed);
                } else {
                    navigatingAway = true;
                    returning = true;
                    pendingIntent = new Intent(this,
                            DehumilifierThreeWind.class);
                    pendingIntent.putExtra("running_wind", appliance.getTimerInfo());
                    pendingIntent.putExtra("applianceId", applianceId);
                    pendingIntent.putExtra("nikename", nikeName);
                    allowRefresh = false;
                    startActivityForResult(pendingIntent, 400);
                }
                break;
            // Opens the timer screen as request 500 with the power state as "ON" or "OFF". The
            // displayed timer text is passed only when getFanMode() reads "1".
            case R.id.dehumilifier_open_timing_layout:
                navigatingAway = true;
                returning = true;
                pendingIntent = new Intent(this,
                        DehumilifierClockPowerOnActivity.class);
                if (appliance.isHeating())
                    pendingIntent.putExtra("powerstatus", "ON");
                else
                    pendingIntent.putExtra("powerstatus", "OFF");

                if (appliance.getFanMode().equals("1")) {
                    pendingIntent.putExtra("getTimeValue", timingValueText
                            .getText().toString());
                }
                pendingIntent.putExtra("applianceId", applianceId);
                pendingIntent.putExtra("clock_powerOn", appliance.getSleepMode());
                pendingIntent.putExtra("nikename", nikeName);
                allowRefresh = false;
                startActivityForResult(pendingIntent, 500);
                break;

            case R.id.change_name_cancel_btn:
                if (nicknameDialog != null) {
                    nicknameDialog.dismiss();
                    nicknameDialog = null;
                }
                break;
            // Saves the edited nickname through saveMode, shows it in the title and posts message
            // 28.
            case R.id.change_name_confirm_btn:
                if (nicknameDialog != null) {
                    nikeName = nicknameDialog.getNickname();
                    saveMode(nikeName);
                    bedroomText.setText(nikeName);// 对昵称进行赋值
                    nicknameDialog.dismiss();
                    nicknameDialog = null;
                    uiHandler.sendEmptyMessage(28);
                }
                break;
            case R.id.exit_expert_mode_confirm:
                expertMode = false;
                startRefreshThread(false);
                break;
            // The camera writes to a new timestamped JPEG given as EXTRA_OUTPUT, and
            // onActivityResult then crops it as request 213.
            case R.id.photograph_btn:
                allowRefresh = false;
                File cameraDir = new File(CameraPaths.CAMERA_DIR);
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs();
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                photoUri = Uri.fromFile(new File(cameraDir, timeStamp + ".jpg"));
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult((cameraIntent), 204);
                break;
            case R.id.choose_phone_photo_btn:
                allowRefresh = false;
                Intent phoneIntent = new Intent(Intent.ACTION_GET_CONTENT);
                phoneIntent.addCategory(Intent.CATEGORY_OPENABLE);
                phoneIntent.setType("image/*");
                startActivityForResult(phoneIntent, 205);
                break;
            case R.id.change_nike_name_btn:
                if (nicknameDialog == null) {
                    nicknameDialog = new NicknameDialog(this,
                            R.style.RememberPasswordDialog, nikeName, this);
                }
                nicknameDialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * Any exception during setup finishes the activity. loadSettings must run before bindViews,
     * and the refresh animation starts with refreshingFlag set until data arrives.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String language = getResources().getConfiguration().locale.getLanguage();
        // Arabic and Hebrew locale codes get the second title layout; all other languages use the
        // first.
        if (!language.endsWith("ar") && !language.contains("iw")) {
            setContentView(R.layout.dehumidifier_title_oem);
        } else {
            setContentView(R.layout.dehumidifier_title_oem_second);
        }
        skipRefresh = true;
        inited = true;
        created = true;
        createdTime = System.currentTimeMillis();
        try {
            Intent intent = getIntent();
            initialized = true;
            fromBox = intent.getBooleanExtra("isFromBox", false);
            controlType = intent.getStringExtra("control_type");
            applianceIp = intent.getStringExtra("appliance_ip");
            apMode = intent.getBooleanExtra("isApMode", false);
            this.position = intent.getIntExtra("position", -1);
            WifiHelper.getInstance(this);
            // A box device is addressed by the box's id, with the appliance's own id and box IP
            // kept separately. Only this path reads expert mode and builds the exit prompt.
            if (fromBox) {
                applianceId = intent.getStringExtra("smartBoxId");
                applianceIdFromBox = intent.getStringExtra("appliance_id");
                boxIp = intent.getStringExtra("applianceBoxIp");
                nikeName = intent.getStringExtra("applianceNikeName");
                expertMode = intent.getBooleanExtra("isExpertMode", false);

                exitDialog = new AlertDialog.Builder(this).setTitle(R.string.user_dialog_tips)
                        .setMessage(R.string.dialog_box_mode_exit_prompt)
                        .setPositiveButton(R.string.user_dialog_yes, new DehumidifierConfirmListener(this))
                        .setNegativeButton(R.string.user_dialog_no, new DehumidifierCancelListener(this)).create();
            } else {
                applianceId = intent.getStringExtra("appliance_id");
            }
            refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
            LinearInterpolator lin = new LinearInterpolator();
            imageStore = new PreferenceStore(this);
            new Thread(new ServerFetchTask(this)).start();
            refreshAnimation.setFillAfter(true);
            refreshAnimation.setInterpolator(lin);
            loadSettings();
            bindViews();
            setupLayouts();

            bedroomText.setText(nikeName);
            refreshingFlag = true;
            refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
            refreshButton.startAnimation(refreshAnimation);
            humidityDial.setRefreshing(true);

            ActivityRegistry.getInstance().addActivity(this);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }

    }

    /**
     * Dialogs are dismissed first. The static controller is then dropped so the next instance
     * waits for a fresh one, and modeController is saved; any exception in this step is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkErrorDialog != null) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
        dismissLoading();
        try {
            if (appliance != null) {

                appliance = null;
                refreshThread = null;
            }
            modeController.save();
        } catch (Exception e) {
        }

    }

    /**
     * Long-pressing the title opens the photo dialog, built once; AP mode shows a toast instead.
     * The event is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.dehumilifierset_title_bedroom_text:
                if (apMode) {
                    UiUtils.showToast(this, R.string.unable_function);
                    break;
                }
                if (typeDialog == null) {
                    typeDialog = new PhotoDialog(this, R.style.RememberPasswordDialog,
                            this.controlType, this);
                }
                typeDialog.show();

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * The service stays bound only while a sub-screen that set navigatingAway is open. When a
     * controller exists, the refresh animation is stopped and the static refresh icon restored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        statusPoller.reset();
        if (!navigatingAway) {
            unbindDeviceService();
        }
        navigatingAway = false;
        if (appliance != null) {
            refreshButton.setAnimation(null);
            refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.refrush_oem));
            humidityDial.setRefreshing(false);
            paused = true;

        }
    }

    /**
     * Reacts only to user drags. Humidity progress is shown offset by 30, so progress 20 reads 50.
     * Temperature progress is shown offset by -64, so progress 89 reads 25.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean input) {
        if (appliance == null)
            return;

        switch (seekBar.getId()) {
            case R.id.setHumidityseekBar:
                Integer.valueOf(appliance.getCurrentMode());
                String runMode = appliance.getWindSpeed();
                if ("continue".equals(runMode) && input) {
                    UiUtils.showToast(this, R.string.current_mode_cannot_set_humidity);
                    humiditySeekBar.setEnabled(false);
                } else if ("auto".equals(runMode) && input) {
                    UiUtils.showToast(this, R.string.current_mode_50_humidity);
                    humiditySeekBar.setProgress(20);

                    humidityText.setText("" + (humiditySeekBar.getProgress() + 30));
                    humiditySeekBar.setEnabled(false);
                } else if ("normal".equals(runMode) && input) {
                    humidityChanged = true;
                    humiditySeekBar.setEnabled(true);
                    humidityText.setText("" + (humiditySeekBar.getProgress() + 30));
                }

                break;
            case R.id.setTemperatureseekBar:

                if (!"heat".equals(appliance.getWindSpeed())) {
                    UiUtils.showToast(this, R.string.set_temparature_only_heat_mode);
                } else {
                    temperatureText.setText("" + (progress - 64));

                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        bindDeviceService();
    }

    /**
     * statusPoller and serviceConnection are created only once, while the poller restarts on every
     * start. The refresh animation runs unless a sub-screen result just arrived. The loading
     * dialog is skipped once after returning from a sub-screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (statusPoller == null) {
            statusPoller = new TimeoutExitHelper(this, position);
        }
        statusPoller.start();
        try {
            if (serviceConnection == null) {
                serviceConnection = new DehumidifierServiceConnection(this);
            }
            if (!resultReceived) {
                refreshingFlag = true;

                refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
                refreshButton.startAnimation(refreshAnimation);
                humidityDial.setRefreshing(true);
            }
            resultReceived = false;

            if (returning) {
                returning = false;
            } else {
                showLoading(R.string.manual_refresh ,true);
            }

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (appliance == null)
            return;
        switch (seekBar.getId()) {
            case R.id.setHumidityseekBar:

                String runMode = appliance.getWindSpeed();
                if ("continue".equals(runMode)) {
                    UiUtils.showToast(this, R.string.current_mode_cannot_set_humidity);
                } else if ("auto".equals(runMode)) {
                    UiUtils.showToast(this, R.string.current_mode_cannot_set_humidity);
                } else if ("normal".equals(runMode)) {
                }
                break;
            case R.id.setTemperatureseekBar:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Snaps humidity to a multiple of 5 before sending it. Progress 23 has remainder 3, so it
     * drops to 20 and sends 50. Progress 27 has remainder 7, so it rises to 25, shows (32 - 7) +
     * 30 = 55 and sends 55.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (appliance == null) {
            UiUtils.showToast(this,
                    R.string.refreshing_data);
            return;
        }
        switch (seekBar.getId()) {
            case R.id.setHumidityseekBar:

                // 设置为5的倍数，只有负值
                int effStart = humiditySeekBar.getProgress();
                if (effStart % 5 != 0) {
                    int remainder = effStart % 10;
                    if (remainder < 5) {
                        humiditySeekBar.setProgress(effStart - remainder);
                        humidityText.setText(""
                                + ((effStart - remainder) + 30));
                    } else {
                        humiditySeekBar
                                .setProgress(effStart + 5 - remainder);
                        effStart = effStart + 5;
                        humidityText.setText(""
                                + ((effStart - remainder) + 30));

                    }
                }
                int humidity = humiditySeekBar.getProgress() + 30;

                appliance.setTemperature(humiditySeekBar.getProgress()+30,true);

                break;
            case R.id.setTemperatureseekBar:
                // The temperature is sent through setWindDirection; a false return means the
                // current mode refused it, and a toast tells the user.
                int temperature = temperatureSeekBar.getProgress() - 64;
                temperatureText.setText("" + (temperature));
                boolean bal = appliance.setWindDirection(temperature, true);
                if (!bal) {
                    UiUtils.showToast(this,
                            R.string.current_mode_cannot_set_temp);
                }

                break;
        }
    }

    /**
     * A horizontal swipe of more than 100 pixels flips the pager. Right to left shows the previous
     * page and adds one to currentPage; left to right shows the next page and subtracts one. For
     * example, page 1 plus a right-to-left swipe gives 2, which wraps to 0. Other touch actions
     * return false and are not consumed.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            if (touchDownX - touchUpX > 100) {
                pager.setInAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
                pager.setOutAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_out));
                pager.showPrevious();
                currentPage ++;

            } else if (touchUpX - touchDownX > 100) {
                pager.setInAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
                pager.setOutAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_out));
                pager.showNext();
                currentPage --;
            }
            if(currentPage >= pageCount){
                currentPage = 0;
            }else if(currentPage < 0){
                currentPage =1;
            }
            pointDots[0].setBackgroundColor(Color.parseColor("#979797"));
            pointDots[1].setBackgroundColor(Color.parseColor("#979797"));
            pointDots[currentPage].setBackgroundColor(Color.parseColor("#ee660e"));

            if(currentPage == 0){
                selectParentLayout.setVisibility(View.VISIBLE);
            }else if(currentPage == 1){
                selectParentLayout.setVisibility(View.GONE);
            }
        } else {
            return false;
        }
        return true;
    }
}
