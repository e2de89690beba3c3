/*
 * Mode picker for a dehumidifier. On create and on every resume it reads a four-character flag
 * string from the intent and hides each mode row whose flag is "0". Tapping a row returns its mode
 * name under result code 300 and finishes.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * 除湿桑用于工作模式的选择及更改
 * 
 */
public class DehumilifierFourMode extends Activity implements View.OnClickListener
{
	private CircleImageView photoImage = null;

	private String runningMode = "";

	// 数据模式标示
	private String runningModeFn = "";
	/**
	 * One single-character flag per row, in the order continue, normal, auto, heat.
	 */
	private String[] modeFlags = new String[4];

	private LinearLayout continueLayout = null;
	private LinearLayout normalLayout = null;
	private LinearLayout autoLayout = null;
	private LinearLayout heatLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dehumilifier_four_mode);

		initViews();

		// onResume calls this again, so it runs twice on first show; that does no harm because it
		// only hides rows.
		refreshModeViews();
	}

	private void refreshModeViews()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			return;
		}
		runningMode = intent.getStringExtra("running_mode");
		// Must hold at least four characters, or substring throws. E.g. "1011" hides only the
		// normal row.
		runningModeFn = intent.getStringExtra("running_mode_fn");
		for (int i = 0; i < modeFlags.length; i++)
		{
			modeFlags[i] = runningModeFn.substring(i, i+1);
			switch (i)
			{
			case 0:
			{
				if ("0".equals(modeFlags[i]))
				{
					// Rows are only ever hidden here and never shown again, so a later flag string
					// cannot restore a row.
					continueLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 1:
			{
				if ("0".equals(modeFlags[i]))
				{
					normalLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 2:
			{
				if ("0".equals(modeFlags[i]))
				{
					autoLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 3:
			{
				if ("0".equals(modeFlags[i]))
				{
					heatLayout.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 初始价情况下更新
		refreshModeViews();
	}

	private void initViews()
	{
		// Must run before refreshModeViews, which changes these layouts' visibility.
		continueLayout = (LinearLayout) this.findViewById(R.id.dehumili_mode_continue_layout);
		normalLayout = (LinearLayout) this.findViewById(R.id.dehumili_mode_normal_layout);
		autoLayout = (LinearLayout) this.findViewById(R.id.dehumili_mode_auto_layout);
		heatLayout = (LinearLayout) this.findViewById(R.id.dehumili_mode_heat_layout);

		continueLayout.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		heatLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dehumili_mode_continue_layout:
		{
			// 连续
			finishWithMode("continue");
			break;
		}
		case R.id.dehumili_mode_normal_layout:
		{
			finishWithMode("normal");
			break;
		}
		case R.id.dehumili_mode_auto_layout:
		{
			finishWithMode("auto");
			break;
		}
		case R.id.dehumili_mode_heat_layout:
		{
			finishWithMode("heat");
			break;
		}
		default:
			break;
		}
	}

	private void finishWithMode(String mode)
	{
		Intent intent = new Intent();
		if (mode != null)
		{
			intent.putExtra("running_mode", mode);
		}
		// The caller reads the mode word from "running_mode". Its values are "continue", "normal",
		// "auto" and "heat".
		setResult(300, intent);
		finish();
	}
}
