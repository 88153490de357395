/*
 * Reacts to a map selection by highlighting the selected region, placing a single marker on the
 * selected POI, saving the map state in GlobalCache and opening MapPopActivity with the POI's
 * details. A null region or a null POI clears the matching layer instead.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.selectlayer.SelectAdaptor;
import com.qualatra.indoormap.map.POI;

/**
 * POI选中处理
 * 
 */
final class PoiSelectAdaptor extends SelectAdaptor {
	private MapActivity activity;
	
	PoiSelectAdaptor(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSelect(Region objRegion, POI obj) {
		// The base SelectAdaptor handling runs before any layer here is changed.
		super.onSelect(objRegion, obj);
		
		if (objRegion != null) {
			activity.mapView.getHLLayer().setVisible(true);
			activity.mapView.getHLLayer().addHLRegion(objRegion);
		} else {
			activity.mapView.getHLLayer().clear();
		}

		if (obj != null) {
			Marker objMarker = new Marker(activity.mapView);
			objMarker.floorInfo = obj.floor;
			objMarker.latitude = obj.lat;
			objMarker.longitude = obj.lon;
			objMarker.obj = obj;
			objMarker.text = obj.name;
			
			// The layer is cleared before adding, so only the latest selected POI carries a
			// marker.
			activity.mapView.getMarkerLayer().clear();
			activity.mapView.getMarkerLayer().setVisible(true);
			activity.mapView.getMarkerLayer().addMarker(objMarker);
			
			// 保存当前地图视图和楼层
			GlobalCache.g_lastMapInfo = activity.mapView.lastMapInfo();
			GlobalCache.g_lastFloorInfo = activity.mapView.getFloorInfo();
			
			Intent intent = new Intent();
			intent.setClass(activity, MapPopActivity.class);

			Bundle param = new Bundle();
			// These keys are the GlobalCache INTENT_PARAM_POI_* strings; name, floor and
			// coordinates are read back from the marker, and kind is read from the POI itself.
			param.putString(GlobalCache.INTENT_PARAM_POI_NAME, objMarker.text);
			param.putString(GlobalCache.INTENT_PARAM_POI_FLOOR, objMarker.floorInfo);
			param.putString(GlobalCache.INTENT_PARAM_POI_KIND, obj.kind);
			param.putDouble(GlobalCache.INTENT_PARAM_POI_LON, objMarker.longitude);
			param.putDouble(GlobalCache.INTENT_PARAM_POI_LAT, objMarker.latitude);
			intent.putExtras(param);

			activity.startActivity(intent);
			
		} else {
			activity.mapView.getMarkerLayer().clear();
		}
	}
}
