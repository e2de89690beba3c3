/*
 * Collects a user name, a password typed twice and a phone/email, then registers the account once
 * the agreement box is checked. submit validates every field on the UI thread and reports only the
 * first failure through sendError, which posts code 0 with the text under "register_error" to
 * RegisterHandler. After a network check it disables the next-step button and starts a
 * RegisterTask on a new thread. UseAgreeActivity sets the checkbox through result codes 210 and
 * 211, and the layout variant depends on the locale language.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.util.Validator;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private Intent intent = null;
	Button nextStepButton = null;
	private RelativeLayout usernameLayout = null;
	private RelativeLayout passwordLayout = null;
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	EditText confirmPasswordEdit = null;
	EditText phoneEmailEdit = null;
	private CheckBox agreeCheckBox = null;
	ImageView usernameClearImage = null;
	ImageView passwordClearImage = null;
	ImageView phoneEmailClearImage = null;
	ImageView confirmPasswordClearImage = null;
	private TextView agreementText = null;
	UserSession userInfo = null;
	private TextView enterText;

	/**
	 * 初始化页面
	 */
	private void initViews() {
		nextStepButton = (Button) this.findViewById(R.id.register_nextstep_bt);
		enterText = (TextView) this.findViewById(R.id.register_enter_text);
		usernameEdit = (EditText) findViewById(R.id.register_username_edit);
		usernameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
		usernameEdit
		.addTextChangedListener(new RegisterTextWatcher(this,R.id.register_username_edit));
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		passwordEdit.addTextChangedListener(new RegisterTextWatcher(this,R.id.register_password_edit));
		confirmPasswordEdit = (EditText) findViewById(R.id.register_confirm_password_edit);
		confirmPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		confirmPasswordEdit
		.addTextChangedListener(new RegisterTextWatcher(this,R.id.register_confirm_password_edit));
		phoneEmailEdit = (EditText) findViewById(R.id.register_phone_email_edit);
		phoneEmailEdit.addTextChangedListener(new RegisterTextWatcher(this,R.id.register_phone_email_edit));
		agreeCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
		nextStepButton.setOnClickListener(this);
		enterText.setOnClickListener(this);
		usernameClearImage = (ImageView) findViewById(R.id.register_username_imview);
		usernameClearImage.setOnClickListener(this);
		passwordClearImage = (ImageView) findViewById(R.id.register_password_imview);
		passwordClearImage.setOnClickListener(this);
		phoneEmailClearImage = (ImageView) findViewById(R.id.register_phone_email_imview);
		phoneEmailClearImage.setOnClickListener(this);
		confirmPasswordClearImage = (ImageView) findViewById(R.id.register_confirm_password_imview);
		confirmPasswordClearImage.setOnClickListener(this);
		agreementText = (TextView) findViewById(R.id.register_agreement_bt);
		agreementText.setOnClickListener(this);
	}

	Handler handler = new RegisterHandler(this);

	/**
	 * 提示 注册错误
	 */
	final void sendError(String messageStr) {
		Bundle messageBundle = new Bundle();
		messageBundle.putString("register_error", messageStr);
		Message msg = Message.obtain(handler, 0);
		msg.setData(messageBundle);
		msg.sendToTarget();
	}

	/**
	 * 注册提交
	 */
	private void submit() {
		String userName = usernameEdit.getText().toString();
		String phoneEmail = phoneEmailEdit.getText().toString();

		// A non-empty name that is neither Chinese nor alphanumeric fails first. An empty name, or
		// an alphanumeric one under 6 characters, fails next, so "abc12" gets the short-name error
		// while a two-character Chinese name passes this step.
		if (!Validator.isChineseOrAlphanumeric(userName) && userName!=null && !userName.equals("")) {
			sendError(getString(R.string.input_username_tip));
			return;
		}else if(userName==null || userName.equals("") || ((usernameEdit.length() < 6) && Validator.isAlphanumeric(userName))){
			sendError(getString(R.string.error_short_user_name));
			return;
		}else if (usernameEdit.length() > 32) {
			sendError(getString(R.string.error_long_use_name_oem));
			return;
		}

		// 验证用户名
		if (usernameEdit.length() < 2 && Validator.isChinese(userName)) {
			sendError(getString(R.string.error_short_chinese_user_name));
			return;
		}

		// Check that password 判断密码位数
		String password = passwordEdit.getText().toString();
		// The password must be 6 to 16 characters long.
		if (!Validator.isSixOrMoreChars(password) || password.length() > 16) {
			sendError(getString(R.string.error_invalid_password));
			return;
		}
		String confirmPassword = confirmPasswordEdit.getText().toString();

		// Check that confirm password
		if (!Validator.isSixOrMoreChars(confirmPassword)) {
			sendError(getString(R.string.error_invalid_password));
			return;
		}

		// Check that password match
		else if (!password.equals(confirmPassword)) {
			sendError(getString(R.string.error_password_unsame));
			return;
		}

		// 验证输入邮箱
		boolean isEmail = Validator.isEmail(phoneEmail);
		if (!isEmail) {
			sendError(getString(R.string.error_invalid_user_email));
			return;
		}

		// Registration continues if either check passes; the toast appears only when mobile data
		// is not connected and the network is also not usable.
		if (!WifiHelper.getInstance((Context) null).isMobileConnected() && !WifiHelper.getInstance((Context) null).isNetworkUsable(this) ) {
			ToastUtil.showToast(RegisterActivity.this, R.string.error_network_re_info);
			return;
		}

		// The button is made unclickable before the thread starts, so further taps cannot start a
		// second registration; nothing in this class re-enables it.
		nextStepButton.setClickable(false);
		// Launch register process using worker thread
		new Thread(new RegisterTask(this, isEmail, userName, password,
				phoneEmail)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("requestCode", requestCode + "");
		// Only the result code is examined, whatever the request code: 210 checks the agreement
		// box, 211 unchecks it, and any other code leaves it unchanged.
		switch (resultCode) {
		case 210:
			agreeCheckBox.setChecked(true);
			break;

		case 211:
			agreeCheckBox.setChecked(false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_agreement_bt:
			intent = new Intent(this, UseAgreeActivity.class);
			if (agreeCheckBox.isChecked()) {
				// Passes the current checkbox state to the agreement screen as "ISCHECKBOXED" or
				// "FALSE".
				intent.putExtra("CheckBox_msg", "ISCHECKBOXED");
			} else {
				intent.putExtra("CheckBox_msg", "FALSE");
			}
			startActivityForResult(intent, 211);
			break;
		case R.id.register_username_imview:
			usernameEdit.setText("");
			break;
		case R.id.register_password_imview:
			passwordEdit.setText("");
			break;
		case R.id.register_confirm_password_imview:
			confirmPasswordEdit.setText("");
			break;
		case R.id.register_phone_email_imview:
			phoneEmailEdit.setText("");
			break;
		case R.id.register_nextstep_bt:
			if (agreeCheckBox.isChecked()) {
				submit();
			} else {
				ToastUtil.showToast(this, R.string.error_agree_protol);
			}
			break;
		case R.id.register_enter_text:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// finish removes this screen from the back stack, so Back from the login screen does
			// not return here.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//阿拉伯兼容
		String lan = getResources().getConfiguration().locale.getLanguage();
		// Language codes ending in "ar" or containing "iw" get the register_second layout; both
		// layouts must contain every id that initViews looks up.
		if (lan.endsWith("ar") || lan.contains("iw")) {
			setContentView(R.layout.register_second);
		} else {
			setContentView(R.layout.register);
		}
		initViews();
	}
}
