/*
 * Shows the appliances of one type from the local database under a weather header, and sends each
 * tapped row to cloud control, local-network control or a scan. onCreate builds the views, dialogs
 * and two message handlers, loads the list and, when online, starts loading the weather. onResume
 * binds the device service; onPause unbinds it and clears sboxClient, so code that uses the client
 * checks it for null first. Delete, unbind, update, scan and refresh work runs on worker threads,
 * which report back to mainHandler or refreshHandler by message code. applianceList, photoList and
 * the adapter are shared by every path and indexed by row position.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.agreement.DeleteConfirmDialog;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.agreement.UnbindDialog;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.ParamItem;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.network.WifiHelper;

import app.cache.CacheStore;
import app.portal.PortalClient;
import app.portal.PortalRequest;
import app.portal.data.DataRow;
import app.portal.data.PortalResponseParser;
import app.db.WeatherInfo;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Receives clicks from its own buttons and dialogs, row taps and power-switch changes; Android
 * runs these listener callbacks on the main thread.
 */
public class ApplianceListActivity extends Activity implements OnClickListener, OnItemClickListener,OnCheckedChangeListener{
	private static final String TAG = "ApplianceListActivity";
	String applianceId = null;
	String applianceModel = null;
	String applianceIp = null;
	/**
	 * Recorded only when online. onResume uses it to reconnect savedWifiConfiguration after
	 * leaving an appliance's Wi-Fi if the phone is now on a different network.
	 */
	private String currentSsid = null; // 记录进入时连接的WIFI
	String applianceType = null;
	String applianceName = null;
    ListView applianceListView ;
	/**
	 * Kept whenever updateWeather gets a code outside 0..47, so the header falls back to the last
	 * valid code.
	 */
	private int weatherCode = 26; // 默认为cloudy
	private long lastUpdateTime = System.currentTimeMillis();
	boolean isLoading = false;
	boolean isUpdating = false;
	boolean isRefreshing = false; 
	boolean isConnecting = false;
	boolean isOffline = false ;
	boolean isResumed = true;
	/**
	 * Cleared when a power switch changes; reloadStatus starts a status refresh only while it is
	 * false.
	 */
	boolean isDataSynced = true ;
	/**
	 * While false, a smartbox row's power switch is forced back off in onCheckedChanged.
	 */
	boolean isSmartBoxOn = false ;
	private boolean isForceOffline = false ;
	TextView  addressText = null;
	TextView  temperatureText = null;
	TextView  humidityText = null;
	TextView  humidityNumberText = null;
	private TextView   weatherText = null;
	private ImageButton returnButton ;
	private ImageView listImage = null ;
	ImageButton refreshButton;
	private ImageView weatherImage = null;
	private com.dorvadex.android.livehome.adapter.ApplianceListAdapter applianceAdapter;
	TipsConfirmDialog controlDialog = null;
	TipsConfirmDialog exitDialog = null;
	TipsConfirmDialog alertDialog = null;
	private TipsConfirmDialog upgradeDialog = null;
	private TipsConfirmDialog reminderDialog = null;
	private LoadingDialog loadingDialog = null ;
	PreferenceStore userInfoDatabase = null;
	ArrayList<BaseItem> applianceList = null ;
	/**
	 * Photo URLs kept parallel to applianceList: index i holds the photo of item i.
	 */
	private ArrayList photoList = null;
	ApplianceListHandler mainHandler = null;
	private Animation loadingAnimation;
	ApplianceMessageHandler refreshHandler = null;
	UnbindDialog passwordDialog = null;
	DeleteConfirmDialog deleteBindDialog = null;
	/**
	 * Null outside the service binding, because unbindSBoxService clears it, so every caller
	 * checks it before use.
	 */
	ApplianceControlBinder sboxClient = null;
	private ServiceConnection serviceConnection = null;
	WeatherInfo portalSession = null;
	CacheStore serverClient = null;
	private WifiConfiguration savedWifiConfiguration=null;
	SBoxDevicesService sboxService = null ;
	UserSession configHelper = null;
	/**
	 * Scan thread started from onItemClick; a tap is refused with a toast while this thread is
	 * alive.
	 */
	Thread controlThread = null;
	
	
	
