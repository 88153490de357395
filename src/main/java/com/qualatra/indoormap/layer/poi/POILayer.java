/*
 * Renders POI labels and turns map taps into a nearby-POI search. The constructor reads three
 * classpath CSV files: kind-to-icon names, per-kind text paints and per-kind priorities. searchPOI
 * turns every POI on a floor into an icon or text label, sorts them and keeps a set that does not
 * overlap, caching the result. A tap is converted to latitude/longitude and searched on
 * ThreadPool, and the result comes back to the handler as a marker.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.qualatra.indoormap.common.QueueBasedCache;
import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class POILayer extends Layer implements IMapEventListener {

	/**
	 * Static, so every POILayer shares it. Entries are keyed by building, floor and level, and
	 * onDestroy clears it for all instances.
	 */
	private static QueueBasedCache cache = new QueueBasedCache();
	MapView mapView;
	Handler handler = new POIHandler();
	
	/**
	 * Paints are keyed by the first column of the font file, priorities by POI kind.
	 */
	private Map strokePaints = new HashMap();
	private Map fillPaints = new HashMap();
	private Map priorities = new HashMap();
	private Map icons = new HashMap();
	/**
	 * iconNames maps a POI kind to an icon file name, and icons maps that file name to its decoded
	 * Bitmap.
	 */
	private Map iconNames = new HashMap();
	static {
		cache.setMaxQueueSize(4);
	}

	public POILayer(MapView mapView) {
		this.mapView = mapView;
		try {
			InputStream is = POILayer.class
					.getResourceAsStream("/config/render_poi_icon_list.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			// Each config file starts with a header line that is skipped.
			br.readLine();
			for (;;) {
				String line = br.readLine();
				if (line == null)
					break;
				String fields[] = line.split(",");
				// Lines with fewer than two comma fields are ignored; a repeated kind keeps its
				// last file name.
				if (fields.length < 2)
					continue;
				iconNames.put(fields[0], fields[1]);
			}
			is.close();

			for (Iterator it = iconNames.values().iterator(); it.hasNext();) {
				// Each icon has its own try, so a failed load is printed and the remaining icons
				// still load.
				try {
					String iconName = (String) it.next();
					InputStream is2 = POILayer.class
							.getResourceAsStream("/icon/" + iconName);
					Bitmap icon = BitmapFactory.decodeStream(is2);
					is2.close();
					icons.put(iconName, icon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			is = POILayer.class
					.getResourceAsStream("/config/render_poi_font_size.txt");
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			br.readLine();
			for (;;) {
				String line = br.readLine();
				if (line == null)
					break;
				// Columns are kind, text size, outline width, fill stroke width, outline colour
				// and fill colour, with each colour written as r:g:b. A row ending
				// 14,3,1,255:255:255,0:0:0 gives 14px text with a 3px white outline under a black
				// fill.
				String[] fields = line.split(",");
				String kind = fields[0];
				int textSize = Integer.parseInt(fields[1]);
				int backWidth = Integer.parseInt(fields[2]);
				int frontWidth = Integer.parseInt(fields[3]);
				String[] backColors = fields[4].split(":");

				int backColor = Color.rgb(Integer.parseInt(backColors[0]),
						Integer.parseInt(backColors[1]), Integer
								.parseInt(backColors[2]));
				String[] frontColors = fields[5].split(":");
				int frontColor = Color.rgb(Integer.parseInt(frontColors[0]),
						Integer.parseInt(frontColors[1]), Integer
								.parseInt(frontColors[2]));

				Paint backFont = new Paint();
				// STROKE style makes this the outline; TextLabel draws it before the fill paint,
				// which keeps the default FILL style.
				backFont.setStyle(Paint.Style.STROKE);
				backFont.setAntiAlias(true);
				backFont.setStrokeWidth(backWidth);
				backFont.setTextSize(textSize);
				backFont.setColor(backColor);
				backFont.setTextAlign(Paint.Align.LEFT);
				strokePaints.put(kind, backFont);

				Paint frontFont = new Paint();
				frontFont.setAntiAlias(true);
				frontFont.setStrokeWidth(frontWidth);
				frontFont.setTextSize(textSize);
				frontFont.setColor(frontColor);
				frontFont.setTextAlign(Paint.Align.LEFT);
				fillPaints.put(kind, frontFont);
			}
			is.close();

			is = POILayer.class
					.getResourceAsStream("/config/render_poi_priority.txt");
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			br.readLine(); 
			for (;;) {
				String line = br.readLine();
				if (line == null)
					break;
				String fields[] = line.split(",");
				priorities.put(fields[0], Integer.valueOf(fields[1]));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {

	}

	public void onDestroy() {
		cache.clearAll();
	}

	public void onDoubleClick(MapInfo info, int x, int y) {

	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {

	}

	public void onLoadData() {

	}

	public void onLongPress(MapInfo info, int x, int y) {

	}

	public void onMove(MapInfo info, int x, int y) {

	}
	
	public void onShowPress(MapInfo info, int x, int y) {

	}
	
	public void onSingleTapConfirmed(MapInfo mapInfo, int touchX, int touchY) {
		if(!isTouchable())
			return;
		if(!isVisible())
			return;
		// 获取点击位置经纬度
		double[] locationArray = TileSystem.PixelXYToLatLong(mapInfo.x1 + touchX,
				mapInfo.y1 + touchY, mapInfo.levelOfDetail, null);
		MapDataDAO mapDataDAO = mapView.getMapDataDAO();
		String floorInfo = mapView.getFloorInfo();
		// The search runs on ThreadPool; POISearchTask posts its result back through handler.
		ThreadPool.execute(new POISearchTask(this,mapDataDAO,locationArray,floorInfo));
		
	}

	public void onTouch(MapInfo info, int x, int y) {

	}

	public void onZoomIn(MapInfo info, int x, int y) {

	}

	public void onZoomOut(MapInfo info, int x, int y) {

	}
  
	/**
	 * Returns the labels for one floor at one level of detail, from the cache if present. With no
	 * MapDataDAO it returns a Data with no fields set. If building the labels throws, it returns a
	 * Data without a queue and caches nothing.
	 */
	public POILayer.Data searchPOI(String floorInfo, int levelOfDetail) {
		MapDataDAO mapDataDAO = mapView.getMapDataDAO();
		Data data = new Data();
		if (mapDataDAO != null) {
			data.floorInfo = floorInfo;
			data.levelOfDetail = levelOfDetail;
			data.buildingName = mapView.getBuildingName();
			String key = data.createKey();
			Data cachedData = (Data) cache.get(key);
			if (cachedData == null) {
				try {

					List poiLabelList = new LinkedList();
					final List textPoiList = new LinkedList();
					final List iconPoiList = new LinkedList();

					List list = mapDataDAO.search("Floor", floorInfo, null,null, 32768);
					for ( Iterator it = list.iterator(); it.hasNext();) {
						POI poi = (POI) it.next();
						// Each POI is projected to world pixels at this level. Kinds with a loaded
						// icon become IconLabels; all others become TextLabels showing the POI
						// name.
						long[] pixelXY = TileSystem.LatLongToPixelXY(poi.lat, poi.lon, levelOfDetail, null);
						String iconName = (String) iconNames.get(poi.kind);
						Bitmap icon = null;
						if (iconName != null) {
							icon = (Bitmap) icons.get(iconName);
						}

						if (icon != null) {
							iconPoiList.add(IconLabel.createIconLabel(strokePaints, fillPaints, priorities, pixelXY[0], pixelXY[1], levelOfDetail, icon, poi.name,poi.kind));
						} else {
							textPoiList.add(TextLabel.createRegionTextLabel(
									strokePaints, fillPaints, priorities,
									pixelXY[0], pixelXY[1], levelOfDetail,
									poi.name,poi.kind));
						}
					}

					poiLabelList.addAll(iconPoiList);
					poiLabelList.addAll(textPoiList);
					// Sorts by priority, highest first, then by px and py. The sort is stable, so
					// on a full tie icons stay ahead of text.
					Collections.sort(poiLabelList);

					List priorQueue = new LinkedList();

					// Greedy placement: the highest-ranked label is always kept, and each later
					// label is kept only if it intersects none already kept. Example: if A
					// (priority 5) and B (priority 3) overlap and C overlaps neither, the queue is
					// A, C.
					if (poiLabelList.size() > 0) {
						RenderedLabel label = (RenderedLabel) poiLabelList.get(0);
						priorQueue.add(label);
					}

					for (int i = 0; i < poiLabelList.size(); i++) {
						RenderedLabel label = (RenderedLabel) poiLabelList.get(i);
						boolean insert = true;
						for (int j = 0; j < priorQueue.size(); j++) {
							RenderedLabel label2 = (RenderedLabel) priorQueue.get(j);
							// The loop starts at 0 and meets the first label again; the identity
							// check stops it from being added twice.
							if (label == label2 || label.intersects(label2)) {
								insert = false;
								break;
							}
						}
						if (insert)
							priorQueue.add(label);
					}

					data.queue = priorQueue;

					// Only successful builds are cached.
					cache.addLast(key, data);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				return cachedData;
			}
		}
		return data;

	}

	public class Data {

		public String buildingName;
		public String floorInfo;
		public int levelOfDetail;
		public List queue;

		public String createKey() {
			// A null part becomes the text "null", so lookups with the same null fields share one
			// entry.
			return buildingName + "_" + floorInfo + "_" + levelOfDetail;
		}
	}
	
}
