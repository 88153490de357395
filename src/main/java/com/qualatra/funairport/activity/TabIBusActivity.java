/*
 * Tab page listing the cached TrafficInfo entries for the selected building whose type is "1".
 * Each one becomes a string map with keys item_id, line, time, stops, tel and price for the
 * TrafficAdapter. The list is filled once, in onCreate, after itemList exists.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.TrafficAdapter;
import com.qualatra.funairport.vo.TrafficInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabIBusActivity extends Activity
{

	private ListView listView = null;

	private ArrayList itemList = null;

	private TrafficAdapter adapter = null;

	private void loadIBusItems()
	{
		for (TrafficInfo item : GlobalCache.g_lTrafficInfo)
		{
			// When no building is selected, equals(null) is false, so no entry is added.
			if (item.building_id.equals(GlobalCache.g_selectedBuildingID))
			{
				if ("1".equals(item.type))
				{
					Map<String, String> mItem = new HashMap<String, String>();
					mItem.put("item_id", item.itemID);
					mItem.put("line", item.line);
					mItem.put("time", item.time);
					mItem.put("stops", item.stops);
					mItem.put("tel", item.tel);
					mItem.put("price", item.price);
					itemList.add(mItem);
				}
			}
		}

		adapter = new TrafficAdapter(this, itemList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_traffic);

		listView = (ListView) findViewById(R.id.lv_traffic);
		itemList = new ArrayList();

		loadIBusItems();
	}
}
