/*
 * Runs the settings screen for a single fan appliance, covering its power toggle, two fan speeds,
 * three air modes, CO2 reading and fault checks, and also lets the user edit the appliance's
 * nickname and head photo. onCreate reads the intent extras in one of two ways, depending on
 * whether the screen was opened from a box. It then loads the stored record, looks up the views
 * and wires the listeners. onStart and onResume bind the device service and start background work,
 * and onPause stops both. refreshUi copies the controller's state into the views. In expert mode,
 * each user action first raises an exit prompt and records the view it came from in pendingView.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.agreement.NicknameDialog;
import com.dorvadex.android.livehome.agreement.PhotoDialog;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.TimeoutExitHelper;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.CameraPaths;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotfanSettingActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener {
	// 时间分钟数组
	List hourOptions = new ArrayList();
	/**
	 * initTimeOptions fills this list with 60 zero-padded minute strings and hourOptions with 24.
	 */
	List minuteOptions = new ArrayList();
	PreferenceStore dataHelper = null;
	UserSession settingsHelper = null;
	// 更换头像弹窗
	private Dialog photoDialog = null;
	// 机器基本信息
	BaseItem appliance = null;
	String applianceName = "";
	String stateText = null;
	// 某台机器的处理
	FanDevice controller = null;

	// 服务绑定
	private ServiceConnection serviceConnection = null;
	boolean serviceBound = false;
	// 设备服务的客户端代理对象
	ApplianceControlBinder boxClient = null;
	SBoxDevicesService boxDevicesService = null;

	// 访问机器数据库
	private DatabaseHelper deviceStore = null;

	// 处理设备反馈的消息
	HotfanMessageHandler statusHandler = null;
	Animation refreshAnimation = null;

	ApplianceInfo applianceInfo = null;
	// 此次接收机器的appId
	String applianceId = "";
	private String applianceIdFromIntent = null;
	String applianceIp = "";
	String applianceBoxIp = "";
	String modeText = null;
	private String controlType = "";
	// 更换头像和昵称时的控件
	private CircleImageView headPhotoView = null;
	private NicknameDialog nameDialog = null;

	// 开关
	ToggleButton switchToggle;
	// 二氧化碳
	TextView carbonDioxideText;
	// 风速设弱，强
	LinearLayout weakSpeedLayout;
	LinearLayout strongSpeedLayout;
	// 二氧化碳背景
	LinearLayout co2BackgroundLayout;
	ImageView weakSpeedIcon;
	ImageView strongSpeedIcon;
	// 房间名称
	TextView roomNameText;
	// 三种模式：全热，直流，旁通
	TextView fullHeatModeText;
	TextView directModeText;
	TextView indoorModeText;
	// 手动刷新
	ImageButton refreshButton;

	// 专家模式
	boolean expertMode = false;

	// 拍照的URI与头像的URI
	private static Uri pendingPhotoUri = null;
	/**
	 * Loaded from the stored photo URL in initData. pendingPhotoUri above is static, so the camera
	 * or crop target survives if this activity is recreated while the other app is open.
	 */
	private Uri photoUri = null;
	// 专家模式下，当某些模式重置时，弹出提示框
	private Dialog exitModeDialog;

	// 是否绑定启动服务，是否从机箱进入
	boolean bound = false;
	boolean fromBox = false;
	// onPause时置位
	boolean paused = false;

	// 当前页面的appId
	String applianceIdFromIntent2 = null;
	int counter = 0;
	// 为true时，onPause中释放机箱中的设备
	private boolean ignoreResult = true;

	SelfTestReporter stateListener = null;
	Thread workerThread = null;

	TimeoutExitHelper refresher = null;

	// 专家模式弹出提示框用到的对象
	private boolean pendingChecked = false;
	private Dialog errorDialog = null;
	View pendingView = null;
	// 是否是进入页面初始化全局view(checkBox)，防止进入界面发送
	boolean initializing = true;
	// 界面刷新完成后才响应操作
	boolean uiReady = false;

	/**
	 * Re-runs an action for a given view. For the switch it sends and shows pendingChecked. The
	 * other views go through onClick, which sends nothing while showExitModeDialog still returns
	 * true.
	 */
	void handleViewClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.hotfan_swich_icon:
				if (controller != null) {
					controller.sendSwitch(pendingChecked, true);
					switchToggle.setChecked(pendingChecked);
				}
				break;
			case R.id.rl_hotfan_speed_set_weak:
			case R.id.rl_hotfan_speed_set_strong:
			case R.id.rl_hotfan_mode_set_fullheat:
			case R.id.rl_hotfan_mode_set_direct:
			case R.id.rl_hotfan_mode_set_indoor:
				onClick(v);
				break;
			}
		}
	}

	// 三个模式的字体颜色，全热，直流，旁路
	private void updateModeColors(String type) {
		// Highlights the chosen mode and greys the other two. Any other type, null included,
		// leaves all three colours as they were.
		if ("fullheat".equals(type)) {
			fullHeatModeText.setTextColor(getResources().getColor(
					R.color.hum_choice));
			directModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
			indoorModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
		} else if ("direct".equals(type)) {
			fullHeatModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
			directModeText.setTextColor(getResources().getColor(
					R.color.hum_choice));
			indoorModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
		} else if ("indoor".equals(type)) {
			fullHeatModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
			directModeText
					.setTextColor(getResources().getColor(R.color.light_gray));
			indoorModeText.setTextColor(getResources().getColor(
					R.color.hum_choice));
		}
	}

	/**
	 * Builds the dialog on the first call and reuses it after that. dismissErrorDialog drops it,
	 * so the next call builds a fresh one.
	 */
	final void showErrorDialog(String title, String message) {
		if (errorDialog == null) {
			errorDialog = new Dialog(this);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = errorDialog.getLayoutInflater().inflate(
					R.layout.purify_error_dialog_layout, null);
			errorDialog.setContentView(view);
			errorDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) errorDialog.findViewById(R.id.tv_purify_error_dialog_title)).setText(title);
		((TextView) errorDialog.findViewById(R.id.tv_purify_error_dialog_content)).setText(message);
		errorDialog.show();
	}

	/**
	 * Runs HotfanEnableRunnable on a new thread, keeping that work off the UI thread.
	 */
	void syncDeviceState(boolean enabled) {
		new Thread(new HotfanEnableRunnable(this, enabled)).start();
	}

	// 设置风速的背景
	private void updateSpeedBackground(String speedLevel) {
		// Marks one speed as active. Any value other than "weak" or "strong" leaves both
		// backgrounds unchanged.
		if ("weak".equals(speedLevel)) {
			weakSpeedLayout
					.setBackgroundResource(R.drawable.hotfan_wind_blue_bg);
			weakSpeedIcon
					.setBackgroundResource(R.drawable.small_wind_air_supply);
			strongSpeedLayout
					.setBackgroundResource(R.drawable.hotfan_wind_grad_bg);
			strongSpeedIcon.setBackgroundResource(R.drawable.big_wind_gray);
		} else if ("strong".equals(speedLevel)) {
			weakSpeedLayout
					.setBackgroundResource(R.drawable.hotfan_wind_grad_bg);
			weakSpeedIcon.setBackgroundResource(R.drawable.small_wind_gray);
			strongSpeedLayout
					.setBackgroundResource(R.drawable.hotfan_wind_blue_bg);
			strongSpeedIcon
					.setBackgroundResource(R.drawable.big_wind_air_supply);
		}
	}

	private void saveApplianceName(String nickname) {
		// The record is re-read before the change and must exist for applianceId. The nickname is
		// stored in the url field, and initData reads it back from the same field.
		appliance = deviceStore.queryApplianceById(applianceId);
		appliance.setUrl(nickname);
		deviceStore.updateAppliance(appliance);
		// Follows the database update so the background runnable starts after the new name is
		// stored.
		new Thread(new UpdateStarterRunnable(this)).start();
	}

	/**
	 * Must run before findViews, because findViews shows applianceName and uses it to decide
	 * whether the photo can be changed.
	 */
	private void initData() {
		dataHelper = new PreferenceStore(this);
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
		refreshAnimation.setFillAfter(true);
		// 添加线性变化器
		refreshAnimation.setInterpolator(new LinearInterpolator());
		statusHandler = new HotfanMessageHandler(this);

		deviceStore = DatabaseHelper.getInstance(HotfanSettingActivity.this);
		// In box mode this overwrites the nickname taken from the intent, but only when a stored
		// record exists.
		appliance = deviceStore.queryApplianceById(applianceId);
		if (appliance != null) {
			applianceName = appliance.getUrl();
			stateText = appliance.getSsid();
		}
		new Thread(new ServerInitRunnable(this)).start();
		String photoUrl = DatabaseHelper.getInstance(
				HotfanSettingActivity.this).queryPhotoUrl(applianceId);
		// A null URL leaves photoUri null, and loadHeadPhoto then draws nothing.
		if (photoUrl != null)
			photoUri = Uri.parse(photoUrl);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// uiReady is false while refreshUi runs, so toggles made by refreshUi's own setChecked
		// calls are not sent back to the device.
		if (uiReady) {
			switch (buttonView.getId()) {
			case R.id.hotfan_swich_icon:
				if (!initializing) {
					// In expert mode the wanted state is saved in pendingChecked and refreshUi
					// restores the toggle to the device's power state while the prompt waits.
					if (showExitModeDialog()) {
						pendingView = switchToggle;
						pendingChecked = isChecked;
						refreshUi();
					} else {
						if (controller != null) {
							controller.sendSwitch(isChecked, true);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_name_confirm_btn:// 改變昵稱的動作事件
			if (nameDialog != null) {
				applianceName = nameDialog.getNickname();
				// 更改数据库中的appliance的昵称
				saveApplianceName(applianceName);
				// Updates the title text straight away, while the stored record is rewritten in
				// saveApplianceName.
				roomNameText.setText(applianceName);
				nameDialog.dismiss();
				nameDialog = null;
			}
			break;
		case R.id.change_name_cancel_btn:
			if (nameDialog != null) {
				nameDialog.dismiss();
				nameDialog = null;
			}
			break;
		case R.id.hotfan_title_photo_image:// 点击头像
			// Photo changes are offered only when the screen was not opened from a box.
			if (!fromBox) {
				if (photoDialog == null) {
					photoDialog = new PhotoDialog(HotfanSettingActivity.this,
							R.style.RememberPasswordDialog, controlType,
							HotfanSettingActivity.this);
				}
				photoDialog.show();
			}
			break;
		case R.id.change_nike_name_btn:
			// 昵称弹出框
			if (nameDialog == null) {
				nameDialog = new NicknameDialog(HotfanSettingActivity.this,
						R.style.RememberPasswordDialog, applianceName,
						HotfanSettingActivity.this);
			}
			nameDialog.show();
			break;
		case R.id.exit_expert_mode_confirm:
			// 取消专家模式
			expertMode = false;
			// expertMode is cleared first, so later clicks are sent instead of raising the exit
			// prompt again.
			syncDeviceState(false);
			break;
		case R.id.photograph_btn:
			// 拍照获取头像
			ignoreResult = false;
			// Shared with the gallery path in onActivityResult; mkdirs makes the folder if it is
			// missing.
			File photoSaveDir = new File(CameraPaths.CAMERA_DIR);
			if (!photoSaveDir.exists()) {
				photoSaveDir.mkdirs();
			}
			// The file name follows the yyyyMMdd_HHmmss timestamp pattern, so each capture gets
			// its own file.
			pendingPhotoUri = Uri.fromFile(new File(photoSaveDir,
					new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date()) + ".jpg"));
			Intent photoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					pendingPhotoUri);
			// Request code 204 is handled in onActivityResult, which crops the captured file in
			// place under code 213.
			startActivityForResult(photoIntent, 204);
			break;
		case R.id.choose_phone_photo_btn:
			// 选择本地图片
			ignoreResult = false;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// Request code 205 leads to a crop under code 214 in onActivityResult.
			startActivityForResult(intent, 205);
			break;
		case R.id.im_hotfan_manual_refresh:
			if (refreshAnimation != null) {
				refreshButton.setImageDrawable(getResources().getDrawable(
						R.drawable.loading_l));
				refreshButton.startAnimation(refreshAnimation);
			}
			// 手动刷新的方法
			if (controller != null) {
				// The restart only happens when a controller exists, which is the same condition
				// as the query above.
				controller.queryStatus2(true);
				refresher.start();
			}
			break;
		case R.id.rl_hotfan_speed_set_weak:
			if (!initializing) {
				// Only pendingView is recorded here, because the speed and mode views have no
				// checked state to keep.
				if (showExitModeDialog()) {
					pendingView = weakSpeedLayout;
				} else {
					updateSpeedBackground("weak");
					if (controller != null) {
						controller.setSpeed("weak", true);
					}
				}
			}
			break;
		case R.id.rl_hotfan_speed_set_strong:
			if (!initializing) {
				if (showExitModeDialog()) {
					pendingView = strongSpeedLayout;
				} else {
					updateSpeedBackground("strong");
					if (controller != null) {
						controller.setSpeed("strong", true);
					}
				}
			}
			break;
		case R.id.rl_hotfan_mode_set_fullheat:
			if (!initializing) {
				if (showExitModeDialog()) {
					pendingView = fullHeatModeText;
				} else {
					updateModeColors("fullheat");
					if (controller != null) {
						controller.setMode("fullheat", true);
					}
				}
			}
			break;
		case R.id.rl_hotfan_mode_set_direct:
			if (!initializing) {
				if (showExitModeDialog()) {
					pendingView = directModeText;
				} else {
					updateModeColors("direct");
					if (controller != null) {
						controller.setMode("direct", true);
					}
				}
			}
			break;
		case R.id.rl_hotfan_mode_set_indoor:
			if (!initializing) {
				if (showExitModeDialog()) {
					pendingView = indoorModeText;
				} else {
					updateModeColors("indoor");
					if (controller != null) {
						controller.setMode("indoor", true);
					}
				}
			}
			break;
		}
	}

	/**
	 * Caches each view in a field. Every later method depends on these fields being set, so this
	 * must run before bindListeners and refreshUi.
	 */
	private void findViews() {
		headPhotoView = (CircleImageView) findViewById(R.id.hotfan_title_photo_image);
		weakSpeedIcon = (ImageView) findViewById(R.id.iv_hotfan_speed_set_weak);
		strongSpeedIcon = (ImageView) findViewById(R.id.iv_hotfan_speed_set_strong);
		refreshButton = (ImageButton) findViewById(R.id.im_hotfan_manual_refresh);
		switchToggle = (ToggleButton) findViewById(R.id.hotfan_swich_icon);
		carbonDioxideText = (TextView) findViewById(R.id.totalheatexchanger_show_carbondioxide);

		roomNameText = (TextView) findViewById(R.id.totalheatexchanger_room);
		// Shows the name taken from the intent or from the record that initData loaded.
		roomNameText.setText(applianceName);
		weakSpeedLayout = (LinearLayout) findViewById(R.id.rl_hotfan_speed_set_weak);

		strongSpeedLayout = (LinearLayout) findViewById(R.id.rl_hotfan_speed_set_strong);
		co2BackgroundLayout = (LinearLayout) findViewById(R.id.ll_hotfan_co2_background);
		fullHeatModeText = (TextView) findViewById(R.id.rl_hotfan_mode_set_fullheat);
		directModeText = (TextView) findViewById(R.id.rl_hotfan_mode_set_direct);
		indoorModeText = (TextView) findViewById(R.id.rl_hotfan_mode_set_indoor);
		// 名称含本地绑定标记时，不可修改头像
		if (!applianceName.contains(getString(R.string.bind_is_local)))
			headPhotoView.setOnClickListener(this);
		// 装载头像地址
		loadHeadPhoto();
	}

	@SuppressLint("NewApi")
	private void loadHeadPhoto() {
		// "UNKNOW_PHOTOS" is skipped, so the default image stays in place when that value is
		// stored.
		if (photoUri != null && !("UNKNOW_PHOTOS".equals(photoUri.toString()))) {
			PhotoDialog.updatePhotoView(photoUri, headPhotoView);
		}
	}

	/**
	 * The activity itself is the listener for every control, so all events come into onClick or
	 * onCheckedChanged and are split by view id.
	 */
	private void bindListeners() {
		refreshButton.setOnClickListener(this);
		switchToggle.setOnCheckedChangeListener(this);
		weakSpeedLayout.setOnClickListener(this);
		strongSpeedLayout.setOnClickListener(this);
		fullHeatModeText.setOnClickListener(this);
		directModeText.setOnClickListener(this);
		indoorModeText.setOnClickListener(this);
		// 名称含本地绑定标记时，不可修改头像
		if (!applianceName.contains(getString(R.string.bind_is_local)))
			headPhotoView.setOnClickListener(this);
	}

	private void bindDeviceService() {
		// serviceConnection is created in onStart, which runs before onResume. A non-null
		// boxClient means the service is still bound, so a second bind is skipped.
		if (serviceConnection != null && boxClient == null) {
			Intent boxIntent = new Intent(
					"com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			// Limiting the intent to this app's package makes the action resolve only to the app's
			// own service.
			boxIntent.setPackage(getPackageName());
			bindService(boxIntent, serviceConnection, BIND_AUTO_CREATE);
			// The loop runnable starts together with the bind, on its own thread.
			new Thread(new ApplianceLoopRunnable(this)).start();
		}
	}

	final void dismissErrorDialog() {
		if ((errorDialog != null) && errorDialog.isShowing()) {
			errorDialog.dismiss();
			// Nulled only when it was showing, so a hidden dialog is kept for reuse.
			errorDialog = null;
		}
	}

	/**
	 * Called from onPause. It nulls boxClient at the end, which lets the next onResume bind again.
	 */
	private void unbindDeviceService() {
		if (serviceConnection != null) {
			if (boxClient != null) {
				// The client is stopped and its handler cleared before the unbind.
				boxClient.stop();
				boxClient.setHandler((Handler) null);
				// ignoreResult is cleared before the camera or gallery opens and on every activity
				// result. Because of that, leaving the screen for a picker keeps the device in the
				// box, while a normal exit from box mode removes it.
				if (fromBox && ignoreResult) {
					boxClient.removeDevice(applianceId);
					bound = false;
					controller = null;
				}
			}
			unbindService(serviceConnection);
			boxClient = null;
		}
	}

	/**
	 * Returns true only after it has shown the prompt. exitModeDialog is built only in box mode,
	 * and expertMode can only be true there, so the dialog is never null here.
	 */
	private boolean showExitModeDialog() {
		// 专家模式下弹出退出提示框
		if (expertMode && uiReady) {
			exitModeDialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Pads single digits with a leading zero. For example, 5 becomes "05" and 12 stays "12".
	 */
	public void initTimeOptions() {
		for (int i = 0; i < 24; i++) {
			if (i <= 9) {
				hourOptions.add("0" + i);
			} else {
				hourOptions.add("" + i);
			}
		}
		for (int i = 0; i < 60; i++) {
			if (i <= 9) {
				minuteOptions.add("0" + i);
			} else {
				minuteOptions.add("" + i);
			}
		}
	}

	/**
	 * Requires a non-null controller. For example, if every status is "0" except getStatus24, the
	 * result is only the CO2 fault line. A null status counts as a fault, because it does not
	 * equal "0".
	 */
	public String getFaultMessage() {
		String status2C = controller.getStatus25();
		String status29 = controller.getStatus22();
		String status2D = controller.getStatus26();
		String status2A = controller.getStatus23();
		String status2B = controller.getStatus24();
		StringBuilder builder = new StringBuilder();
		// The inner-sensor line depends on getStatus25 or getStatus26, and the outer-sensor line
		// below depends on getStatus22 or getStatus23.
		if (!"0".equals(status2C) || !"0".equals(status2D)) {
			String faultMessage = getString(R.string.hotfan_sensorIf_fault_inner);
			builder.append(faultMessage).append("\n");
		}
		if (!"0".equals(status29) || !"0".equals(status2A)) {
			String faultMessage = getString(R.string.hotfan_sensorIf_fault_outer);
			builder.append(faultMessage).append("\n");
		}
		if (!"0".equals(status2B)) {
			String faultMessage = getString(R.string.hotfan_sensorIf_fault_co2);
			builder.append(faultMessage);
		}
		String allFaultMessage = builder.toString();
		// Message 134 is posted on every call made outside box mode, whether or not any fault text
		// was built.
		if (!fromBox) {
			statusHandler.sendEmptyMessage(134);
		}
		return allFaultMessage;
	}

	/**
	 * Checks the same five statuses as getFaultMessage, so it returns true exactly when that
	 * method would build non-empty text.
	 */
	public boolean hasFault() {
		String status2C = controller.getStatus25();
		String status29 = controller.getStatus22();
		String status2D = controller.getStatus26();
		String status2A = controller.getStatus23();
		String status2B = controller.getStatus24();
		if (!"0".equals(status2C) || !"0".equals(status29)
				|| !"0".equals(status2D) || !"0".equals(status2A)
				|| !"0".equals(status2B)) {
			return true;
		}
		return false;
	}

	// 刷新界面
	public void refreshUi() {
		// Requires a non-null controller. Clearing uiReady for the whole refresh stops
		// onCheckedChanged from sending anything and keeps the expert prompt hidden.
		uiReady = false;
		// 刷新开关
		String switchValue = controller.getPowerState();
		// Any power value other than "1" or "0" leaves the toggle as it was.
		if ("1".equals(switchValue)) {
			switchToggle.setChecked(true);
		} else if ("0".equals(switchValue)) {
			switchToggle.setChecked(false);
		}
		// 刷新二氧化碳
		carbonDioxideText.setText(controller.getTwoByteValue());

		// 刷新风速
		String box32 = controller.getBoxName();
		updateSpeedBackground(box32);
		// 刷新状态24 ----> type,即模式
		String status24 = controller.getBoxValue();
		updateModeColors(status24);
		// 设置二氧化碳的背景(请参考背景)
		int currentCo2 = Integer.parseInt(controller.getTwoByteValue());
		// The CO2 background is green below 1000, yellow from 1000 to 1800 inclusive, and orange
		// above that. For example, 1800 gives yellow and 1801 gives orange.
		if (currentCo2 < 1000) {
			co2BackgroundLayout.setBackgroundResource(R.drawable.hotfan_green_bg);
		} else if (currentCo2 >= 1000 && currentCo2 <= 1800) {
			co2BackgroundLayout
					.setBackgroundResource(R.drawable.hotfan_yellow_bg);
		} else if (currentCo2 > 1800) {
			co2BackgroundLayout
					.setBackgroundResource(R.drawable.hotfan_orange_bg);
		}
		uiReady = true;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int request_id, int rc, Intent data) {
		super.onActivityResult(request_id, rc, data);
		// Cleared for every result, so returning from the camera or gallery does not make the next
		// pause remove the device.
		ignoreResult = false;
		switch (request_id) {
		case 204:
			// 图像捕获
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// A cancelled capture drops pendingPhotoUri, so a later crop result cannot save a
			// stale file.
			if (rc == RESULT_CANCELED) {
				pendingPhotoUri = null;
			} else if (pendingPhotoUri != null) {
				Log.i("HotfanSettingActivity",
						"RESULT_IMAGE_CAPTURE come in");
				// The image is cropped in place. The captured file is both the source and the
				// output, and the crop result comes back as 213.
				ToastUtil.cropImage(this, pendingPhotoUri,
						pendingPhotoUri, 213);
			}
			break;
		case 205:
			Log.i("HotfanSettingActivity",
					"RESULT_IMAGE_SELECT come in");
			// 图片选择
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			if (rc != RESULT_CANCELED && data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					File photoSaveDir = new File(CameraPaths.CAMERA_DIR);
					if (!photoSaveDir.exists()) {
						photoSaveDir.mkdirs();
					}
					// A gallery image is cropped into a new file in the camera folder, and the
					// result comes back as 214.
					pendingPhotoUri = Uri.fromFile(new File(photoSaveDir,
							new SimpleDateFormat("yyyyMMdd_HHmmss")
									.format(new Date()) + ".jpg"));
					ToastUtil.cropImage(this, pendingPhotoUri, selectedImage,
							214);
				}
			}
			break;
		case 213:
		case 214:
			// 图像裁切
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			if (rc == RESULT_CANCELED) {
				pendingPhotoUri = null;
			} else if (pendingPhotoUri != null) {
				Log.i("HotfanSettingActivity", "RESULT_IMAGE_CROP come in");
				// The cropped file is saved for this applianceId and shown in the header view.
				PhotoDialog.savePhotoToView(this, applianceId,
						pendingPhotoUri, headPhotoView);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.hotfanset);
			Intent intent = getIntent();
			fromBox = intent.getBooleanExtra("isFromBox", false);
			applianceIp = intent.getStringExtra("appliance_ip");
			controlType = intent.getStringExtra("control_type");
			// In box mode, applianceId comes from the box's id extra, and the appliance id extra
			// goes into applianceIdFromIntent2. Otherwise applianceId is the appliance id itself.
			if (fromBox) {
				applianceId = intent.getStringExtra("smartBoxId");
				applianceIdFromIntent2 = intent.getStringExtra("appliance_id");
				applianceBoxIp = intent.getStringExtra("applianceBoxIp");
				applianceName = intent.getStringExtra("applianceNikeName");
				expertMode = intent.getBooleanExtra("isExpertMode", false);
				// The exit prompt is built only on this path, which is the only path where
				// expertMode can become true.
				exitModeDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.user_dialog_tips)
						.setMessage(R.string.dialog_box_mode_exit_prompt)
						.setPositiveButton(R.string.user_dialog_yes,
								new HotfanDismissListener(this))
						.setNegativeButton(R.string.user_dialog_no,
								new EmptyClickListener(this)).create();
			} else {
				applianceId = intent.getStringExtra("appliance_id");
			}
			// The order matters: data, then views, then listeners. findViews reads applianceName,
			// and bindListeners uses the fields that findViews set.
			initData();
			findViews();
			initTimeOptions();
			bindListeners();
		} catch (Exception e) {
			// Any setup failure closes the screen instead of leaving it half built.
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Drops the controller and worker thread references once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			controller = null;
			workerThread = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Reset comes before the unbind. The refresh icon is put back only when a controller
		// exists.
		refresher.reset();
		unbindDeviceService();
		if ((controller != null)) {
			refreshButton.setAnimation(null);
			refreshButton.setImageDrawable(getResources().getDrawable(
					R.drawable.refresh_animation));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds every time the screen comes to the front, matching the unbind in onPause.
		bindDeviceService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The helper is created once and reused across restarts, but start runs on every onStart.
		if (refresher == null) {
			refresher = new TimeoutExitHelper(this);
		}
		refresher.start();
		try {
			if (serviceConnection == null) {
				serviceConnection = new HotfanServiceConnection(this);
			}
			// 修改刷新的ImageButton的图片为转圈的图片
			refreshButton.setImageDrawable(getResources().getDrawable(
					R.drawable.loading_l));
			// 开启动画
			refreshButton.startAnimation(refreshAnimation);
		} catch (Exception e) {
			finish();
		}
	}
}
