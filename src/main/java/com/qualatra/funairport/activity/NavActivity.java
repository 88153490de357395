/*
 * Lets the user choose a start and an end point for a route. searchPoi fills the result list with
 * POIs whose Name field matches a keyword. It reads them from the map that MapActivity stored in
 * GlobalCache.g_mapView. showNavPop opens NavPopActivity and tells it through dropStart whether
 * the start or the end point is being picked. onResume copies the chosen points, kept in
 * GlobalCache.g_NavStartPoi and g_NavEndPoi, into the two fields. Separate listener classes are
 * given this activity and use its package-visible fields.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.funairport.widget.CustomEditText;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavActivity extends Activity{
	
	private Button backButton=null;//返回按钮
	private Button routeButton=null;//路径搜索按钮
	private ImageButton startDropButton=null;//起点下拉
	private ImageButton endDropButton=null;//终点下拉
	private ImageButton swapButton=null;//起->终切换
	CustomEditText startEdit=null;//起点
	CustomEditText endEdit=null;//终点
	private ListView resultList=null;//结果展示组件
	private TextView titleText=null;//标题
	/**
	 * Rows for resultAdapter, one map per POI with the keys name and pos; refilled in place so the
	 * adapter keeps the same list object.
	 */
	ArrayList<Map<String,Object>> resultData=null;
	SimpleAdapter resultAdapter=null;
	/**
	 * POIs from the last search, in the same order as the rows in resultData.
	 */
	List<POI> searchResults=null;//POI查询结果
	
	boolean startFieldEnabled=true;//起点输入栏是否可编辑
	boolean hasStartPoi=false;//是否有起点信息
	boolean hasEndPoi=false;//是否有终点信息
	
	boolean dropStart=true;//下拉是起点还是终点  true:起点下拉   false:终点下拉
	
	/**
	 * 按名称查询POI并刷新结果列表
	 */
	static void searchPoi(NavActivity activity, String keyword) {
		// Nothing happens unless a map view and its data access object exist; any exception from
		// the search is caught, so a failed search never reaches the caller.
		if (GlobalCache.g_mapView != null) {
			MapDataDAO mapDataDAO = GlobalCache.g_mapView.getMapDataDAO();
			try {
				if (mapDataDAO != null) {
					if (activity.searchResults != null) {
						activity.searchResults.clear();
						activity.searchResults = null;
					}
					// Searches the Name field for keyword; resultData is then rebuilt in result
					// order, so row i matches searchResults entry i.
					activity.searchResults = GlobalCache.g_mapView.getMapDataDAO().search("Name", keyword, null, null, 100);
					activity.resultData.clear();
					for (POI poi : activity.searchResults) {
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("name", poi.name);
						map.put("pos", poi.floor);
						activity.resultData.add(map);
					}
					activity.resultAdapter.notifyDataSetChanged();
					return;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 打开地图选点弹窗
	 */
	static void showNavPop(NavActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, NavPopActivity.class);
		Bundle bundle = new Bundle();
		// NavPopActivity reads this flag to title itself for the start point (true) or the end
		// point (false).
		bundle.putBoolean("nav_drop", activity.dropStart);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav);
		
		backButton=(Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new NavBackClickListener(NavActivity.this));
		
		titleText=(TextView)findViewById(R.id.tv_title);
		
		if(GlobalCache.g_selectedBuildingID!=null && GlobalCache.g_mBuildingInfo!=null && GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
			BuildingInfoItemVO buildingInfoItemVO=GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
			titleText.setText(buildingInfoItemVO.building_name_cn);
		}
		
		routeButton=(Button)findViewById(R.id.btn_route);
		routeButton.setOnClickListener(new NavRouteClickListener(NavActivity.this));
		
		startDropButton=(ImageButton)findViewById(R.id.img_btn_start_dropdown);
		startDropButton.setOnClickListener(new NavStartDropClickListener(NavActivity.this));
		endDropButton=(ImageButton)findViewById(R.id.img_btn_end_dropdown);
		endDropButton.setOnClickListener(new NavEndDropClickListener(NavActivity.this));
		swapButton=(ImageButton)findViewById(R.id.img_btn_swap);
		swapButton.setOnClickListener(new NavSwapClickListener(NavActivity.this));
		
		startEdit=(CustomEditText)findViewById(R.id.et_start);
		// The watcher fields are initialized while the activity is constructed, before onCreate,
		// so they already exist here.
		startEdit.addTextChangedListener(startWatcher);
		endEdit=(CustomEditText)findViewById(R.id.et_end);
		endEdit.addTextChangedListener(endWatcher);
		
		resultList=(ListView)findViewById(R.id.lv_result_list);
		resultData = new ArrayList<Map<String, Object>>();
		// Each row shows the map's name value in id_tv_name and its pos value, the POI floor, in
		// id_tv_pos.
		resultAdapter = new SimpleAdapter(NavActivity.this,resultData, R.layout.poiresult_list_item,new String[] {"name","pos"},new int[] { R.id.id_tv_name,R.id.id_tv_pos });
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(resultItemClickListener);
	
		// Cleared on each creation, so onResume finishes this screen only if the flag is set again
		// later.
		GlobalCache.g_nav_mapclick_flag=false;
	
	}
	
	/**
	 * 起点搜索输入框输入监听
	 */
	private TextWatcher startWatcher=new NavStartTextWatcher(NavActivity.this);

	/**
	 * 终点搜索输入框输入监听
	 */
	private TextWatcher endWatcher=new NavEndTextWatcher(NavActivity.this);
	
	/**
	 * 列表单击事件监听
	 */
	private AdapterView.OnItemClickListener resultItemClickListener=new NavResultItemClickListener(NavActivity.this);
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		
		// finish() does not return early, so the fields below are still filled before the activity
		// closes.
		if(GlobalCache.g_nav_mapclick_flag){
			NavActivity.this.finish();
		}
		
		// A cached point is shown as its name followed by the floor in brackets, for example Gate
		// 5 (F2), and its has-flag is set; neither is cleared here when a point is absent.
		if(GlobalCache.g_NavStartPoi!=null){
			startEdit.setText(GlobalCache.g_NavStartPoi.name+" ("+GlobalCache.g_NavStartPoi.floor+")");
			hasStartPoi=true;
		}
		
		if(GlobalCache.g_NavEndPoi!=null){
			endEdit.setText(GlobalCache.g_NavEndPoi.name+" ("+GlobalCache.g_NavEndPoi.floor+")");
			hasEndPoi=true;
		}
		
		super.onResume();
		
	}

}
