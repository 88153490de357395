/*
 * Builds the feedback screen. It loads the layout, opens the preferences store named
 * FunAirportConfig, finds the content and contact fields, and hands this activity to the back and
 * submit click listeners. The fields, the preferences helper and the handler are package-visible
 * so that those listeners and FeedbackHandler, in the same package, can reach them through the
 * activity.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.SharedPreferencesHelper;

/**
 * <ul>
 * This class serves as the feedback activity
 * <li>type FeedbackActivity</li>
 * </ul>
 */
public class FeedbackActivity extends Activity {
	
	private Button btnBack = null;
	private Button btnSubmit = null;
	EditText etContent = null;
	EditText etContact = null;
	SharedPreferencesHelper prefHelper = null;
	Handler handler = new FeedbackHandler(FeedbackActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The helper is opened before the listeners are attached, so a submit click never finds
		// prefHelper still null.
		prefHelper = new SharedPreferencesHelper(FeedbackActivity.this, "FunAirportConfig");
		etContent = (EditText)findViewById(R.id.et_content);
		etContact = (EditText)findViewById(R.id.et_contact);
		
		btnBack = (Button)findViewById(R.id.btn_back); 
		btnBack.setOnClickListener(new FeedbackBackClickListener(FeedbackActivity.this));
		btnSubmit = (Button)findViewById(R.id.btn_submit); 
		btnSubmit.setOnClickListener(new FeedbackFormSubmitClickListener(FeedbackActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
