/*
 * Survey screen where the user gives a star rating and writes a comment. Submitting checks that
 * both are present, then runs a SubmitSurveyTask on a new thread. The rating listener, the
 * SurveyHandler made in onCreate and the submit task are each given this activity, and the rating
 * description and comment fields are package-visible.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.PreferenceStore;

/**
 * 用户调查界面
 *
 */
public class CustomerSurvey extends Activity implements View.OnClickListener
{

	String TAG = CustomerSurvey.class.getSimpleName();
	private RelativeLayout backLayout = null;
	/*用户评分的情况*/
	private RatingBar ratingBar = null;
	/*评语*/
	TextView ratingDesc = null;
	EditText contentInput = null;
	/*提交*/
	private Button submitButton = null;

	// 默认评分
	float defaultRating = 5;

	private PreferenceStore helper = null;

	SurveyHandler submitTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_survey);

		helper = new PreferenceStore(this);
		// Built once per activity instance and handed this activity.
		submitTask = new SurveyHandler(this);

		initViews();
	}

	private void initViews()
	{
		contentInput = (EditText) this.findViewById(R.id.user_survey_input_content);
		submitButton = (Button) this.findViewById(R.id.user_survey_submit_btn);
		submitButton.setOnClickListener(this);
		ratingDesc = (TextView) this.findViewById(R.id.rating_desc);
		backLayout = (RelativeLayout) this.findViewById(R.id.user_survey_back_layout);
		backLayout.setOnClickListener(this);

		//评价结果
		ratingBar = (RatingBar) this.findViewById(R.id.user_rating_bar);
		// The listener is given this activity and is attached after ratingDesc is found.
		ratingBar.setOnRatingBarChangeListener(new SurveyRatingListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.user_survey_back_layout:
			{
				finish();
				break;
			}
			case R.id.user_survey_submit_btn:
			{
				// 判断评分
				int userRating = (int) ratingBar.getRating();
				// The cast truncates, so a rating below 1 (e.g. 0.5) counts as 0 and is rejected.
				// Only an exactly empty comment is rejected; spaces alone pass.
				if (userRating == 0 || contentInput.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), R.string.comment_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// A new thread starts for each valid tap, so the submission runs off the UI
				// thread.
				Thread thread = new Thread(new SubmitSurveyTask(this));
				thread.start();
				break;
			}
		}
	}
}
