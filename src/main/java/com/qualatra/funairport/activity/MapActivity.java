/*
 * Shows the indoor map of the building selected in GlobalCache, with controls for floors, zoom,
 * search, navigation and traffic. onCreate attaches the listeners and loads the building's map
 * file into the MapView. It also stores that view as GlobalCache.g_mapView and builds the
 * floor-name list. onResume then picks what to show from GlobalCache.INTENT_PARAM_TYPE and the
 * cached POI or route points kept beside it. The POI and navigation modes reset that type to none
 * after use, so a later resume falls back to the normal view.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.render.RenderEngine;
import com.qualatra.indoormap.view.MapView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MapActivity extends Activity{
	
	private Button backButton=null;//返回按钮
	private TextView titleText=null;//标题
	private TextView searchText=null;//搜索按钮
	private TextView navText=null;//导航按钮
	private TextView trafficText=null;//交通按钮

	MapView mapView=null;
	ListView floorListView=null;
	
	private ImageButton listUpButton=null;//楼层列表图标
	private ImageButton listDownButton=null;//楼层列表隐藏图标
	private ImageButton zoomInButton=null;//放大
	private ImageButton zoomOutButton=null;//缩小
	private ImageButton centerButton=null;//居中
	
	LinkedList<String> floorNames=new LinkedList<String>();//楼层信息列表
	private FloorListAdapter floorAdapter=null;//楼层列表数据适配器
	/**
	 * Position of the shown floor in floorNames; onResume recomputes it and checks that row in the
	 * floor list.
	 */
	int floorIndex=0;//当前楼层索引
	
	private Marker poiMarker=null;//POI点Marker
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		GlobalMethod.addPoint(GlobalCache.POINT_OPENMAP);
		
		backButton=(Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackPressClickListener(MapActivity.this));
		
		titleText=(TextView)findViewById(R.id.tv_title);
		
		// The title is set only when a building is selected and its info is cached; otherwise the
		// layout's own text stays.
		if(GlobalCache.g_selectedBuildingID!=null && GlobalCache.g_mBuildingInfo!=null && GlobalCache.g_mBuildingInfo.containsKey(GlobalCache.g_selectedBuildingID)){
			BuildingInfoItemVO buildingInfoItemVO=GlobalCache.g_mBuildingInfo.get(GlobalCache.g_selectedBuildingID);
			titleText.setText(buildingInfoItemVO.building_name_cn);
		}
		
		searchText=(TextView)findViewById(R.id.tv_search);
		searchText.setOnClickListener(new PoiSearchClickListener(MapActivity.this));
		
		navText=(TextView)findViewById(R.id.tv_nav);
		navText.setOnClickListener(new NavButtonClickListener(MapActivity.this));
		
		trafficText=(TextView)findViewById(R.id.tv_traffic);
		trafficText.setOnClickListener(new TrafficButtonClickListener(MapActivity.this));
		
		// The traffic button is shown only for buildings that GlobalMethod reports as having
		// traffic info.
		if(GlobalMethod.hasTrafficInfo(GlobalCache.g_selectedBuildingID)){
			
			trafficText.setVisibility(View.VISIBLE);
			
		}else{
			
			trafficText.setVisibility(View.GONE);
			
		}
		
		mapView=(MapView)findViewById(R.id.id_mapview);
		
		//销毁上一张地图
		if(GlobalCache.g_mapView!=null){
			
			// The previous global map is destroyed before this one is stored below, so the cache
			// holds only one live MapView.
			GlobalCache.g_mapView.onDestroy();
			GlobalCache.g_mapView=null;
		}
		
		// Stored globally so other screens, such as NavActivity.searchPoi, can reach this map's
		// data through GlobalCache.g_mapView.
		GlobalCache.g_mapView=mapView;
		
		String mapPath=GlobalMethod.getCurrentMapDataPath(getApplicationContext(),GlobalCache.g_selectedBuildingID);
		// Loaded before getFloors below, so the floor list comes from this building's map.
		mapView.loadMap(mapPath);
		
		floorListView=(ListView)findViewById(R.id.lv_floor_list);

		List<String> floors = mapView.getFloors();
		// Names are trimmed, null or blank ones are skipped, and each is added at the front, so
		// the order is reversed: getFloors returning [B1, F1, F2] gives floorNames [F2, F1, B1].
		floorNames.clear();
		for (String floor : floors) {
			if (floor != null&& !"".equals(floor.trim())) {
				floorNames.addFirst(floor.trim());
			}
		}

		mapView.getHLLayer().setVisible(false);
		mapView.getPOILayer().setVisible(true);
		mapView.getPOILayer().setTouchable(true);
		mapView.getMarkerLayer().setVisible(true);
		mapView.getMarkerLayer().setTouchable(true);
		mapView.getMyLocationLayer().setFreq(1000);
		mapView.getMyLocationLayer().setVisible(false);
		// Marker and route layers start empty; onResume adds a POI marker or route end points as
		// its mode requires.
		mapView.getMarkerLayer().clear();
		mapView.getRouteLayer().clear();
		
		mapView.getSelectLayer().setTouchable(true);
		// Taps on selectable map features go to PoiSelectAdaptor, which is given this activity.
		mapView.getSelectLayer().addSelectAdaptor(new PoiSelectAdaptor(MapActivity.this));
		
		floorAdapter=new FloorListAdapter(this,MapActivity.this);
		floorListView.setAdapter(floorAdapter);
		// floorItemClickListener is a field initialized while the activity is constructed, before
		// onCreate runs, so it already exists here.
		floorListView.setOnItemClickListener(floorItemClickListener);
		
		listUpButton=(ImageButton)findViewById(R.id.ibtn_listup);
		listUpButton.setOnClickListener(new PrevFloorClickListener(MapActivity.this));
		listDownButton=(ImageButton)findViewById(R.id.ibtn_listdown);
		listDownButton.setOnClickListener(new NextFloorClickListener(MapActivity.this));
		zoomInButton=(ImageButton)findViewById(R.id.ibtn_zoomin);
		zoomInButton.setOnClickListener(new ZoomInClickListener(MapActivity.this));
		zoomOutButton=(ImageButton)findViewById(R.id.ibtn_zoomout);
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(MapActivity.this));
		centerButton=(ImageButton)findViewById(R.id.ibtn_center);
		centerButton.setOnClickListener(new LocateClickListener(MapActivity.this));
		
		// This is a static RenderEngine field, so the setting applies to everything that reads it,
		// not just this view.
		RenderEngine.isFileSystemCache=false;
		
	}
	
	/**
	 * 楼层列表单击事件监听
	 */

	private AdapterView.OnItemClickListener floorItemClickListener=new FloorListItemClickListener(MapActivity.this);
	
	@Override
	protected void onDestroy()
	{
		
		if (mapView != null){
			
			// Releases the map before the activity goes away; INTENT_PARAM_TYPE is then reset so
			// the next MapActivity opens in the normal mode.
			mapView.onDestroy();
			
		}
		
		//重置INTENT_PARAM_TYPE
		GlobalCache.INTENT_PARAM_TYPE=GlobalCache.INTENT_TYPE_NONE;
		
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume()
	{
		
		super.onResume();
		
		String floorinfo=null;
		
		// Reset because the loop after the switch counts up from it to the matching floor.
		floorIndex = 0;
		
		// Each case chooses the floor and view position and sets floorinfo, which then decides the
		// checked floor row.
		switch(GlobalCache.INTENT_PARAM_TYPE){
		
		case GlobalCache.INTENT_TYPE_NONE://普通地图按钮进入
			
			// With no remembered view, the map's current floor is shown, centred on that floor's
			// centre; the array holds latitude then longitude, in the order center takes them.
			if(GlobalCache.g_lastMapInfo==null){
				
				//无最近一次地图信息（即为第一次进入地图）
				floorinfo = mapView.getFloorInfo();
				mapView.toFloor(floorinfo);
				double[] floorcenter = mapView.getFloorCenterLatLon(floorinfo);
				mapView.center(floorcenter[0], floorcenter[1]);
			}else{
				
				//使用最近一次地图信息
				if(!"".equals(GlobalCache.g_lastFloorInfo)){
					
					// A non-empty remembered floor is used; otherwise the map's current floor is
					// used, while zoom and centre always come from g_lastMapInfo.
					floorinfo = GlobalCache.g_lastFloorInfo;
					
				}else{
					
					floorinfo = mapView.getFloorInfo();
					
				}
				
				mapView.toFloor(floorinfo);
				mapView.zoomTo(GlobalCache.g_lastMapInfo.levelOfDetail);
				mapView.center(GlobalCache.g_lastMapInfo.lat, GlobalCache.g_lastMapInfo.lon);
				
			}
			
			break;
			
		case GlobalCache.INTENT_TYPE_POI://POI点进入
			
			//清空地图上所有Marker
			mapView.getMarkerLayer().clear();
			
			// POI mode goes to the cached POI's floor, centres on it and marks it with its name,
			// after any older markers have been cleared.
			floorinfo=GlobalCache.INTENT_CACHE_POI_FLOOR;
			mapView.toFloor(floorinfo);
			mapView.center(GlobalCache.INTENT_CACHE_POI_LAT,GlobalCache.INTENT_CACHE_POI_LON);
			
			poiMarker=new Marker(mapView);
			poiMarker.text=GlobalCache.INTENT_CACHE_POI_NAME;
			poiMarker.latitude=GlobalCache.INTENT_CACHE_POI_LAT;
			poiMarker.longitude=GlobalCache.INTENT_CACHE_POI_LON;
			poiMarker.floorInfo=floorinfo;
			poiMarker.icon=null;
			mapView.getMarkerLayer().addMarker(poiMarker);
			
			//重置INTENT_PARAM_TYPE
			GlobalCache.INTENT_PARAM_TYPE=GlobalCache.INTENT_TYPE_NONE;
			
			break;
			
		case GlobalCache.INTENT_TYPE_NAV://导航点进入
			
			//清空地图上的路径
			mapView.getRouteLayer().clear();
			
			//使用缓存的导航点
			if(GlobalCache.g_NavStartPoi!=null && GlobalCache.g_NavEndPoi!=null){
				
				//设置起点和终点
				Marker navStartMarker = new Marker(mapView);
				// Each cached end point becomes a Marker with its name, position and floor; both
				// are handed to the route layer together with the cached strategy.
				navStartMarker.text = GlobalCache.g_NavStartPoi.name;
				navStartMarker.latitude = GlobalCache.g_NavStartPoi.lat;
				navStartMarker.longitude = GlobalCache.g_NavStartPoi.lon;
				navStartMarker.floorInfo = GlobalCache.g_NavStartPoi.floor;
				navStartMarker.icon = null;
				mapView.getRouteLayer().setStartPoint(navStartMarker);

				Marker navEndMarker = new Marker(mapView);
				navEndMarker.text = GlobalCache.g_NavEndPoi.name;
				navEndMarker.latitude = GlobalCache.g_NavEndPoi.lat;
				navEndMarker.longitude = GlobalCache.g_NavEndPoi.lon;
				navEndMarker.floorInfo = GlobalCache.g_NavEndPoi.floor;
				navEndMarker.icon = null;
				mapView.getRouteLayer().setEndPoint(navEndMarker);
				mapView.getRouteLayer().setStrategy(GlobalCache.g_NavStrategy);

				//定位到起点位置
				mapView.toFloor(GlobalCache.g_NavStartPoi.floor);
				mapView.center(GlobalCache.g_NavStartPoi.lat, GlobalCache.g_NavStartPoi.lon);
				// Called only after both end points and the strategy are set, with the view
				// already on the start point's floor and position.
				mapView.getRouteLayer().updateRouteResult(null);
				
				// Only this branch sets floorinfo in navigation mode; if either cached POI is
				// missing, it stays null.
				floorinfo = GlobalCache.g_NavStartPoi.floor;
			}
			
			//重置INTENT_PARAM_TYPE
			GlobalCache.INTENT_PARAM_TYPE=GlobalCache.INTENT_TYPE_NONE;
			
			break;
			
		default:
			
			//清空地图上所有Marker和路径
			mapView.getMarkerLayer().clear();
			// Any other type clears markers and routes and shows the current floor's centre, like
			// a first visit.
			mapView.getRouteLayer().clear();
			
			floorinfo = mapView.getFloorInfo();
			mapView.toFloor(floorinfo);
			double[] floorcenter = mapView.getFloorCenterLatLon(floorinfo);
			mapView.center(floorcenter[0], floorcenter[1]);
			
			break;
			
		}
				
		//选中楼层
		Iterator<String> it = floorNames.iterator();
		// Counts the entries before the first name equal to floorinfo; with floorNames [F2, F1,
		// B1] and floorinfo F1, the loop stops at floorIndex 1.
		while(it.hasNext()){
			String next = it.next();
			if(next.equals(floorinfo)){
				break;
			}
			++floorIndex;
		}
		floorListView.setItemChecked(floorIndex, true);
		
		// Redraws after the floor, position, marker and route changes above.
		mapView.invalidate();//刷新地图
		
	}
	
}
