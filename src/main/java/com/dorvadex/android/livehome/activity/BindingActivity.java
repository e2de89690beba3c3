/*
 * Runs a step-by-step flow that joins a Wi-Fi appliance or smart box to the user's router and
 * server. The flow moves through numbered screens: password, device discovery, bar code,
 * configuration progress and result. showStep swaps layouts and starts each stage, mostly by
 * sending numbered messages to a BindingHandler. The blocking helpers waitForSmartBoxConfig and
 * waitForApplianceConfig sleep between retries, so they must run on worker threads. Those threads,
 * the handler and the bound appliance service all share this activity's many fields, such as step,
 * bindType and the progress flags. On close, the phone reconnects to the network it started on if
 * the flow moved it elsewhere.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.adapter.DeviceAdapter;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.ApplianceInfo;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.util.AddressUtil;
import com.dorvadex.android.livehome.network2.DeviceManager;
import com.dorvadex.android.livehome.network2.SipManager;
import com.dorvadex.android.livehome.smartbox.SmartBox;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.smartbox2.SmartBoxControl;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.network.WifiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as click listener only for the return button; every other button gets its own
 * listener class built around this activity.
 */
public class BindingActivity extends Activity implements OnClickListener{
	/**
	 * Static, so it outlives the activity and refills the step 1 password field the next time the
	 * flow opens in the same process.
	 */
	static String savedPassword = null;

	private ImageButton returnButton;
	Button nextButton;

	TextView adviceText = null;
	TextView hintText = null;
	TextView configApplianceText = null;
	TextView switchOnlineText = null;
	TextView registerText = null;
	private TextView bindContentText = null;
	private TextView wifiNameText = null;
	TextView refreshingTitleText = null;
	private EditText applianceIdInput = null;
	EditText applianceModelInput = null;
	EditText passwordInput = null;
	ImageView registerOkIcon = null;
	ImageView configOkIcon = null;
	ImageView switchOkIcon = null;
	
	LoadingDialog loadingDialog = null;

	private int screenWidth;
	/**
	 * Set only by showStep; onResume reads it so device discovery restarts only while step 2 is on
	 * screen.
	 */
	int step = 0; //记录当前的步骤
	/**
	 * Stays -1 until chosen, and step 5 then sends no configuration message at all.
	 */
	int bindType = -1;//2为局域网 , 3为softAp
	int deviceTypeCode = 0;// 绑定设备类型Code
	String applianceId = null;
	String applianceModel = null;
	String cachedSsid = null;
	String wifiName = null;
	String serverDomain = null; // 服务器 域名
	String serverPort = null;	//服务器端口
	private String serverIp = null; //服务器ip
	String pendingDomain = "";
	String pendingIp = "";
	String pendingType = "";
	String applianceType = null;
	String defaultBindType = "";
	String smartBoxId = null;//绑定设备默认网关id
	String applianceIp = null;//绑定设备的ip
	String pendingSsid = null;
	String moduleVersion = null;
	private String language;
	
	/**
	 * "1" offline, "0" online, fixed in onCreate and later handed to the module through
	 * setLocalFlag in waitForApplianceConfig.
	 */
	private String localFlag = "";

	String applianceFunction = null;
	boolean isBound = false;
	boolean isOnline = false;
	boolean isDifferentRouter = false;
	boolean pendingFlagX = false;
	boolean connectedCdn = false;
	boolean configSucceeded = false;
	boolean bindSucceeded = false;
	boolean deviceTypeSent = false;
	boolean offlineMode = false;

	boolean scanResultFound = false;
	boolean useLocalRoute = false;
	boolean routerConfigured = false;
	/**
	 * Result flag of waitForApplianceConfig; that loop resets it at entry and stops as soon as it
	 * is true.
	 */
	boolean waitDone = false;
	/**
	 * Result flag of waitForSmartBoxConfig, reset at entry and polled on each retry; this class
	 * never sets it to true itself.
	 */
	boolean finishFlag = false;
	
	boolean onlineWaitDone = false;
	boolean applianceTypeSent = false;
	
	boolean viaSmartBox = false;//  是否通过智能网关绑定
	boolean directMode = false; //直绕模式，不通过智能网关
	boolean bindFinished = false; // 绑定完成
	boolean checkingBarCode = false;
	boolean paused = false;
	
	private ListView deviceListView = null;
	ArrayList<DeviceEntry> deviceList = null;
	ArrayList<DeviceEntry> pendingList = null;
	ArrayList<DeviceEntry> softApList = null;
	ArrayList<DeviceEntry> onlineList = null;
	ArrayList<DeviceEntry> adapterList = null;
	HashMap<String, String> idTypeMap = null;
	HashMap<String, String> idFunctionMap = null;
	
	ArrayList<DeviceEntry> selectedList = null;
	/** Appliances the smart box already holds; step 2 leaves them out of its list. */
	ArrayList<String> smartBoxDevices = new ArrayList<String>();
	
