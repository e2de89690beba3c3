/*
 * Password-reset screen. The user enters a user name and an email, in the field named cellphone.
 * Both are checked with Validator and the connection with WifiHelper before a ResetPasswordTask
 * runs on a new thread. handleResponse parses a reply row. Outcomes reach the UI only as messages
 * to the ForgotPasswordHandler: what 0 carries an error text and what 1 marks success. Text
 * watchers for both inputs are given this activity and their field id.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.agreement.ResetPasswordResultDialog;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.util.Validator;

import app.portal.data.DataRow;

/**
 * 忘记密码
 * 
 */
public class ForgotPasswordActivity extends Activity implements View.OnClickListener
{
	/**
	 * Being static, this value is shared by all instances and outlives the activity. It is
	 * overwritten only by a successful reply in handleResponse.
	 */
	static String password = "888888";
	private Intent loginIntent = null;
	private Button submitButton = null;
	private RelativeLayout loginLayout = null;
	EditText usernameInput = null;
	EditText cellphoneInput = null;
	ImageView usernameClear = null;
	ImageView cellphoneClear = null;
	private TextView remindText = null;
	ProgressBar progressBar = null;

	private PreferenceStore presenter = null;

	ResetPasswordResultDialog accountService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.forget_password);

		presenter = new PreferenceStore(this);

		initViews();
	}

	/**
	 * Created when the activity is constructed, before onCreate, so any later code can post
	 * messages to it.
	 */
	private Handler handler = new ForgotPasswordHandler(this);

	private void initViews()
	{
		usernameInput = (EditText) this.findViewById(R.id.forgetpassword_username_edit);
		cellphoneInput = (EditText) this.findViewById(R.id.forgetpassword_cellphone_edit);

		remindText = (TextView) this.findViewById(R.id.forgetpassword_remind_text);
		progressBar = (ProgressBar) this.findViewById(R.id.forgetpassword_remind_progressbar);
		progressBar.setVisibility(View.GONE);
		
		submitButton = (Button) this.findViewById(R.id.forgetpassword_enter_bt);
		loginLayout = (RelativeLayout) this.findViewById(R.id.forgetpassword_login_layout);

		usernameClear = (ImageView) this.findViewById(R.id.forgetpassword_username_imview);
		cellphoneClear = (ImageView) this.findViewById(R.id.forgetpassword_cellphone_imview);

		usernameClear.setOnClickListener(this);
		cellphoneClear.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		loginLayout.setOnClickListener(this);

		usernameInput.addTextChangedListener(new ForgotPasswordTextWatcher(
				this, R.id.forgetpassword_username_edit));
		cellphoneInput.addTextChangedListener(new ForgotPasswordTextWatcher(
				this, R.id.forgetpassword_cellphone_edit));

		String language = getResources().getConfiguration().locale.getLanguage();
		// Arabic ("ar") and Hebrew, which Java reports as "iw", get right-aligned input; every
		// other language is left-aligned.
		if (language.endsWith("ar") || language.contains("iw"))
		{
			usernameInput.setGravity(Gravity.RIGHT);
			cellphoneInput.setGravity(Gravity.RIGHT);
		}
		else
		{
			usernameInput.setGravity(Gravity.LEFT);
			cellphoneInput.setGravity(Gravity.LEFT);
		}
	}

	/**
	 * 提交重置请求
	 */
	private void submitResetRequest()
	{
		// 验证用户名
		String username = usernameInput.getText().toString();
		if (!Validator.isValidUserName(username))
		{
			// Errors are posted as handler messages rather than shown here, so one path displays
			// them from either thread.
			sendErrorMessage(getString(R.string.error_invalid_user_name));
			return;
		}

		// 验证邮箱
		String cellphone = cellphoneInput.getText().toString();
		// The second field must pass the email check despite its name.
		if (!Validator.isValidEmail(cellphone))
		{
			sendErrorMessage(getString(R.string.error_invalid_user_email));
			return;
		}

		// 检测网络连接情况
		if (!WifiHelper.getInstance(null).isConnected()
				&& !WifiHelper.getInstance(null).isNetworkAvailable(this))
		{
			ToastUtil.show(this, R.string.forgot_password_error_network_info);
			return;
		}
		
		progressBar.setVisibility(View.VISIBLE);
		// The reset runs off the UI thread with the email and user name.
		new Thread(new ResetPasswordTask(this, cellphone, username)).start();
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// This id is not registered in initViews. Like the login layout, it opens the login
			// screen and finishes.
			case R.id.reset_password_ok:
			{
				// 跳转到登录界面
				loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				finish();
				break;
			}
			case R.id.forgetpassword_username_imview:
			{
				usernameInput.setText("");
				usernameClear.setVisibility(View.GONE);
				break;
			}
			case R.id.forgetpassword_cellphone_imview:
			{
				cellphoneInput.setText("");
				cellphoneClear.setVisibility(View.GONE);
				break;
			}
			case R.id.forgetpassword_enter_bt:
			{
				submitResetRequest();
				break;
			}
			case R.id.forgetpassword_login_layout:
			{
				loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				finish();
				break;
			}
		}
	}

	/**
	 * A null reply or one without "resultinfo" gives the generic network error. A "success"
	 * result, matched case-insensitively, stores the returned password and sends message 1. Any
	 * other result sends the reply's own "error_reason" text.
	 */
	void handleResponse(DataRow response)
	{
		if (response == null)
		{
			// 发送提示信息
			sendErrorMessage(getString(R.string.error_moblie_network_info));
			return;
		}
		// 确认得到密码，账户合法
		DataRow row = response.getChild("resultinfo");
		if (row == null)
		{
			sendErrorMessage(getString(R.string.error_moblie_network_info));
			return;
		}
		String result = row.getField("result");
		// 返回合法的用户密码
		if ("success".equalsIgnoreCase(result))
		{
			password = row.getField("password");
			// 密码重置成功
			Message.obtain(handler, 1).sendToTarget();
			return;
		}
		else
		{
			// 发送提示信息
			sendErrorMessage(response.getChild("resultinfo").getField("error_reason"));
			return;
		}
	}

	/**
	 * Message.obtain binds the message to the handler, so sendToTarget delivers it on the
	 * handler's looper whichever thread calls this.
	 */
	private void sendErrorMessage(String errorMsg)
	{
		Bundle data = new Bundle();
		data.putString("reset_password_error_info", errorMsg);
		Message msg = Message.obtain(handler, 0);
		msg.setData(data);
		msg.sendToTarget();
	}

}