	// 注意该方法不能在主线程调用
	public static DataRow parseResponse(PortalRequest aRequest) {
		// Sends the request synchronously and parses the reply. Any Throwable during setup,
		// sending or parsing yields null, which checkDeleteResult reports as a network error.
		DataRow result = null;
		
		try {
			// 内置云端的服务器地址.
			PortalClient.getInstance().setPortalUrl(
					"http://server.example:6819/PortalServer/Server");
			String response = PortalClient.getInstance().send(aRequest);
			result = PortalResponseParser.parse(response);
		} catch (Throwable anError) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Called from onDestroy so no dialog stays attached to a finished window. Each reference is
	 * set to null, so the show methods build a new dialog next time.
	 */
	private void dismissAllDialogs() {
		this.dismissLoading();
		
		if (controlDialog != null) {
			controlDialog.dismiss();
			controlDialog = null;
		}
		
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
			upgradeDialog = null;
		}
		
		if (reminderDialog != null) {
			reminderDialog.dismiss();
			reminderDialog = null;
		}
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (this.passwordDialog != null) {
			this.passwordDialog.dismiss();
			this.passwordDialog = null;
		}
		if (this.deleteBindDialog != null) {
			this.deleteBindDialog.dismiss();
			this.deleteBindDialog = null;
		}
		if (this.tipDialog != null) {
			this.tipDialog.dismiss();
			this.tipDialog = null;
		}
	}
	
	/**
	 * Accepts only codes 0..47; any other code keeps the previous one. Example: updateWeather(50)
	 * on a fresh screen keeps the default 26, sets the cloudy image and shows text entry 26.
	 */
	final void updateWeather(int weatherCode) {
		if ((weatherCode >= 0) && (weatherCode <= 47)) {
			this.weatherCode = weatherCode;
		}
		
		switch (this.weatherCode) {
		case 0:
		case 1:
		case 2:
			weatherImage.setBackgroundResource(R.drawable.cloudy);
			break;
		case 3:
		case 4:
			weatherImage.setBackgroundResource(R.drawable.thunder);
			break;
		case 5:
		case 6:
		case 7:
			weatherImage.setBackgroundResource(R.drawable.sleet);
			break;
		case 8:
		case 9:
		case 10:
		case 11: // 有雨
			weatherImage.setBackgroundResource(R.drawable.light_rain);
			break;
		case 12:
		case 13:
		case 14: // 小雪
			weatherImage.setBackgroundResource(R.drawable.light_snow);
			break;
		case 15:
		case 16: // 暴雪
			weatherImage.setBackgroundResource(R.drawable.heavy_snow);
			break;
		case 17:
		case 18: //冰雹
			weatherImage.setBackgroundResource(R.drawable.hailstone);
			break;
		case 19:
		case 20:
		case 21:
		case 22: // 雾
			weatherImage.setBackgroundResource(R.drawable.fog);
			break;
		case 23: // 多云
		case 24:
		case 25: 
		case 26:
		case 27:
		case 28:
		case 29:
		case 30: 
			weatherImage.setBackgroundResource(R.drawable.cloudy);
			break;
		case 31: // 晴
			weatherImage.setBackgroundResource(R.drawable.night_fine);
			break;
		case 32: // 晴
			weatherImage.setBackgroundResource(R.drawable.sunny);
			break;
		case 33: // 多云转晴
		case 34:
			weatherImage.setBackgroundResource(R.drawable.overcast_to_clear);
			break;
		case 38: // 雷暴
		case 36:
		case 37:
		case 43:
		case 45:
			weatherImage.setBackgroundResource(R.drawable.thunder);
			break;
		case 39: // 暴雪
		case 40:
		case 41:
		case 42:
		case 44:
			weatherImage.setBackgroundResource(R.drawable.heavy_snow);
			break;
		// Codes 35, 46 and 47 have no case, so the image keeps its previous background while the
		// text below still changes.
		default:
			break;
		}
		// The string array is indexed by the same code, so it needs at least 48 entries to cover
		// every accepted code.
		String[] conditionTemp = this.getResources().getStringArray(R.array.weather_state_array);
		String condition = conditionTemp[this.weatherCode];
		weatherText.setText(condition);
	}
	
