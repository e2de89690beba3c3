/*
 * Login screen: it fills the form from saved credentials, checks what the user types and starts
 * LoginTask on a new thread, while another thread started in onCreate runs
 * LoginServerCheckRunnable. Work off the UI thread reports back through the handler field as
 * Message codes (0 carries an error text under errorInfo, 1 follows storing the server row, 4 is
 * sent when the login button does not read the AP-mode text), and LoginHandler decides what each
 * code does. After a successful login, gotoAppliancesTab saves the session into PreferenceStore,
 * writes the CDN row to the local database and opens HomeActivity. The loading dialog and the
 * network-error dialog are kept in fields so they can be replaced and are dismissed in onDestroy.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.LoadingDialog;
import com.dorvadex.android.livehome.data.DeviceInfo;
import com.dorvadex.android.livehome.data.UserInfo;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.util.Validator;

import app.portal.data.DataRow;
import app.soap.PossException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Raw NETWORK_ERROR_TIP extra; only the exact string "true" makes onCreate show the
	 * network-error dialog.
	 */
	String networkErrorTip;
	/**
	 * Network-error dialog, built once by showNetworkErrorDialog and reused until onDestroy
	 * dismisses and clears it.
	 */
	Dialog dialog;
	
	private Intent intent = null;
	
	UserInfo userInfo = null;
	PreferenceStore loginConfig = null;
	
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	CheckBox autoLoginCheckBox = null;
	CheckBox rememberPasswordCheckBox = null;
	Button loginButton = null;

	private TextView registerText = null;
	private TextView forgetPasswordText = null;
	
	ImageView usernameImage = null;
	ImageView passwordImage = null;
	
	/**
	 * At most one loading dialog is kept here, because showLoadingDialog dismisses the previous
	 * one before it creates the next.
	 */
	private LoadingDialog loadingDialog = null;

	ProgressBar progressBar = null;
	
	boolean loginInProgress = false;
	Thread loginThread = null;
	boolean serverChecked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		userInfo = new UserInfo();
		loginConfig = new PreferenceStore(this);
		WifiHelper.getInstance(this);
		initViews();
		Intent	data =	this.getIntent();
		WifiHelper.getInstance(this);
		String networkError = data.getStringExtra("NETWORK_ERROR");
		networkErrorTip = data.getStringExtra("NETWORK_ERROR_TIP");
		// A NETWORK_ERROR of exactly "1" shows neither dialog; any other value, or no extra, shows
		// the error dialog when NETWORK_ERROR_TIP is "true" and the waiting dialog otherwise.
		if(networkError == null || !networkError.equals("1")){
			if(networkErrorTip != null && networkErrorTip.equals("true")){
				showNetworkErrorDialog();
			}else{
				showLoadingDialog(R.string.tips_check_waiting);
			}
		}
		// The server-check thread starts whatever the extras say, including when no dialog is
		// shown.
		Thread serverCheckThread = new Thread(new LoginServerCheckRunnable(this));
		serverCheckThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving the window it belongs to.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	private void showLoadingDialog(int tipsId) {
		// Dismissing first means a repeated call replaces the dialog instead of stacking a second
		// one.
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(this,R.style.MyLoading);
		Window window = loadingDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		loadingDialog.show();
		loadingDialog.setTipsText(tipsId);
	}
	
	/**
	 * Stores one server row from the portal in the local database as a DeviceInfo and always
	 * returns true: DOMAIN goes to name, the resolved address to model, ACCESS_PORT to serial,
	 * PHONE_PORT to firmware, ACCESS_PROTOCOL to hardware and RUN_STATE to location, replacing the
	 * stored CDN info before message 1 is posted.
	 */
	private boolean applyServerConfig(DataRow ipRow) {

		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		DeviceInfo cdnInfo = new DeviceInfo();
		
		String domain = ipRow.getField("DOMAIN");
		cdnInfo.setName(domain);
		String ip = null;
				
		// An empty or absent domain skips the lookup. InetAddress.getByName blocks on DNS, so this
		// must run off the main thread, where Android rejects network calls.
		if (domain != null && !"".equals(domain)) {
			try {
				InetAddress adder = InetAddress.getByName(domain);
				ip = adder.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		// fall back to the configured address when the domain cannot be resolved
		if (ip == null){
			ip = ipRow.getField("IPADDR");
		}
		cdnInfo.setModel(ip);
		String port1 = ipRow.getField("ACCESS_PORT");
		// Only the exact string 5819 is rewritten, to 5820; any other value, null included, is
		// stored as read. PHONE_PORT gets the same treatment, 7819 becoming 7820.
		if ("5819".equals(port1)) {
			port1 = "5820";
		}
		cdnInfo.setSerial(port1);
		String port2 = ipRow.getField("PHONE_PORT");
		if ("7819".equals(port2)) {
			port2 = "7820";
		}
		cdnInfo.setFirmware(port2);
		cdnInfo.setHardware(ipRow.getField("ACCESS_PROTOCOL"));
		cdnInfo.setLocation(ipRow.getField("RUN_STATE"));
		databaseHelper.replaceCdnInfo(cdnInfo);
		
		// Message.obtain binds the message to handler, so sendToTarget delivers it on the
		// handler's looper even when called from a worker thread.
		Message.obtain(handler,1).sendToTarget();
		return Boolean.TRUE;

	}
	
	/**
	 * Asks UserSession for the CDN row for the response; a null row posts the network-info error
	 * as message 0 and yields false, otherwise the row is stored. A PossException from the lookup
	 * goes to the caller.
	 */
	boolean resolveServerConfig(String response) throws PossException {

		boolean checkResult = false;

		DataRow ipRow = UserSession.getInstance().getCdnInfo(response);
		if (ipRow == null) {
			sendErrorMessage(getString(R.string.error_moblie_network_info));
			checkResult = false;
		} else {
			checkResult = applyServerConfig(ipRow);
		}

		return checkResult;
	}
	
	private void initViews(){

		usernameEdit = (EditText)findViewById(R.id.login_username_edit);
		// Input caps are 32 characters for the account and 16 for the password; doLogin also
		// requires a password that Validator.isSixOrMoreChars accepts.
		usernameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		passwordEdit = (EditText)findViewById(R.id.login_password_edit);
		passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		autoLoginCheckBox = (CheckBox)findViewById(R.id.auto_login_checkbox);
		rememberPasswordCheckBox = (CheckBox)findViewById(R.id.login_remember_password_check);
		loginButton  = (Button)findViewById(R.id.login_enter_but);
		progressBar = (ProgressBar)findViewById(R.id.login_enter_progress);
		registerText = (TextView) findViewById(R.id.login_register_text);
		forgetPasswordText = (TextView) findViewById(R.id.login_forget_password_text);
		
		usernameImage = (ImageView)findViewById(R.id.login_username_image);
		passwordImage = (ImageView)findViewById(R.id.login_password_image);
		
		usernameImage.setOnClickListener(this);
		passwordImage.setOnClickListener(this);
		
		String language = getResources().getConfiguration().locale.getLanguage();
		// Arabic, and Hebrew under Java's legacy code iw, get right-aligned text; every other
		// language gets left-aligned text.
		if(language.endsWith("ar") || language.contains("iw")){
			usernameEdit.setGravity(Gravity.RIGHT);
			passwordEdit.setGravity(Gravity.RIGHT);
		}else{
			usernameEdit.setGravity(Gravity.LEFT);
			passwordEdit.setGravity(Gravity.LEFT);
		}
		
		forgetPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		
		loginButton.setOnClickListener(this);
		usernameEdit.addTextChangedListener(new LoginTextWatcher(this,R.id.login_username_edit));
		usernameEdit.setOnFocusChangeListener(new LoginUsernameFocusListener(this));
		passwordEdit.addTextChangedListener(new LoginTextWatcher(this,R.id.login_password_edit));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		// Both boxes are checked before their listeners are attached, so these first states fire
		// no listener; the later setChecked(true) on the remember box fires nothing either, since
		// the state does not change.
		rememberPasswordCheckBox.setChecked(true);
		rememberPasswordCheckBox.setOnCheckedChangeListener(new LoginRememberCheckListener(this));
		autoLoginCheckBox.setChecked(true);
		autoLoginCheckBox.setOnCheckedChangeListener(new LoginRememberListener(this));
		
		
		// Saved values only prefill the fields here.
		if(loginConfig.isSaveUserName()){
			usernameEdit.setText(loginConfig.getUserName());
		}
		if(loginConfig.isSavePassword()){
			passwordEdit.setText(loginConfig.getPassword());
			rememberPasswordCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Posting through the handler lets worker threads, such as the path through
	 * resolveServerConfig, report an error text.
	 */
	final void sendErrorMessage(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("errorInfo", msg);
		Message errorMsg = Message.obtain(handler,
				0);
		errorMsg.setData(bundle);
		errorMsg.sendToTarget();
	}
	
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * As a field initializer it exists before onCreate starts any thread that posts to it.
	 */
	Handler handler = new LoginHandler(this);
	
	/**
	 * Checks the form and, if it passes, starts LoginTask on a new thread with the account and
	 * password. Checks run in order: empty account, account accepted by isChineseOrAlphanumeric,
	 * password accepted by isSixOrMoreChars. Each rejection shows a toast and brings the login
	 * button back in place of the progress bar, undoing what onClick did before calling this.
	 */
	final void doLogin() {
		String cellphone = usernameEdit.getText().toString();

		boolean isUserNameVad = Validator.isChineseOrAlphanumeric(cellphone);

		if (cellphone == null || cellphone.equals("")) {
			ToastUtil.show(LoginActivity.this, R.string.account_cannot_be_empty);
			loginButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			return;
		} else if (!isUserNameVad){
			loginButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			ToastUtil.show(LoginActivity.this, R.string.error_invalid_user_name);
			return ;
		}

		String password = passwordEdit.getText().toString();
		if (!Validator.isSixOrMoreChars(password)) {
			loginButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			ToastUtil.show(LoginActivity.this, R.string.error_invalid_password);
			return;
		}

		if (!cellphone.equals(loginConfig.getUserName())) {
			// 当前账号与上一次不一致时，删除家电数据
			DatabaseHelper.getInstance(this).deleteAllAppliances();

		}
		
		userInfo.setUserName(cellphone);
		userInfo.setPassword(password);

		Thread login = new Thread(new LoginTask(this, cellphone, password));
		login.start();
	}
	
	/**
	 * Runs on the login thread once the portal took the account. It stores what later screens
	 * read of this login (password, user id, the remember flags) and the CDN relay the portal
	 * names, then opens Home.
	 */
	final void gotoAppliancesTab(String userId) {
		loginConfig.setUserLoginPassword(UserSession.getInstance().getPassword());
		loginConfig.setUserId(userId);
		// After a successful login the account name is always remembered, the password only when
		// its box is checked.
		loginConfig.setRememberUserName(true);
		loginConfig.setRememberUserPassword(rememberPasswordCheckBox.isChecked());
		try {
			// A PossException is only printed, so Home still opens when the server row could not
			// be stored.
			resolveServerConfig("");
		} catch (PossException e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, HomeActivity.class));
		// finish() takes login off the back stack, so Back from Home does not return here.
		finish();
	}
	
	public void showNetworkErrorDialog(){
		// Built on first use and reused afterwards; the OK button's listener receives this
		// activity.
		if(dialog == null){
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.user_dialog_tips))
					   .setMessage(getString(R.string.error_moblie_network_info))
					   .setPositiveButton(getString(R.string.user_dialog_sure),new LoginDialogDismissListener(this))
					   .create(); //创建对话框
			dialog.show(); //显示对话框
		}else{
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_username_image:
			// Each clear icon empties its own field and hides itself.
			usernameEdit.setText("");
			usernameImage.setVisibility(View.GONE);
			break;
		case R.id.login_password_image:
			passwordEdit.setText("");
			passwordImage.setVisibility(View.GONE);
			break;
		case R.id.login_enter_but:
			// With no Wi-Fi or mobile connection, only a toast is shown and the button stays as it
			// is.
			if(WifiHelper.getInstance(null).isWifiNetworkConnected() || WifiHelper.getInstance(null).isMobileConnected()){
				// The progress bar replaces the button for the whole attempt, and a login click
				// always turns auto-login on, both in the box and in stored preferences.
				loginButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				autoLoginCheckBox.setChecked(true);
				loginConfig.setAutoLogin(true);
				// When the button shows the login_mode_ap text the form is checked and sent right
				// here; any other text posts message 4 and leaves the next step to the handler.
				if (this.getString(R.string.login_mode_ap).equals(
						loginButton.getText())) {
					doLogin();

				} else {
					Message.obtain(handler, 4)
							.sendToTarget();
				}
			}else{
				ToastUtil.show(this, R.string.error_moblie_network_info);
			}
			break;
		case R.id.login_register_text:
			intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_forget_password_text:
			intent = new Intent(this,ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		}
		
	}
}
