/*
 * Displays the account saved in preferences, its phone number, the point total from GlobalCache
 * and a rank text derived from that total. Everything is read once in onCreate. Later changes to
 * the points therefore do not show until the screen is created again.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.SharedPreferencesHelper;

/**
 * Shows the saved account, its phone, the user's points and rank.
 */
public class UserInfoActivity extends Activity {
	
	private Button btnBack = null;
	private TextView tvAccount = null;
	private TextView tvPhone = null;
	private TextView tvPoint = null;
	private TextView tvRank = null;
	/**
	 * Opened on the "FunAirportConfig" preference file, from which AccountName and PhoneNum are
	 * read.
	 */
	SharedPreferencesHelper prefHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		prefHelper = new SharedPreferencesHelper(UserInfoActivity.this, "FunAirportConfig");
		
		btnBack = (Button)findViewById(R.id.btn_back); 
		btnBack.setOnClickListener(new UserInfoBackClickListener(UserInfoActivity.this));
		
		tvAccount = (TextView)findViewById(R.id.tv_account);
		tvPhone = (TextView)findViewById(R.id.tv_phone);
		tvPoint = (TextView)findViewById(R.id.tv_point);
		tvRank = (TextView)findViewById(R.id.tv_rank);
		
		tvAccount.setText(prefHelper.getValue("AccountName"));
		tvPhone.setText(prefHelper.getValue("PhoneNum"));
		
		// the total is -1 until the points are known
		long point = GlobalCache.g_pointTotal < 0 ? 0 : GlobalCache.g_pointTotal;
		tvPoint.setText(String.valueOf(point));
		// The bounds are inclusive: 0 to 10 gives rank_10, 11 to 100 gives rank_100, 101 to 1000
		// gives rank_1000, and more gives the last rank. For example, 150 points shows rank_1000.
		if (point <= 10) {
			tvRank.setText(R.string.user_rank_10);
		} else if (point <= 100) {
			tvRank.setText(R.string.user_rank_100);
		} else if (point <= 1000) {
			tvRank.setText(R.string.user_rank_1000);
		} else {
			tvRank.setText(R.string.user_rank_1000_beyond);
		}
	}

}
