/*
 * A POI label drawn as text, sized from its outline paint's text bounds so the baseline centre
 * sits on the POI pixel. It draws the text twice at the same spot, outline first and fill second,
 * so the fill lies on top of the outline.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.util.Map;

public class TextLabel extends RenderedLabel {
	public String text;
	public Paint frontFont;
	public Paint backFont;

	private static Paint bluePaint = new Paint();
	private static Paint redPaint = new Paint();
	private static Paint greenPaint = new Paint();
	static {
		bluePaint.setStyle(Paint.Style.FILL);
		bluePaint.setColor(Color.BLUE);
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setColor(Color.RED);
		greenPaint.setStyle(Paint.Style.FILL);
		greenPaint.setColor(Color.GREEN);
	}

	public static TextLabel createRegionTextLabel(Map backFonts, Map frontFonts,
			Map priority, long px, long py, int levelOfDetail, String text,
			String kind) {
		// Both paints are keyed by String.valueOf(levelOfDetail), so level 17 looks up "17"; if
		// there is no entry, backFont is null and getTextBounds throws.
		Paint backFont = (Paint) backFonts
				.get(String.valueOf(levelOfDetail));
		Paint frontFont = (Paint) frontFonts
				.get(String.valueOf(levelOfDetail));
		Rect bounds = new Rect();
		backFont.getTextBounds(text, 0, text.length(), bounds);
		TextLabel label = new TextLabel();
		label.w = bounds.width();
		label.h = bounds.height();
		label.x1 = px - label.w / 2;
		// w - w/2 keeps the width exactly w when w is odd: w=15 at px=100 gives 93..108.
		label.x2 = px + label.w - label.w / 2;
		label.y1 = py - label.h;
		label.y2 = py;
		label.text = text;
		label.backFont = backFont;
		label.frontFont = frontFont;
		label.px = px;
		label.py = py;
		
		Integer p = (Integer) priority.get(kind.toLowerCase());
		if (p != null) {
			label.setPriority(p.intValue());
		}
		
		return label;
	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		float x = this.x1 - mapInfo.x1;
		// Adding h back puts y on py, because drawText takes the baseline as its y.
		float y = this.y1 - mapInfo.y1 + h;

		canvas.drawText(text, x, y, backFont);
		canvas.drawText(text, x, y, frontFont);
	}

}