	/**
	 * Stamped when step 2 is shown and compared in step 6 against 120000 ms; onDestroy zeroes it.
	 */
	long startTime;
	DeviceAdapter deviceAdapter = null;
	ProgressBar refreshProgressBar = null;
	/**
	 * A Hashtable, whose methods are synchronized, keyed by appliance id with its address as
	 * value, the shape mergeScannedDevices reads.
	 */
	Hashtable<String, String> scannedDevices = new Hashtable<String, String>();
	private TextView listTitleText;
	private Button successButton;
	private Button scanBarCodeButton;

	/**
	 * Built once in onCreate; worker threads and discovery post numbered messages through it to
	 * change the screens.
	 */
	BindingHandler handler = null;
	
	PreferenceStore dbHelper = null;
	/**
	 * Saved configuration of the network connected at start; step 2 and onDestroy reconnect to it
	 * if the current SSID differs.
	 */
	WifiConfiguration savedWifiConfig = null;

	Intent serviceIntent = null;
	UserSession netClient = null;
	SmartBox netListener = null;
	ApplianceControlBinder applianceControl = null;
	private ServiceConnection applianceConnection = null;
	private boolean serviceBound = false;
	/**
	 * Created in onCreate for the Wi-Fi manager; while held, Wi-Fi passes multicast packets to the
	 * app.
	 */
	MulticastLock multicastLock = null;

	DeviceDiscoveryThread softApWatcher = null;

	/**
	 * Worker threads of the flow; configThread and barCodeCheckThread are started only while they
	 * are null, so each starts once until it is cleared.
	 */
	Thread scanThread = null;
	/** 设备配置线程  */
	Thread configThread = null;
	Thread cdnThread = null;
	Thread bindThread = null;
	Thread queryThread = null;
	Thread checkThread = null;
	Thread registerThread = null;
	Thread switchThread = null;
	Thread smartBoxThread = null;
	Thread ipThread = null;
	Thread pollThread = null;
	Thread sendThread = null;
	Thread routerThread = null;
	Thread wifiThread = null;
	Thread applianceThread = null;
	Thread barCodeThread = null;
	Thread barCodeCheckThread = null;
	
	Thread overtimeThread = null;

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 取消显示titlebar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Language code picks right-to-left layouts later: any code ending in "ar" or containing
		// "iw" (Arabic, Hebrew) gets the mirrored variant.
		language = getResources().getConfiguration().locale.getLanguage();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		DeviceManager.init();
		DeviceManager.clearCache();	
		handler = new BindingHandler(this); // 处理绑定线程与页面的交互
		dbHelper = new PreferenceStore(this);
		
