/*
 * Validates the registration form and passes it to RegisterActivity.register. The checks run in
 * form order: e-mail, non-empty password, matching confirmation, then phone number. The first
 * failure shows its message, focuses that field and stops, so each tap reports only one problem.
 */
package com.qualatra.funairport.activity;

import android.view.View;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.indoormap.common.GlobalUtil;
import com.qualatra.indoormap.common.MD5;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Register-Button event handler for Register Activity: checks the input and submits it
 */
final class RegisterButtonClickListener implements View.OnClickListener {

	private RegisterActivity activity;
	
	RegisterButtonClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		String account = activity.accountEdit.getText().toString().trim();
		if (!GlobalUtil.isEmailAddressValid(account)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_mail_missing),
					Toast.LENGTH_SHORT).show();
			activity.accountEdit.requestFocus();
			return;
		}
		// Trimming happens before both password checks. So " abc " and "abc" count as the same
		// password, and a password of only spaces counts as missing.
		String password = activity.passwordEdit.getText().toString().trim();
		if (password.length() <= 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_password_missing),
					Toast.LENGTH_SHORT).show();
			activity.passwordEdit.requestFocus();
			return;
		}
		if (!password.equals(activity.passwordConfirmEdit.getText().toString().trim())) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_password_confirm),
					Toast.LENGTH_SHORT).show();
			activity.passwordConfirmEdit.requestFocus();
			return;
		}
		String phone = activity.phoneEdit.getText().toString().trim();
		if (!GlobalUtil.isPhoneNumValid(phone)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_tel_wrong),
					Toast.LENGTH_SHORT).show();
			activity.phoneEdit.requestFocus();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", account);
		// The password is sent as the MD5 encoding of its UTF-8 bytes, while the account and the
		// phone are sent as typed after trimming.
		map.put("password", MD5.encode(password.getBytes(StandardCharsets.UTF_8)));
		map.put("phone", phone);
		RegisterActivity.register(activity, map);
	}

}
