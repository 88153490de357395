/*
 * Small popup for picking a navigation point on the map. Its title names the start or the end
 * point, according to the nav_drop extra set by NavActivity.showNavPop. Its map-pick and cancel
 * buttons are handled by listeners that are given this activity, and any touch that its views
 * leave unhandled closes it.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.funairport.R;

public class NavPopActivity extends Activity{
	
	private TextView titleText=null;//标题
	private Button mapClickButton=null;//地图选点按钮
	private Button cancelButton=null;//取消按钮
	
	private Bundle extras=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav_pop);
		
		extras=getIntent().getExtras();
		titleText=(TextView)findViewById(R.id.tv_title);
		if(extras!=null){
			// Bundle.getBoolean returns false for a missing key, so the end-point title is shown
			// when the flag is absent.
			if(extras.getBoolean("nav_drop")){//起点
				titleText.setText(getResources().getString(R.string.nav_click_pop_start));
			}else{//终点
				titleText.setText(getResources().getString(R.string.nav_click_pop_end));
			}
		}
		
		mapClickButton=(Button)findViewById(R.id.btn_mapclick);
		mapClickButton.setOnClickListener(new NavPopMapClickListener(NavPopActivity.this));
		cancelButton=(Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new NavPopCancelClickListener(NavPopActivity.this));
		
	}
	
	@Override
	protected void onDestroy()
	{
		
		super.onDestroy();
		
	}

	/**
	 * 触屏事件回调函数，自身消亡
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		NavPopActivity.this.finish();
		
		return true;
		
	}
	
}