		applianceConnection = new BindingServiceConnection(this);
		WifiHelper.getInstance(BindingActivity.this);
		// Records the SSID and its saved configuration now, before any step moves the phone to an
		// appliance's access point.
		wifiName = WifiHelper.getInstance(BindingActivity.this).getCurrentSsid();
		savedWifiConfig = WifiHelper.getInstance(BindingActivity.this).getConfiguredNetwork(wifiName);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// make sure wifi recieve the multi-cast message.
		multicastLock = wifi.createMulticastLock("test wifi");
		Bundle bundle = getIntent().getExtras();
		// Without extras neither viaSmartBox nor directMode is set, and offlineMode stays false.
		if (bundle != null) {
			offlineMode = bundle.getBoolean("offline", false);
			smartBoxId = bundle.getString("smartboxID");
			applianceIp = bundle.getString("applianceIp",null);
			Log.d("BindingActivity", "smartBoxIp = " + applianceIp);
			applianceType = bundle.getString("applianceType", "");
			Log.d("BindingActivity", "applianceType = " + applianceType);
			// Whether a smart box id was passed alone decides the route: with one, binding goes
			// through that box and only its appliance type is offered.
			if(smartBoxId != null){ //smartboxId是否为空
				viaSmartBox = true;
			}
			
			if(viaSmartBox){//有智能网关 defaultBindType赋值
				defaultBindType = applianceType;
				// Example: applianceType "smartbox" maps through DeviceEntry.typeCode; an unknown
				// name yields -1.
				deviceTypeCode = getDeviceTypeCode(defaultBindType);
				Log.d("BindingActivity", "deviceTypeCode = " + deviceTypeCode);
			}else{//无智能网关
				// Reached only when extras exist but carry no smartboxID.
				directMode = true;
			}
			Log.d("BindingActivity", "defaultBindType = " + defaultBindType);
		}
		if (offlineMode) {
			localFlag = "1";
		} else {
			localFlag = "0";
		}
		applianceConnection = new BindingServiceConnection(this);
		loadServerInfo();
		// Online binding needs a user session, fetched on a background thread so onCreate does not
		// block; offline only shows a toast.
		if (!offlineMode) {//若绑定的设备联网
			// 初始化用户会话
			Thread iniUserThread = new Thread(new UserInstanceFetcher(this));
			iniUserThread.start();
		} else {
			ToastUtil.show(this, R.string.bind_offline_login, 0);
		}
		// Every visit starts at the password screen; there is no step 3, and showStep ignores any
		// number it does not know.
		showStep(1);
	}

	@Override
	protected void onPause() {
		Log.d("BindingActivity", "onPause");
		super.onPause();
		// The flag lets background loops notice the screen is hidden; the watcher is stopped and
		// dropped so onResume builds a new one.
		paused = true;
		if(softApWatcher != null){
			softApWatcher.stopDiscovery();
			softApWatcher = null;
		}
	}

	@Override
	protected void onResume() {
		Log.d("BindingActivity", "onResume");
		super.onResume();
		paused = false;
		// Discovery is tied to the visible step 2 screen, so it is restarted here and CDN
		// connection state is reset for a fresh scan.
		if(step == 2){
			connectedCdn = false;
			paused = false;
			if(softApWatcher == null){
				softApWatcher = new DeviceDiscoveryThread(this, handler);
				softApWatcher.startDiscovery();
			}
		}
		// Called on every resume; bindApplianceService does nothing while applianceControl is
		// already set.
		bindApplianceService();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("BindingActivity", "onDestroy");
		// Zeroing startTime and setting paused tell any still-running loops the activity is gone
		// before the service is released.
		startTime = 0;
		paused = true;
		unbindApplianceService();
		// Puts the phone back on the starting network if a soft AP or other network is still
		// connected.
		if(savedWifiConfig != null){
			String currentSsid = WifiHelper.getInstance(BindingActivity.this).getCurrentSsid();
			if(currentSsid != null){
				if(!currentSsid.equals(wifiName)){
					WifiHelper.getInstance(BindingActivity.this).connectConfiguration(savedWifiConfig);	
			    }
			}
		}		
		
		if(softApWatcher != null){
			softApWatcher.stopDiscovery();
			softApWatcher = null;
		}
	
		overtimeThread = null;
		
	}

	/**
	 * 显示绑定各界面
	 * @param step  步骤表示
	 */
	public void showStep(int step) {
		// Each case inflates its layout and rebinds its views, because setContentView replaces all
		// earlier views.
		switch (step) {
		case 1:
			// Same language test as in onCreate: Arabic or Hebrew gets the mirrored layout.
			if (language.endsWith("ar") || language.contains("iw")) {
				setContentView(R.layout.bind_third_step_second);
			}else {
				setContentView(R.layout.bind_third_step);
			}
			this.step = 1;
			Log.d("BindingActivity", "setLayout 1");
			// Selection restarts empty each time step 1 is shown; with a smart box, its existing
			// appliances are fetched in the background.
			selectedList = new ArrayList<DeviceEntry>();
			if (viaSmartBox) {//有智能网关
				//获取绑定过的deviceid 
				fetchBindedDeviceId(smartBoxId);//传入智能网关Id 来获取绑定过的deviceid 
			}
			returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
			returnButton.setOnClickListener(this);
			adviceText = (TextView) findViewById(R.id.bind_third_step_advice_text);
			wifiNameText = (TextView) findViewById(R.id.wifi_name_text);

			wifiNameText.setText(wifiName);
			passwordInput = (EditText) findViewById(R.id.input_passwold);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			if(savedPassword != null){
				passwordInput.setText(savedPassword);
			}
			
			nextButton = (Button) findViewById(R.id.button_next_step_third);
			nextButton.setEnabled(true);
			// The next button validates the password in its own listener rather than here in
			// onClick.
			nextButton.setOnClickListener(new PasswordConfirmClickListener(BindingActivity.this));
			break;
		case 2:
			
			setContentView(R.layout.bind_two);
			// Starts the 120 s budget that step 6 checks, so it covers discovery, bar code and
			// configuration together.
			startTime = System.currentTimeMillis();
			idTypeMap = new HashMap<String, String>();
			idFunctionMap = new HashMap<String, String>();
			this.step = 2;
			Log.d("BindingActivity", "setLayout 2");
			// Returns to the home network first, since discovery of appliances on the router needs
			// it.
			if (savedWifiConfig != null) {
				String currentSsid = WifiHelper.getInstance(BindingActivity.this).getCurrentSsid();
				if (currentSsid != null) {
					if(!currentSsid.equals(wifiName)){
						WifiHelper.getInstance(BindingActivity.this).connectConfiguration(savedWifiConfig);
					}
				}
			}
			returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
			returnButton.setOnClickListener(this);
			// Message 36 goes out before the lists are created and 37 only after the adapter is
			// attached, so the handler sees empty, bound lists by the time 37 arrives.
			handler.sendEmptyMessage(36);
			deviceList = new ArrayList<DeviceEntry>();
			softApList = new ArrayList<DeviceEntry>();
			onlineList = new ArrayList<DeviceEntry>();
			adapterList = new ArrayList<DeviceEntry>();
			pendingList = new ArrayList<DeviceEntry>();
			refreshingTitleText = (TextView) findViewById(R.id.refreshing_list_title);
			listTitleText = (TextView) findViewById(R.id.list_title);
			// Widths between 481 and 719 pixels keep the layout's own limit.
			if(screenWidth <= 480){
				listTitleText.setMaxEms(15);
			}else if(screenWidth >= 720){
				listTitleText.setMaxEms(19);
			}
			deviceListView = (ListView) findViewById(R.id.ls_bind_equipment);
			refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_progressBar);
			refreshProgressBar.setVisibility(View.VISIBLE);
			// The adapter shows adapterList, not deviceList, so changes to the scanned lists
			// appear only once copied there.
			deviceAdapter = new DeviceAdapter(this, adapterList);
			deviceListView.setAdapter(deviceAdapter);
			deviceListView.setOnItemClickListener(new DeviceItemClickListener(BindingActivity.this));
			handler.sendEmptyMessage(37);

			break;
		case 4:
			setContentView(R.layout.bind_fourth_step);
			this.step = 4;
			Log.d("BindingActivity", "setLayout 4");
			applianceModelInput = (EditText) findViewById(R.id.input_appliance_model);
			scanBarCodeButton = (Button) findViewById(R.id.button_scan_bar_code);
			returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
			returnButton.setOnClickListener(this);
			nextButton = (Button) findViewById(R.id.button_next_step_fourth);
			String localeLanguage = getResources().getConfiguration().locale.getLanguage();
			if (localeLanguage.endsWith("ar") || localeLanguage.contains("iw")) {
				applianceModelInput.setGravity(Gravity.RIGHT);
			}
			scanBarCodeButton.setOnClickListener(new ScanBarcodeClickListener(BindingActivity.this));
			nextButton.setOnClickListener(new BarcodeNextClickListener(BindingActivity.this));
			// The appliance's own bar code, where it can be had, fills the field.
			handler.sendEmptyMessage(13);
			break;
		case 5:
			setContentView(R.layout.bind_fifth_step);
			this.step = 5;
			Log.d("BindingActivity", "setLayout 5");
			returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
			returnButton.setOnClickListener(this);
			configApplianceText = (TextView) findViewById(R.id.config_appliance);
			switchOnlineText = (TextView) findViewById(R.id.switch_appliance_to_online);
			registerText = (TextView) findViewById(R.id.register_appliance);
			adviceText = (TextView) findViewById(R.id.bind_fifth_step_advice_text);
			configOkIcon = (ImageView) findViewById(R.id.config_appliance_ok);
			configOkIcon.setVisibility(View.INVISIBLE);
			switchOkIcon = (ImageView) findViewById(R.id.switch_appliance_to_online_ok);
			switchOkIcon.setVisibility(View.INVISIBLE);
			registerOkIcon = (ImageView) findViewById(R.id.register_appliance_ok);
			registerOkIcon.setVisibility(View.INVISIBLE);
			nextButton = (Button) findViewById(R.id.button_next_step_fifth);
			// Starts disabled; this case never enables it, so progress reported through the
			// handler has to.
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(new NextStepClickListener(BindingActivity.this));
			Log.d("BindingActivity", "select binding type");
			// Dispatch by route: soft AP sends 7, router with smart box 31, a smart box itself 17,
			// any other router appliance 16.
			if (3 == bindType) {// Soft AP
				if(applianceControl != null){
					// Soft AP configuration reconnects to the appliance itself, so earlier service
					// connections are dropped first.
					applianceControl.detachAll();
				}
				Log.d("BindingActivity", "Device is Soft Ap mode, binding device to cdn!");
				handler.sendEmptyMessage(7);
			} else if (2 == bindType) {//局域网
				if(viaSmartBox){
					Log.d("BindingActivity", "Device is connet to router, binding appliance to smartbox!");
					handler.sendEmptyMessage(31);
				}else if("smartbox".equals(applianceType)){
					Log.d("BindingActivity", "Device is connet to router, binding smartbox to cdn!");
					handler.sendEmptyMessage(17);
				}else{
					Log.d("BindingActivity", "Device is connet to router, binding appliance to cdn!");
					// As for an access point: discovery connected the appliance before its type was
					// known, so the configuration connects it anew with its type.
					if(applianceControl != null){
						applianceControl.detachAll();
					}
					handler.sendEmptyMessage(16);
				}
			}
			break;
		case 6:
			setContentView(R.layout.bind_sixth_step);
			this.step = 6;
			Log.d("BindingActivity", "setLayout 6");
			bindContentText = (TextView) findViewById(R.id.show_bind_content);
			ImageView resultIcon = (ImageView) findViewById(R.id.bind_icon);
			returnButton = (ImageButton) findViewById(R.id.return_bt_oem);
			returnButton.setOnClickListener(this);
			long time = System.currentTimeMillis();
			// Example: startTime 10 000, time 140 000 gives 130 000 > 120 000, so an unfinished
			// bind shows overtime whatever the other flags say.
			if((time - startTime) > 120000L && !bindFinished){ // step2到step6的时间大于120s 则绑定超时
				bindContentText.setText(R.string.bind_overtime);
				resultIcon.setBackgroundResource(R.drawable.icon_passwrong);
			}else if (isBound) {
				bindContentText.setText(R.string.bind_is_bound);
				resultIcon.setBackgroundResource(R.drawable.icon_ok);
			} else if (isDifferentRouter) {
				bindContentText.setText(R.string.bind_is_different_router);
				resultIcon.setBackgroundResource(R.drawable.icon_passwrong);
			} else if (isOnline) {
				bindContentText.setText(R.string.bind_is_online);
				resultIcon.setBackgroundResource(R.drawable.icon_ok);
			} else if (!configSucceeded) {
				bindContentText.setText(R.string.bind_config_appliance_fail);
				resultIcon.setBackgroundResource(R.drawable.icon_passwrong);
			} else if(!bindSucceeded){
				bindContentText.setText(R.string.bind_is_fail);
				resultIcon.setBackgroundResource(R.drawable.icon_passwrong);
			}else{
				bindContentText.setText(R.string.bind_is_succeed);
				resultIcon.setBackgroundResource(R.drawable.icon_ok);
			}
			successButton = (Button) findViewById(R.id.button_binding_succeed);
			successButton.setOnClickListener(new SaveAndFinishClickListener(this));
			// With a smart box only that box's connections are released; otherwise all appliance
			// connections are dropped.
			if(applianceControl != null){
				if (viaSmartBox) {
					applianceControl.detachSmartBox(smartBoxId);
				} else {
					applianceControl.detachAll();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取绑定过的设备id
	 * @param smartBoxId  智能网关id
	 */
	private void fetchBindedDeviceId(String smartBoxId){
		Log.d("BindingActivity", "get SmartBox binded DeviceId...");
		// Runs on a new thread each call; its result is not waited for here.
		BindedListLoader bindedListLoader = new BindedListLoader(this, smartBoxId);
		Thread bindedListThread = new Thread(bindedListLoader);
		bindedListThread.start();
	}

	/**
	 * Unknown names give -1. Keep this in step with getApplianceTypeName, which also maps 253 to
	 * "airconset"; that name has no entry here.
	 */
	int getDeviceTypeCode(String deviceType){
		return DeviceEntry.typeCode(deviceType);
	}
	
	private void unbindApplianceService(){
		if (applianceConnection != null) {
			if (applianceControl != null) {
				// Same detach rule as step 6, then the control is deactivated and forgotten before
				// the service connection itself is released.
				if (viaSmartBox) {
					applianceControl.detachSmartBox(smartBoxId);
				} else {
					applianceControl.detachAll();
				}
				applianceControl.setActive(false);
				Log.i("BindingActivity", "unBinderApplianceControl");
				applianceControl = null;
			}
			// Checked so unbindService is not called for a connection that was never bound or was
			// already released.
			if (serviceBound) {
				serviceBound = false;
				unbindService(applianceConnection);
			}
		}
	}
	
	private void bindApplianceService() {
		// Binds only once per control: while applianceControl is set, a repeated onResume is
		// ignored. The explicit package keeps the intent within this app.
		if (applianceConnection != null && applianceControl == null) {
			Log.i("BindingActivity", "bindApplianceControl");
			Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
			intent.setPackage(getPackageName());
			bindService(intent, applianceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
		}
	}

	final void startConfigThread(int type, String address, String serverIp, int connectType) {
		// A second call while a config thread exists does nothing, so retry loops can call it
		// freely on every pass.
		if (configThread == null) {
			DeviceConnector newConfig = new DeviceConnector(BindingActivity.this, serverIp, address, type, connectType);
			configThread = new Thread(newConfig);
			configThread.start();
		}
	}

	/**
	 * 通过智能网关配置设备的路由器wifi和CDN信息
	 */
	final boolean waitForSmartBoxConfig(String applianceId, String ip, String cdnIp, String cdnPort,
			int connectType, int deviceType, String routerSsid, String routerPassword) {
		// Blocks the caller: up to 10 passes of 1 s when connected or 2 s otherwise, so about 20 s
		// at most.
		finishFlag = false;
		Log.i("BindingActivity", "routerWifiSsid= " + routerSsid);
		Log.i("BindingActivity", "cdnInfoIp= " + cdnIp + " cdnInfoPort= " + cdnPort);
		// Ends early once finishFlag turns true; otherwise returns false after the tenth pass.
		for (int retries = 10; retries > 0 && !finishFlag; retries--) {
			ApplianceControlBinder control = applianceControl;
			// The appliance counts as ready only when it is connected and its controller reports
			// the expected device type; then the network settings are sent again on every pass
			// until finishFlag is set.
			if (control != null && control.getAppliance(applianceId) != null
					&& control.getAppliance(applianceId).connected
					&& control.getAppliance(applianceId).controller != null
					&& control.getAppliance(applianceId).controller.getDeviceType() == deviceType) {
				control.setHandler(handler);
				ApplianceInfo holder = control.getAppliance(applianceId);
				if (holder.controller != null && holder.controller.getDeviceType() == deviceType) {
					((SmartBoxControl) holder.controller).configNetwork(routerSsid, routerPassword, cdnIp, cdnPort);
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// Not ready yet: tries to open a connection, which starts at most one config thread.
			startConfigThread(connectType, applianceId, ip, deviceType);
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return finishFlag;
	}

	/**
	 * 配置wifi模块：路由器wifi、服务器信息及连接CDN
	 */
	final boolean waitForApplianceConfig(String applianceId, String ip, String cdnIp, String cdnPort, String smartBoxIp,
			String smartBoxPort, int connectType, int deviceType, String routerSsid, String routerPassword) {
		// These flags are read on every pass but only reset here, so progress is recorded in them
		// outside this method as the module replies.
		waitDone = false;
		routerConfigured = false;
		useLocalRoute = false;
		Log.i("BindingActivity", "routerWifiSsid= " + routerSsid);
		Log.i("BindingActivity", "cdnInfoIp= " + cdnIp + " cdnInfoPort= " + cdnPort);
		// Up to 20 passes; stops early when waitDone is set or the service control goes away.
		for (int retries = 20; retries > 0 && !waitDone && applianceControl != null; retries--) {
			// Zero on the last pass; soft AP binding uses it to finish only after the
			// connected-CDN command has been sent as late as possible.
			int remaining = retries - 1;
			ApplianceControlBinder control = applianceControl;
			// Connected appliances get configuration; otherwise the pass falls through to opening
			// a connection.
			if (control != null && control.getAppliance(applianceId) != null
					&& control.getAppliance(applianceId).connected) {
				control.setHandler(handler);
				SipManager module = control.getAppliance(applianceId).sipManager;
				// Until the router is marked configured, each pass sends the next missing setting;
				// afterwards only the connected-CDN command is repeated.
				if (!routerConfigured) {
					// Through a smart box the module gets the router Wi-Fi, then after 2 s the
					// box's address instead of the CDN's.
					if (viaSmartBox) {
						if (module != null) {
							Log.d("BindingActivity", "configRouterWifi : " + routerSsid);
							module.configRouterWifi(routerSsid, routerPassword);
						}
						try {
							Thread.sleep(2000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (module != null) {
							Log.d("BindingActivity", "configwifiRSInfo : " + smartBoxIp + " , " + smartBoxPort);
							module.configServerInfo(smartBoxIp, smartBoxPort);
						}
					} else if (moduleVersion != null && moduleVersion.length() != 0) {
						// Modules other than "3.6.5" wait first for the appliance type, then for
						// its function, each wait using up a pass of 2 s.
						if (!"3.6.5".equals(moduleVersion)) {
							if (applianceType == null || "".equals(applianceType)) {
								Log.v("BindingActivity", applianceId + " , " + "get applianceType wait 2s ...");
								try {
									Thread.sleep(2000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							}
							if (idFunctionMap != null) {
								// Function comes from idFunctionMap when step 2 has built it;
								// otherwise the field keeps its last value.
								applianceFunction = idFunctionMap.get(applianceId);
							}
							if (applianceFunction == null || "".equals(applianceFunction)) {
								if (control.getAppliance(applianceId).controller != null) {
									Log.v("BindingActivity", applianceId + " , " + "get applianceFunction wait 2s ...");
									control.getAppliance(applianceId).controller.queryFunction();
								}
								try {
									Thread.sleep(2000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							}
							// First the local flag is sent; once useLocalRoute is set, a soft AP
							// also gets router Wi-Fi, and then the CDN address is sent.
							if (!useLocalRoute) {
								if (module != null) {
									Log.d("BindingActivity", "setLocalFlag : " + localFlag);
									module.setLocalFlag(localFlag);
								}
								try {
									Thread.sleep(2000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								if (bindType == 3) {
									if (module != null) {
										Log.d("BindingActivity", "configRouterWifi : " + routerSsid);
										module.configRouterWifi(routerSsid, routerPassword);
									}
									try {
										Thread.sleep(2000L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (module != null) {
									Log.d("BindingActivity", "configwifiRSInfo : " + cdnIp + " , " + cdnPort);
									module.configServerInfo(cdnIp, cdnPort);
								}
							}
						} else {
							// Version "3.6.5" skips the type and function checks: router Wi-Fi,
							// then the CDN server info.
							Log.d("BindingActivity", "config v3.6.5 module... ");
							if (module != null) {
								Log.d("BindingActivity", "configRouterWifi : " + routerSsid);
								module.configRouterWifi(routerSsid, routerPassword);
							}
							try {
								Thread.sleep(2000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (module != null) {
								Log.d("BindingActivity", "configwifiRSInfo : " + cdnIp + " , " + cdnPort);
								module.configServerInfo(cdnIp, cdnPort);
							}
						}
					} else if (module != null) {
						Log.d("BindingActivity", ip + " , " + "querywifiModuleVersion...");
						module.queryModuleVersion();
					}
				} else {
					if (module != null) {
						Log.d("BindingActivity", "configConnectedCDN...");
						module.configConnectedCdn();
					}
					// Example: bindType 3 with retries 1 gives remaining 0, so waitDone becomes
					// true; a router binding never sets it here.
					if (3 == bindType && remaining <= 0) {
						waitDone = true;
					}
				}
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// Address depends on route: soft AP uses the fixed module address, a router uses the
			// given ip, anything else passes none with type 0.
			Log.d("BindingActivity", "configModule ininSocket...");
			if (bindType == 3) {
				startConfigThread(3, applianceId, AddressUtil.fixedIp("192.168.1.10"), deviceType);
			} else if (bindType == 2) {
				startConfigThread(2, applianceId, ip, deviceType);
			} else {
				startConfigThread(0, applianceId, null, deviceType);
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return waitDone;
	}
	
	/**
	 * 根据扫描结果更新设备列表
	 */
	final void mergeScannedDevices(Hashtable<String, String> devices) {
		// Ids match case-insensitively; a known device just gets its new address and is marked
		// seen in this scan.
		for (Map.Entry<String, String> entry : devices.entrySet()) {
			String id = entry.getKey();
			String address = entry.getValue();
			boolean newFlag = true;
			// Scans are only merged after showStep(2) has created deviceList.
			if (deviceList.size() > 0) {
				for (int j = 0; j < deviceList.size(); j++) {
					if (deviceList.get(j).getName().equalsIgnoreCase(id)) {
						deviceList.get(j).setAddress(address);
						deviceList.get(j).setFound(true);
						newFlag = false;
						break;
					}
				}
			}
			// Unknown ids become entries only if they pass the name markers and route filters
			// below; other ids are dropped.
			if (newFlag) {
				Log.v("BindingActivity", "find new device : " + id);
				DeviceEntry device = new DeviceEntry(id, address);
				device.setFound(true);
				// New entries are added only when the name contains one of these markers (an
				// appliance module or a smart box). With a smartbox,
				// the type must be defaultBindType or still empty. Offline, smartboxes are
				// excluded.
				if (device.getName().contains("AEH-W4A1") || device.getName().contains("CMD-W01-")) {
					Log.i("BindingActivity", "add new device : " + id);
					if (viaSmartBox) {
						if (device.getType().equals(defaultBindType) || device.getType().equals("")) {
							deviceList.add(device);
						}
					} else if (offlineMode) {
						if (!device.getType().equals("smartbox")) {
							deviceList.add(device);
						}
					} else {
						deviceList.add(device);
					}
				}
			}
		}
		// Sweep: entries not seen in this scan are removed, and survivors get their flag cleared
		// for the next scan. Example: list [A, B], scan {a}: A stays, B goes.
		int i = 0;
		while (i < deviceList.size()) {
			if (!deviceList.get(i).isFound()) {
				deviceList.remove(i);
				continue;
			}
			deviceList.get(i).setFound(false);
			i++;
		}
		// Fills in types only for entries whose type is still empty, matching ids as above.
		// idTypeMap and deviceList are created in showStep(2), so this needs step 2 to have run.
		for (Map.Entry<String, String> entry : idTypeMap.entrySet()) {
			String newId = entry.getKey();
			String newType = entry.getValue();
			for (int j = 0; j < deviceList.size(); j++) {
				if (deviceList.get(j).getName().equalsIgnoreCase(newId) && deviceList.get(j).getType().equals("")) {
					deviceList.get(j).setType(newType);
					Log.i("BindingActivity", "updated id= " + newId + " type= " + newType);
				}
			}
		}
	}

	/**
	 * 扫描soft ap信息
	 */
	final void scanSoftAp() {
		List<ScanResult> scanAPs = null;
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// getScanResults returns the most recent completed scan, so a pass may see results from
		// before this startScan.
		wifi.startScan();
		scanAPs = wifi.getScanResults();
		int i;
		boolean newFlag;
		String address;
		for (i = 0; i < scanAPs.size(); i++) {
			address = scanAPs.get(i).SSID;
			// Only SSIDs carrying one of the module markers count as appliance access points; the
			// SSID serves as the entry's name.
			if (address.contains("AEH-W4A1") || address.contains("CMD-W01-")) {
				Log.v("BindingActivity", "getAPList : find new soft ap, ssid = " + address);
				newFlag = true;
				if (softApList.size() > 0) {
					for (int j = 0; j < softApList.size(); j++) {
						if (softApList.get(j).getName().equalsIgnoreCase(address)) {
							newFlag = false;
							softApList.get(j).setFound(true);
							break;
						}
					}
				}
				if (newFlag) {
					// The address is the literal "Soft Ap", marking these entries as reached by
					// joining their access point.
					DeviceEntry device = new DeviceEntry(address, "Soft Ap");
					device.setFound(true);
					// Same type filters as for router devices: a smart box flow keeps its type or
					// untyped entries, offline drops smart boxes.
					if(viaSmartBox){
						if(device.getType().equals(defaultBindType)||device.getType().equals("")){
							softApList.add(device);
						}
					}else{
						if(offlineMode){
							//离网模式下soft ap 列表不显示智能网关
							if(!device.getType().equals("smartbox"))
								softApList.add(device);
						}else{
							softApList.add(device);
						}
					}
				}
			}
		}
		// Same sweep as mergeScannedDevices: drop access points missing from this scan and clear the
		// flags for the next one.
		i = 0;
		while (i < softApList.size()) {
			if (!softApList.get(i).isFound()) {
				softApList.remove(i);
			} else {
				softApList.get(i).setFound(false);
				i++;
			}
		}
	}	
	
	private void loadServerInfo() {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		ArrayList<DeviceInfo> mCdnList = helper.queryCdnInfo();
		// Only the first stored row is used, with name as domain, serial as port and model as IP;
		// with no rows the three fields stay null.
		if (mCdnList != null && mCdnList.size() > 0) {
			DeviceInfo info = mCdnList.get(0);
			serverDomain = info.getName();
			serverPort = info.getSerial();
			serverIp = info.getModel();
			Log.i("BindingActivity", "Domain : " + serverDomain + "\nIp : " + serverIp + "\nPort : " + serverPort + "\n");
		}
	}
	
	/**
	 * Static entry point so listeners holding the activity can reach the private method.
	 */
	static void checkBarCodeOrOnline(BindingActivity activity, int requestCode) {
		activity.checkBarCodeOrOnline(requestCode);
	}

	//扫描结束后输入modle id 时检测是否已为绑定设备
	private void checkBarCodeOrOnline(int requestCode) {
		Log.v("BindingActivity", "checkBarCodeorOnline : " + requestCode);
		checkingBarCode = false;
		// Clearing loadingDialog makes showAdvice build a fresh dialog. requestCode 1 checks the
		// bar code and 2 checks registration.
		loadingDialog = null;
		if (requestCode == 1) {
			showAdvice(R.string.bind_checking_barCode);
		} else if (requestCode == 2) {
			showAdvice(R.string.bind_checking_register);
		}
		// Only one check runs at a time; a call while barCodeCheckThread is set shows the dialog
		// but starts nothing.
		if (barCodeCheckThread == null) {
			barCodeCheckThread = new Thread(new TypeQueryRunnable(BindingActivity.this, requestCode));
			barCodeCheckThread.start();
		}
	}
	
	final void showAdvice(int tips) {
		// Reuses an open dialog and only changes its text; a cleared field makes a new one.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(BindingActivity.this,R.style.MyLoading);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
			Window win = loadingDialog.getWindow();
			win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			win.setGravity(Gravity.CENTER);
			// The right-to-left languages get a fixed 400×400 window instead of full width.
			if (language.endsWith("ar") || language.contains("iw")) {
				win.setLayout(400, 400);
			}else {
				win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
			win.setWindowAnimations(R.style.mystyle);
			loadingDialog.setTipsText(tips);
			// Cancelling the dialog is routed to ConnectCancelListener, set again on each call.
			loadingDialog.setOnCancelListener(new ConnectCancelListener(
					BindingActivity.this));
		}
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showAdvice builds a fresh dialog.
			loadingDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanners tell by the result code what they read (208 a bar code, 209 an appliance
		// id); a scan that read nothing comes back cancelled under the code it was asked with.
		switch (resultCode == RESULT_CANCELED ? requestCode : resultCode) {
		case 208:
			// Also reached when a request 208 scan was cancelled, in which case data is usually
			// null and the tip is shown.
			if (data == null) {
				ToastUtil.showTip(this, R.string.error_bar_code_tip);
				break;
			}
			applianceModel = data.getStringExtra("appliance_model");
			if (applianceModel != null) {
				// Locale.ENGLISH gives the same upper case on every device, whatever the user's
				// language.
				applianceModel = applianceModel.toUpperCase(Locale.ENGLISH);
				applianceModelInput.setText(applianceModel);
				applianceModelInput.setSelection(applianceModel.length());
			}
			Log.d("BindingActivity", "RESULT_SCAN_MODEL_CODE :" + applianceModel);
			break;
		case 209:
			// A cancelled id scan with no data is ignored quietly.
			if (data != null) {
				applianceId = data.getStringExtra("appliance_id");
				if (applianceId != null) {
					applianceId = applianceId.toUpperCase(Locale.ENGLISH);
					// No step shows an id field any more; the id is kept all the same.
					if (applianceIdInput != null) {
						applianceIdInput.setText(applianceId);
						applianceIdInput.setSelection(applianceId.length());
					}
				}
				Log.d("BindingActivity", "RESULT_SCAN_APPLIANCE_ID :" + applianceId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled here; it closes the activity, and onDestroy restores
		// the network.
		switch (v.getId()) {
		case R.id.return_bt_oem:
			finish();
			break;
		default:
			break;
		}
	}

	final String getApplianceTypeName(int deviceType) {
		// Unknown codes give an empty string rather than null.
		String deviceTypeString = "";
		switch (deviceType) {
		case 1: 
			deviceTypeString = "aircon";
			break;
		case 21: 
			deviceTypeString = "dehumidifier";
			break;
		case 24: 
			deviceTypeString = "purify";
			break;
		case 25:
			deviceTypeString = "hotfan";
			break;
		case 34: 
			deviceTypeString = "stove";
			break;
		case 54:
			deviceTypeString = "airconmobile";
			break;
		case 136:
			deviceTypeString = "smartbox";
			break;
		case 253:
			deviceTypeString = "airconset";
			break;
		default:
			break;
		}
		return deviceTypeString;
	}
}
