/*
 * Draws the user's position as a blinking icon. When debug data is set, it also draws crosshairs
 * for four other position estimates. updateMyLocation and debug store values that onDraw copies
 * into locals on each frame. The location is drawn only when its floor matches the view's floor,
 * ignoring case. Blinking has two parts: setVisible(true) starts a LocationRefreshTask that
 * redraws every blinkInterval milliseconds, and onDraw switches between two icon sets once at
 * least that long has passed since the last switch.
 */
package com.qualatra.indoormap.layer.location;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationLayer extends Layer {
	private static Paint areaPaint = new Paint();
	private static Paint circlePaint = new Paint();
	private static Paint scaledPaint = new Paint();
	private static Paint mhtPaint = new Paint();
	private static Paint cosPaint = new Paint();
	private static Paint hsimPaint = new Paint();
	private static Paint textPaint = new Paint();
	/**
	 * Saves the canvas, moves the origin to x, y and rotates it by angle degrees, so the bitmap is
	 * drawn centred on the point and turned about it; restore undoes both changes.
	 */
	private static void drawIcon(Canvas canvas, Bitmap icon, int x, int y,int angle) {
		canvas.save();
		final int width = icon.getWidth();
		final int height = icon.getHeight();
		canvas.translate(x, y);
		canvas.rotate(angle);
		canvas.drawBitmap(icon, -width / 2, -height / 2, areaPaint);
		canvas.restore();
	}

	private long lastToggleTime = System.currentTimeMillis();
	/**
	 * In milliseconds; serves both as the redraw period and as the minimum time between icon phase
	 * switches.
	 */
	int blinkInterval =3* 1000;// 闪烁间隔
	private MyLocation location = null;
	private JSONObject debugInfo = null;

	/**
	 * true draws the normal icon set, false the light one.
	 */
	private boolean lightPhase = true;
	/**
	 * Created on the constructing thread, so the refresh loop runs on that thread's looper.
	 */
	Handler handler = new Handler();
	private Runnable refreshTask = new LocationRefreshTask(this);
	MapView mapView;

	private Bitmap normalIcon;
	private Bitmap lightIcon;
	private Bitmap normalArrowIcon;
	private Bitmap lightArrowIcon;

	/**
	 * Loads the four default icons from the classpath; an exception is printed, and the icon that
	 * failed and those after it stay null.
	 */
	public MyLocationLayer(MapView mv) {
		try {
			this.mapView = mv;
			InputStream normalIconIS = POILayer.class.getResourceAsStream("/icon2/icon_loc_normal.png");
			normalIcon = BitmapFactory.decodeStream(normalIconIS);
			normalIconIS.close();
			InputStream lightIconIS = POILayer.class.getResourceAsStream("/icon2/icon_loc_light.png");
			lightIcon = BitmapFactory.decodeStream(lightIconIS);
			lightIconIS.close();
			InputStream normalArrowIconIS = POILayer.class.getResourceAsStream("/icon2/icon_locr_normal.png");
			normalArrowIcon = BitmapFactory.decodeStream(normalArrowIconIS);
			normalArrowIconIS.close();
			InputStream lightArrowIconIS = POILayer.class.getResourceAsStream("/icon2/icon_locr_light.png");
			lightArrowIcon = BitmapFactory.decodeStream(lightArrowIconIS);
			lightArrowIconIS.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		location = null;
	}

	public void debug(JSONObject debug){
		this.debugInfo = debug;
	}
	
	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		MyLocation location = this.location;
		JSONObject debugInfo = this.debugInfo;

		if (isVisible() && location != null && location.floorInfo != null && location.floorInfo.equalsIgnoreCase(mapView.getFloorInfo())) {
			// The accuracy radius becomes a degree offset, which is then projected. scale is the
			// larger pixel gap between the position and the offset point, at least 16: gaps of 10
			// and 7 give 16, gaps of 40 and 38 give 40. Only the debug crosshairs use it.
			double ld = GeoTools.estimateDegree(location.radius);
			long[] lxy = TileSystem.LatLongToPixelXY(location.latitude, location.longitude, mapInfo.levelOfDetail, null);
			long[] scaled = TileSystem.LatLongToPixelXY(location.latitude + ld, location.longitude + ld, mapInfo.levelOfDetail, null);
			long scale = Math.max(Math.abs(lxy[0] - scaled[0]), Math.abs(lxy[1] - scaled[1]));
			scale = scale < 16 ? 16 : scale;

			// Subtracting the view origin turns world pixels into canvas pixels.
			lxy[0] -= mapInfo.x1;
			lxy[1] -= mapInfo.y1;

			// 实现闪烁效果
			long currentTime = System.currentTimeMillis();
			// The phase switches at most once per draw: with a 3000 ms interval, a draw 3200 ms
			// after the last switch changes the phase and restarts the timer from now.
			if (currentTime - lastToggleTime >= blinkInterval) {
				if (lightPhase) {
					lightPhase = false;
				} else {
					lightPhase = true;
				}
				lastToggleTime = currentTime;
			}
			if (lightPhase) {
				// An angle of zero or below picks the arrow icon and a positive angle the plain
				// icon; an icon supplied by the location overrides both and is rotated by the same
				// angle.
				if (location.angle <= 0) {
					if (location.normalICON == null) {
						drawIcon(canvas, normalArrowIcon, (int) lxy[0], (int) lxy[1],(int) location.angle);
					} else {
						drawIcon(canvas, location.normalICON, (int) lxy[0],(int) lxy[1], (int) location.angle);
					}
				} else {
					if (location.normalICON == null) {
						drawIcon(canvas, normalIcon, (int) lxy[0],(int) lxy[1], (int) location.angle);
					} else {
						drawIcon(canvas, location.normalICON, (int) lxy[0],(int) lxy[1], (int) location.angle);
					}
				}
			} else {
				// The same choice, made from the light icon set.
				if (location.angle <= 0) {
					if (location.lightICON == null) {
						drawIcon(canvas, lightArrowIcon, (int) lxy[0], (int) lxy[1],(int) location.angle);
					} else {
						drawIcon(canvas, location.lightICON, (int) lxy[0],(int) lxy[1], (int) location.angle);
					}
				} else {
					if (location.lightICON == null) {
						drawIcon(canvas, lightIcon, (int) lxy[0],(int) lxy[1], (int) location.angle);
					} else {
						drawIcon(canvas, location.lightICON, (int) lxy[0], (int) lxy[1],(int) location.angle);
					}
				}
			}
			
			// Each estimate is projected like the location and drawn as a plus sign with
			// half-width scale. Its floor label starts at the horizontal middle of the canvas.
			if(debugInfo!=null){
				try {
					JSONObject scaledPoint = debugInfo.getJSONObject("scaled");
					long[] scaledXY = TileSystem.LatLongToPixelXY(scaledPoint.getDouble("lat"), scaledPoint.getDouble("lon"), mapInfo.levelOfDetail, null);
					scaledXY[0] -= mapInfo.x1;
					scaledXY[1] -= mapInfo.y1;
					canvas.drawLine(scaledXY[0] - scale, scaledXY[1], scaledXY[0] + scale, scaledXY[1], scaledPaint);
					canvas.drawLine(scaledXY[0], scaledXY[1] - scale, scaledXY[0], scaledXY[1] + scale, scaledPaint);
					// Division binds tighter than the shift, so (height/16)<<2 is height/16*4; on
					// a 1600-pixel canvas the four labels sit at y 400, 600, 800 and 1000.
					canvas.drawText("scaled floor:"+scaledPoint.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16<<2, scaledPaint);
					
					JSONObject mhtPoint = debugInfo.getJSONObject("mht");
					long[] mhtXY = TileSystem.LatLongToPixelXY(mhtPoint.getDouble("lat"), mhtPoint.getDouble("lon"), mapInfo.levelOfDetail, null);
					mhtXY[0] -= mapInfo.x1;
					mhtXY[1] -= mapInfo.y1;
					canvas.drawLine(mhtXY[0] - scale, mhtXY[1], mhtXY[0] + scale, mhtXY[1], mhtPaint);
					canvas.drawLine(mhtXY[0], mhtXY[1] - scale, mhtXY[0], mhtXY[1] + scale, mhtPaint);
					canvas.drawText("mht floor:"+mhtPoint.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16*6, mhtPaint);
					
					JSONObject cosPoint = debugInfo.getJSONObject("cos");
					long[] cosXY = TileSystem.LatLongToPixelXY(cosPoint.getDouble("lat"), cosPoint.getDouble("lon"), mapInfo.levelOfDetail, null);
					cosXY[0] -= mapInfo.x1;
					cosXY[1] -= mapInfo.y1;
					canvas.drawLine(cosXY[0] - scale, cosXY[1], cosXY[0] + scale, cosXY[1], cosPaint);
					canvas.drawLine(cosXY[0], cosXY[1] - scale, cosXY[0], cosXY[1] + scale, cosPaint);
					canvas.drawText("cos floor:"+cosPoint.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16<<3, cosPaint);
					

					cosPoint = debugInfo.getJSONObject("hsim");
					cosXY = TileSystem.LatLongToPixelXY(cosPoint.getDouble("lat"), cosPoint.getDouble("lon"), mapInfo.levelOfDetail, null);
					cosXY[0] -= mapInfo.x1;
					cosXY[1] -= mapInfo.y1;
					canvas.drawLine(cosXY[0] - scale, cosXY[1], cosXY[0] + scale, cosXY[1], hsimPaint);
					canvas.drawLine(cosXY[0], cosXY[1] - scale, cosXY[0], cosXY[1] + scale, hsimPaint);
					canvas.drawText("hsim floor:"+cosPoint.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16*10, hsimPaint);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	}

	
	/**
	 * Sets the period in milliseconds; a refresh already queued keeps its old delay, and each
	 * later reschedule reads the new value.
	 */
	public void setFreq(int freq){
		blinkInterval = freq;
	}
	
	/**
	 * Starts or stops the redraw loop with visibility; the loop does not run until this is called
	 * with true, even though layers start visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible){
			handler.postDelayed(refreshTask, blinkInterval);
		} else {
			handler.removeCallbacks(refreshTask);
		}
	}

	public void updateMyLocation(MyLocation myLocation) {
		this.location = myLocation;
	}
	  static{
		  scaledPaint.setColor(Color.RED);
		  mhtPaint.setColor(Color.GREEN);
		  cosPaint.setColor(Color.BLUE);
		  hsimPaint.setColor(Color.YELLOW);
		  textPaint.setColor(Color.BLACK);
		  textPaint.setTextSize(32);
		  circlePaint.setStrokeWidth(2);
		    circlePaint.setAntiAlias(true);
		    circlePaint.setColor(Color.BLUE);
		    circlePaint.setAlpha(32);
		    areaPaint.setAntiAlias(true);
	  }
}
