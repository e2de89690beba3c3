/*
 * Main screen that puts a grid of appliance types in the center of a sliding layout, with a
 * settings menu on the right. onCreate reads the offline flags from the intent extras, builds the
 * stores, message handler, type list and adapter, and starts a login-check thread, then inflates
 * the views and shows the agreement dialog until it is accepted. fetchAppliances and checkVersion
 * save server results into the database and fields, then post messages (what 6, 8 and 12) to
 * HomeActivityHandler. applianceTypes is the list shared by those result paths, refreshData,
 * addKnownTypes and the grid adapter. onResume calls refreshData only after the agreement is
 * accepted.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.product.SaApplianceProductApi;
import com.dorvadex.android.livehome.adapter.HomeAdapter;
import com.dorvadex.android.livehome.agreement.DialogFactory;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.agreement.UserAgreementDialog;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.pushinfo.PushinfoActivity;
import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.PossBeanFacade;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityRegistry;
import com.dorvadex.android.livehome.view.SlidingMenu;
import app.util.DateUtils;
import app.portal.data.DataRow;
import app.portal.data.DataRowException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *HomeActivity is the main screen of the app.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "HomeActivity";
	
	/**
	 * Set in onCreate to the most recently created instance, so other classes can reach the
	 * running screen.
	 */
	public static HomeActivity instance = null;
	
	private SlidingMenu slidingMenu;
	private View menuView, homeView;
	private View userSurveyLayout,pushInfoServicesLayout;
	GridView appGridView;
	Intent bindIntent = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Starts empty and becomes the stored login name in initModels; it is the session argument of
	 * the appliance query.
	 */
	private String sessionId = "";
	
	PreferenceStore loginState;
	PreferenceStore userStore = null;
	
	/**
	 * Target of every result message; it is created in initModels before any worker thread is
	 * started.
	 */
	HomeActivityHandler messageHandler = null;
	
	/**
	 * Raw list of type strings behind the grid, filled by readAppliances and addKnownTypes,
	 * emptied by refreshData, with "add_device" appended by refreshGrid.
	 */
	ArrayList applianceTypes = null;
	private HomeAdapter gridAdapter = null;
	
	private View appUpgradeView = null;
	private String versionName = "";
	/**
	 * True when the server returned no version map; handleUpgrade then shows the current version
	 * in a dialog instead of opening UpgradeActivity.
	 */
	boolean versionUnavailable = false;
	/**
	 * Mirrors the server's is_update flag; while it is true, every refreshData call posts message
	 * 7.
	 */
	private boolean updateAvailable = false;
	private View softVersionView = null;
	private View exitLoginView = null;		
	private View noviceTutorialsView = null;	
	private View personalInfoView = null;
	private View frequentlyQuestionsView = null;
	private View customServiceView = null;
	private View slidingServiceView = null;
	
	private ImageButton menuButton = null;
	
	private TipsConfirmDialog versionDialog = null;
	ImageView homePromptDot = null;
	ImageView versionPromptDot = null;
	/**
	 * handleUpgrade only acts on version data when this is true; otherwise it toasts errorMessage.
	 */
	boolean versionLoaded = false;
	String errorMessage = "";
	
	/**
	 * Read from the "offline" extra and forwarded to the device service and the binding screen;
	 * offlineMode is the flag that gates the menu entries and logout.
	 */
	boolean launchedOffline = false;
	boolean offlineMode = false;
	boolean offlineFromLogin = false;
	
	/**
	 * refreshData reloads only when both flags are true; shouldRefresh comes from
	 * BindingActivity's result and is reset after one reload.
	 */
	boolean refreshEnabled = false;
	boolean shouldRefresh = false;
	
	UserSession serverApi = null;
	Thread worker = null;
    
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long lastBackPressed = 0;
    Toast exitToast = null;
    TipsConfirmDialog confirmDialog = null;
    UserAgreementDialog agreementDialog;
    SharedPreferences prefs = null;
    /**
     * Copy of "is_show_agreement" in the "user_agreement_pre" preferences, set again when the
     * agreement result arrives.
     */
    boolean agreementShown = false;
    /**
     * Keeps the dialog reference so that onActivityResult can dismiss it when result code 210
     * arrives.
     */
    private void showAgreementDialog()
    {
    	agreementDialog = DialogFactory.showDualActionDialog(this, new AgreementClickListener(this), new AgreementOpenListener(this));
    }
	/**
	 * Any previous loading dialog is dismissed first, so the field only ever holds one. The new
	 * dialog cannot be cancelled, and back keys go to DoubleBackExitListener. The layout depends
	 * on the language code: "ar" or any code containing "iw" gets a fixed 500 by 500 pixel window,
	 * while "en" gets full width and content height.
	 */
	private void showLoadingDialog(int message) {
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(HomeActivity.this, R.style.MyLoading);
		loadingDialog.setOnKeyListener(new DoubleBackExitListener(this));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		Window loadingDialogWindow = loadingDialog.getWindow();
		// Sets the loading dialog's width height.
		Configuration configuration = this.getResources().getConfiguration();
		String language = configuration.locale.getLanguage();
		if(language.endsWith("ar") || language.contains("iw"))
		{
			loadingDialogWindow.setLayout(500, 500);
		}
		else
		{
			loadingDialogWindow.setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		loadingDialogWindow.setGravity(Gravity.CENTER);
		loadingDialogWindow.setWindowAnimations(R.style.mystyle);
		loadingDialog.setTipsText(message);
	}

	/**
	 * Message.obtain with the handler sets the message target, so sendToTarget delivers what 0
	 * with the text under "errorInfo".
	 */
	final void sendErrorMessage(String errorInfo)
	{
		Bundle bundle = new Bundle();
		bundle.putString("errorInfo", errorInfo);
		Message message = Message.obtain(messageHandler, 0);
		message.setData(bundle);
		message.sendToTarget();
	}
	/**
	 * Parses the appliance list returned by the server and saves it to the database.
	 */
	private boolean readAppliances(DataRow result) {
		Message message;
		boolean success = false;
		String resultCode = result.getRow("resultinfo").getValue(
				"result");
		message = new Message();
		message.what = 6;
		Bundle bundle = new Bundle();
		if (resultCode.equalsIgnoreCase("success")) {
			DatabaseHelper helper;
			BaseItem smartBox;
			List rows = result.getRow("resultdata").getRows(
					"row");
			helper = DatabaseHelper.getInstance(HomeActivity.this);
			// Remove appliances that were saved last time.
			helper.deleteAppliancesByStatus("Remote");
			Iterator iterator = rows.iterator();
			DataRow applianceRow;
			String type = null;
			
			while (iterator.hasNext()) {
				applianceRow = (DataRow) iterator.next();
				type = applianceRow.getValue("sa_total_type");
				
				// Each type is added once, in arrival order. "oven" rows are still saved to the
				// database but get no grid tile.
				if (!applianceTypes.contains(type) && !type.equals("oven")) {
					Log.d(TAG,"appliances add type : "+type);
					applianceTypes.add(type);
				}
				
				smartBox = new BaseItem();
				// This value is replaced by "Remote" in both branches below before anything is
				// written.
				smartBox.setCode(applianceRow.getValue("is_online"));
				String deviceId = applianceRow.getValue("module_no");
				// module_no is both the title and the key used for queryApplianceById below.
				smartBox.setTitle(deviceId);
				smartBox.setSummary(type);
				smartBox.setDeviceId(applianceRow.getValue("wifi_name"));
				// for nick name
				smartBox.setUrl(applianceRow.getValue("alias"));
				try
				{
					// pro_code goes to ssid, pro_model to password and area_code to mac. If a
					// DataRowException occurs, the remaining fields stay unset and the item is
					// still saved.
					smartBox.setSsid(applianceRow.getValue("pro_code"));
					smartBox.setPassword(applianceRow.getValue("pro_model"));
					smartBox.setMac(applianceRow.getValue("area_code"));	
					smartBox.setPosition(0);
				}
				catch(DataRowException e)
				{
					e.printStackTrace();
				}
				try
				{
					// The token is derived from the pro_model value now stored as the password.
					// Any Throwable leaves the token unset instead of stopping the loop.
					smartBox.setToken(ApplianceParser.parse(smartBox.getPassword()));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
				// For a stored appliance, only summary, mac, deviceId, status, position, password,
				// url and token are refreshed; its stored title and ssid are kept.
				BaseItem localAppliance = helper.queryApplianceById(deviceId);
				if (null == localAppliance) {
					smartBox.setCode("Remote");
					// not in the db, save this appliance to db
					helper.insertAppliance(smartBox);
				} else {
					// the appliance is existing in the db
					localAppliance.setSummary(smartBox.getSummary());
					localAppliance.setMac(smartBox.getMac());
					localAppliance.setDeviceId(smartBox.getDeviceId());
					localAppliance
							.setCode("Remote");
					localAppliance.setPosition(smartBox.getPosition());
					localAppliance.setPassword(smartBox.getPassword());
					localAppliance.setUrl(smartBox.getUrl());
					localAppliance.setToken(smartBox.getToken());
					helper.updateAppliance(localAppliance);
				}
			}
			bundle.putBoolean("read_appliance_success", true);
			message.setData(bundle);
			messageHandler.sendMessage(message);
			success = true;
		} else {
			String errorReason = result.getRow("resultinfo").getValue(
					"error_reason");
			bundle.putBoolean("read_appliance_success", false);
			bundle
					.putString("read_appliance_fail_info",
							errorReason);
			message.setData(bundle);
			messageHandler.sendMessage(message);
		}
		return success;
	}
	
	
	
	
	/**
	 * The handler and the type list are created before LoginCheckTask starts, so the task always
	 * has both available. WifiHelper gets this activity here, before the later calls that pass
	 * null.
	 */
	private void initModels() {
		
		PossBeanFacade.initStore(this);
		
		userStore = new PreferenceStore(this);
		sessionId = userStore.getUserLoginName();
		messageHandler = new HomeActivityHandler(this);
		applianceTypes = new ArrayList();
		gridAdapter = new HomeAdapter(this, applianceTypes);
		
		WifiHelper.getInstance(this);

		new Thread(new LoginCheckTask(this)).start();
	}
	

	/**
	 * If the version name lookup fails, versionName stays "" and the refresh thread starts anyway.
	 */
	final void loadVersionName() {
		try {
			versionName = ToastUtil.getVersionName(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Thread checkVersionThread = new Thread(new HomeRefreshTask(this));
		
		checkVersionThread.start();
	}

	/**
	 * init the views for the HomeActivity.
	 */
	private void initViews() {
		// The menu width is two thirds of the screen, evaluated left to right with integer
		// division: 1080 gives 360 times 2, which is 720, and 1000 gives 333 times 2, which is
		// 666.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		slidingMenu.setAlignScreenWidth(dm.widthPixels / 3*2);
		menuView = getLayoutInflater().inflate(R.layout.sliding_menu,
				null);
		homeView = getLayoutInflater().inflate(R.layout.home, null);
		// The menu inflated here goes on the right and the home layout in the center; the header
		// button only closes the menu, in onClick.
		slidingMenu.setRightView(menuView);
		slidingMenu.setCenterView(homeView);
		menuButton = (ImageButton) findViewById(R.id.home_menu_imview);
		menuButton.setOnClickListener(this);					
		// Every menu entry uses this activity as its click listener, and onClick dispatches on the
		// view id.
		appUpgradeView = menuView.findViewById(R.id.app_upgrade);
		appUpgradeView.setOnClickListener(this);
		
		personalInfoView = menuView.findViewById(R.id.personal_info_layout);
		personalInfoView.setOnClickListener(this);
		
		noviceTutorialsView = menuView.findViewById(R.id.novice_tutorials);
		noviceTutorialsView.setOnClickListener(this);
		
		frequentlyQuestionsView = menuView.findViewById(R.id.frequently_questions);
		frequentlyQuestionsView.setOnClickListener(this);
		
		customServiceView = menuView.findViewById(R.id.custom_service_layout);
		customServiceView.setOnClickListener(this);
		
		slidingServiceView = menuView.findViewById(R.id.ll_sliding_service);
		slidingServiceView.setOnClickListener(this);
		
		userSurveyLayout = menuView.findViewById(R.id.user_survey_layout);
		userSurveyLayout.setOnClickListener(this);
		

        pushInfoServicesLayout = menuView.findViewById(R.id.push_info_services_layout);
        pushInfoServicesLayout.setOnClickListener(this);
        
		exitLoginView = menuView.findViewById(R.id.exitLogin);
		exitLoginView.setOnClickListener(this);
		softVersionView = menuView.findViewById(R.id.soft_version);
		softVersionView.setOnClickListener(this);
		
		versionPromptDot = (ImageView)menuView.findViewById(R.id.version_prompt_dot_imview);
		
		appGridView = (GridView) homeView.findViewById(R.id.gridview);
		
		homePromptDot = (ImageView)homeView.findViewById(R.id.home_prompt_dot_imview);
		appGridView
				.setOnItemClickListener(new HomeItemClickListener(this));
		
	}
	/**
	 * In offline launches only the "offline" extra is sent; otherwise the portal server address is
	 * passed instead. Action and package are both set on the intent.
	 */
	final void startDeviceService()
	{
		Intent deviceServiceIntent = new Intent(this, SBoxDevicesService.class);
		if(launchedOffline)
		{
			deviceServiceIntent.putExtra("offline", launchedOffline);
		}
		else
		{
			deviceServiceIntent.putExtra("portal", "http://portal.example:6819/PortalServer/Server");
		}
		deviceServiceIntent.setAction("com.dorvadex.android.livehome.appliance.SBoxDevicesService");
		deviceServiceIntent.setPackage(this.getPackageName());
		startService(deviceServiceIntent);
	}

	
	/**
	 * refresh data
	 */
	final void refreshData()
	{
		if (refreshEnabled && shouldRefresh) {
			showLoadingDialog(R.string.manual_refresh);
			Log.d(TAG,"refresh data");
			if(applianceTypes != null && applianceTypes.size() > 0)
			{
				applianceTypes.clear();
			}
			messageHandler.sendEmptyMessage(11);
			shouldRefresh = false;
		}
		if(updateAvailable)
		{
			messageHandler.sendEmptyMessage(7);
		}
	}
	/**
	 * For each of six fixed types, the type is appended when the database holds at least one
	 * appliance of it and the list lacks it; nothing is removed. Example: a database with aircon
	 * and purify devices turns ["purify"] into ["purify", "aircon"].
	 */
	final void addKnownTypes()
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		if(helper.queryAppliancesByType("smartbox").size() > 0){
			
		//if not contains the smartbox
		if(!applianceTypes.contains("smartbox"))
		{
			//Add the smartbox into the applicanceList
			applianceTypes.add("smartbox");
		}
		}
		
		if(helper.queryAppliancesByType("aircon").size() > 0){
			
			if(!applianceTypes.contains("aircon"))
			{
				applianceTypes.add("aircon");
			}
		}	
		if(helper.queryAppliancesByType("airconmobile").size() > 0){
			
			if(!applianceTypes.contains("airconmobile"))
			{
				applianceTypes.add("airconmobile");
			}
		}	
		if(helper.queryAppliancesByType("purify").size() > 0){
			
			if(!applianceTypes.contains("purify"))
			{
				applianceTypes.add("purify");
			}
		}
		if(helper.queryAppliancesByType("dehumidifier").size() > 0){
			
			if(!applianceTypes.contains("dehumidifier"))
			{
				applianceTypes.add("dehumidifier");
			}
		}
		if(helper.queryAppliancesByType("hotfan").size() > 0){
			
			if(!applianceTypes.contains("hotfan"))
			{
				applianceTypes.add("hotfan");
			}
		}
	}
	
	/**
	 * "add_device" is appended only once, as the last tile. A new adapter over the same list is
	 * set on each call.
	 */
	final void refreshGrid()
	{
		gridAdapter.notifyDataSetInvalidated();
		if(!applianceTypes.contains("add_device"))
		{
			applianceTypes.add(applianceTypes.size(), "add_device");
		}
		gridAdapter = new HomeAdapter(HomeActivity.this,applianceTypes);
		appGridView.setAdapter(gridAdapter);
	}
	
	/**
	 * A null reply returns false without posting any message; any other reply goes through
	 * readAppliances, which posts what 6 itself.
	 */
	final boolean fetchAppliances()
	{
		boolean fetchSuccess = false;
		DataRow result = UserSession.query(
				SaApplianceProductApi.querySmart( "", "App", "", "", "", "", sessionId,"List","1","100"),
				"http://portal.example:6819/PortalServer/Server");
		if(null == result)
		{
			fetchSuccess = false;
		}
		else
		{
			fetchSuccess = readAppliances(result);
		}
		return fetchSuccess;	
	}
	
	/**
	 * Mobile data is enough; Wi-Fi only counts when it is enabled and its network is connected.
	 */
	final boolean isNetworkAvailable() {
		// WIFI or 3G
		
		return WifiHelper.getInstance(null).isMobileConnected() || (WifiHelper.getInstance(null).isWifiEnabled() ? WifiHelper
				.getInstance(null).isWifiNetworkConnected() : false);
	}

	/**
	 * dismiss load dialog
	 */
	final void dismissLoadingDialog() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * Binding needs an active Wi-Fi connection. Request code 100 ties the result back to
	 * shouldRefresh in onActivityResult.
	 */
	final void startBinding()
	{
		if (WifiHelper.getInstance(null).isWifiConnected()) {
			bindIntent = new Intent();
			bindIntent.putExtra("offline", launchedOffline);
			bindIntent.setClass(HomeActivity.this, BindingActivity.class);
			startActivityForResult(bindIntent, 100);
		}
		else
		{
			ToastUtil.showToast(this, R.string.error_bind_network);
		}
	}
	
	/**
	 * Posts what 8 with read_version_success in every case and returns the same flag. A null reply
	 * fills the upgrade info with the current version as both current and latest, an empty path
	 * and "0". Otherwise the map values are used, and the last path segment of storge_path is the
	 * final argument. is_update "1" also posts 12. Any Throwable, such as a missing key, reports
	 * failure with the exception's message.
	 */
	final boolean checkVersion()
	{
		Message message;
		Bundle bundle;
		boolean success = false;
		message = new Message();
		message.what = 8;
		bundle = new Bundle();
		try {
			HashMap result = UserSession.getInstance().getAppVersionInfo(versionName,"ecold-smartlife-aircon");
			
			if(null == result)
			{
				versionUnavailable = true;
			}
			else
			{
				versionUnavailable = false;
			}

		    if(null == result)
			{
		    	UpgradeActivity.setUpgradeInfo(versionName, versionName, "Last Version", DateUtils.currentTimestamp(), "", "0");
			}
		    else
		    {
		    	UpgradeActivity.setUpgradeInfo(versionName, (String)result.get("app_version"), (String)result.get("version_comment"), (String)result.get("release_date"), (String)result.get("storge_path"), Uri.parse((String)result.get("storge_path")).getLastPathSegment());
		    	if(((String)result.get("is_update")).equals("1"))
		    	{		    		
					updateAvailable = true;
					messageHandler.sendEmptyMessage(12);
		    	}
		    	else
		    	{
					updateAvailable = false;
		    	}
		    }
			bundle.putBoolean("read_version_success", true);
			message.setData(bundle);
			messageHandler.sendMessage(message);
			success = true;
		} catch (Throwable e) {
			e.printStackTrace();
			String errorReason = e.getMessage();
			bundle.putBoolean("read_version_success", false);
			bundle
					.putString("read_version_fail_info",
							errorReason);
			message.setData(bundle);
			messageHandler.sendMessage(message);
			success = false;
		}
		return success;
	}
	
	/**
	 * There are three outcomes: a toast with errorMessage before version data has loaded; a
	 * current-version dialog when the server gave none; otherwise UpgradeActivity.
	 */
	private void handleUpgrade()
	{
		if(versionLoaded)
		{			
			if(versionUnavailable)
			{
				try {
					// An open version dialog is dismissed first, so only one is referenced at a
					// time.
					if(null != versionDialog)
					{
						versionDialog.dismiss();
						versionDialog = null;
					}
					versionDialog = DialogFactory.showTipsDialogWithMessageAndCode(HomeActivity.this, HomeActivity.this, getString(R.string.current_software_version)+ToastUtil.getVersionName(this),-1 );
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Intent updateIntent = new Intent(this, UpgradeActivity.class);
				startActivity(updateIntent);
			}
		}
		else
		{
			ToastUtil.showToast(this, errorMessage);
		}
	}
	/**
	 * Deals with the logout process.
	 */
	final void logout()
	{
		String userType = null;
		if(!offlineMode)
		{
			userType = UserSession.getInstance().getUserTypeId();
			if("WEIXIN".equals(userType))
			{
				PreferenceStore prefStore = new PreferenceStore(this);
				prefStore.setRememberUserName(false);
				prefStore.setRememberUserPassword(false);
			}
			userStore.setAutoLogin(false);
			
			new Thread(new PushStopTask(this)).start();
			// Clear the cached user info.
			serverApi.clear();
		}
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		finish();
	}
	/**
	 * Results without data are ignored entirely. The request and result codes are checked
	 * independently: 100 sets shouldRefresh, and 210 with any request code records the accepted
	 * agreement. This runs before onResume, so refreshData sees the new flags.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if(null != data)
		{
			switch (requestCode) {
			case 100:
				shouldRefresh = data.getBooleanExtra("shouldRefresh", false);
				Log.d(TAG,"refreshdata="+shouldRefresh);
				break;					
			}
			switch(resultCode){
			case 210:
				// Remember that the user agreement was accepted.
				prefs.edit()
						.putBoolean("is_show_agreement", true)
						.apply();
				agreementShown = true;
				agreementDialog.dismiss();
				
				 break;
			}
		}
	}
    /**
     * Event listener for buttons at HomeActivity.
     */
	@Override
	public void onClick(View view) {
		// The profile, survey, push info, version, online service and tutorial entries show a
		// toast in offline mode, while app_upgrade, custom service and questions still work. The
		// confirm button closes the version dialog, and it opens UpgradeActivity only when
		// confirmDialog was showing.
		switch(view.getId())
		{
		case R.id.home_menu_imview:
			slidingMenu.closeMenu();
			break;
		case R.id.personal_info_layout:
			if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				Intent userInfoIntent = new Intent(this, PersonInfoActivity.class);
				startActivity(userInfoIntent);
			}
	        break;
		case R.id.user_survey_layout:
			if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				Intent questionnaire = new Intent(this, CustomerSurvey.class);
				startActivity(questionnaire);
			}
			break;	
        case R.id.push_info_services_layout:
        	if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				Intent pushInfoIntent = new Intent(this, PushinfoActivity.class);
				pushInfoIntent.putExtra("ACTIVITY_NAME_KEY","HomeActivity");
				startActivity(pushInfoIntent);
			}
			break;
		case R.id.app_upgrade:
			handleUpgrade();
			break;
		case R.id.soft_version:
			if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				handleUpgrade();
			}
			break;
		case R.id.exitLogin:
			logout();
			break;
		case R.id.custom_service_layout:
			Intent customServiceIntent = new Intent(this, CustomServiceInfoActivity.class);
			startActivity(customServiceIntent);
			break;
		case R.id.frequently_questions:
			Intent questionsIntent = new Intent(this, FrequentlyQuestionsActivity.class);
			startActivity(questionsIntent);
			break;
		case R.id.ll_sliding_service:
			if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				Intent serviceIntent = new Intent(this, LineServiceActivity.class);
				startActivity(serviceIntent);
			}
			break;

		case R.id.novice_tutorials:
			if(offlineMode)
			{
				ToastUtil.showToast(this, R.string.offline_unuse,Toast.LENGTH_SHORT);
			}
			else
			{
				Intent tuturialsIntent = new Intent(this, NoviceTutorialsActivity.class);
				tuturialsIntent.putExtra("offline", offlineMode);
				startActivity(tuturialsIntent);
			}
			break;
		case R.id.confirm:
			if(null != versionDialog)
			{
				versionDialog.dismiss();
				versionDialog = null;
			}
			if(null != confirmDialog)
			{
				confirmDialog.dismiss();
				confirmDialog = null;
				Intent updateIntent = new Intent(this, UpgradeActivity.class);
				startActivity(updateIntent);
			}
		    break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_slidingmenu);
		//init data
		Bundle bundle = getIntent().getExtras();
		if(null != bundle)
		{
			launchedOffline = bundle.getBoolean("offline", false);
			offlineFromLogin = bundle.getBoolean("getOfflineFromLogin", false);
		}
		instance = this;
		loginState = new PreferenceStore(this);
		initModels();
		initViews();
		// The loading dialog appears right away; the agreement dialog, when needed, is shown after
		// it.
		showLoadingDialog(R.string.manual_refresh);
		ActivityRegistry.getInstance().register(this);
		prefs = HomeActivity.this.getSharedPreferences("user_agreement_pre", Context.MODE_PRIVATE);
	    agreementShown = prefs.getBoolean("is_show_agreement", false);
	    // Show the user agreement until it has been accepted.
	    if (!agreementShown) {
	      showAgreementDialog();
	    }
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        
    	// The appliance service started by startDeviceService is stopped together with this
    	// screen.
    	stopService(new Intent(this, SBoxDevicesService.class));
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last toast shows a new toast and consumes the
			// key. A press within that window cancels the toast, finishes the activity, and still
			// falls through to super. Example: presses at 0 and 1500 ms exit, while a press at
			// 2500 ms shows the toast again.
			if (System.currentTimeMillis() - lastBackPressed > 2000) {
				exitToast = Toast.makeText(getApplicationContext(), R.string.dblclick_to_logout,Toast.LENGTH_SHORT);
				exitToast.show();
				lastBackPressed = System.currentTimeMillis();
				return true;
			} 
			else
			{
				exitToast.cancel();
				this.finish();
			}
			
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// No refresh or loading dialog runs until the agreement has been accepted.
		if(agreementShown)
		{
			refreshData();
		}
	}
}
