/*
 * Shows one transit line per row by copying five strings from each map into the text views of
 * traffic_list_item. Rows inflated once are reused through convertView.
 */
package com.qualatra.funairport.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatra.funairport.R;

import java.util.List;
import java.util.Map;

/**
 * 交通线路列表适配器(traffic_list_item), 每行的Map键: line, time, stops, tel, price
 * 
 */
public class TrafficAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public TrafficAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.traffic_list_item, parent, false);
		}
		Map<String, String> item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_line)).setText(item.get("line"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.get("time"));
		((TextView) convertView.findViewById(R.id.tv_stops)).setText(item.get("stops"));
		((TextView) convertView.findViewById(R.id.tv_tel)).setText(item.get("tel"));
		((TextView) convertView.findViewById(R.id.tv_price)).setText(item.get("price"));
		return convertView;
	}
}
