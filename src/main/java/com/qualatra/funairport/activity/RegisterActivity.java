package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.SharedPreferencesHelper;

import java.util.Map;

/**
 * Collects account, password, repeated password and phone. Registration is submitted on a
 * background thread, and its replies reach the UI through the handler.
 */
public class RegisterActivity extends Activity
{

	/** Back button */
	private Button backButton = null;

	/** Register button */
	private Button registerButton = null;

	/** UI reference of account input */
	EditText accountEdit = null;

	/** UI reference of password input */
	EditText passwordEdit = null;
	
	/** UI reference of repeated password input */
	EditText passwordConfirmEdit = null;

	/** UI reference of phone input */
	EditText phoneEdit = null;

	/** Shared preferences */
	SharedPreferencesHelper prefsHelper = null;

	/** Message handler */
	Handler handler = new RegisterHandler(this);

	/** 在后台线程中提交注册信息 */
	static void register(RegisterActivity activity, Map registerInfo)
	{
		// Each call starts a new thread.
		new RegisterThread(activity, registerInfo).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// 加载布局
		// 回退按钮
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new RegisterBackClickListener(this));

		// 加载预设值
		prefsHelper = new SharedPreferencesHelper(this,
				"FunAirportConfig");

		// 输入
		accountEdit = (EditText) findViewById(R.id.et_account);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		passwordConfirmEdit = (EditText) findViewById(R.id.et_password_confirm);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		// 注册按钮
		registerButton = (Button) findViewById(R.id.btn_register);
		// The listener is attached last, after all input fields have been looked up, because it
		// works through this activity's fields.
		registerButton
				.setOnClickListener(new RegisterButtonClickListener(this));

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
