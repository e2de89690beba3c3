/*
 * Drives the smart-box home screen: it shows the box's power, mute, run mode and four appliance
 * slots, and routes taps to binding, unbinding, mode setting and appliance control screens. A
 * SmartBoxControl snapshot in smartBoxState feeds every refresh method, and each of them skips its
 * work while that snapshot is null. onResume rebinds the device service and starts a connect task
 * on a worker thread, while onPause stops the network monitor and unbinds. Worker tasks and the UI
 * share this activity's fields and report back by posting messages with a "result" string to
 * messageHandler. Static smartBoxApi and modeList are shared by every instance, and modeList is
 * cleared each time the activity is created.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.adapter.AirQualityAdapter;
import com.dorvadex.android.livehome.adapter.GrapeGridView;
import com.dorvadex.android.livehome.adapter.PromptItem;
import com.dorvadex.android.livehome.agreement.DeleteConfirmDialog;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.UnbindDialog;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.base.BaseActivity;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.smartbox.SmartBox;
import com.dorvadex.android.livehome.smartbox.SmartModeManager;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click and long-click listener for the appliance slots, the switch, the
 * mute icon, the house-mode layout, the refresh button and the two dialogs. All those events
 * therefore arrive in onClick and onLongClick.
 */
public class SmartBoxHomeActivity extends BaseActivity implements
		View.OnLongClickListener {

	/**
	 * Shared by every instance; fetchModes does nothing while this is null.
	 */
	public static SmartModeManager smartBoxApi = null;
	/**
	 * Static mode cache: initLists resets it to null on every create, and fetchModes fills it only
	 * while it is null, so modes load at most once per creation.
	 */
	public static ArrayList modeList = null;

	/**
	 * Both come from the launching intent's extras; applianceIp is cleared in onResume when the
	 * current SSID differs from the one seen at creation, which switches control to the "cdn"
	 * path.
	 */
	String smartBoxId = null;
	String applianceIp = null;
	String pendingId = null;

	ApplianceControlBinder applianceService = null;
	SBoxDevicesService devicesService = null;
	/**
	 * Static and shared across instances; initData replaces it on every create and onStart
	 * recreates it if it is null.
	 */
	private static ServiceConnection deviceConnection = null;
	DeleteConfirmDialog deleteDialog;
	PreferenceStore passwordStore;
	UserSession userSession;

	protected SmartBoxMessageHandler messageHandler;
	private SharedPreferences prefs;
	private LinearLayout showHomeLayout;// 布局
	private LinearLayout houseModeLayout;// 布局
	private GrapeGridView airQualityGrid;
	private AirQualityAdapter airQualityAdapter; // 控制adapter.
	public ApplianceInfo applianceControl;

	ToggleButton powerToggle = null; // 开关
	private ImageView houseIcon = null; // house图标
	private ImageView muteIcon; // 静音图标
	private View airconLayout = null; // 空调布局
	private View purifyLayout = null; // 净化布局
	private View dehumidifierLayout = null; // 除湿布局
	private View hotfanLayout = null; // 取暖扇布局
	private TextView muteText; // 静音关键字
	private TextView runModeText; // 运行模式关键字
	private ImageView airconIcon = null; // 空调的图标
	private ImageView purifyIcon = null; // 净化的图标
	private ImageView dehumidifierIcon = null; // 除湿的图标
	private ImageView hotfanIcon = null; // 取暖扇的图标
	private TextView airconText = null; // 空调的关键字
	private TextView dehumidifierText = null; // 除湿的关键字
	private TextView purifyText = null; // 净化的关键字
	private TextView hotfanText = null; // 取暖扇的关键字
	private String runMode;
	private List airQualityItems;
	TextView switchStatusText;
	ImageButton refreshButton = null;
	/**
	 * onResume resets this to false, and onApplianceClick refuses to act until something sets it
	 * true again.
	 */
	boolean isBound = false;
	/**
	 * Set when bindService is requested and cleared before unbindService, so the onPause and
	 * onDestroy calls to unbindAppliance unbind only once.
	 */
	private boolean serviceBindRequested = false;
	/**
	 * Starts true; user changes to the switch or mute set it false, which stops periodic refreshes
	 * from overwriting the shown state and lets refreshDeviceStatus start a refresh task.
	 */
	boolean autoRefresh = true;
	/**
	 * Becomes true only after fetchModes has synced and loaded the modes without any exception;
	 * the house-mode tap refuses to open settings while it is false.
	 */
	private boolean isModeLoaded = false;
	private PopupWindow popupWindow;
	private int screenWidth;
	private int screenHeight;
	private int popupWidth;
	private int popupHeight;
	private LoadingDialog loadingDialog = null;
	View coverView;
	/**
	 * Holds the launching intent at first, and onApplianceClick may replace it; the house-mode tap
	 * reuses whichever intent is held here and changes its target class.
	 */
	private Intent intentCache = null;
	boolean isLocalControl = true;
	private Animation refreshAnimation; // 刷新动画
	private UnbindDialog modeDialog;
	/**
	 * Cleared when an appliance control screen is opened, so the next unbindAppliance also calls
	 * release(smartBoxId); onResume sets it back to true.
	 */
	private boolean canControl = true;
	SmartBox stateHelper = null;

	/**
	 * Volatile, so a write from any thread is visible to the null checks made on the UI thread;
	 * unbindAppliance sets it to null.
	 */
	volatile SmartBoxControl smartBoxState;

	/**
	 * Last status seen for each slot, one of "nosa", "controllable", "uncontrollable" or another
	 * value treated as offline; all four start as "nosa", so hasBoundAppliance is false until a
	 * refresh updates them.
	 */
	private String aircon = "nosa";
	private String purify = "nosa";
	private String dehumidifier = "nosa";
	private String hotfan = "nosa";

	/**
	 * Set to the control id passed to startApplianceControl when a control screen is launched.
	 */
	String pendingApplianceId = null;
	/**
	 * Set before opening BindingActivity so the next onResume reloads the device list.
	 */
	private boolean waitingBinding = false;
	int retryCount = 0;

	/**
	 * Maps slot ids such as "aircon" to nicknames; while null, appliance taps only toast, and
	 * onResume reloads devices.
	 */
	HashMap applianceNames = null;
	/**
	 * SSID captured in initLists and compared against the current SSID in onResume.
	 */
	private String lastSmartBoxId = null;

	TimeoutExitHelper networkMonitor = null;

	/**
	 * 删除设备的绑定关系
	 */
	void deleteBind(int bindType) {
		// The loading dialog is shown before the worker starts; the unbind runs off the UI thread
		// with the slot type code (1 aircon, 2 dehumidifier, 3 purify, 4 hotfan).
		showLoading(R.string.delete_bind_info);
		new Thread(new SmartBoxUnbindTask(this,bindType)).start();
	}
	
	/**
	 * Posts msgCode to messageHandler with the string stored under "result", which is the same key
	 * the other send helpers use.
	 */
	void sendResultMessage(int msgCode, String result) {
		Bundle b = new Bundle();
		b.putString("result", result);
		Message msg = Message.obtain(messageHandler, msgCode);
		msg.setData(b);
		msg.sendToTarget();
	}

	/**
	 * 当绑定或者是已经绑定的被点击时执行的代码。已经绑定的时候，点击就是进操作面板；没有绑定的时候
	 * 点击就会进行发现附件中的可绑定的空调或者取暖扇
	 */
	private void onApplianceClick(int type, String id, String state,
			boolean deleteBind) {

		// The guard needs a snapshot, a bound state, a slot status and the nickname map; if any is
		// missing, the user only sees a refreshing toast.
		if (smartBoxState == null || !isBound || state == null
				|| applianceNames == null) {
			ToastUtil.show(this, R.string.refreshing_data, Toast.LENGTH_SHORT);
			return;
		}

		boolean isControllable = true;
		Class clazz = null;
		String controlId = null;

		// A long press reaches this branch. It opens the unbind dialog only for a slot that holds
		// an appliance and only when local control is possible, meaning a box IP is known and the
		// service is bound.
		if (deleteBind) {
			// 如果状态不是无设备才进行取消绑定的操作
			if (!"nosa".equals(state)) {
				// 取消绑定功能,服务器必须和附件连接在同一网络下，要在本地控制
				if (applianceIp != null && isBound) {
					modeDialog.setBindType(type);
					modeDialog.show();
				} else {
					ToastUtil.show(this, R.string.router_diff, Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.show(this,
						R.string.appliance_status_nosa_on_longclick,
						Toast.LENGTH_SHORT);
			}
			return;
		} else {
			// For a short tap, "nosa" opens binding discovery, "controllable" and "uncontrollable"
			// open the control screen, and any other status counts as offline.
			if (!"controllable".equals(state)
					&& !"uncontrollable".equals(state)) {

				if ("nosa".equals(state)) {
					// 去发现页
					if (applianceIp != null && isBound) {
						intentCache = new Intent(this, BindingActivity.class);
						intentCache.putExtra("smartboxID", smartBoxId);
						intentCache.putExtra("applianceType", id);
						intentCache.putExtra("applianceIp", applianceIp);
						// Flag makes onResume reload devices after returning from BindingActivity
						// so the new binding shows up.
						waitingBinding = true;
						this.startActivity(intentCache);
					} else {
						ToastUtil.show(this, R.string.router_diff, Toast.LENGTH_SHORT);
					}
				} else {
					// when appliance is offline
					ToastUtil.show(this, R.string.smartbox_appliance_status_offline,
							Toast.LENGTH_SHORT);
				}

			} else if (smartBoxState != null) {

				if ("aircon".equals(id)) {
					controlId = smartBoxState.getAirconId();
					clazz = AirconSettingActivity.class;
				} else if ("purify".equals(id)) {
					controlId = smartBoxState.getPurifierId();
					clazz = PurifySettingActivity.class;
				} else if ("dehumidifier".equals(id)) {
					controlId = smartBoxState.getDehumidifierId();
					clazz = DehumidifierSettingActivity.class;
				} else if ("hotfan".equals(id)) {
					controlId = smartBoxState.getHotfanId();
					clazz = HotfanSettingActivity.class;
				}

				// "uncontrollable" still opens the control screen, but with isExpertMode false;
				// only "controllable" passes true.
				if (!"controllable".equals(state)) {
					isControllable = false;
				}

				// 在线的时候，进入控制页面
				String nikeName = (String)applianceNames.get(id);

				// An unknown id leaves clazz null, and a null id from the snapshot leaves
				// controlId null; either way nothing is launched.
				if (controlId != null && clazz != null) {
					// 转到控制界面
					Intent intent = new Intent();
					intent.setClass(this, clazz);
					intent.putExtra("applianceNikeName", nikeName);
					intent.putExtra("isExpertMode", isControllable);
					startApplianceControl(controlId, intent);
				}
			}
		}
	}

	private void showQuitDialog(final String type) {

		// Both buttons get listeners built with the slot type so that the answer can be tied to
		// the appliance that went uncontrollable.
		new AlertDialog.Builder(this).setTitle(R.string.user_dialog_tips)
				.setMessage(R.string.smartcontrol_quit)
				.setPositiveButton(R.string.user_dialog_yes, new QuitConfirmListener(this,type))
				.setNegativeButton(R.string.user_dialog_no, new QuitCancelListener(this,type)).create()
				.show();
	}

	private void startApplianceControl(String controlId, Intent intent) {
		intent.putExtra("appliance_id", controlId);
		intent.putExtra("position", -1);
		intent.putExtra("isFromBox", true);
		intent.putExtra("smartBoxId", smartBoxId);
		// Example: with applianceIp known, the intent carries control_type "local" and the box IP;
		// with it cleared, it carries "cdn" and no IP.
		if (applianceIp != null) {
			Log.d("SmartBoxHomeActivity",
					"STATUS_ON_LOCAL , " + "start local network control ...");
			intent.putExtra("control_type", "local");
			intent.putExtra("applianceBoxIp", applianceIp);
		} else {
			Log.d("SmartBoxHomeActivity",
					"start cdn control ...");
			intent.putExtra("control_type", "cdn");
		}
		// Recording that a control screen is being opened makes the unbindAppliance run by onPause
		// also release the box for that screen.
		canControl = false;
		pendingApplianceId = controlId;
		startActivity(intent);
	}

	// smartbox开关
	private void setSwitchState(boolean isOnline) {

		// Sets the toggle directly so it matches the given state even when called from a refresh
		// instead of a tap.
		powerToggle.setChecked(isOnline);

		if (isOnline) {

			// 设置打开后的文字
			switchStatusText.setText(getString(R.string.smartbox_on));
			// 显示运行模式
			runModeText.setVisibility(View.VISIBLE);
			// 设置开关房屋小图标
			houseIcon
					.setBackgroundResource(R.drawable.smartbox_home_switch_small);

		} else {

			switchStatusText.setText(getString(R.string.smartbox_off));
			// 不显示运行模式
			runModeText.setVisibility(View.GONE);
			// 设置开关房屋小图标
			houseIcon.setBackgroundResource(R.drawable.smartbox_home_switch_big);
		}
	}

	/**
	 * 更新设备的状态
	 */
	private void updateBindTypeView(String bindType, View tabLayout,
			View tabIcon, View textView) {

		// The status picks the slot's look: "nosa" is the empty button, "controllable" and
		// "uncontrollable" share the active button, and any other value gets the dotted gray
		// offline look.
		if ("nosa".equals(bindType)) {

			tabLayout.setBackgroundResource(R.drawable.no_equipment_bnt);
			tabIcon.setVisibility(View.GONE);
			((TextView) textView).setTextColor(Color.DKGRAY);

		} else if ("controllable".equals(bindType)) {

			tabLayout.setBackgroundResource(R.drawable.controllable_bnt);
			tabIcon.setVisibility(View.VISIBLE);
			((TextView) textView).setTextColor(this.getResources().getColor(
					R.color.emerald));

			// 记录上次的状态
			tabIcon.setTag(true);
		} else if ("uncontrollable".equals(bindType)) {

			tabLayout.setBackgroundResource(R.drawable.controllable_bnt);
			tabIcon.setVisibility(View.GONE); // 隐藏层，遮罩效果

			((TextView) textView).setTextColor(this.getResources().getColor(
					R.color.emerald));

			// 如果上次是在线状态，则弹框提示用户下线，暂时不可管理
			Boolean isOnlineBefore = (Boolean) tabIcon.getTag();
			// The tag holds whether the previous refresh saw this slot controllable; onResume
			// seeds it with false, so the quit prompt appears only on a
			// controllable-to-uncontrollable change seen while this screen is shown.
			if (isOnlineBefore) {

				// 获取是哪个设备下线
				String type = null;

				// The slot is recovered from the icon's view id so the dialog's listeners receive
				// the same type string that onApplianceClick uses.
				if (tabIcon.getId() == R.id.iv_smb_bindtype_aircon) {
					type = "aircon";
				} else if (tabIcon.getId() == R.id.iv_smb_bindtype_dehumidifier) {
					type = "dehumidifier";
				} else if (tabIcon.getId() == R.id.iv_smb_bindtype_hotfan) {
					type = "hotfan";
				} else if (tabIcon.getId() == R.id.iv_smb_bindtype_purifier) {
					type = "purify";
				}

				// 弹框提示用户下线，暂时不可管理
				showQuitDialog(type);
			}

			// 记录上次的状态
			tabIcon.setTag(false);

		} else {
			tabLayout.setBackgroundResource(R.drawable.gray_dotted_bg);
			tabIcon.setVisibility(View.GONE);// 隐藏对号
			((TextView) textView).setTextColor(Color.DKGRAY);
		}
	}

	/**
	 * 发送一个消息到消息中心
	 */
	private void sendStatusMessage(boolean success, int messageCode) {
		// Same "result" key as the other send helpers, but the boolean is first turned into a
		// string by ToastUtil.
		Message message = new Message();
		message.what = messageCode;
		Bundle bundle = new Bundle();
		bundle.putString("result", ToastUtil.booleanToString(success));
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	private void showLoading(int resId) {
		// 显示加载页面
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,
					R.style.MyLoading);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
			Window window = loadingDialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mystyle);
			loadingDialog.setMessage(resId);
		}
	}

	/**
	 * Shows the name of the run mode: Normal, Child, Old, "null" for a
	 * custom mode, or the name of a user defined mode.
	 */
	private void setRunModeText(String runModeStr) {

		if ("Normal".equals(runModeStr)) {
			runModeText.setText(this.getString(R.string.middleaged));
		} else if ("Child".equals(runModeStr)) {
			runModeText.setText(this.getString(R.string.teenager));
		} else if ("Old".equals(runModeStr)) {
			runModeText.setText(this.getString(R.string.old));
		} else if ("null".equals(runModeStr)) {
			// The comparison is with the literal string "null", not a null reference; any other
			// value, including a user-defined mode name, is shown as it is.
			runModeText.setText(this.getString(R.string.custom));
		} else {
			runModeText.setText(runModeStr);
		}
	}

	// 设置静音状态
	private void setMuteState(boolean isMute) {
		// true shows the muted icon and text, false the unmuted pair.
		if (isMute) {
			muteIcon.setBackgroundResource(R.drawable.smartbox_mute);
			muteText.setText(this.getString(R.string.mute_close));
		} else {
			muteIcon.setBackgroundResource(R.drawable.smartbox_mute_open);
			muteText.setText(this.getString(R.string.mute_opem));
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// 初始化动画
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
		// A linear interpolator with fill-after keeps the refresh icon spinning at even speed and
		// leaves it in its last frame.
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnimation.setFillAfter(true);
		refreshAnimation.setInterpolator(lin);
	}

	/**
	 * send message 101
	 * 
	 */
	final void sendMessage101(String message) {
		// Posts message 101 with the text under "result"; sendMessage102 is the same except for
		// the code.
		Bundle b = new Bundle();
		b.putString("result", message);
		Message msg = Message.obtain(messageHandler, 101);
		msg.setData(b);
		msg.sendToTarget();
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		// Reads the box id and IP from the launching intent and keeps it for the house-mode
		// screen, which reuses its extras.
		intentCache = this.getIntent();
		smartBoxId = intent.getStringExtra("appliance_id");
		applianceIp = intent.getStringExtra("appliance_ip");
		passwordStore = new PreferenceStore(this);
		prefs = getSharedPreferences("SmartBoxHomeActivity",
				MODE_PRIVATE);
		// The connection and handler must exist before loadDevices starts a worker and before
		// onResume binds the service.
		deviceConnection = new SmartBoxServiceConnection(this);
		messageHandler = new SmartBoxMessageHandler(this);

		waitingBinding = false;

		loadDevices();

	}

	/**
	 * send message 102
	 * 
	 */
	final void sendMessage102(String message) {
		Bundle b = new Bundle();
		b.putString("result", message);
		Message msg = Message.obtain(messageHandler, 102);
		msg.setData(b);
		msg.sendToTarget();
	}

	private void loadDevices() {

		// Runs SmartBoxInitTask on a new thread; it is called from initData and again from
		// onResume after binding or while the name map is still null.
		new Thread(new SmartBoxInitTask(this)).start();

	}

	private void initLists() {
		airQualityItems = new ArrayList();
		// Clearing the static list makes fetchModes load modes again for this instance.
		modeList = null;
		lastSmartBoxId = WifiHelper.getInstance(this).getCurrentSsid();
	}

	private void loadRunMode() {
		// On the first call the saved preference is shown, defaulting to "Normal"; later calls
		// take the box's mode when a snapshot exists and otherwise keep the current value.
		if (runMode == null) {
			runMode = prefs.getString("runmode", "Normal");
		} else {
			runMode = smartBoxState != null ? smartBoxState.getRunMode() : runMode;
		}
		setRunModeText(runMode);
	}

	private void refreshBindTypes() {
		// refresh bind types
		if (smartBoxState != null) {
			// The four statuses are copied into fields so hasBoundAppliance and the refresh
			// methods see the same values that the slots display.
			aircon = smartBoxState.getAirconStatus();
			purify = smartBoxState.getPurifierStatus();
			dehumidifier = smartBoxState.getDehumidifierStatus();
			hotfan = smartBoxState.getHotfanStatus();

			updateBindTypeView(aircon, airconLayout, airconIcon, airconText);
			updateBindTypeView(purify, purifyLayout, purifyIcon, purifyText);
			updateBindTypeView(dehumidifier, dehumidifierLayout,
					dehumidifierIcon, dehumidifierText);
			updateBindTypeView(hotfan, hotfanLayout, hotfanIcon, hotfanText);
		}
	}

	private void refreshSwitchState() {

		/* smartbox state--switch */
		if (smartBoxState != null) {
			if (autoRefresh) {
				// Only "1" counts as on; any other value, including null, shows the box as off.
				setSwitchState("1".equals(smartBoxState.getSwitchState()));
			}
		}
	}

	private void refreshMuteState() {
		// mute state
		if (smartBoxState != null) {
			if (autoRefresh) {
				// With a bound appliance, "0" shows as unmuted and any other value shows as muted;
				// with none bound, it is always shown unmuted.
				boolean isPowerOff = "0".equals(smartBoxState.getMuteState());
				if (hasBoundAppliance())
					setMuteState(!isPowerOff);
				else
					// set nosa mute state
					setMuteState(false);
			}
		}
	}

	private void refreshAirQuality() {

		if (smartBoxState == null) {
			return;
		}

		/* smartbox state--air quality information */
		if (smartBoxState != null) {

			// The list starts empty from initLists, so the first refresh adds four placeholders: 0
			// temperature, 1 humidity, 2 comfort and 3 quality.
			if (airQualityItems.size() < 4) {
				airQualityItems.add(new PromptItem(-1, null, true));
				airQualityItems.add(new PromptItem(-1, null, true));
				airQualityItems.add(new PromptItem(-1, null, true));
				airQualityItems.add(new PromptItem(-1, null, true));
			}

			// ambient temperature
			String ambientTemp = smartBoxState.getTemperature();
			if ((!"null".equalsIgnoreCase(ambientTemp))
					&& (!TextUtils.isEmpty(ambientTemp))) {
				// Integer.valueOf expects a decimal string; "null", empty and null were filtered
				// out above.
				int temp = Integer.valueOf(ambientTemp);
				// the value is a signed byte
				if (temp > 127) {
					temp -= 256;
				}

				if (temp >= -20) {
					String result = ToastUtil.intToString(temp);
					ambientTemp = (new StringBuilder(String.valueOf(result))).append("\260C").toString();
					((PromptItem) airQualityItems.get(0)).setText(ambientTemp);
					((PromptItem) airQualityItems.get(0)).setVisible(false);
				} else {
					((PromptItem) airQualityItems.get(0))
							.setText(getString(R.string.unknown_value));
					((PromptItem) airQualityItems.get(0)).setVisible(false);
				}

			} else {
				((PromptItem) airQualityItems.get(0)).reset();
			}

			// ambient humidity
			String ambientHu = smartBoxState.getHumidity();

			// Example: "45" is shown as "45%"; null, empty or "null" resets the slot instead.
			if ((!"null".equalsIgnoreCase(ambientHu))
					&& (!TextUtils.isEmpty(ambientHu))) {
				ambientHu = (new StringBuilder(String.valueOf(ambientHu)))
						.append("%").toString();
				((PromptItem) airQualityItems.get(1)).setText(ambientHu);
				((PromptItem) airQualityItems.get(1)).setVisible(false);
			} else {
				((PromptItem) airQualityItems.get(1)).reset();
			}

			// ambient air status
			String airStatus = smartBoxState.getAirComfort();

			// The comparisons ignore case; a null reference matches none of them and falls through
			// to reset.
			if ("null".equalsIgnoreCase(airStatus)) {
				((PromptItem) airQualityItems.get(2)).reset();
			} else if ("AIR_COMFORT_GOOD".equalsIgnoreCase(airStatus)) {
				((PromptItem) airQualityItems.get(2))
						.setText(getString(R.string.seekbar_perfect));
				((PromptItem) airQualityItems.get(2))
						.setImageRes(R.drawable.green_leaves_small);
				((PromptItem) airQualityItems.get(2)).setVisible(false);
			} else if ("AIR_COMFORT_GENERAL".equalsIgnoreCase(airStatus)) {
				((PromptItem) airQualityItems.get(2))
						.setText(getString(R.string.pm_good));
				((PromptItem) airQualityItems.get(2))
						.setImageRes(R.drawable.yellow);
				((PromptItem) airQualityItems.get(2)).setVisible(false);
			} else if ("AIR_COMFORT_BAD".equalsIgnoreCase(airStatus)) {
				((PromptItem) airQualityItems.get(2))
						.setText(getString(R.string.general));
				((PromptItem) airQualityItems.get(2))
						.setImageRes(R.drawable.yellow_leaves_small);
				((PromptItem) airQualityItems.get(2)).setVisible(false);
			} else {
				((PromptItem) airQualityItems.get(2)).reset();
			}

			// air quality
			String airQuality = smartBoxState.getAirQuality();

			// Uses the same three-level text and icon scheme as the comfort slot.
			if ("null".equalsIgnoreCase(airQuality)) {
				((PromptItem) airQualityItems.get(3)).reset();
			} else if ("AIR_QUALITY_GOOD".equalsIgnoreCase(airQuality)) {
				((PromptItem) airQualityItems.get(3))
						.setText(getString(R.string.seekbar_perfect));
				((PromptItem) airQualityItems.get(3))
						.setImageRes(R.drawable.green_leaves_small);
				((PromptItem) airQualityItems.get(3)).setVisible(false);
			} else if ("AIR_QUALITY_GENERAL".equalsIgnoreCase(airQuality)) {
				((PromptItem) airQualityItems.get(3))
						.setText(getString(R.string.pm_good));
				((PromptItem) airQualityItems.get(3))
						.setImageRes(R.drawable.yellow);
				((PromptItem) airQualityItems.get(3)).setVisible(false);
			} else if ("AIR_QUALITY_BAD".equalsIgnoreCase(airQuality)) {
				((PromptItem) airQualityItems.get(3))
						.setText(getString(R.string.general));
				((PromptItem) airQualityItems.get(3))
						.setImageRes(R.drawable.yellow_leaves_small);
				((PromptItem) airQualityItems.get(3)).setVisible(false);
			} else {
				((PromptItem) airQualityItems.get(3)).reset();
			}

			// The adapter holds this same list, so the edited items appear only after this
			// notification.
			airQualityAdapter.notifyDataSetChanged();
		}

	}

	private void refreshDeviceStatus() {
		// Runs only after the user has taken over the switch or mute; it is called at the end of
		// every onClick.
		if (!autoRefresh) {
			new Thread(new SmartBoxRefreshTask(this)).start();
		}
	}

	private void hidePopup() {

		// On the first call it builds the popup without showing it; later calls dismiss the open
		// popup and hide the cover. Callers then show the cover and popup again either way.
		if (popupWindow != null) {
			// 隐藏弹窗，去掉蒙层
			popupWindow.dismiss();
			coverView.setVisibility(View.GONE);
		} else {
			// 没有弹窗就创建弹窗
			createPopup();
		}
	}

	// 创建弹窗
	@SuppressLint("InflateParams") private void createPopup() {
		// 获取弹窗
		LayoutInflater manager = LayoutInflater.from(this);
		// Inflated with a null parent because the popup window hosts the view.
		View popView = manager.inflate(R.layout.dialog_smartbox_bind_tip, null);

		// 创建窗口，并设置宽度和高度
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// 点外边和back键消失
		popupWindow.setFocusable(true);
		// 点外边不消失
		popupWindow.setOutsideTouchable(false);
		// 弹窗消失时的监听
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		// 设置半透明背景（ARGB格式）
		ColorDrawable cd = new ColorDrawable(0x7DC0C0C0);

		popupWindow.setBackgroundDrawable(cd);

		// 刷新状态
		popupWindow.update();

		// 获取屏幕宽度高度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// 获取窗口宽，高度
		popupWidth = popupWindow.getWidth();
		popupHeight = popupWindow.getHeight();
	}

	/**
	 * Loads the mode list of the smartbox and fills it up to three user
	 * defined modes.
	 */
	final void fetchModes() {

		// The static list is checked first, so the blocking sync and load run only when the list
		// has not been loaded since this activity was created.
		if (smartBoxApi != null && modeList == null) {
			Log.d("SmartBoxHomeActivity", "getSeltModeFromServer ... ");
			isModeLoaded = false;
			Log.d("SmartBoxHomeActivity", "isGetModeSucceed : "
					+ isModeLoaded);

			try {

				// 更新modeList
				smartBoxApi.syncModes(smartBoxId, 10000);
				modeList = smartBoxApi.loadModes(
						Environment.getExternalStorageDirectory() + "/"
								+ "smarthome", smartBoxId);

				// Example: if one mode is loaded, curves are saved for j = 1 and 2 with suffixes 2
				// and 3 and default values, then the list is synced and reloaded so it holds
				// three.
				if (modeList.size() < 3) {
					for (int j = modeList.size(); j < 3; j++) {
						String mode = "自定义" + (j + 1);
						smartBoxApi.saveCurve(smartBoxId, mode,
								SmartBoxSetActivity.defaultTemperatures(), SmartBoxSetActivity.defaultHumidities());
					}

					smartBoxApi.syncModes(smartBoxId, 10000);

					modeList = smartBoxApi.loadModes(
							Environment.getExternalStorageDirectory() + "/"
									+ "smarthome", smartBoxId);

				}

				// Reached only if every call above returned without throwing.
				isModeLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SmartBoxHomeActivity", String.valueOf(e.getMessage()));
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// The flag is set only when syncing and loading finished. The house-mode click checks
			// only this flag, not whether modeList was filled.
			Log.d("SmartBoxHomeActivity", "isGetModeSucceed : "
					+ isModeLoaded);
		}
	}

	private void unbindAppliance() {
		// The service is stopped and its handler detached so it no longer posts to this activity;
		// the snapshot is cleared so refreshes skip until it reconnects.
		if (deviceConnection != null && applianceService != null) {
			Log.v("SmartBoxHomeActivity",
					"unBinderApplianceControl , smartbox");
			applianceService.stop();
			applianceService.setHandler((Handler) null);
			// A control screen was opened from here, so the box is released for it.
			if (!canControl) {
				applianceService.release(smartBoxId);
			}
			applianceService = null;
			smartBoxState = null;
		}
		// Unbinding is tied to the request flag, separately from the service reference, because
		// the binder may not have connected yet.
		if (deviceConnection != null && serviceBindRequested) {
			serviceBindRequested = false;
			unbindService(deviceConnection);
		}
	}

	private void bindAppliance() {

		// Binding is skipped while a binder is still held, so a second onResume does not bind
		// twice.
		if (deviceConnection != null && applianceService == null) {

			// 绑定SbDevicesService
			Intent sbDevicesService = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			// The package is set to make the service intent explicit to this app.
			sbDevicesService.setPackage(getPackageName());
			this.bindService(sbDevicesService, deviceConnection,
					Context.BIND_AUTO_CREATE);
			serviceBindRequested = true;
			Log.v("SmartBoxHomeActivity",
					"bindApplianceControl , smartbox");
			// The connect task starts right after the bind request, even though bindService
			// connects asynchronously.
			new Thread(new SmartBoxConnectTask(this)).start();

		}
	}

	public boolean hasBoundAppliance() {
		// Returns true if any slot is not "nosa"; a null status also counts as bound.
		return !("nosa".equals(this.aircon)
				&& "nosa".equals(this.purify)
				&& "nosa".equals(this.dehumidifier)
				&& "nosa".equals(this.hotfan));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data trigger a refresh; the run mode is reread from the
		// preference that the house-mode tap saved.
		if (data != null) {
			runMode = prefs.getString("runmode", "Normal");
			refreshAll();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	final void refreshAll() {
		// Air quality comes first so its list has four items before later code runs; the status
		// message is sent only when a snapshot exists.
		refreshAirQuality();
		refreshBindTypes();
		refreshMuteState();
		refreshSwitchState();
		loadRunMode();

		if (smartBoxState != null) {

			// Posts message 0 with the switch state turned into a string by ToastUtil.
			boolean isOn = ToastUtil.stringToBoolean(smartBoxState.getSwitchState());
			sendStatusMessage(isOn, 0);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Taps reread the current status from the snapshot so onApplianceClick decides on fresh
		// data and not the cached field.
		case R.id.ll_smb_bindtype_aircon:
			if (smartBoxState != null) {
				aircon = smartBoxState.getAirconStatus();
				onApplianceClick(1, "aircon", aircon, false);
			}
			break;
		case R.id.ll_smb_bindtype_purifier:
			if (smartBoxState != null) {
				purify = smartBoxState.getPurifierStatus();
				onApplianceClick(3, "purify", purify, false);
			}
			break;
		case R.id.ll_smb_bindtype_dehumidifier:
			if (smartBoxState != null) {
				dehumidifier = smartBoxState.getDehumidifierStatus();
				onApplianceClick(2, "dehumidifier",
						dehumidifier, false);
			}
			break;
		case R.id.ll_smb_bindtype_hotfan:
			if (smartBoxState != null) {
				hotfan = smartBoxState.getHotfanStatus();
				onApplianceClick(4, "hotfan", hotfan, false);
			}
			break;
		case R.id.dialog_delete_bind_btn:
			// 取消绑定
			deleteDialog.setBindType(modeDialog.getBindType());
			deleteDialog.setDeleteMode(0);
			modeDialog.dismiss();
			deleteDialog.show();
			// 允许弹出输入法
			deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			break;
		case R.id.dialog_delete_oneself_bind:

			deleteDialog.setBindType(modeDialog.getBindType());
			deleteDialog.setDeleteMode(0);
			modeDialog.dismiss();
			deleteDialog.show();
			// 允许弹出输入法
			deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.dialog_delete_all_bind:
			deleteDialog.setBindType(modeDialog.getBindType());
			deleteDialog.setDeleteMode(1);
			modeDialog.dismiss();
			deleteDialog.show();
			// 允许弹出输入法
			deleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.delete_confirm_ok:
			// Only a password equal to the stored one posts message 103; a mismatch only toasts.
			if (deleteDialog.getPassword().equals(passwordStore.getPassword())) {
				messageHandler.sendEmptyMessage(103);
			} else {
				ToastUtil.show(this, R.string.error_password_unsame, Toast.LENGTH_SHORT);
			}

			break;
		case R.id.ibt_smartbox_refresh:
			// refresh all device status
			refreshButton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.loading_l));
			refreshButton.startAnimation(refreshAnimation);
			sendResultMessage(2, "1");

			break;
		// 运行模式的点击事件
		case R.id.ll_smartbox_house_mode:
			// 是否获取到了模式相关内容，如果没有获取到，则给用户以提示

			if (!isModeLoaded) {

				ToastUtil.show(this, R.string.setting_fail, Toast.LENGTH_SHORT);
				break;
			}

			// 开关打开的情况下才可以更改模式
			if (smartBoxState != null) {
				// The mode can change only while the box is on; the current mode is saved first so
				// onActivityResult can read it back, and request code 100 is used.
				boolean isON = smartBoxState.getSwitchState().equals("1");
				if (isON) {
					intentCache.setClass(this, SmartBoxSetActivity.class);
					prefs.edit().putString("runmode", runMode).commit();
					intentCache.putExtra("runmode", runMode);
					intentCache.putExtra("appliance_id", smartBoxId);
					intentCache.putExtra("appliance_ip", applianceIp);
					this.startActivityForResult(intentCache, 100);
				}
			}

			break;
		case R.id.iv_smartbox_mute:
			// 是否有设备绑定 没有绑定弹框提示
			if (hasBoundAppliance()) {
				// 无需自动刷新
				autoRefresh = false;
				// Only "0" and "1" toggle; any other mute value leaves the box and the icon
				// unchanged.
				if (smartBoxState != null) {
					// 要判断关闭的东西不要改变图片样式
					String power = smartBoxState.getMuteState();
					if ("0".equals(power)) {
						smartBoxState.setMute(true);
						setMuteState(true);
					} else if ("1".equals(power)) {
						smartBoxState.setMute(false);
						setMuteState(false);
					}

				}
			} else {
				hidePopup();
				coverView.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				setMuteState(false);
			}
			break;
		case R.id.tg_smartbox_home_switch:
			// 是否有设备绑定 没有绑定弹框提示
			if (hasBoundAppliance()) {
				// 无需自动刷新
				autoRefresh = false;
				// The ToggleButton has already flipped before onClick runs, so isChecked is the
				// state the user asked for.
				if (powerToggle.isChecked()) {
					refreshAirQuality();
					setSwitchState(true);
					if (smartBoxState != null) {
						smartBoxState.setSwitch(true);
					}
				} else {
					setSwitchState(false);
					if (smartBoxState != null) {
						smartBoxState.setSwitch(false);
					}
				}
			} else {

				hidePopup();
				coverView.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				// With nothing bound, the bind tip is shown and the toggle is forced back to off.
				powerToggle.setChecked(false);
				setSwitchState(false);
			}
			break;

		default:
			break;
		}
		// Runs after every tap, and starts a refresh worker only once autoRefresh is false.
		refreshDeviceStatus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.smartboxhome);
		ActivityRegistry.getInstance().addActivity(this);
		// The order matters: lists before the adapter in initViews, the animation before onResume
		// uses it, and the handler and connection before any worker starts.
		initLists();
		initAnimation();
		initData();
		initViews();
		refreshSwitchState();
		refreshBindTypes();
		loadRunMode();
		refreshMuteState();
	}

	public void initViews() {

		// Both dialogs get this activity as their click listener, so their buttons are handled in
		// onClick.
		modeDialog = new UnbindDialog(this, R.style.RememberPasswordDialog, this);
		deleteDialog = new DeleteConfirmDialog(this, R.style.RememberPasswordDialog, this);
		powerToggle = (ToggleButton) findViewById(R.id.tg_smartbox_home_switch);
		switchStatusText = (TextView) findViewById(R.id.tv_smartbox_home_switch);
		houseIcon = (ImageView) findViewById(R.id.im_smartbox_house_icon); // house图标
		muteIcon = (ImageView) findViewById(R.id.iv_smartbox_mute); // 静音图标
		muteText = (TextView) findViewById(R.id.tv_smartbox_mute);
		houseModeLayout = (LinearLayout) findViewById(R.id.ll_smartbox_house_mode); // 两边模式布局
		showHomeLayout = (LinearLayout) findViewById(R.id.ll_sb_showhome); // 显示下层内容的布局
		coverView = (View) findViewById(R.id.view_sb_fugaihome); // 蒙层
		runModeText = (TextView) findViewById(R.id.tv_sb_runModeName);
		airconLayout = (View) findViewById(R.id.ll_smb_bindtype_aircon); // 空调布局
		purifyLayout = (View) findViewById(R.id.ll_smb_bindtype_purifier); // 净化器布局
		dehumidifierLayout = (View) findViewById(R.id.ll_smb_bindtype_dehumidifier); // 除湿器布局
		hotfanLayout = (View) findViewById(R.id.ll_smb_bindtype_hotfan); // 取暖扇布局
		airconIcon = (ImageView) findViewById(R.id.iv_smb_bindtype_aircon); // 空调图标
		purifyIcon = (ImageView) findViewById(R.id.iv_smb_bindtype_purifier); // 净化器图标
		dehumidifierIcon = (ImageView) findViewById(R.id.iv_smb_bindtype_dehumidifier); // 除湿器图标
		hotfanIcon = (ImageView) findViewById(R.id.iv_smb_bindtype_hotfan); // 取暖扇图标
		airconText = (TextView) findViewById(R.id.bt_somartbox_aircon);
		dehumidifierText = (TextView) findViewById(R.id.bt_somartbox_dehumidifier);
		purifyText = (TextView) findViewById(R.id.bt_somartbox_purifier);
		hotfanText = (TextView) findViewById(R.id.bt_somartbox_hotfan);
		airconLayout.setOnLongClickListener(this);
		dehumidifierLayout.setOnLongClickListener(this);
		purifyLayout.setOnLongClickListener(this);
		hotfanLayout.setOnLongClickListener(this);
		airconLayout.setOnClickListener(this);
		dehumidifierLayout.setOnClickListener(this);
		purifyLayout.setOnClickListener(this);
		hotfanLayout.setOnClickListener(this);
		powerToggle.setOnClickListener(this);
		muteIcon.setOnClickListener(this);
		houseModeLayout.setOnClickListener(this);
		airQualityGrid = (GrapeGridView) findViewById(R.id.gv_smartbox_airquality);
		// The adapter shares airQualityItems, which refreshAirQuality edits in place.
		airQualityAdapter = new AirQualityAdapter(airQualityItems,
				this);
		airQualityGrid.setAdapter(airQualityAdapter);
		refreshButton = (ImageButton) findViewById(R.id.ibt_smartbox_refresh);
		refreshButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The run mode is saved so the next creation can show it before a snapshot arrives.
		prefs.edit().putString("runmode", runMode).commit();
		unbindAppliance();
		// Cleared after unbinding; the send helpers then have no handler to post to.
		messageHandler = null;
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses send deleteBind true, which leads to the unbind dialog.
		switch (v.getId()) {
		case R.id.ll_smb_bindtype_aircon:
			if (smartBoxState != null) {
				aircon = smartBoxState.getAirconStatus();
				onApplianceClick(1, "aircon", aircon, true);
			}
			break;
		case R.id.ll_smb_bindtype_purifier:
			if (smartBoxState != null) {
				purify = smartBoxState.getPurifierStatus();
				onApplianceClick(3, "purify", purify, true);
			}
			break;
		case R.id.ll_smb_bindtype_dehumidifier:
			if (smartBoxState != null) {
				dehumidifier = smartBoxState.getDehumidifierStatus();
				onApplianceClick(2, "dehumidifier",
						dehumidifier, true);
			}
			break;
		case R.id.ll_smb_bindtype_hotfan:
			if (smartBoxState != null) {
				hotfan = smartBoxState.getHotfanStatus();
				onApplianceClick(4, "hotfan", hotfan, true);
			}
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so the matching click does not also fire.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume always creates the monitor before any pause, so it is not null here.
		networkMonitor.stop();
		unbindAppliance();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The monitor is created once and then started on every resume, matching the stop in
		// onPause.
		if (networkMonitor == null) {
			networkMonitor = new TimeoutExitHelper(this);
		}

		networkMonitor.start();

		// Devices are reloaded after a binding screen or whenever the name map is still missing.
		if (waitingBinding || applianceNames == null) {
			waitingBinding = false;
			loadDevices();
		}

		// The bound flag and control permission are reset so taps wait for the new connection.
		isBound = false;
		canControl = true;

		// forget the box IP when the stored value has changed
		String currMac = WifiHelper.getInstance(
				this).getCurrentSsid();
		// Example: if the SSID was "A" at creation and is now "B", the IP is dropped, binding is
		// refused and control falls back to "cdn"; a null SSID keeps the IP.
		if (currMac != null && !currMac.equals(lastSmartBoxId)) {
			applianceIp = null;
		}

		// Bound only after the IP check, so the connect task sees the updated address.
		bindAppliance();

		// With no snapshot yet, the refresh icon spins to show that data is loading.
		if (smartBoxState == null) {
			refreshButton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.loading_l));
			refreshButton.startAnimation(refreshAnimation);
		}

		refreshAirQuality();

		// The tags are seeded with false so updateBindTypeView can always unbox them and compare
		// with the previous state.
		airconIcon.setTag(false);
		purifyIcon.setTag(false);
		dehumidifierIcon.setTag(false);
		hotfanIcon.setTag(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The static connection may have been cleared by another instance, so it is recreated
		// before onResume binds.
		if (deviceConnection == null) {
			deviceConnection = new SmartBoxServiceConnection(this);
		}
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showLoading builds a fresh dialog.
			loadingDialog = null;
		}
	}

	final void scheduleRefresh() {
		// One-shot task run 1500 ms later on the Timer's own thread, not the UI thread; each call
		// creates a new Timer.
		TimerTask refreshMuteState = new SmartBoxRefreshTimerTask(this);
		Timer t = new Timer();
		t.schedule(refreshMuteState, 1500L);
	}

}