	/**
	 * The module of an appliance has a newer version: the upgrade prompt, or the reminder once the
	 * user has put the upgrade off (is_reminded). Either dialog carries the appliance id.
	 */
	final void showUpgradeDialog(String id) {
		// Returns early when either prompt is already open, the service is unbound, or this
		// appliance is already marked is_upgrading, so only one prompt shows at a time.
		if (upgradeDialog != null || reminderDialog != null || sboxClient == null
				|| "1".equals(sboxClient.getApplianceValue(id, "is_upgrading"))) {
			return;
		}
		// Item titles hold appliance ids and urls hold display names; if several items match, the
		// last one's name is used.
		for (BaseItem item : applianceList) {
			if (item.getTitle().equals(id)) {
				applianceName = item.getUrl();
			}
		}
		String tip = getString(R.string.module_upgrade_tip, applianceName,
				sboxClient.getApplianceValue(id, "app_version"));
		// onClick sets is_reminded to 1 when the user cancels the first prompt, so later calls
		// show the reminder instead. setMessage stores the id, which onClick reads back.
		if ("1".equals(sboxClient.getApplianceValue(id, "is_reminded"))) {
			reminderDialog = DialogFactory.showTipsDialogWithCode(this, this, tip, -1);
			reminderDialog.setMessage(id);
		} else {
			upgradeDialog = DialogFactory.showTipsDialogWithCode(this, this, tip, -1);
			upgradeDialog.setMessage(id);
		}
	}

	/**
	 * Delivers the appliance id to mainHandler under the key result; onClick uses it with codes
	 * 132 and 133 after an upgrade is confirmed.
	 */
	private void sendResultMessage(int what, String aValue) {
		Message message = new Message();
		message.what = what;
		
		Bundle data = new Bundle();
		data.putString("result", aValue);
		message.setData(data);
		
		mainHandler.sendMessage(message);
	}
	
	/**
	 * Request code 55 is the one onActivityResult matches. The target activity comes from
	 * applianceType, and the position extra lets the returned result update the right row.
	 */
	final void startApplianceActivity(int position, String applianceId,
			String controlType, String applianceModel, String applianceIp, String applianceResume) {
		Intent intent = new Intent();
		intent.putExtra("appliance_id", applianceId);
		intent.putExtra("control_type", controlType);
		intent.putExtra("appliance_model", applianceModel);
		intent.putExtra("appliance_ip", applianceIp);
		intent.putExtra("position", position);
		intent.putExtra("offline", isOffline);
		intent.putExtra("currentMode", applianceResume);
		intent.putExtra("applianceType", applianceType);
		//按家电类型跳转到对应的家电页面
		if ("smartbox".equals(applianceType)) {
			intent.setClass(this, SmartBoxHomeActivity.class);
		} else if ("aircon".equals(applianceType)) {
			intent.setClass(this,AirconSettingActivity.class);
		} else if ("purify".equals(applianceType)) {
			intent.setClass(this,PurifySettingActivity.class);
		} else if ("dehumidifier".equals(applianceType)) {
			intent.setClass(this,DehumidifierSettingActivity.class);
		} else if ("hotfan".equals(applianceType)) {
			intent.setClass(this,HotfanSettingActivity.class);
		} else if ("airconmobile".equals(applianceType)) {
			intent.setClass(this,MobileAirconSettingActivity.class);
		}
		startActivityForResult(intent,55);
	}
	
	final void showLoading(int parameter) {
		showLoading(parameter, false);
	}
	
