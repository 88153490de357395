/*
 * Settings menu screen. onCreate loads the FunAirportConfig preferences, then hooks the back
 * button and four text entries to their own listener classes. The four entries are looked up
 * inside the id_else_rel container. handler is created when the activity is constructed, ahead of
 * onCreate. startSettingTask runs a SettingTaskThread for the given activity in the background.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.SharedPreferencesHelper;

/**
 * 显示“更多”菜单。
 */
public class SettingActivity extends Activity
{

	/** Back button */
	private Button backButton = null;

	/** All settings */
	private View settingsView = null;

	/** Set account */
	private TextView accountText = null;

	/** Set flight information */
	private TextView flightText = null;

	/** Set feedback */
	private TextView feedbackText = null;

	/** Show about */
	private TextView aboutText = null;

	/** Shared preferences */
	SharedPreferencesHelper prefsHelper = null;

	/** Message handler */
	Handler handler = new SettingHandler(this);

	/** 启动后台线程 */
	static void startSettingTask(SettingActivity activity)
	{
		new SettingTaskThread(activity).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// 读取设置
		prefsHelper = new SharedPreferencesHelper(this,
				"FunAirportConfig");

		// 加载布局
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new SettingBackClickListener(this));

		// The four entries below are searched for inside this container rather than in the whole
		// window.
		settingsView = findViewById(R.id.id_else_rel);

		accountText = (TextView) settingsView.findViewById(R.id.id_tv_account);
		accountText.setOnClickListener(new SettingAccountClickListener(this));

		flightText = (TextView) settingsView.findViewById(R.id.id_tv_flight);
		flightText.setOnClickListener(new SettingFlightClickListener(this));

		feedbackText = (TextView) settingsView.findViewById(R.id.id_tv_feedback);
		feedbackText.setOnClickListener(new SettingFeedbackClickListener(this));

		aboutText = (TextView) settingsView.findViewById(R.id.id_tv_about);
		aboutText.setOnClickListener(new SettingAboutClickListener(this));

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
