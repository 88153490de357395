/*
 * A POI label drawn as a bitmap centred on the POI's pixel position. Its rectangle, inherited from
 * MapInfo, is what POILayer uses to drop overlapping labels.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.util.Map;

public class IconLabel extends RenderedLabel {
	public Bitmap icon;
	public String text;
	public Paint frontFont;
	public Paint backFont;
	private static Paint paint = new Paint();
	public static IconLabel createIconLabel(Map backFonts, Map frontFonts,
			Map priority, long px, long py, int levelOfDetail, Bitmap icon,
			String text, String kind) {
		IconLabel label = new IconLabel();
		label.w = icon.getWidth();
		label.h = icon.getHeight();
		// Integer division trims odd sizes: w=15 at px=100 gives 93..107.
		label.x1 = px - label.w / 2;
		label.x2 = px + label.w / 2;
		label.y1 = py - label.h / 2;
		label.y2 = py + label.h / 2;
		label.px = px;
		label.py = py;
		label.icon = icon;
		label.text = text;
		// Priority is looked up by the lower-cased kind; kinds that are not listed keep priority
		// 0.
		Integer p = (Integer) priority.get(kind.toLowerCase());
		if (p != null) {
			label.setPriority(p.intValue());
		}
		return label;

	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		canvas.drawBitmap(icon, x1 - mapInfo.x1, y1 - mapInfo.y1, paint);

	}

}
