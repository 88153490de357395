/*
 * Search screen for points of interest on the map held in GlobalCache.g_mapView. onCreate titles
 * the screen with the selected building's name and fills a grid of twelve recommended categories,
 * each carrying a kind code. It also binds the result list to resultData through resultAdapter.
 * Typing, grid taps and the show-all button go to listener classes that are given this activity.
 * searchPoi refills searchResults and resultData in step, so row i of the list shows POI i.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 搜索POI时，用户可在此界面进行输入并查找。
 */
public class POISearchActivity extends Activity
{

	/** Back button */
	private Button backButton = null;

	/** Show all poi button */
	private Button showAllButton = null;

	/** UI reference of searching input */
	CustomEditText searchEdit = null;

	/** Recommend grid view of searching */
	private GridView recommendGrid = null;

	/** UI reference of result of searching */
	private ListView resultListView = null;

	/** Title of building */
	private TextView titleView = null;

	/** Result data of searching results of data */
	ArrayList resultData = null;

	/** Result data of searching results of adapter */
	SimpleAdapter resultAdapter = null;

	/** Data of searching results */
	List<POI> searchResults = null;

	// 以下为侦听器集合

	/** Inputting listener */
	private TextWatcher searchWatcher = new POISearchTextWatcher(this);

	/** Item click listener */
	private AdapterView.OnItemClickListener resultItemClickListener = new POISearchItemClickListener(
			this);