	/**
	 * Builds the dialog once and reuses it until dismissLoading clears it. Languages ending in ar
	 * or containing iw get a fixed 600 by 600 window; all others fill the screen width.
	 */
	final void showLoading(int parameter , boolean refresh) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(ApplianceListActivity.this, R.style.MyLoading);
			Window window = loadingDialog.getWindow();
			window.setGravity(Gravity.CENTER);
       	 	String currentLanguage = getResources().getConfiguration().locale.getLanguage();
       	 	if (currentLanguage.endsWith("ar") || currentLanguage.contains("iw")) {
       	 		window.setLayout(600, 600);
       	 	} else {
       	 		window.setLayout( WindowManager.LayoutParams.FILL_PARENT,
       	 				WindowManager.LayoutParams.WRAP_CONTENT);
       	 	}
       	 	window.setWindowAnimations(R.style.mystyle);
			
		}
		if (loadingDialog != null) {
			loadingDialog.show();
			loadingDialog.setMessageText(parameter);
		}
		// When refresh is true, RefreshTask runs on a Timer thread 1500 ms later.
		if (refresh) {
			RefreshTask refreshTask = new RefreshTask(this);
			Timer timer = new Timer();
			timer.schedule(refreshTask, 1500);
		}
	}
	
	/**
	 * Synchronized so that two reconnect requests cannot interleave their teardown of the shared
	 * client. The old client is detached, disconnected and reset for the type before
	 * ConnectApplianceTask starts on a new thread.
	 */
	final synchronized void reinitControlSocket(String address, int controlAction, String type) {
		Log.d(TAG, type + " , " + "reinit Control Socket to : " + address);
		if (sboxClient != null) {
			sboxClient.setHandler(null);
			sboxClient.disconnect();
			sboxClient.resetControl(type);
		}
        new Thread(new ConnectApplianceTask(this, address, controlAction, type)).start();
	}
	

	/**
	 * Returns true only when resultinfo.result equals success, ignoring case. A null reply or a
	 * missing resultinfo shows the network error text; any other result shows the server's
	 * error_reason. Both go through showMessage, so this can run off the main thread.
	 */
	final boolean checkDeleteResult(DataRow aResult, int aTipResId) {
		int result = -1;
		if (aResult != null) {
			DataRow resultInfo = aResult.getChild("resultinfo");
			if (resultInfo != null) {
				if ("success".equalsIgnoreCase(resultInfo.getString("result"))) {
					result = 0;
				} else {
					this.showMessage(aResult.getChild("resultinfo").getString("error_reason"));
				}
			} else {
				this.showMessage(getString(R.string.error_moblie_network_info));
			}
			
		} else {
			this.showMessage(getString(R.string.error_moblie_network_info));
		}
		
		return result == 0;
	}
	
	/**
	 * Returns false only when all four arguments equal the same literal; any other combination,
	 * including nulls, returns true.
	 */
	final boolean hasValidInfo(String loginKey, String userName, String password, String address) {
		boolean result = true ;
		if ("nosa".equals(loginKey) && "nosa".equals(userName) 
				&& "nosa".equals(password) && "nosa".equals(address)) {
			result = false ;
		}
		return result ;
	}
	
	/**
	 * Must run before loadApplianceList, because updateAdapter attaches the adapter to the
	 * applianceListView found here.
	 */
	private void initViews() {
		setContentView(R.layout.appliance_list_oem);
		returnButton = (ImageButton)this.findViewById(R.id.return_bt_oem);
		returnButton.setOnClickListener(this);
		refreshButton = (ImageButton)this.findViewById(R.id.refrush_bt_oem);
		refreshButton.setOnClickListener(this);
		this.addressText = (TextView)this.findViewById(R.id.appliance_show_address);
		this.temperatureText = (TextView)this.findViewById(R.id.appliance_show_temperature);
		this.humidityText = (TextView)this.findViewById(R.id.appliance_show_humidity);
		this.humidityNumberText = (TextView)this.findViewById(R.id.appliance_humidity_number);
		weatherText = (TextView)this.findViewById(R.id.appliance_show_weather);
		this.applianceListView = (ListView)this.findViewById(R.id.appliance_listview);
		applianceListView.setOnItemClickListener(this);
		this.applianceListView.setOnItemLongClickListener(new ApplianceLongClickListener(this));
		
	}
	
	
	
	/**
	 * Unlike showLoading, this always uses a full-width window, reapplies the layout on every call
	 * and never schedules a refresh. It shares loadingDialog, so dismissLoading closes the dialog
	 * from either method.
	 */
	private void showProgress(int parameter) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(ApplianceListActivity.this, R.style.MyLoading);
		}
		if (loadingDialog != null) {
		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		loadingDialog.setMessageText(parameter);
		}
	}
	
	/**
	 * Posts code 101 to mainHandler with the text under delete_error, so worker threads can report
	 * errors for the main thread to display.
	 */
	final void showMessage(String delete_error) {
		Bundle bundle = new Bundle();
		bundle.putString("delete_error", delete_error);
		Message message = Message.obtain(this.mainHandler, 101);
		message.setData(bundle);
		message.sendToTarget();
	}
	
	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Posts code 102 with the row position; the delete paths use it when no server call is made.
	 */
	final void sendPositionMessage(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		Message message = Message.obtain(this.mainHandler, 102);
		message.setData(bundle);
		message.sendToTarget();
	}
	
	

	/**
	 * Reads the items for applianceType, then looks up each item's photo by its title, so
	 * photoList keeps the same order and position i in both lists refers to the same appliance.
	 */
	private void loadApplianceList() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		applianceList = databaseHelper.queryAppliancesByType(applianceType);
		photoList = new ArrayList();
		for (Object object:applianceList) {
			BaseItem  baseItem = (BaseItem) object ;
			String applianceNameTemp = baseItem.getTitle();
			String photoUrl = databaseHelper.queryPhotoUrl(applianceNameTemp);
			photoList.add(photoUrl);
		}
		updateAdapter();
	}
	
	/**
	 * Starts StatusRefreshTask only after a power switch has marked the data as unsynced.
	 */
	final void reloadStatus() {
		if (!isDataSynced) {
			new Thread(new StatusRefreshTask(this)).start();
		}
	}
	
	/**
	 * Creates the adapter on the first call and only notifies it of changes afterwards. The list
	 * is queried here only if loadApplianceList has not filled it.
	 */
	final void updateAdapter() {
		if (applianceList == null) {
			applianceList = DatabaseHelper.getInstance(this).queryAppliancesByType(applianceType);
		}
		if (applianceAdapter != null) {
			
			applianceAdapter.notifyDataSetChanged();
		} else {
			applianceAdapter = new com.dorvadex.android.livehome.adapter.ApplianceListAdapter(this,photoList,applianceList,
					(OnClickListener)this,
					(OnCheckedChangeListener)this);
			applianceListView.setAdapter(applianceAdapter);
		}
	}
	
	/**
	 * Detaches and disconnects the client before unbinding, then clears sboxClient so that
	 * bindSBoxService binds again on the next resume.
	 */
	private void unbindSBoxService() {
		if (this.serviceConnection != null) {
			if (this.sboxClient != null) {
				sboxClient.setHandler(null);
				sboxClient.disconnect();
			}
			this.unbindService(this.serviceConnection);
			sboxClient = null;
		}
	}
	
	/**
	 * Binds by action name within this package and starts ApplianceListLoader on its own thread.
	 * The call is skipped while a client is held, so repeated resumes do not bind twice.
	 */
	private void bindSBoxService() {
		if ((this.serviceConnection != null) && (this.sboxClient == null)) {
			Intent intent = new Intent(
					"com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			intent.setPackage(getPackageName());
			this.bindService(intent, this.serviceConnection,
					Context.BIND_AUTO_CREATE);
			new Thread(new ApplianceListLoader(this)).start();
		}
	}

	/**
	 * The row position travels in the dialog's mode, which onClick sets from
	 * passwordDialog.getBindType(). Offline, message 102 is posted with the position directly;
	 * online, DeleteApplianceTask runs behind a progress dialog.
	 */
	final void deleteBindDevice() {
		int position = this.deleteBindDialog.getMode();
		if (this.isOffline) {
			this.sendPositionMessage(position);
		} else {
			this.showProgress(R.string.delete_bind_info);
			new Thread(new DeleteApplianceTask(
					this, position)).start();
		}
		
	}
	
	/**
	 * Items whose code is Local skip the server and post message 102 directly; every other item
	 * goes through UnbindApplianceTask.
	 */
	final void deleteLocalDevice() {
		int position = this.deleteBindDialog.getMode();
		if (!"Local".equals(((BaseItem) this.applianceList.get(position)).getCode())) {
			this.showProgress(R.string.delete_bind_info);
			new Thread(new UnbindApplianceTask(
					this, position)).start();
		} else {
			this.sendPositionMessage(position);
		}
	}
	Dialog tipDialog;
	/**
	 * Keeps a single dialog, and each call replaces its message, so when several tips fire
	 * together only the last text is shown.
	 */
	public void showTipDialog(String notice) {
		
		if (tipDialog == null) {
			tipDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.user_dialog_tips))
			.setMessage(notice)
			.setPositiveButton(getString(R.string.user_dialog_sure), new ApplianceListDialogListener(this))
			.create();
			tipDialog.show();
		} else {
			((AlertDialog) tipDialog).setMessage(notice);
			tipDialog.show();
		}
	}
	
	/**
	 * Handles the return from startApplianceActivity. A position of -1 means the child sent no
	 * row, and then nothing changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 55:
			if (data != null) {
				isForceOffline = data.getBooleanExtra("OFFLINE", false);
				boolean GN_Err = data.getBooleanExtra("GN_ERROR", false);
				boolean timeout = data.getBooleanExtra("TIMEOUT", false);
				Log.d(TAG, "value returned , isForceOffline : " + isForceOffline);
				String alias = data.getStringExtra("alias");
				String photosrc = data.getStringExtra("photosrc");
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					BaseItem item = (BaseItem)applianceList.get(position);
					if (item != null) {
						// Setting the item's position to 0 sends the next tap on this row to the
						// last branch of onItemClick.
						if (isForceOffline ) {
							item.setPosition(0);
						}
						if (alias != null) {
							item.setUrl(alias);
						}
						applianceList.set(position, item);
					}
					if (isForceOffline) {
						this.showTipDialog(getString(R.string.error_connect_appliance_tip));
					}
					if (GN_Err) {
						this.showTipDialog(getString(R.string.error_gn_list_info));
					}
					if(timeout){
						this.showTipDialog(getString(R.string.appliance_response_timeout));
					}
					// Relies on photoList matching applianceList index for index.
					photoList.set(position, photosrc);
					applianceAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	
	/**
	 * Releases the client before the default back handling finishes the activity, as the return
	 * button does.
	 */
	@Override
	public void onBackPressed()
	{
		if(sboxClient !=null){
			sboxClient.release();
		}
		super.onBackPressed();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView != null) {
			// The switch tag is read as the row position.
			int position = (Integer)(buttonView.getTag());
			switch (buttonView.getId()) {
			case R.id.home_item_show_power_tb:
				// 更新Adapter.
				BaseItem mainItem = (BaseItem)applianceList.get(position);
				// While isSmartBoxOn is false, a smartbox row cannot be switched: the switch is
				// reset and message 2 goes to mainHandler.
				if(!isSmartBoxOn&&mainItem.getSummary().equals("smartbox")){
					buttonView.setChecked(false);
					mainHandler.sendEmptyMessage(2);
					break;
				}
				// Acts only on a real change. The local item and the list update even when no
				// client is bound, but the command goes to the appliance only when one is.
				if (isChecked != mainItem.isEnabled()) {
					this.isDataSynced = false;
					String applianceId = mainItem.getTitle();
					if (this.sboxClient != null) {
                        new Thread(new ApplianceUpdateTask(this, applianceId, isChecked)).start();
					}
	                mainItem.setEnabled(isChecked);
					updateAdapter();
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Several dialogs share the cancel and confirm ids, so those cases act on whichever
		// prompts are currently open.
		switch (v.getId()) {
		case R.id.return_bt_oem:
			if(sboxClient != null){
				sboxClient.release();
			}
			this.finish();
			break;
		case R.id.refrush_bt_oem:
			refreshButton.setImageDrawable(this.getResources().getDrawable(R.drawable.loading_l));
			refreshButton.startAnimation(loadingAnimation);
			refreshHandler.sendEmptyMessage(300);
			break;
		// All three unbind options copy the row from passwordDialog into deleteBindDialog; the
		// first two use type 0 and the all-bind option uses type 1.
		case R.id.dialog_delete_bind_btn:
			this.deleteBindDialog.setMode(this.passwordDialog.getBindType());
			this.deleteBindDialog.setType(0);
			this.passwordDialog.dismiss();
			this.deleteBindDialog.show();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's password field bring up the soft
			// keyboard.
			this.deleteBindDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.dialog_delete_oneself_bind:
			this.deleteBindDialog.setMode(this.passwordDialog.getBindType());
			this.deleteBindDialog.setType(0);
			this.passwordDialog.dismiss();
			this.deleteBindDialog.show();
			this.deleteBindDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.dialog_delete_all_bind:
			this.deleteBindDialog.setMode(this.passwordDialog.getBindType());
			this.deleteBindDialog.setType(1);
			this.passwordDialog.dismiss();
			this.deleteBindDialog.show();
			this.deleteBindDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			break;
		case R.id.delete_confirm_ok:
			String passwordTemp = this.deleteBindDialog.getPassword();
			String loginPassword = userInfoDatabase.getUserLoginPassword();
			// Message 103 goes to mainHandler only when the typed password matches the stored
			// login password.
			if(passwordTemp.equals(loginPassword)){
				mainHandler.sendEmptyMessage(103);
			}else{
				ToastUtil.show(this, R.string.error_password_unsame, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.cancel:
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			
			if (upgradeDialog != null) {
				if ((sboxClient != null)
						&& (upgradeDialog.getMessage() != null)) {
					// Marking is_reminded makes the next showUpgradeDialog call for this id use
					// the reminder dialog.
					sboxClient.updateApplianceField(upgradeDialog.getMessage(),
							"is_reminded", "1");
				}
				upgradeDialog.dismiss();
				upgradeDialog = null;
			}
			
			if (reminderDialog != null) {
				reminderDialog.dismiss();
				reminderDialog = null;
			}
			break;
		case R.id.confirm:
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
				WifiHelper.getInstance(null).enableWifi();
			}
			
			if (upgradeDialog != null) {
				if ((sboxClient != null)
						&& (upgradeDialog.getMessage() != null)) {
					// Setting is_upgrading to 1 stops showUpgradeDialog from prompting again for
					// this id.
					sboxClient.updateApplianceField(
							upgradeDialog.getMessage(), 
							"is_upgrading", "1");
				}

				// The handler receives the id under the key result; code 132 comes from the first
				// prompt and 133 from the reminder.
				sendResultMessage(132, 
						upgradeDialog.getMessage());
				
				upgradeDialog.dismiss();
				upgradeDialog = null;
			}
			
			if (reminderDialog != null) {
				if ((sboxClient != null)
						&& (reminderDialog.getMessage() != null)) {
					sboxClient.updateApplianceField(
							reminderDialog.getMessage(), 
							"is_upgrading", "1");
				}

				sendResultMessage(133, 
						reminderDialog.getMessage());
				
				reminderDialog.dismiss();
				reminderDialog = null;
			}
			// Confirming the exit prompt also finishes the activity.
			if (exitDialog != null) {
				exitDialog.dismiss();
				exitDialog = null;
				finish();
			}
			
			break;
		}
	}
	
	/**
	 * Any exception during setup finishes the activity instead of leaving a half-built screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must come before setContentView in initViews, since Android accepts window features
			// only before the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Intent intent = getIntent();
			if (intent != null) {
				isOffline = intent.getBooleanExtra("offline", false);
				applianceType = intent.getStringExtra("APPLIANCETYPE");
				Log.d(TAG, "applianceType = " + applianceType);
			}
			// The first WifiHelper call here passes the context; every later call in this class
			// passes null.
			WifiHelper.getInstance(this);
			loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator(); 
			loadingAnimation.setFillAfter(true);
			loadingAnimation.setInterpolator(lin);

			initViews();
			this.listImage = (ImageView) findViewById(R.id.appliance_list_image);
			this.weatherImage = (ImageView) findViewById(R.id.appliance_cloudy);
			this.passwordDialog = new UnbindDialog(this, R.style.RememberPasswordDialog,this);
			this.passwordDialog.setForceSmartBoxLayout(isOffline);
			this.userInfoDatabase = new PreferenceStore(this);
			this.deleteBindDialog = new DeleteConfirmDialog(this, R.style.RememberPasswordDialog, this);
			this.refreshHandler = new ApplianceMessageHandler(this);
			this.mainHandler = new ApplianceListHandler(this);
			this.loadApplianceList();
			serviceConnection = new ApplianceServiceConnection(this);
			// Offline mode shows the list image and skips the weather and Wi-Fi bookkeeping.
			// Online mode records the current SSID and its saved configuration for onResume.
			if (this.isOffline) {
				ActivityRegistry.getInstance().addActivity(this);
				this.listImage.setVisibility(View.VISIBLE);
				
			} else {
				this.currentSsid = WifiHelper.getInstance(null).getCurrentSsid();
				savedWifiConfiguration = WifiHelper.getInstance(null).getConfiguredNetwork(this.currentSsid);
				ActivityRegistry.getInstance().addActivity(this);
				new Thread(new WeatherLoadTask(this)).start();
			}
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.dismissAllDialogs();
	}

	/**
	 * A row's position field selects the path: 1 opens cloud control, 2 opens local control when
	 * the service has an IP for the appliance, 3 starts a scan. Anything else, such as 0 after a
	 * forced offline, sends 106 to refreshHandler.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BaseItem  baseItemTemp = (BaseItem)applianceList.get(position);
		int condition = baseItemTemp.getPosition();
		this.applianceId = baseItemTemp.getTitle();
		this.applianceModel = baseItemTemp.getPassword();
		String  applianceResume = null;
		// Only the aircon types are read as ParamItem; their text is passed to the child as the
		// current mode.
		if ("aircon".equals(applianceType) || "airconmobile".equals(applianceType)) {
			ParamItem paramItem = (ParamItem) baseItemTemp;
			applianceResume = paramItem.getText();
		}
		if (1 == condition) {
			// 云端控制
			Log.d(TAG, "start cdn control ...");
			this.startApplianceActivity(position, this.applianceId, "cdn", this.applianceModel, null, applianceResume);
		} else if (2 == condition) {
			// 局域网控制
			if (sboxClient != null) {
				String ip = sboxClient.getApplianceIp(this.applianceId);
				if ((ip != null) && (ip.length() != 0)) {
					Log.d(TAG, "STATUS_ON_LOCAL , start local network control ...");
					this.startApplianceActivity(position, this.applianceId, 
							"local", this.applianceModel, ip, applianceResume);
				}
			}
        } else if (3 == condition) {
        	// 只允许一个扫描线程
        	if (controlThread != null && controlThread.isAlive())
        		ToastUtil.show(this, R.string.ap_goin_error, Toast.LENGTH_SHORT);
        	else {
        		if (controlThread == null) {
        			controlThread = new Thread(new ApplianceScanTask(this , position));
        			controlThread.start();
        		}
        	}
        } else {
        	if (controlDialog != null) {
        		controlDialog.dismiss();
        		controlDialog = null;
        	}
        	
            this.refreshHandler.sendEmptyMessage(106);
        }
	}
	
	

	/**
	 * Recycles the adapter's bitmaps and unbinds the service on every pause; onResume binds again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			isResumed = false;
			applianceAdapter.recycleBitmaps();
			this.unbindSBoxService();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Offline with Wi-Fi disabled, posts 121 to mainHandler. Online, if the phone is still on an
	 * appliance's Wi-Fi, that link is dropped and the saved network is reconnected when the SSID
	 * differs; then 111 goes to refreshHandler.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			isResumed = true;
			applianceListView.setEnabled(true);
			this.bindSBoxService();
			if (isOffline) {
				if (!WifiHelper.getInstance(null).isWifiEnabled()) {
					Message message = new Message();
					message.what = 121 ;
					mainHandler.sendMessage(message);
				}
			} else {
				if (WifiHelper.getInstance(null).isApplianceWifiConnected()) {
					WifiHelper.getInstance(null).disconnectApplianceWifi();
					if(savedWifiConfiguration != null){
						String temp = WifiHelper.getInstance(null).getCurrentSsid();
						if(temp !=null && !temp.equals(currentSsid)){
							WifiHelper.getInstance(null).connectConfiguration(savedWifiConfiguration);
						}
					}
				}
				
				refreshHandler.sendEmptyMessage(111);
			}
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

}
