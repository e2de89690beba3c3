/*
 * Posts a survey comment with the package name, rating and typed text on a worker thread. It
 * signals the outcome by sending message 1 for success or 2 for failure to the survey's submitTask
 * handler.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;
import android.util.Log;

import com.dorvadex.android.livehome.smartbox.UserSession;

class SubmitSurveyTask implements Runnable {

	final CustomerSurvey survey;

	SubmitSurveyTask(CustomerSurvey survey) {
		this.survey = survey;
	}
	
	@Override
	public void run() {
		try {
			// The cast drops any fractional part of the rating, so 3.5 is sent as 3.
			UserSession.getInstance().submitComment(
					survey.getPackageName(),
					(int) survey.defaultRating,
					survey.contentInput
							.getText().toString());
			Message msg2 = new Message();
			msg2.what = 1;
			survey.submitTask
					.sendMessage(msg2);
			// The survey closes only on success; on any failure it stays open, so the user can
			// retry.
			survey.finish();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d(survey.TAG,
					e.toString());
			Message msg = new Message();
			msg.what = 2;
			survey.submitTask.sendMessage(msg);
		}
	}

}
