/*
 * Splash screen that shows its layout and immediately starts SplashInitThread with the activity
 * and its Application, loading start-up data off the main thread.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qualatra.funairport.R;

/**
 * 加载启动界面。
 */
public class SplashActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 加载初始数据
		Application application = this.getApplication();
		SplashInitThread splashInitThread = new SplashInitThread(this,
				application);
		splashInitThread.start();
		
	}
	
}
