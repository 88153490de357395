/*
 * Hosts the POI popup's buttons for starting here, going here, checking in, reporting an error and
 * closing. Each button is handled by a separate listener that is given this activity. onCreate
 * copies the POI details from the intent before it attaches those listeners, and the error-report
 * dialog writes the chosen category into reportType.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.SharedPreferencesHelper;

/**
 * Popup for a tapped POI. Name, floor, longitude and latitude come from intent extras. The
 * listeners and CheckInUploadThread read these fields directly.
 */
public class MapPopActivity extends Activity{
	
	private TextView titleText=null;//POI名称
	private Button fromHereButton=null;//从这里出发按钮
	private Button toHereButton=null;//到这里去按钮
	private Button checkInButton=null;//签到按钮
	private Button reportErrorButton=null;//纠错按钮
	private Button cancelButton=null;//关闭按钮

	private Bundle extras=null;
	
	String poiName=null;
	String poiFloor=null;
	double poiLon;
	double poiLat;
	
	RadioGroup reportGroup=null;
	RadioButton notExistRadio=null;
	RadioButton poiChangedRadio=null;
	RadioButton nameWrongRadio=null;
	RadioButton otherRadio=null;
	
	SharedPreferencesHelper prefsHelper=null;
	
	int reportType=3;//0:商户不存在   1:位置已变更  2:名称有误  3:其他

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_pop);
		
		prefsHelper=new SharedPreferencesHelper(MapPopActivity.this,"FunAirportConfig");
		
		extras=getIntent().getExtras();
		
		titleText=(TextView)findViewById(R.id.tv_title);
		
		// Without extras, the POI fields keep their defaults (null names, zero coordinates) and
		// the title keeps the layout text.
		if(extras!=null){
			
			poiName=extras.getString("poi_name");
			poiFloor=extras.getString("poi_floor");
			extras.getString("poi_kind");
			poiLon=extras.getDouble("poi_lon");
			poiLat=extras.getDouble("poi_lat");
			
			// The title reads as the name followed by the floor in brackets, for example Gate 5
			// (F2).
			String title = poiName + " (" + poiFloor + ")";
			titleText.setText(title);
		}
		
		fromHereButton=(Button)findViewById(R.id.btn_fromhere);
		fromHereButton.setOnClickListener(new SetStartPointClickListener(MapPopActivity.this));
		toHereButton=(Button)findViewById(R.id.btn_tohere);
		toHereButton.setOnClickListener(new SetEndPointClickListener(MapPopActivity.this));
		checkInButton=(Button)findViewById(R.id.btn_check_in);
		checkInButton.setOnClickListener(new CheckInClickListener(MapPopActivity.this));
		reportErrorButton=(Button)findViewById(R.id.btn_report_error);
		reportErrorButton.setOnClickListener(new ReportErrorClickListener(MapPopActivity.this));
		cancelButton=(Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new FinishClickListener(MapPopActivity.this));
		
	}
	
	@Override
	protected void onDestroy()
	{
		
		super.onDestroy();
		
	}

	/**
	 * 主线程消息处理
	 */
	Handler handler=new ToastHandler(MapPopActivity.this);
	
	/**
	 * 触屏事件回调函数，自身消亡
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		// Activity.onTouchEvent runs only for touches that no child view consumed, so tapping away
		// from the buttons closes the popup.
		MapPopActivity.this.finish();
		
		return true;
		
	}
	
}
