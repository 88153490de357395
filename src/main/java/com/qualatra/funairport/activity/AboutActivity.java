/*
 * Shows the about screen from its layout and hands this activity to an AboutBackClickListener on
 * the back button; it keeps no other state.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.qualatra.funairport.R;

/**
 * <ul>
 * This class serves as the about activity
 * <li>type AboutActivity</li>
 * </ul>
 */
public class AboutActivity extends Activity {
	
	private Button btnBack = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// This lookup must follow setContentView, because before the layout is set findViewById
		// finds no back button.
		btnBack = (Button) findViewById(R.id.btn_back); 
		btnBack.setOnClickListener(new AboutBackClickListener(AboutActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
