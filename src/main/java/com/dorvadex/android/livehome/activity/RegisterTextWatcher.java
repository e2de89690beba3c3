/*
 * Watches one register form field, chosen by the id given to the constructor, and toggles that
 * field's clear icon on every change. The icon shows only when the text is non-empty and fails its
 * check: Chinese-or-alphanumeric for the user name, six or more characters for both passwords, and
 * an e-mail check for the contact field. The id decides which field is read, not the text passed
 * to the callback.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.util.Validator;

class RegisterTextWatcher implements TextWatcher {

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any fieldId outside the four cases does nothing. Example: password "abc" fails
		// isSixOrMoreChars, so the icon shows; "abcdef" hides it, and so does an empty field.
		switch (fieldId) {
		case R.id.register_username_edit:
			String username = activity.usernameEdit.getText().toString();
			if (username != null && !"".equals(username)) {
				if (!Validator.isChineseOrAlphanumeric(username)) {
					activity.usernameClearImage.setVisibility(View.VISIBLE);
				} else {
					activity.usernameClearImage.setVisibility(View.GONE);
				}
			} else {
				activity.usernameClearImage.setVisibility(View.GONE);
			}
			break;

		case R.id.register_password_edit:
			String password = activity.passwordEdit.getText().toString();
			if (password != null && !"".equals(password)) {
				if (!Validator.isSixOrMoreChars(password)) {
					activity.passwordClearImage.setVisibility(View.VISIBLE);
				} else {
					activity.passwordClearImage.setVisibility(View.GONE);
				}
			} else {
				activity.passwordClearImage.setVisibility(View.GONE);
			}
			break;

		case R.id.register_confirm_password_edit:
			String confirmPassword = activity.confirmPasswordEdit.getText().toString();
			if (confirmPassword != null && !"".equals(confirmPassword)) {
				if (!Validator.isSixOrMoreChars(confirmPassword)) {
					activity.confirmPasswordClearImage.setVisibility(View.VISIBLE);
				} else {
					activity.confirmPasswordClearImage.setVisibility(View.GONE);
				}
			} else {
				activity.confirmPasswordClearImage.setVisibility(View.GONE);
			}
			break;

		case R.id.register_phone_email_edit:
			String email = activity.phoneEmailEdit.getText().toString();
			if (email != null && !"".equals(email)) {
				if (!Validator.isEmail(email)) {
					activity.phoneEmailClearImage.setVisibility(View.VISIBLE);
				} else {
					activity.phoneEmailClearImage.setVisibility(View.GONE);
				}
			} else {
				activity.phoneEmailClearImage.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * One watcher is made per field, and fieldId should be one of the four register ids.
	 */
	public RegisterTextWatcher(RegisterActivity registeractivity, int fieldId) {
		activity = registeractivity;
		this.fieldId = fieldId;
	}

	private int fieldId;
	final RegisterActivity activity;
}
