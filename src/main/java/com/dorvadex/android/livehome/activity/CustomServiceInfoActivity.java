/*
 * Shows a customer-service information screen without a title bar; clicking the back layout
 * finishes the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.oem.android.ecold.R;

public class CustomServiceInfoActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The no-title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_service_info);
		
		initBackButton();
	}
	
	public void initBackButton()
	{
		backLayout = (RelativeLayout) this.findViewById(R.id.custom_service_back_layout);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.custom_service_back_layout:
			{
				finish();
				break;
			}
		}
		
	}

}
