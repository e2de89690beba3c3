/*
 * Watches one forgot-password input, chosen by the view id passed in, and on each text change
 * decides whether that field's clear control is shown. Only onTextChanged does any work.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.Validator;

class ForgotPasswordTextWatcher implements TextWatcher {

	final ForgotPasswordActivity activity;
	private int fieldId;

	public ForgotPasswordTextWatcher(ForgotPasswordActivity activity,
			int fieldId) {
		this.fieldId = 0;
		this.activity = activity;
		this.fieldId = fieldId;

	}

	public void afterTextChanged(Editable editable) {

	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		String username;
		String cellphone;
		// An id matching neither field leaves both controls untouched.
		switch (this.fieldId) {
		case R.id.forgetpassword_username_edit:
			username = this.activity.usernameInput.getText().toString();
			// The control is visible only for non-empty text that the validator rejects; empty or
			// accepted text hides it.
			if (username == null || "".equals(username)) {
				this.activity.usernameClear.setVisibility(View.GONE);
			} else if (Validator.isChineseOrAlphanumeric(username)) {
				this.activity.usernameClear.setVisibility(View.GONE);
			} else {
				this.activity.usernameClear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.forgetpassword_cellphone_edit:
			cellphone = this.activity.cellphoneInput.getText().toString();
			if (cellphone == null || "".equals(cellphone)) {
				this.activity.cellphoneClear.setVisibility(View.GONE);
			} else if (Validator.isEmail(cellphone)) {
				this.activity.cellphoneClear.setVisibility(View.GONE);
			} else {
				this.activity.cellphoneClear.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