	/**
	 * 按关键字和类别代码搜索POI并刷新结果列表。类别代码以逗号分隔时，取第一个有结果的类别。
	 */
	static void searchPoi(POISearchActivity activity, String keyword,
			String kindCodes)
	{
		// With no map view the call does nothing, and the previous results stay on screen.
		if (GlobalCache.g_mapView != null)
		{
			MapDataDAO mapDataDAO = GlobalCache.g_mapView.getMapDataDAO();
			try
			{
				// A null DAO likewise leaves the previous results untouched.
				if (mapDataDAO != null)
				{
					if (activity.searchResults != null)
					{
						// The old list is emptied and dropped. On the kind path a new LinkedList
						// replaces it; otherwise the list returned by the DAO does.
						activity.searchResults.clear();
						activity.searchResults = null;
					}

					// Comma-separated kind codes are tried in order, and the loop stops after the
					// first kind that returns anything. For "c017,c021": if c017 finds 3 POIs,
					// those 3 are shown and c021 is never searched; if c017 finds none, c021's
					// hits are shown. Kinds with no hits add nothing, so the list only ever holds
					// one kind's results.
					if (kindCodes != null && !"".equals(kindCodes))
					{
						activity.searchResults = new LinkedList<POI>();
						activity.resultData.clear();
						for (String kindCode : kindCodes.split(","))
						{
							// Each search matches keyword against the Name field and asks the DAO
							// for up to 100 results.
							List kindResults = GlobalCache.g_mapView
									.getMapDataDAO().search("Name", keyword,
											null, kindCode, 100);
							for (POI poi : (List<POI>) kindResults)
							{
								activity.searchResults.add(poi);
								Map<String, Object> item = new HashMap<String, Object>();
								// The keys name and pos must match the from-array given to
								// resultAdapter in onCreate; pos carries the POI's floor.
								item.put("name", poi.name);
								item.put("pos", poi.floor);
								activity.resultData.add(item);
							}
							if (kindResults.size() > 0)
							{
								break;
							}
						}
					}
					else
					{
						// With no kind code, the null or empty kindCodes value goes straight to
						// the DAO in a single search of up to 100.
						activity.searchResults = GlobalCache.g_mapView
								.getMapDataDAO().search("Name", keyword, null,
										kindCodes, 100);
						activity.resultData.clear();
						for (POI poi : activity.searchResults)
						{
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("name", poi.name);
							item.put("pos", poi.floor);
							activity.resultData.add(item);
						}
					}
					// resultData is the same list the adapter was built on in onCreate, so
					// refilling it in place and notifying redraws the rows. searchPoi therefore
					// relies on onCreate having run first.
					activity.resultAdapter.notifyDataSetChanged();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poisearch);

		// 加载布局
		// 回退按钮
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new POISearchBackClickListener(this));

		// 标题
		titleView = (TextView) this.findViewById(R.id.tv_title);
		// The title is set only when a building is selected and its info is cached; otherwise the
		// layout's own text stays.
		if (GlobalCache.g_selectedBuildingID != null
				&& GlobalCache.g_mBuildingInfo != null
				&& GlobalCache.g_mBuildingInfo
						.containsKey(GlobalCache.g_selectedBuildingID))
		{
			BuildingInfoItemVO buildingInfo = GlobalCache.g_mBuildingInfo
					.get(GlobalCache.g_selectedBuildingID);
			titleView.setText(buildingInfo.building_name_cn);
		}

		// 列出所有POI
		showAllButton = (Button) findViewById(R.id.show_all_poi);
		showAllButton.setOnClickListener(new ShowAllPoiClickListener(this));

		// 输入
		searchEdit = (CustomEditText) this.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(searchWatcher);

		// 推荐的POI类别
		recommendGrid = (GridView) findViewById(R.id.grid_recommend_poi);
		List<Map<String, Object>> gridDataList = new ArrayList<Map<String, Object>>();
		// 十二个POI列表数据
		Map<String, Object> item_00 = new HashMap<String, Object>();
		item_00.put("imageItem", R.drawable.grid_fre_doorway);
		
		item_00.put("textItem",
				getResources().getString(R.string.tv_fre_doorway));
		item_00.put("kindItem", "c017");
		gridDataList.add(item_00);

		Map<String, Object> item_01 = new HashMap<String, Object>();
		item_01.put("imageItem", R.drawable.grid_fre_toilet);
		item_01.put("textItem", getResources().getString(R.string.tv_fre_toilet));
		item_01.put("kindItem", "c021");
		gridDataList.add(item_01);

		Map<String, Object> item_02 = new HashMap<String, Object>();
		item_02.put("imageItem", R.drawable.grid_fre_atm);
		item_02.put("textItem", getResources().getString(R.string.tv_fre_atm));
		item_02.put("kindItem", "a199");
		gridDataList.add(item_02);

		Map<String, Object> item_03 = new HashMap<String, Object>();
		item_03.put("imageItem", R.drawable.grid_fre_exchange);
		item_03.put("textItem",
				getResources().getString(R.string.tv_fre_exchange));
		item_03.put("kindItem", "c068");
		gridDataList.add(item_03);

		Map<String, Object> item_04 = new HashMap<String, Object>();
		item_04.put("imageItem", R.drawable.grid_fre_info);
		item_04.put("textItem", getResources().getString(R.string.tv_fre_info));
		item_04.put("kindItem", "c023");
		gridDataList.add(item_04);

		Map<String, Object> item_05 = new HashMap<String, Object>();
		item_05.put("imageItem", R.drawable.grid_fre_security);
		item_05.put("textItem",
				getResources().getString(R.string.tv_fre_security));
		item_05.put("kindItem", "c055");
		gridDataList.add(item_05);

		Map<String, Object> item_06 = new HashMap<String, Object>();
		item_06.put("imageItem", R.drawable.grid_fre_checkin);
		item_06.put("textItem", getResources().getString(R.string.tv_fre_checkin));
		item_06.put("kindItem", "c071");
		gridDataList.add(item_06);

		Map<String, Object> item_07 = new HashMap<String, Object>();
		item_07.put("imageItem", R.drawable.grid_fre_gate);
		item_07.put("textItem", getResources().getString(R.string.tv_fre_gate));
		item_07.put("kindItem", "c051");
		gridDataList.add(item_07);

		Map<String, Object> item_08 = new HashMap<String, Object>();
		item_08.put("imageItem", R.drawable.grid_fre_baggage);
		item_08.put("textItem",
				getResources().getString(R.string.tv_fre_baggage));
		item_08.put("kindItem", "c059");
		gridDataList.add(item_08);

		Map<String, Object> item_09 = new HashMap<String, Object>();
		item_09.put("imageItem", R.drawable.grid_fre_transfer);
		item_09.put("textItem",
				getResources().getString(R.string.tv_fre_transfer));
		item_09.put("kindItem", "c07b");
		gridDataList.add(item_09);

		Map<String, Object> item_10 = new HashMap<String, Object>();
		item_10.put("imageItem", R.drawable.grid_fre_lost);
		item_10.put("textItem", getResources().getString(R.string.tv_fre_lost));
		item_10.put("kindItem", "c053");
		gridDataList.add(item_10);

		Map<String, Object> item_11 = new HashMap<String, Object>();
		item_11.put("imageItem", R.drawable.grid_fre_smoking);
		item_11.put("textItem",
				getResources().getString(R.string.tv_fre_smoking));
		item_11.put("kindItem", "c02e");
		gridDataList.add(item_11);

		// Only imageItem and textItem are bound to the cell views. Each map's kindItem code stays
		// in the adapter's data without being shown.
		SimpleAdapter recommendAdapter = new SimpleAdapter(this, gridDataList,
				R.layout.grid_item_poi, new String[]
				{ "imageItem", "textItem" }, new int[]
				{ R.id.image_item, R.id.text_item });

		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid
				.setOnItemClickListener(new RecommendGridItemClickListener(this));

		// 结果
		resultListView = (ListView) findViewById(R.id.lv_result_list);
		// The adapter keeps this same instance, and searchPoi clears and refills it.
		resultData = new ArrayList();
		resultAdapter = new SimpleAdapter(this, resultData,
				R.layout.poiresult_list_item, new String[]
				{ "name", "pos" }, new int[]
				{ R.id.id_tv_name, R.id.id_tv_pos });
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(resultItemClickListener);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
