/*
 * Dehumidifier failure dialog with four error lines. Each line shows only when its flag string
 * equals "1" and is GONE for any other value. The flags are fixed at construction and applied once
 * in onCreate, so showing a different set needs a new dialog.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oem.android.ecold.R;

public class FailureWarnDialog extends AlertDialog {

	Context context;

	private TextView errorText1;
	private TextView errorText2;
	private TextView errorText3;
	private TextView errorText0;
	final DehumidifierSettingActivity activity;
	/**
	 * The flags pair in constructor order with views e1, e2, e3 and e0.
	 */
	String flag1;
	String flag2;
	String flag3;
	String flag0;

	public FailureWarnDialog(DehumidifierSettingActivity activity, Context context, int theme, String flag1, String flag2, String flag3,
			String flag0) {
		super(context, theme);
		this.activity = activity;
		this.context = context;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.flag0 = flag0;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dehumidifier_failure_warn_dialog);
		errorText1 = (TextView) findViewById(R.id.dehumi_e1);
		errorText2 = (TextView) findViewById(R.id.dehumi_e2);
		errorText3 = (TextView) findViewById(R.id.dehumi_e3);
		errorText0 = (TextView) findViewById(R.id.dehumi_e0);

		// For example, flags "1", "0", "1", "0" show the first and third lines and collapse the
		// others, leaving no blank space.
		if(flag1.equals("1")){
			errorText1.setVisibility(View.VISIBLE);
		}else{
			errorText1.setVisibility(View.GONE);
		}
		
		if(flag2.equals("1")){
			errorText2.setVisibility(View.VISIBLE);
		}else{
			errorText2.setVisibility(View.GONE);
		}
		
		if(flag3.equals("1")){
			errorText3.setVisibility(View.VISIBLE);
		}else{
			errorText3.setVisibility(View.GONE);
		}
		
		if(flag0.equals("1")){
			errorText0.setVisibility(View.VISIBLE);
		}else{
			errorText0.setVisibility(View.GONE);
		}
	};
}
