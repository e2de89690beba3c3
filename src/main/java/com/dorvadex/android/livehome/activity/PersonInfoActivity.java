/*
 * Shows the signed-in user's profile and lets them edit the mobile/email field and change their
 * password. onCreate inflates the layout, creates the PreferenceStore and fetches the UserSession
 * singleton, then initViews wires the listeners and loadUserInfo fills the account and
 * mobile/email fields from stored values. Taps on the editor link and the change-password row
 * switch which fields are editable or visible. The enter button calls submit, which reads the
 * fields on the UI thread and starts a UserInfoSaveTask on a new thread. Problems are reported as
 * Message codes: 2 to 6 go to messageHandler, and code 7 with a text bundle goes to handler.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.Validator;

public class PersonInfoActivity extends Activity implements View.OnClickListener {

	private Intent intent = null;
	private RelativeLayout backLayout = null;
	private TextView editorText = null;
	private EditText accountEdit = null;
	private EditText mobileEmailEdit = null;
	private TextView mobileEmailHint = null;
	private EditText oldPasswordEdit = null;
	private EditText newPasswordEdit = null;
	private EditText confirmPasswordEdit = null;
	private RelativeLayout mobileEmailLayout = null;
	private RelativeLayout changePasswordLayout = null;
	private RelativeLayout oldPasswordLayout = null;
	private RelativeLayout newPasswordLayout = null;
	private RelativeLayout confirmPasswordLayout = null;
	private Button enterButton = null;
	/**
	 * Flips on every tap of the change-password row; true means the password rows and enter button
	 * were last shown.
	 */
	boolean passwordMode = false;
	private TextView changePasswordText = null;
	PreferenceStore userInfoStore = null;
	/**
	 * Overwritten in submit with the mobile/email text being saved.
	 */
	String originalMobileEmail = null;
	/**
	 * Receives the code-7 messages built by sendError.
	 */
	Handler handler = new PersonInfoUpdateHandler(this);
	private UserSession accountInfo;
	/**
	 * Receives the bare numeric codes posted by checkPasswords and checkEmail.
	 */
	private Handler messageHandler = new PasswordErrorHandler(this);

	/**
	 * 验证密码个格式
	 */
	final boolean checkPasswords(String oldPwd, String newPwd, String cfPwd) {
		// Checks run in a fixed order (old, new, confirm length, then new equals confirm) and stop
		// at the first failure, so only one code is posted. For example, an old password of "abc"
		// posts code 2 and returns false even if the new and confirm passwords also differ.
		boolean matches = true;
		{
			if (!Validator.isSixOrMoreChars(oldPwd)) {
				Message.obtain(messageHandler, 2)
						.sendToTarget();
				matches = false;
			} else if (!Validator.isSixOrMoreChars(newPwd)) {
				Message.obtain(messageHandler, 3)
						.sendToTarget();
				matches = false;
			} else if (!Validator.isSixOrMoreChars(cfPwd)) {
				Message.obtain(messageHandler, 4)
						.sendToTarget();
				matches = false;
			} else if (!newPwd.equals(cfPwd)) {
				Message.obtain(messageHandler, 5).sendToTarget();
				matches = false;
			}
		}
		return matches;
	}

	/* *
	 * 验证邮箱
	 */
	final boolean checkEmail(String email) {
		boolean matches = true;

		// A bad address posts two messages: a localized text through sendError (code 7 on handler)
		// and code 6 on messageHandler.
		if (!Validator.isEmail(email)) {
			sendError(getString(R.string.error_invalid_user_email));
			Message.obtain(messageHandler, 6).sendToTarget();
			matches = false;
		}

		return matches;
	}

	/**
	 * Holds the mobile/email text read in submit; it is package-visible, unlike the password
	 * strings, which go to the task as constructor arguments.
	 */
	String mobileEmailText;

	/**
	 * 从apk得到用户信息 主要是用户资料
	 */
	private void loadUserInfo() {
		userInfoStore.reload();
		String mobileEmail = userInfoStore.getMobileEmail();
		String userName = userInfoStore.getUserName();
		// A null or empty stored value leaves the field with whatever text the layout gave it.
		if (userName != null && !"".equals(userName)) {
			accountEdit.setText(userName);
		}
		if (mobileEmail != null && !"".equals(mobileEmail)) {
			mobileEmailEdit.setText(mobileEmail);
		}

	}

	/**
	 * 错误提示 -- 用户资料保存过程中。。
	 */
	final void sendError(String messageStr) {
		Bundle messageBundle = new Bundle();
		// The text travels under the bundle key "register_error" with what = 7, and sendToTarget
		// queues it on handler's looper rather than calling it directly.
		messageBundle.putString("register_error", messageStr);
		Message msg = Message.obtain(handler, 7);
		msg.setData(messageBundle);
		msg.sendToTarget();
	}

	/**
	 * 用户资料保存
	 */
	private void submit() {
		// All four fields are read here on the UI thread and passed on unchecked; this method does
		// no validation.
		mobileEmailText = mobileEmailEdit.getText().toString();
		String oldPasswordText = oldPasswordEdit.getText().toString();
		String newPasswordText = newPasswordEdit.getText().toString();
		String confirmPasswordText = confirmPasswordEdit.getText().toString();
		originalMobileEmail = mobileEmailText;
		new Thread(new UserInfoSaveTask(this, oldPasswordText, newPasswordText,
				confirmPasswordText)).start();
	}

	/**
	 * 初始化页面
	 */
	public void initViews() {
		changePasswordText = (TextView) this.findViewById(R.id.personinfo_change_password_text);
		backLayout = (RelativeLayout) this.findViewById(R.id.personinfo_back_layout);
		backLayout.setOnClickListener(this);
		editorText = (TextView) this.findViewById(R.id.personinfo_editor_text);
		editorText.setOnClickListener(this);
		accountEdit = (EditText) this.findViewById(R.id.personinfo_account_edit);
		accountEdit.setOnClickListener(this);
		mobileEmailHint = (TextView) this
				.findViewById(R.id.tv_personinfo_mobile_email_hint);
		mobileEmailLayout = (RelativeLayout) findViewById(R.id.rl_personinfo_mobile_email);
		mobileEmailEdit = (EditText) this.findViewById(R.id.personinfo_mobile_email_edit);
		mobileEmailEdit.setOnClickListener(this);
		changePasswordLayout = (RelativeLayout) this
				.findViewById(R.id.personinfo_change_password_layout);
		changePasswordLayout.setOnClickListener(this);
		oldPasswordLayout = (RelativeLayout) this
				.findViewById(R.id.personinfo_old_password_layout);
		oldPasswordLayout.setOnClickListener(this);
		newPasswordLayout = (RelativeLayout) this
				.findViewById(R.id.personinfo_new_password_layout);
		newPasswordLayout.setOnClickListener(this);
		confirmPasswordLayout = (RelativeLayout) this
				.findViewById(R.id.personinfo_confirm_password_layout);
		confirmPasswordLayout.setOnClickListener(this);
		oldPasswordEdit = (EditText) this
				.findViewById(R.id.person_information_old_password_edit);
		// Each password field accepts at most 16 characters of typed or set text.
		oldPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		newPasswordEdit = (EditText) this
				.findViewById(R.id.person_information_new_password_edit);
		newPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		confirmPasswordEdit = (EditText) this
				.findViewById(R.id.person_information_confirmed_password_edit);
		confirmPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		enterButton = (Button) this.findViewById(R.id.personinfo_enter_button);
		enterButton.setOnClickListener(this);

		//阿拉伯兼容
		String lan = getResources().getConfiguration().locale.getLanguage();
		// Locale language codes ending in "ar" or containing "iw" right-align the five input
		// fields; every other language left-aligns them.
		if (lan.endsWith("ar") || lan.contains("iw")) {
			accountEdit.setGravity(Gravity.RIGHT);
			mobileEmailEdit.setGravity(Gravity.RIGHT);
			oldPasswordEdit.setGravity(Gravity.RIGHT);
			newPasswordEdit.setGravity(Gravity.RIGHT);
			confirmPasswordEdit.setGravity(Gravity.RIGHT);
		} else {
			accountEdit.setGravity(Gravity.LEFT);
			mobileEmailEdit.setGravity(Gravity.LEFT);
			oldPasswordEdit.setGravity(Gravity.LEFT);
			newPasswordEdit.setGravity(Gravity.LEFT);
			confirmPasswordEdit.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personinfo_back_layout:
				finish();
				break;
			case R.id.personinfo_editor_text:
				// 编辑用户资料
				mobileEmailEdit.setEnabled(true);
				enterButton.setVisibility(View.VISIBLE);
				editorText.setVisibility(View.INVISIBLE);
				break;
			case R.id.personinfo_account_edit:
				enterButton.setVisibility(View.VISIBLE);
				break;
			case R.id.personinfo_mobile_email_edit:
				enterButton.setVisibility(View.VISIBLE);
				break;
			case R.id.personinfo_change_password_layout:
				//修改密码
				passwordMode = !passwordMode;
				if ("WEIXIN".equals(accountInfo.getUserTypeId())) {
					Toast.makeText(PersonInfoActivity.this, R.string.not_allowed_weixin_change_password, Toast.LENGTH_SHORT).show();
				} else {
					// Showing the rows enables the email field and relabels the row; hiding them
					// restores the editor link, hides the enter button and disables the email
					// field again.
					if (passwordMode) {
						// 显示密码信息
						editorText.setVisibility(View.INVISIBLE);
						mobileEmailEdit.setEnabled(true);
						oldPasswordLayout.setVisibility(View.VISIBLE);
						newPasswordLayout.setVisibility(View.VISIBLE);
						confirmPasswordLayout.setVisibility(View.VISIBLE);
						enterButton.setVisibility(View.VISIBLE);
						changePasswordText.setText(R.string.forgive_modify_password);
					} else {
						// 隐藏密码信息!
						editorText.setVisibility(View.VISIBLE);
						oldPasswordLayout.setVisibility(View.GONE);
						newPasswordLayout.setVisibility(View.GONE);
						confirmPasswordLayout.setVisibility(View.GONE);
						enterButton.setVisibility(View.GONE);
						mobileEmailEdit.setEnabled(false);
						changePasswordText.setText(R.string.change_password_title);
					}
				}
				break;
			case R.id.personinfo_enter_button:
				//用户资料保存  修改密码
				submit();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfo);
		userInfoStore = new PreferenceStore(this);
		accountInfo = UserSession.getInstance();
		initViews();
		// loadUserInfo needs both the views from initViews and the store created above, so these
		// calls must keep this order.
		loadUserInfo();
	}

}
