/*
 * Runs the login screen. onCreate wires the back, login and register listeners, then fills in the
 * account and password saved in the FunAirportConfig preferences. The static login method checks
 * the network, then the account, then the password, and stops at the first failure with a toast.
 * If all pass, it starts a LoginRequestThread with the account and the MD5 of the password.
 * LoginHandler is built when the fields are set up and receives this activity.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.util.SharedPreferencesHelper;
import com.qualatra.indoormap.common.GlobalUtil;
import com.qualatra.indoormap.common.MD5;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

	private TextView tvRegister = null;
	EditText etAccount = null;
	EditText etPassword = null;
	private Button btnLogin = null;
	private Button btnBack = null;
	SharedPreferencesHelper prefHelper = null;
	Handler handler = new LoginHandler(LoginActivity.this);
	
	/**
	 * Validates the entered account and password and starts the login thread
	 */
	static void login(LoginActivity activity) {
		if (!GlobalMethod.isNetworkAvailable(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_msg_no_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String account = activity.etAccount.getText().toString().trim();
		// A blank entry fails the length check after trimming, and any text that
		// GlobalUtil.isEmailAddressValid rejects gets the same missing-mail message and focus.
		if (account.length() <= 0 || !GlobalUtil.isEmailAddressValid(account)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_mail_missing),
					Toast.LENGTH_SHORT).show();
			activity.etAccount.requestFocus();
			return;
		}
		// The password is trimmed, so a password of only spaces counts as missing and leading or
		// trailing spaces never reach the hash.
		String password = activity.etPassword.getText().toString().trim();
		if (password.length() <= 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_et_password_missing),
					Toast.LENGTH_SHORT).show();
			activity.etPassword.requestFocus();
			return;
		}
		try {
			Map map = new HashMap();
			map.put("name", account);
			// The request map carries only the MD5 of the password's UTF-8 bytes under the key
			// password, beside the account under name.
			map.put("password", MD5.encode(password.getBytes("UTF-8")));
			new LoginRequestThread(activity, map).start();
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_logon_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		btnBack = (Button)findViewById(R.id.btn_back); 
		btnBack.setOnClickListener(new LoginBackClickListener(LoginActivity.this));
		
		etAccount = (EditText)findViewById(R.id.et_account);
		etPassword = (EditText)findViewById(R.id.et_password);
		
		btnLogin = (Button)findViewById(R.id.btn_login); 
		btnLogin.setOnClickListener(new LoginButtonClickListener(LoginActivity.this));
		
		tvRegister = (TextView)findViewById(R.id.tv_register);
		tvRegister.setOnClickListener(new RegisterNavClickListener(LoginActivity.this));
		
		prefHelper = new SharedPreferencesHelper(LoginActivity.this, "FunAirportConfig");
		// Both saved values must be present and non-empty; if either is missing, neither field is
		// filled.
		if (prefHelper.getValue("AccountName") != null && !"".equals(prefHelper.getValue("AccountName")) &&
				prefHelper.getValue("AccountPassword") != null && !"".equals(prefHelper.getValue("AccountPassword"))) {
			etAccount.setText(prefHelper.getValue("AccountName"));
			etPassword.setText(prefHelper.getValue("AccountPassword"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
