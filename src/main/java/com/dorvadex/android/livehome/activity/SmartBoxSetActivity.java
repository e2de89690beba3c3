/*
 * Lets the user view and edit the 24-point temperature and humidity curves of a smart box,
 * choosing among three preset run modes and three custom curve modes. onCreate reads preferences
 * and intent extras, wires the chart views with default curves, restores the run mode, then starts
 * a curve load. onResume binds the devices service, and onPause and onDestroy unbind it. Chart
 * callbacks write dragged values into the Snapshot tagged on activeView and set dataChanged.
 * Leaving, switching mode or applying with unsaved edits opens a save dialog whose confirmation
 * updates the curve on a worker thread. The preferences file holds "runmode" and the stored curve
 * points.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.home.sdk.data.bean.CurvePoint;
import com.home.sdk.data.bean.CustomMode;
import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.ChangeNameDialog;
import com.dorvadex.android.livehome.agreement.SaveSettingsDialog;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.Snapshot;
import com.dorvadex.android.livehome.linechart.widget.HumidityChartView;
import com.dorvadex.android.livehome.linechart.widget.HumidityDataListener;
import com.dorvadex.android.livehome.linechart.widget.HumidityYAxisChartView;
import com.dorvadex.android.livehome.linechart.widget.MyHorizentalScrollView;
import com.dorvadex.android.livehome.linechart.widget.ScrollListener;
import com.dorvadex.android.livehome.linechart.widget.StateListener;
import com.dorvadex.android.livehome.linechart.widget.TemperatureChartView;
import com.dorvadex.android.livehome.linechart.widget.TemperatureDataListener;
import com.dorvadex.android.livehome.linechart.widget.TemperatureYAxisChartView;
import com.dorvadex.android.livehome.linechart.widget.TouchUpListener;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.util.Validator;
import com.dorvadex.android.livehome.view.ActivityRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class SmartBoxSetActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        HumidityDataListener, TemperatureDataListener {
    String applianceIp;
    UiHandler uiHandler;
    String applianceId;
    SharedPreferences prefs;
    /**
     * The default humidity curve, held as the same list object the humidity chart was given;
     * saveCurve sends a copy of it.
     */
    LinkedList humidityValues;
    LinkedList temperatureValues;
    TemperatureChartView temperatureChart;
    HumidityChartView humidityChart;
    MyHorizentalScrollView temperatureScroll;
    MyHorizentalScrollView humidityScroll;
    SaveSettingsDialog saveDialog;
    private InputMethodManager inputMethodManager;
    private DevicesServiceConnection devicesConnection;
    private boolean devicesBound = false;
    private TemperatureYAxisChartView temperatureAxisChart;
    private HumidityYAxisChartView humidityAxisChart;
    private String applianceState;
    private UserSession userSession;
    private Intent intent;
    String editedName;
    TextView currentTempText;
    TextView currentHumiText;
    View temperatureLoading;
    View humidityLoading;
    public ApplianceControlBinder applianceBinder;
    public SBoxDevicesService devicesService;
    public SmartBoxControl smartBoxControl;
    Snapshot snapshotCopy;
    Button selectedButton;
    private String sdPath;
    private View iconLayout;
    private RelativeLayout customModeLayout;
    private ImageView blackIcon = null;
    Button editorButton = null;
    View curveBackground = null;
    private ImageView backIcon = null;
    ImageView connectTipIcon = null;
    private ImageView deleteIcon;
    private Button teenagerButton = null;
    private Button middleagedButton = null;
    private Button elderButton = null;
    Button mode1Button = null;
    Button mode2Button = null;
    Button mode3Button = null;
    /**
     * Point-by-point copies of the default curves, appended once by copyCurveLists.
     */
    private LinkedList temperatureCopy = new LinkedList();
    private LinkedList humidityCopy = new LinkedList();
    private LinkedList tempCurveList = new LinkedList();
    private LinkedList humidCurveList = new LinkedList();
    /**
     * Set by every chart drag or point selection, and cleared when the save dialog is shown or
     * edit mode is toggled. While set, mode clicks and back presses open the save dialog instead
     * of acting.
     */
    boolean dataChanged = false;
    /**
     * True between the first and second press of the editor button. While true, selectMode moves
     * only activeView and leaves the running mode alone.
     */
    boolean editMode = false;
    private boolean initialLoad = true;
    private boolean tempReady = true;
    /**
     * Ensures restoreState copies the intent's runmode into preferences at most once per activity
     * instance.
     */
    private boolean runModeRestored = false;
    private String runMode;
    /**
     * Set by a long-click in edit mode. confirmName clears it only when the new name passes
     * validation and the rename starts.
     */
    private boolean pendingRename = false;
    private ScrollListener scrollListener;
    private StateListener humidityStateListener;
    private TouchUpListener temperatureTouchListener;
    private View thirdModeLayout;
    /**
     * Reused buffers that restoreCurveFromPrefs clears and refills before handing them to the
     * charts.
     */
    private LinkedList temperatureCurve;
    private LinkedList humidityCurve;
    /**
     * True after storeCurvePoints has written points and until clearPrefs runs. It gates the
     * reload done by the back icon.
     */
    private boolean curveModified;
    /**
     * The mode button whose curve the charts show and whose Snapshot the chart callbacks edit. It
     * can differ from selectedRunModeView while in edit mode.
     */
    View activeView;
    /**
     * Starts false. While false, every mode click shows the setting_fail toast and changes
     * nothing.
     */
    boolean canControl;
    private ChangeNameDialog renameDialog;
    /**
     * The mode button currently running, as opposed to the one being edited.
     */
    View selectedRunModeView;

    /**
     * Each listener is built with a reference to this activity, so chart and scroll events reach
     * its fields.
     */
    public SmartBoxSetActivity() {
        curveModified = false;
        canControl = false;
        scrollListener = new ScrollSyncListener(this);
        humidityStateListener = new HumidityTouchListener(this);
        temperatureTouchListener = new TemperatureTouchListener(this);
        temperatureCurve = new LinkedList();
        humidityCurve = new LinkedList();
        renameDialog = null;
    }

    /**
     * 24 values in the 50 to 60 range, one per index that storeCurvePoints and
     * restoreCurveFromPrefs walk. They lie inside the 40 to 75 range bindViews sets on the
     * humidity chart.
     */
    public static ArrayList defaultHumidities()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(60D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(55D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        arraylist.add(Double.valueOf(50D));
        return arraylist;
    }

    /**
     * 24 values in the 25 to 27 range, inside the 18 to 32 range bindViews sets on the temperature
     * chart.
     */
    public static ArrayList defaultTemperatures()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(27D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(26D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        arraylist.add(Double.valueOf(25D));
        return arraylist;
    }
	/**
	 * Outside edit mode, this highlights view, resets the previous selection to the plain
	 * background with dark grey text, records the new run mode name, and saves it under "runmode".
	 * In edit mode it only moves activeView and the curve background. Custom modes then message
	 * uiHandler; presets hide the editor and curve area and show the mode icon. A null view does
	 * nothing.
	 */
	void selectMode(View view) {
		if (view != null) {
			int i = view.getId();
			if (!editMode) {
				view.setBackgroundResource(R.drawable.sms_mode_nt_bg_blue);
				if (selectedRunModeView != null && selectedRunModeView != view) {
					selectedRunModeView
							.setBackgroundResource(R.drawable.sms_mode_bt_bg);
					int k = selectedRunModeView.getId();
					if (R.id.bt_sb_mode1 == k || R.id.bt_sb_mode2 == k
							|| R.id.bt_sb_mode3 == k) {
						((Button) selectedRunModeView)
								.setTextColor(Color.DKGRAY);
					} else {
						((Button) selectedRunModeView)
								.setTextColor(Color.DKGRAY);
					}
				}
				if (R.id.bt_sb_mode1 == i || R.id.bt_sb_mode2 == i
						|| R.id.bt_sb_mode3 == i) {
					((Button) view).setTextColor(Color.WHITE);
					// A custom mode runs under its displayed name. A preset runs under its tag
					// string instead.
					runMode = ((Button) view).getText().toString();
					activeView = view;
				} else if (R.id.bt_sb_teenagermode == i
						|| R.id.bt_sb_middleagedmode == i
						|| R.id.bt_sb_theeldermode == i) {
					((Button) view).setTextColor(Color.WHITE);
					runMode = (String) view.getTag();
				}
				selectedRunModeView = view;
				// commit writes synchronously, so the name is on disk before the method goes on.
				prefs.edit().putString("runmode", runMode).commit();
			} else {
				activeView = view;
				setModeBackground(view);
			}
			if (R.id.bt_sb_mode1 == i || R.id.bt_sb_mode2 == i
					|| R.id.bt_sb_mode3 == i) {
				uiHandler.sendEmptyMessage(1);
			} else {
				editorButton.setVisibility(View.INVISIBLE);
				curveBackground.setVisibility(View.GONE);
				connectTipIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Replays a click on selectedButton; the bt argument is not read.
	 */
	protected void triggerClick(Button bt) {
		onClick(selectedButton);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		// Window features must be requested before setContentView adds content, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstance);
		setContentView(R.layout.smartboxset);
		ActivityRegistry.getInstance().register(this);
		// The order matters. initState supplies prefs, intent and uiHandler. bindViews looks up
		// the buttons that restoreState then selects. The curve load starts only once all of these
		// are in place.
		initState();
		initHooks();
		bindViews();
		restoreState();
		startCurveLoad();
	}

	private void initState() {
		PreferenceStore preferenceStore = null;
		preferenceStore = new PreferenceStore(this);
		// Mode 0 is MODE_PRIVATE. The same file holds "runmode" and the linechart point keys.
		prefs = getSharedPreferences("SmartBoxHomeActivity", 0);
		sdPath = Environment.getExternalStorageDirectory() + "/smarthome";
		devicesConnection = new DevicesServiceConnection(this);
		// If the session cannot be built, the failure is logged and userSession stays null; the
		// activity still starts.
		try {
			userSession = UserSession.init(preferenceStore.getUserLoginName(),
					preferenceStore.getUserLoginPassword(),
					"http://portal.example:6819/PortalServer/Server");
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("SmartBoxSetActivity", "" + e.getMessage());
		}
		intent = getIntent();
		// applianceId becomes the title of every posted Snapshot and is the device passed to
		// saveCurve.
		applianceId = intent.getStringExtra("appliance_id");
		applianceIp = intent.getStringExtra("appliance_ip");
		uiHandler = new UiHandler(this);
	}

	private void initHooks() {
	}

	/**
	 * rm is read before the intent's runmode may overwrite the stored one, so the comparison uses
	 * the earlier value. On the first call runMode is still null and rm never is, since getString
	 * falls back to "Normal", so applyRunMode always runs from onCreate.
	 */
	final void restoreState() {
		String rm = prefs.getString("runmode", "Normal");
		if (SmartBoxHomeActivity.modeList == null && !runModeRestored) {
			runModeRestored = true;
			prefs.edit()
					.putString("runmode", intent.getStringExtra("runmode"))
					.commit();
		}
		if (!rm.equals(runMode)) {
			applyRunMode();
		}
		// When a custom mode is active, its curve background is redrawn.
		if (activeView != null) {
			int i = activeView.getId();
			if (R.id.bt_sb_mode1 == i || R.id.bt_sb_mode2 == i
					|| R.id.bt_sb_mode3 == i) {
				setModeBackground(activeView);
			}
		}
	}

	/**
	 * The intent's runmode wins: for example, with "Child" in the intent and "Normal" stored,
	 * runMode becomes "Child", is saved, and the teenager button gets selected.
	 */
	private void applyRunMode() {
		String rm = intent.getStringExtra("runmode");
		runMode = prefs.getString("runmode", "Normal");
		if (!rm.equals(runMode)) {
			runMode = rm;
			prefs.edit().putString("runmode", runMode).commit();
		}
		// On the first call selectedRunModeView is still null, so all three preset labels turn
		// grey before selectRunModeByName highlights one.
		setButtonText(selectedRunModeView);
		selectRunModeByName(runMode);
		updateModeIcon();
	}

	/**
	 * "Normal", "Child" and "Old" map to the middle-aged, teenager and elder presets. Any other
	 * name reselects the current selectedRunModeView, which does nothing while that is null.
	 */
	private void selectRunModeByName(String runMode) {
		if ("Normal".equals(runMode)) {
			selectMode(middleagedButton);
		} else if ("Child".equals(runMode)) {
			selectMode(teenagerButton);
		} else if ("Old".equals(runMode)) {
			selectMode(elderButton);
		} else {
			selectMode(selectedRunModeView);
		}
	}

	/**
	 * Only a preset selected outside edit mode changes the icon; a custom mode leaves it as it is.
	 */
	final void updateModeIcon() {
		if (!editMode && selectedRunModeView != null) {
			switch (selectedRunModeView.getId()) {
			case R.id.bt_sb_teenagermode:
				connectTipIcon.setBackgroundResource(R.drawable.teenager);
				break;
			case R.id.bt_sb_middleagedmode:
				connectTipIcon.setBackgroundResource(R.drawable.middleaged_bg);
				break;
			case R.id.bt_sb_theeldermode:
				connectTipIcon.setBackgroundResource(R.drawable.theelder);
				break;
			}
		}
	}

	private void startCurveLoad() {
		new CurveApplyThread(this, new CurveLoader(this)).start();
	}

	/**
	 * Besides the lookups, this gives each chart a value range and a data listener, links both
	 * scroll views to one scroll listener, and gives long-click rename only to the three custom
	 * mode buttons.
	 */
	private void bindViews() {
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		blackIcon = (ImageView) findViewById(R.id.iv_sb_black);
		editorButton = (Button) findViewById(R.id.bt_sb_editor);

		iconLayout = findViewById(R.id.rl_sb_icon);

		customModeLayout = (RelativeLayout) findViewById(R.id.rl_sb_custom_mode);
		thirdModeLayout = findViewById(R.id.rl_sb_third_mode);

		deleteIcon = (ImageView) iconLayout.findViewById(R.id.iv_sb_delete);
		teenagerButton = (Button) findViewById(R.id.bt_sb_teenagermode);
		middleagedButton = (Button) findViewById(R.id.bt_sb_middleagedmode);
		elderButton = (Button) findViewById(R.id.bt_sb_theeldermode);
		mode1Button = (Button) findViewById(R.id.bt_sb_mode1);
		mode2Button = (Button) findViewById(R.id.bt_sb_mode2);
		mode3Button = (Button) findViewById(R.id.bt_sb_mode3);

		curveBackground = (RelativeLayout) findViewById(R.id.rl_sb_show_temp_huimi_curve_bg);

		backIcon = (ImageView) findViewById(R.id.iv_sb_back);
		connectTipIcon = (ImageView) findViewById(R.id.iv_sb_tip_connect);
		temperatureChart = (TemperatureChartView) findViewById(R.id.view_temperature);
		humidityChart = (HumidityChartView) findViewById(R.id.view_humidity);
		temperatureChart.setOnDispatchTemperatureDataListener(this);
		humidityChart.setOnDispatchHumidityDataListener(this);

		temperatureChart.setOnTemperatureTouchDownUpListener(temperatureTouchListener);
		humidityChart.setOnHumidityTouchDownUpListener(humidityStateListener);

		temperatureAxisChart = (TemperatureYAxisChartView) findViewById(R.id.view__temerature_y_axis);
		humidityAxisChart = (HumidityYAxisChartView) findViewById(R.id.view_humidity_y_axis);
		temperatureChart.setTemperatureRange(18.0D, 32.0D);
		humidityChart.setHumidityRange(40.0D, 75.0D);
		temperatureScroll = (MyHorizentalScrollView) findViewById(R.id.temperature_horizentalscrollview);
		humidityScroll = (MyHorizentalScrollView) findViewById(R.id.humidity_horizentalscrollview);
		// Both scroll views get the same 70-pixel left padding.
		humidityScroll.setPadding(70, 0, 0, 0);
		temperatureScroll.setPadding(70, 0, 0, 0);
		currentTempText = (TextView) findViewById(R.id.tv_current_temp_);
		currentHumiText = (TextView) findViewById(R.id.tv_current_humi_);
		// The current-value labels stay hidden until the first drag reports a value.
		currentTempText.setVisibility(View.GONE);
		currentHumiText.setVisibility(View.GONE);
		temperatureLoading = findViewById(R.id.temperature_loading);
		humidityLoading = findViewById(R.id.humidity_loading);

		temperatureScroll.setMyScrollViewListener(scrollListener);
		humidityScroll.setMyScrollViewListener(scrollListener);
		blackIcon.setOnClickListener(this);
		editorButton.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		teenagerButton.setOnClickListener(this);
		middleagedButton.setOnClickListener(this);
		elderButton.setOnClickListener(this);
		mode1Button.setOnClickListener(this);
		mode2Button.setOnClickListener(this);
		mode3Button.setOnClickListener(this);

		mode1Button.setOnLongClickListener(this);
		mode2Button.setOnLongClickListener(this);
		mode3Button.setOnLongClickListener(this);
		backIcon.setOnClickListener(this);
		// The charts must be filled first, because copyCurveLists iterates the lists those calls
		// create.
		fillTemperatureChart();
		fillHumidityChart();
		copyCurveLists();
	}

	/**
	 * Copies are appended, not replaced, so each call adds 24 entries to each copy.
	 */
	private void copyCurveLists() {
		Iterator iterTem = temperatureValues.iterator();
		double tem;
		while (iterTem.hasNext()) {
			tem = ((Double) iterTem.next()).doubleValue();
			temperatureCopy.add(Double.valueOf(tem));
		}
		Iterator iterHum = humidityValues.iterator();
		double humidity;
		while (iterHum.hasNext()) {
			humidity = ((Double) iterHum.next()).doubleValue();
			humidityCopy.add(Double.valueOf(humidity));
		}
	}

	private void fillTemperatureChart() {
		// The chart and this field share one list object, so saveCurve reads whatever the chart
		// holds in it.
		temperatureValues = new LinkedList(defaultTemperatures());
		temperatureChart.setTemperatureData(temperatureValues);
	}

	private void fillHumidityChart() {
		humidityValues = new LinkedList(defaultHumidities());
		humidityChart.setData(humidityValues);
	}

	@Override
	public void onDraggingChanged(boolean flag) {
		dataChanged = true;
	}

	@Override
	public boolean onValueChanged(double temperature) {
		Log.i("SmartBoxSetActivity", "dynamicTempterature--" + temperature);
		currentTempText.setVisibility(View.VISIBLE);
		// The int cast truncates toward zero, so 26.8 shows as "26".
		String value = String.valueOf((int) temperature);
		currentTempText.setText(value);
		return true;
	}

	@Override
	public boolean onValueSelected(int index, String time, double temperature) {
		boolean res = false;
		Log.i("SmartBoxSetActivity", "index:" + index + "，当前时间:" + time + ",温度:"
				+ temperature);
		// The edit is flagged even when no Snapshot is there to receive it.
		dataChanged = true;
		if (activeView == null) {
			Log.i("SmartBoxSetActivity", "Temperature 保存曲线失败 flagView=" + activeView);
			res = false;
		} else {
			Snapshot snapshot = (Snapshot) activeView.getTag();
			if (snapshot == null) {
				Log.i("SmartBoxSetActivity",
						"Humidity 保存曲线失败 : expertModeBean = " + snapshot);
				res = false;
			} else {
				// List.set returns the element it replaced, so this returns true only when the new
				// value equals the old one. For example, old 26.0 and new 27.0 gives false. The
				// index must lie inside snapshot.children.
				double temp = ((Double) snapshot.children.set(index,
						Double.valueOf(temperature))).doubleValue();
				activeView.setTag(snapshot);
				res = temp == temperature;
			}
		}
		return res;
	}

	@Override
	public void onDraggingChanged2(boolean flag) {
		dataChanged = true;
	}

	@Override
	public boolean onValueChanged2(double humidity) {
		Log.i("SmartBoxSetActivity", "dynamicHumidity--" + humidity);
		currentHumiText.setVisibility(View.VISIBLE);
		String value = String.valueOf((int) humidity);
		currentHumiText.setText(value);
		return true;
	}

	@Override
	public boolean onValueSelected2(int index, String time, double humidity) {
		boolean res = false;
		Log.i("SmartBoxSetActivity", "index:" + index + "，当前时间:" + time + ",湿度:"
				+ humidity);
		dataChanged = true;
		if (activeView == null) {
			Log.i("SmartBoxSetActivity", "Humidity 保存曲线失败 : flagView = "
					+ activeView);
			res = false;
		} else {
			Snapshot snapshot = (Snapshot) activeView.getTag();
			if (snapshot == null) {
				Log.i("SmartBoxSetActivity", "Humidity 保存曲线失败 : expertModeBean = "
						+ snapshot);
				res = false;
			} else {
				// As with temperatures, this returns true only when the replaced humidity equals
				// the new one. The index must lie inside snapshot.links.
				double humi = ((Double) snapshot.links.set(index,
						Double.valueOf(humidity))).doubleValue();
				activeView.setTag(snapshot);
				res = humi == humidity;
			}
		}
		return res;
	}

	@Override
	public void onClick(View view) {

		if(view != null)
		{
			int id = view.getId();
			Snapshot snapshot = null;
			switch (id) {
				// runmode is saved and result 100 is set before either branch, so both are in
				// place whenever the activity finishes. With unsaved edits the save dialog opens
				// instead of closing.
				case R.id.iv_sb_black: {
					prefs.edit().putString("runmode", runMode).commit();
					setResult(100);
					if (dataChanged) {
						confirmEdit(activeView, true, false);
					} else {
						finish();
					}
					break;
				}
				case R.id.bt_sb_editor:
					// Entering edit mode shows the curve area, relabels the button as apply, makes
					// both charts editable and locks the three presets. activeView must already be
					// set, as its id is read without a null check.
					if (!editMode) {
						editMode = true;
						curveBackground.setVisibility(View.VISIBLE);
						connectTipIcon.setVisibility(View.GONE);
						editorButton.setText(getString(R.string.apply));
						temperatureChart.setEditable(true);
						humidityChart.setEditable(true);
						teenagerButton.setClickable(false);
						middleagedButton.setClickable(false);
						elderButton.setClickable(false);
						setRunModeButtons(true);

						int i = activeView.getId();
						if (R.id.bt_sb_mode1 != i && R.id.bt_sb_mode2 != i
								&& R.id.bt_sb_mode3 != i) {
							// If a preset is active, editing moves to the first custom button: the
							// first child of the first RelativeLayout inside customModeLayout. Its
							// curves are loaded only when its Snapshot has temperature data.
							if (customModeLayout.getChildCount() > 0) {
								RelativeLayout layout = (RelativeLayout) customModeLayout
										.getChildAt(0);
								activeView = (Button) layout.getChildAt(0);
								snapshot = (Snapshot) activeView.getTag();

								if (snapshot != null
										&& snapshot.children != null) {
									temperatureChart.setTemperatureData(snapshot.children);
									humidityChart.setData(snapshot.links);
								}
							}
						}
						temperatureAxisChart.setHighlighted(true);
						humidityAxisChart.setHighlighted(true);
						temperatureChart.updateSeriesColor();
						humidityChart.refreshColors();
					} else {
						// With unsaved edits the save dialog decides what happens. Otherwise, with
						// a custom run mode selected, the charts revert to its Snapshot, and
						// snapshotCopy takes a copy of it; a preset has no curve to revert to.
						if (dataChanged) {
							confirmEdit(activeView, false, true);
						} else if (activeView != selectedRunModeView
								&& selectedRunModeView.getTag() instanceof Snapshot) {
							activeView = selectedRunModeView;
							setModeBackground(activeView);
							snapshot = (Snapshot) activeView.getTag();
							humidityChart.setData(snapshot.links);
							temperatureChart.setTemperatureData(snapshot.children);
							snapshotCopy = snapshot.copy();
						}
						editMode = false;
						// clearPrefs wipes every key in the file, the saved "runmode" and all
						// stored curve points among them.
						clearPrefs();
						temperatureChart.setEditable(false);
						humidityChart.setEditable(false);
						temperatureAxisChart.setHighlighted(false);
						humidityAxisChart.setHighlighted(false);
						temperatureChart.updateSeriesColor();
						humidityChart.refreshColors();
						thirdModeLayout.setBackgroundDrawable(null);
						editorButton.setText(getString(R.string.editor));
						// A running preset gets its icon back in place of the curve area; a
						// running custom mode keeps its curve shown.
						int i = selectedRunModeView.getId();
						if (R.id.bt_sb_mode1 != i && R.id.bt_sb_mode2 != i
								&& R.id.bt_sb_mode3 != i) {
							curveBackground.setVisibility(View.GONE);
							connectTipIcon.setVisibility(View.VISIBLE);
							updateModeIcon();
						}
						teenagerButton.setClickable(true);
						middleagedButton.setClickable(true);
						elderButton.setClickable(true);
						setRunModeButtons(false);
						setButtonText(selectedRunModeView);
					}
					// This runs on both branches, so toggling edit mode always leaves the edits
					// marked as unsaved-free.
					dataChanged = false;
					break;
				case R.id.bt_sb_teenagermode:
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else {
						selectMode(view);
						updateModeIcon();
						// Outside edit mode the preset's tag string is sent as both arguments to
						// setSmartModeParams. In edit mode the device is not told.
						if (!editMode && smartBoxControl != null) {
							smartBoxControl.setSmartModeParams(view.getTag()
									.toString(), view.getTag().toString());
							return;
						}
					}
					break;
				case R.id.bt_sb_middleagedmode:
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else {
						selectMode(view);
						updateModeIcon();
						if (!editMode && smartBoxControl != null) {
							smartBoxControl.setSmartModeParams(view.getTag()
									.toString(), view.getTag().toString());
						}
					}
					break;
				case R.id.bt_sb_theeldermode:
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else {
						selectMode(view);
						updateModeIcon();
						if (!editMode && smartBoxControl != null) {
							smartBoxControl.setSmartModeParams(view.getTag()
									.toString(), view.getTag().toString());
						}
					}
					break;
				case R.id.bt_sb_mode1:
					// Both branches assign the same value, so selectedButton always ends up as
					// this button.
					if (selectedButton == null) {
						selectedButton = ((Button) view);
					} else if (!view.equals(selectedButton)) {
						selectedButton = ((Button) view);
					}
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else if (dataChanged) {
						// Unsaved edits on the current mode open the save dialog, and this click
						// is not acted on.
						confirmEdit(activeView, false, false);
					} else {
						setModeBackground(view);
						if (editMode) {
							selectMode(view);
							updateModeIcon();
						} else {
							selectMode(view);
						}
						// selectMode has just set activeView to this button, in and out of edit
						// mode, so snap is this button's tag. A tagged curve is stored in
						// preferences; an untagged button starts the mode 1 loader.
						Snapshot snap = (Snapshot) activeView.getTag();
						if (snap != null) {
							Log.i("SmartBoxSetActivity", "选择自定义曲线:" + snap.author);
							storeCurvePoints(snap);
						} else {

							new Mode1CurveThread(this,
									new Mode1CurveLoader(this)).start();
						}
					}
					break;
				case R.id.bt_sb_mode2:
					if (selectedButton == null) {
						selectedButton = ((Button) view);
					} else if (!view.equals(selectedButton)) {
						selectedButton = ((Button) view);
					}
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else if (dataChanged) {
						confirmEdit(activeView, false, false);
					} else {
						setModeBackground(view);
						if (editMode) {
							selectMode(view);
							updateModeIcon();
						} else {
							selectMode(view);
						}
						Snapshot snap = (Snapshot) activeView.getTag();
						if (snap != null) {
							Log.i("SmartBoxSetActivity", "选择自定义曲线:" + snap.author);
							storeCurvePoints(snap);
						} else {
							new Mode2CurveThread(this,
									new Mode2CurveLoader(this)).start();
						}
					}
					break;
				case R.id.bt_sb_mode3:
					Log.e("SmartBoxSetActivity", "单击mode3");
					if (selectedButton == null) {
						selectedButton = ((Button) view);
					} else if (!view.equals(selectedButton)) {
						selectedButton = ((Button) view);
					}
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else if (dataChanged) {
						confirmEdit(activeView, false, false);
					} else {
						setModeBackground(view);
						if (editMode) {
							selectMode(view);
							updateModeIcon();
						} else {
							selectMode(view);
						}
						Snapshot snap = (Snapshot) activeView.getTag();
						if (snap != null) {
							Log.i("SmartBoxSetActivity", "选择自定义曲线:" + snap.author);
							storeCurvePoints(snap);
						} else {
							new Mode3CurveThread(this,
									new Mode3CurveLoader(this)).start();
						}
					}
					break;
				case R.id.bt_sb_custom_item:
					Log.e("SmartBoxSetActivity", "单击isEditState：");
					if (selectedButton == null) {
						selectedButton = ((Button) view);
					} else if (!view.equals(selectedButton)) {
						selectedButton = ((Button) view);
					}
					if (!canControl) {
						ToastUtil.show(this, R.string.setting_fail, 0);
					} else if (dataChanged) {
						// Unlike the numbered modes, a custom item passes nextMode true to the
						// dialog and starts no loader when it has no Snapshot.
						confirmEdit(activeView, false, true);
					} else {
						setModeBackground(view);
						if (editMode) {
							selectMode(view);
							updateModeIcon();
						} else {
							selectMode(view);
						}
						snapshot = (Snapshot) activeView.getTag();
						if (snapshot != null) {
							Log.i("SmartBoxSetActivity", "选择自定义曲线:" + snapshot.author);
							storeCurvePoints(snapshot);
						}
					}
					break;
				case R.id.iv_sb_back:
					// The charts reload from preferences only if storeCurvePoints has run since
					// the last clearPrefs.
					if (curveModified) {
						restoreCurveFromPrefs();
					}
					break;
				case R.id.change_name_confirm_btn:
					if (renameDialog != null) {
						boolean changedCurrent = false;
						// The running mode is compared with the old label before setText replaces
						// it. For example, renaming the running "Mode A" to "Mode B" sets
						// changedCurrent.
						if (runMode.equals(selectedButton.getText()
								.toString())) {
							changedCurrent = true;
						}
						selectedButton.setText(renameDialog.getName());
						View v = (View) selectedButton;
						confirmName(v, changedCurrent);
						renameDialog.dismiss();
						// Dropping the dialog makes the next long-click build a fresh one.
						renameDialog = null;
					}
					break;
				case R.id.change_name_cancel_btn:
					// The rename dialog must be open here, as it is dismissed without a null
					// check.
					renameDialog.dismiss();
					renameDialog = null;
					break;

				default:
					break;
			}
		}
	}

	void saveCurve(Button b, boolean nextButton) {
		String modeName = b.getText().toString();
		// Without an API object, a Snapshot carrying only the appliance id as title is posted to
		// the button, and nothing is saved.
		if (SmartBoxHomeActivity.smartBoxApi == null) {
			Snapshot snapshot = new Snapshot();
			snapshot.title = applianceId;
			postCurve(snapshot, b);
		} else {
			Snapshot snapshot = new Snapshot();
			// ArrayList copies freeze the chart lists, so later drags do not change what is sent.
			ArrayList tCurves = new ArrayList(temperatureValues);
			ArrayList hCurves = new ArrayList(humidityValues);
			try {
				Log.e("SmartBoxSetActivity", "modeName:" + modeName
						+ ",tCurves:" + tCurves.toString() + ",hCurves:"
						+ hCurves.toString());
				String modeId = SmartBoxHomeActivity.smartBoxApi.saveCurve(
						applianceId, modeName, tCurves, hCurves);
				// A null or empty id, like a failed save, ends the method without posting the
				// snapshot or re-dispatching the click.
				if (modeId != null && !"".equals(modeId)) {
					snapshot.url = modeId;
				} else {
					Thread.sleep(500L);
					Log.i("SmartBoxSetActivity", "曲线保存失败");
					return;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("SmartBoxSetActivity", "" + e.getMessage());
				return;
			}
			Log.i("SmartBoxSetActivity", "曲线保存成功:" + editedName);
			if (smartBoxControl != null) {
				// After a successful save a status report is requested from the box, when a
				// control object exists.
				smartBoxControl.getStatusReport();
			}
			snapshot.title = applianceId;
			postCurve(snapshot, b);
			// When nextButton is set, the click on b is replayed after the save, so the mode
			// switch that opened the dialog goes ahead. It runs on the UI thread, after the posted
			// snapshot, since saveCurve runs on a worker thread.
			if (nextButton) {
				runOnUiThread(new Runnable() {
					public void run() {
						onClick(b);
					}
				});
			}
		}
	}

	void postCurve(Snapshot snapshot, Button button) {
		// The binding runs on the UI thread, so worker threads such as saveCurve's can call this.
		runOnUiThread(new CurveButtonBinder(this, snapshot, button));
	}

	// type 0 copies the curve points into the cached mode, type 1 its name
	void updateLocalCurve(Snapshot snapshot, int type) {
		// Only the first cached mode whose id equals snapshot.url is updated; TextUtils.equals
		// also matches two nulls. The list casts are unchecked.
		for (CustomMode mode : (ArrayList<CustomMode>) SmartBoxHomeActivity.modeList) {
			if (!TextUtils.equals(snapshot.url, mode.getModeId())) {
				continue;
			}
			int i = 0;
			if (type == 0) {
				// Points are filled in order from index 0, so the snapshot's lists need at least
				// as many entries as the mode has points.
				for (CurvePoint point : (ArrayList<CurvePoint>) mode.getPoints()) {
					// Values are stored as strings by concatenation, so 26.0 becomes "26.0".
					String temp = "" + snapshot.children.get(i);
					String humidity = "" + snapshot.links.get(i);
					point.setTemperature(temp);
					point.setHumidity(humidity);
					i++;
				}
			} else if (type == 1) {
				mode.setName(snapshot.author);
			}
			Log.i("SmartBoxSetActivity", "updataLocalCurve success");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The service is unbound first, then the handler reference is dropped.
		unbindDevices();
		uiHandler = null;
		// runmode is saved only while a preset or numbered mode is selected; with no selection
		// nothing is written.
		if (selectedRunModeView != null) {
			int i = selectedRunModeView.getId();
			if (R.id.bt_sb_teenagermode == i
					|| R.id.bt_sb_middleagedmode == i
					|| R.id.bt_sb_theeldermode == i) {
				prefs.edit().putString("runmode", runMode).commit();
			} else if (R.id.bt_sb_mode1 == i || R.id.bt_sb_mode2 == i
					|| R.id.bt_sb_mode3 == i) {
				prefs.edit().putString("runmode", runMode).commit();
			}
		}
		super.onDestroy();
	}

	/**
	 * Releases a received binder and detaches its handler before unbinding. The bound flag keeps
	 * onPause followed by onDestroy from unbinding twice, and unbinds also before the binder came.
	 */
	private void unbindDevices() {
		if (devicesConnection != null && applianceBinder != null) {
			applianceBinder.release();
			applianceBinder.setHandler((Handler) null);
			applianceBinder = null;
		}
		if (devicesBound) {
			devicesBound = false;
			unbindService(devicesConnection);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = true;
		// Only the first back event, not auto-repeats, opens the save dialog and consumes the key.
		// Without unsaved edits the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && dataChanged) {
			confirmEdit(activeView, true, false);
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;

		// A long press does nothing while edits are unsaved.
		if (!dataChanged) {
			if (selectedButton == null) {
				selectedButton = ((Button) v);
			} else if (!v.equals(selectedButton)) {
				selectedButton = ((Button) v);
			}

			if (!editMode) {
				if (activeView != v) {
					iconLayout.getVisibility();
				}
			} else {
				// In edit mode the rename dialog opens with the button's current text, or an
				// existing one is reused. The old name is kept in snap.note, which requires the
				// button to carry a Snapshot.
				if (renameDialog == null) {
					renameDialog = new ChangeNameDialog(this,
							R.style.RememberPasswordDialog, selectedButton
									.getText().toString(), this);
				}
				renameDialog.show();
				selectMode(v);
				inputMethodManager.showSoftInput(v, 0);
				activeView = v;
				Snapshot snap = (Snapshot) v.getTag();
				snap.note = snap.author;
				pendingRename = true;
			}

			if (!canControl) {
				ToastUtil.show(this, R.string.setting_fail, 0);
			} else if (dataChanged) {
				confirmEdit(activeView, false, false);
			} else {
				setModeBackground(v);
				if (editMode) {
					selectMode(v);
					updateModeIcon();
				} else {
					selectMode(v);
				}
				Snapshot snap = (Snapshot) activeView.getTag();
				if (snap != null) {
					Log.i("SmartBoxSetActivity", "选择自定义曲线:" + snap.author);
					storeCurvePoints(snap);
				}
			}
		}
		// Returning false leaves the long press unconsumed, so Android also delivers a click when
		// the finger lifts.
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Together with bindDevices in onResume, this keeps the service bound only while the
		// activity is in the foreground.
		unbindDevices();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindDevices();
	}

	/**
	 * The binder being null guards against a second bind. setPackage makes the intent explicit.
	 */
	private void bindDevices() {
		if (devicesConnection != null && applianceBinder == null) {
			Intent intent = new Intent(
					"com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			intent.setPackage(this.getPackageName());
			bindService(intent, devicesConnection, BIND_AUTO_CREATE);
			devicesBound = true;
			Log.d("SmartBoxSetActivity", "bindApplianceControl , smartbox");
			// Each successful bind also starts a new ApplianceCommandSender thread.
			new Thread(new ApplianceCommandSender(this)).start();
		}
	}

	/**
	 * Copies the 24 temperature and 24 humidity points of snap into preferences, one commit per
	 * write. For example, children[3] = 27.0 is stored as "27.0" under
	 * "linechart_temperature_point_3". Both lists need at least 24 entries, or get throws.
	 */
	private void storeCurvePoints(Snapshot snap) {
		if (snap != null) {
			// This flag is what lets the back icon restore these points later.
			curveModified = true;
			int i;
			for (i = 0; i < 24;) {
				prefs.edit().remove("linechart_temperature_point_" + i).commit();
				String temp = "" + snap.children.get(i);
				prefs.edit()
						.putString("linechart_temperature_point_" + i, temp)
						.commit();
				i++;
			}
			for (i = 0; i < 24;) {
				prefs.edit().remove("linechart_humidity_point_" + i).commit();
				String temp = "" + snap.links.get(i);
				prefs.edit().putString("linechart_humidity_point_" + i, temp)
						.commit();
				i++;
			}
		}
	}

	private void restoreCurveFromPrefs() {
		int i;
		// Each restore refills the lists, so the charts get 24 points however often it runs.
		temperatureCurve.clear();
		humidityCurve.clear();
		for (i = 0; i < 24;) {
			// Missing keys fall back to 26 and 60. After clearPrefs, for example, every point
			// reloads as 26.0 and 60.0.
			String temp = prefs.getString("linechart_temperature_point_" + i,
					"26");
			double t = Double.parseDouble(temp);
			// Since the list was just cleared, inserting at index i is the same as appending.
			temperatureCurve.add(i, Double.valueOf(t));
			i++;
		}
		for (i = 0; i < 24;) {
			String humidity = prefs.getString("linechart_humidity_point_" + i,
					"60");
			double h = Double.parseDouble(humidity);
			humidityCurve.add(i, Double.valueOf(h));
			i++;
		}
		temperatureChart.setTemperatureData(temperatureCurve);
		humidityChart.setData(humidityCurve);
	}

	private void clearPrefs() {
		// This removes every key, so the next read of "runmode" returns its default.
		prefs.edit().clear().commit();
		curveModified = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This ensures a connection object exists before onResume tries to bind.
		if (devicesConnection == null) {
			devicesConnection = new DevicesServiceConnection(this);
		}
	}

	void setModeBackground(View v) {
		// Only the three numbered mode buttons change the curve background; any other id leaves it
		// as it is.
		switch (v.getId()) {
			case R.id.bt_sb_mode1:
				this.curveBackground.setBackgroundResource(R.drawable.temp_bg_1);
				break;
			case R.id.bt_sb_mode2:
				this.curveBackground.setBackgroundResource(R.drawable.temp_bg_2);
				break;
			case R.id.bt_sb_mode3:
				this.curveBackground.setBackgroundResource(R.drawable.temp_bg_3);
				break;
		}
	}

	/**
	 * Every preset gets the dimmed edit-mode or the normal background with grey text. A running
	 * preset is then redrawn highlighted with white text. selectedRunModeView must be non-null.
	 */
	private void setRunModeButtons(boolean isEditState) {
		int id = selectedRunModeView.getId();
		if (isEditState) {
			teenagerButton.setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
			middleagedButton
					.setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
			elderButton.setBackgroundResource(R.drawable.sms_mode_bt_bg_lg);
			teenagerButton.setTextColor(Color.DKGRAY);
			middleagedButton.setTextColor(Color.DKGRAY);
			elderButton.setTextColor(Color.DKGRAY);
			if (R.id.bt_sb_mode1 != id && R.id.bt_sb_mode2 != id
					&& R.id.bt_sb_mode3 != id) {
				selectedRunModeView
						.setBackgroundResource(R.drawable.sms_mode_nt_bg_lb);
				((TextView) selectedRunModeView).setTextColor(Color.WHITE);
			}
		} else {
			teenagerButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
			middleagedButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
			elderButton.setBackgroundResource(R.drawable.sms_mode_bt_bg);
			teenagerButton.setTextColor(Color.DKGRAY);
			middleagedButton.setTextColor(Color.DKGRAY);
			elderButton.setTextColor(Color.DKGRAY);
			if (R.id.bt_sb_mode1 != id && R.id.bt_sb_mode2 != id
					&& R.id.bt_sb_mode3 != id) {
				selectedRunModeView
						.setBackgroundResource(R.drawable.sms_mode_nt_bg_blue);
				((TextView) selectedRunModeView).setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Only a preset passed in turns white. A custom button, or null, greys all three.
	 */
	public void setButtonText(View v) {
		if (v == teenagerButton) {
			teenagerButton.setTextColor(Color.WHITE);
			middleagedButton.setTextColor(Color.DKGRAY);
			elderButton.setTextColor(Color.DKGRAY);
		} else if (v == middleagedButton) {
			teenagerButton.setTextColor(Color.DKGRAY);
			middleagedButton.setTextColor(Color.WHITE);
			elderButton.setTextColor(Color.DKGRAY);
		} else if (v == elderButton) {
			teenagerButton.setTextColor(Color.DKGRAY);
			middleagedButton.setTextColor(Color.DKGRAY);
			elderButton.setTextColor(Color.WHITE);
		} else {
			teenagerButton.setTextColor(Color.DKGRAY);
			middleagedButton.setTextColor(Color.DKGRAY);
			elderButton.setTextColor(Color.DKGRAY);
		}
	}
	
	
	/**
	 * An update thread starts only for a numbered mode button that carries a Snapshot; anything
	 * else is ignored.
	 */
	private void startCurveUpdate(View view, boolean nextButton, boolean nextMode) {
		int id = view.getId();
		if (R.id.bt_sb_mode1 == id || R.id.bt_sb_mode2 == id
				|| R.id.bt_sb_mode3 == id) {

			Snapshot snapshot = (Snapshot) view.getTag();
			if (snapshot != null) {
				new Thread(new CurveUpdateTask(this, snapshot, nextButton,
						nextMode)).start();
			}
		}
	}

	void dismissAndSave(View v, boolean nextButton, boolean nextMode) {
		// The dialog may not exist, so it is dismissed only when set before the update starts.
		if (saveDialog != null) {
			saveDialog.dismiss();
		}
		startCurveUpdate(v, nextButton, nextMode);
	}

	/**
	 * This validates the text of activeView, not v. Empty names, alphanumeric names longer than 10
	 * and Chinese names longer than 5 are reverted to snapshot.author. For example, an 11-character
	 * alphanumeric name is rejected.
	 */
	private void confirmName(final View v, final boolean nextMode) {
		int id = activeView.getId();
		if (R.id.bt_sb_mode1 == id || R.id.bt_sb_mode2 == id
				|| R.id.bt_sb_mode3 == id) {
			Button b = (Button) activeView;
			b.clearFocus();
			inputMethodManager.hideSoftInputFromWindow(b.getWindowToken(),
					0);
			Snapshot snapshot = (Snapshot) b.getTag();
			// The accepted text is kept in editedName, which saveCurve later logs.
			editedName = b.getText().toString();
			if ("".equals(editedName)) {
				Toast.makeText(SmartBoxSetActivity.this,
						getString(R.string.error_illegal_characters),
						Toast.LENGTH_SHORT).show();
				b.setText(snapshot.author);
			} else if (editedName.length() > 10
					&& Validator.isAlphanumeric(editedName)) {
				Toast.makeText(SmartBoxSetActivity.this,
						getString(R.string.error_long_user_name),
						Toast.LENGTH_SHORT).show();
				b.setText(snapshot.author);
			} else if (editedName.length() > 5
					&& Validator.isChinese(editedName)) {
				Toast.makeText(SmartBoxSetActivity.this,
						getString(R.string.error_long_chinese_user_name),
						Toast.LENGTH_SHORT).show();
				b.setText(snapshot.author);
			} else if (pendingRename) {
				pendingRename = false;
				if (SmartBoxHomeActivity.smartBoxApi != null) {
					new Thread(new SmartBoxRenameTask(this, b, nextMode))
							.start();
				}
			}
		}
	}

	private void confirmEdit(final View v, final boolean nextButton,
			final boolean nextMode) {
		if (dataChanged) {
			// A new dialog is built for each call, carrying the view and both flags to its click
			// listener.
			saveDialog = new SaveSettingsDialog(this,
					R.style.RememberPasswordDialog,
					new SmartBoxSetConfirmClickListener(this, v, nextButton,
							nextMode));
			saveDialog.show();
			// dataChanged is cleared as soon as the dialog shows, so a second back press or mode
			// click acts at once instead of reopening the dialog.
			dataChanged = false;
		}
	}

}
