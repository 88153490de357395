/*
 * Feeds the floor list straight from the map activity's floorNames and floorIndex, recycling rows
 * through a FloorItemHolder kept as each view's tag. Nothing is copied, so after the activity
 * changes its list or index the rows show the change on their next redraw.
 */
package com.qualatra.funairport.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatra.funairport.R;

/**
 * <ul>
 * This class serves as the adapter for displaying the floors
 * <li>type FloorListAdapter</li>
 * </ul>
 */
final class FloorListAdapter extends BaseAdapter {

	private MapActivity activity = null;
	private LayoutInflater inflater = null;

	public FloorListAdapter(MapActivity activity,Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return activity.floorNames.size();
	}

	@Override
	public final Object getItem(int position) {
		// Callers never look items up through the adapter: getItem returns null and getItemId
		// returns 0 for every position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		FloorItemHolder holder = null;
		
		if (convertView == null) {
			holder = new FloorItemHolder();
			convertView = inflater.inflate(R.layout.floor_list_item,null);
            holder.tvFloorName = (TextView) convertView.findViewById(R.id.tv_floorname);
            convertView.setTag(holder);
		}else { 
			holder = (FloorItemHolder) convertView.getTag(); 
		}
		
		holder.tvFloorName.setText(activity.floorNames.get(position));
		// Both branches set a background because a recycled row may still carry its old look; with
		// floorIndex 2, a view reused for row 0 must lose the pressed background.
		if (position == activity.floorIndex) {
			convertView.setBackgroundResource(R.drawable.bk_floor_item_pressed);
		} else {
			convertView.setBackgroundResource(R.drawable.bk_floor_item);
		}
		return convertView; 
	}

}
