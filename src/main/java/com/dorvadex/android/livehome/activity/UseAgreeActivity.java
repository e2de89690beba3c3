/*
 * Shows the usage agreement with an agree checkbox. When the launching intent's CheckBox_msg extra
 * equals ISCHECKBOXED, the box starts checked. A tap on either the checkbox or the back button
 * closes the screen at once. It returns 210 if the box is checked at that moment and 211 if not,
 * each with an intent naming RegisterActivity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.oem.android.ecold.R;

public class UseAgreeActivity extends Activity implements View.OnClickListener {
	private Intent agreementIntent = null;
	private CheckBox agreeCheckBox = null;
	private ImageView backButton = null;

	/**
	 * 返回值处理
	 * @param i
	 */
	private void returnResult(Intent i){
		// The state is read when the screen closes. A checkbox toggles before its click listener
		// runs, so tapping an unchecked box returns 210.
		if(this.agreeCheckBox.isChecked()){
			//同意
			this.setResult(210,i);
		}else{
			//不同意
			this.setResult(211 ,i);
		}
		finish();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {		
		agreeCheckBox = (CheckBox) findViewById(R.id.agreement_checkBox);
		backButton = (ImageView) findViewById(R.id.agreement_back_bt);
		Log.w("agreement_checkBox", "" + agreeCheckBox);
		Log.w("agreement_bt", "" + backButton);

		backButton.setOnClickListener(this);
		agreeCheckBox.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.agreement_back_bt:
			Log.v("agreement_back_bt", "agreement_back_bt");
			agreementIntent = new Intent(this, RegisterActivity.class);
			
			this.returnResult(agreementIntent);
			
			break;
		case R.id.agreement_checkBox:
			Log.v("agreement_checkBox", "agreement_checkBox");
			agreementIntent = new Intent(this, RegisterActivity.class);
			
			this.returnResult(agreementIntent);
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		// 接收传来的checkBox参数值
		Intent getCheckBoxValue = getIntent();
		// The launching intent must carry CheckBox_msg, because the value is dereferenced below
		// without a null check.
		String CheckBoxValue = getCheckBoxValue.getStringExtra("CheckBox_msg");
		
		// initViews must follow setContentView, since it looks up views in this layout.
		setContentView(R.layout.use_agreement);
		initViews();

		if (CheckBoxValue.equals("ISCHECKBOXED"))
			agreeCheckBox.setChecked(true);

	}
}
