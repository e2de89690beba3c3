/*
 * Alert dialog that shows the dehumidifier clean-filter layout with the given theme. It only sets
 * the content view, and no views in that layout get listeners here.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.oem.android.ecold.R;

public class CleanFilterDialog extends AlertDialog {
	
	Context context;
	final DehumidifierSettingActivity activity;

	public CleanFilterDialog(DehumidifierSettingActivity activity, Context context, int theme) {
		super(context, theme);
		this.activity = activity;
		this.context = context;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dehumidifier_clean_filter_dialog);
	}
}
