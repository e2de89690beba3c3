/*
 * Turns survey submission result codes into toasts on the UI thread: 1 shows success, 2 shows an
 * error, and any other code is ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class SurveyHandler extends Handler {

	final CustomerSurvey survey;

	SurveyHandler(CustomerSurvey survey) {
		this.survey = survey;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1: // submit success
				ToastUtil.showToast(survey, R.string.submit_success);
				break;
			case 2: // submit error
				ToastUtil.showToast(survey, R.string.submit_error);
				break;
		}
	}
	
}
