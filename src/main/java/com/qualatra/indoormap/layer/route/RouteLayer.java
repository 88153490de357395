/*
 * Map layer that draws a computed route, its start and end markers, numbered POIs and turn icons,
 * showing only what lies on the floor the map view currently displays. Callers set the markers and
 * a strategy, then call updateRouteResult: it stores a given result, or for null starts a
 * RouteCalcThread that reads those fields and writes the result back. The result and its adaptor
 * are static, so every RouteLayer instance shares them. Each lat/lon is projected to pixels at the
 * map's level of detail, then shifted by the map origin (x1, y1).
 */
package com.qualatra.indoormap.layer.route;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.route.Direction;
import com.qualatra.indoormap.route.RouteResult;
import com.qualatra.indoormap.view.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 路径规划图层
 *
 */
public class RouteLayer extends Layer {

	/**
	 * Shared by all instances, written by RouteCalcThread or updateRouteResult, read on each draw,
	 * and set back to null when building the path throws.
	 */
	static RouteResult routeResult = null;
	/**
	 * Receives each newly computed result through NotifyRouteResultTask; only one adaptor is kept,
	 * so a later add replaces it.
	 */
	static RouteResultAdaptor routeResultAdaptor = null;
	public static Paint plinePaint1 = new Paint();
	public static Paint plinePaint2 = new Paint();
	public static Paint plinePaint3 = new Paint();
	public static Paint plinePaint4 = new Paint();
	public static Paint blue = new Paint();
	public static Paint paint = new Paint();
	private static float dashOffset = 0;
	public static PathEffect dashEffect;

	/**
	 * Opened and closed only by ShowProgressTask and DismissProgressTask, which run as tasks
	 * posted to the map view.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * 路径起点
	 */
	Marker startPoint = null;

	/**
	 * 路径终点
	 */
	Marker endPoint = null;
	
	/**
	 * 路径计算策略
	 */
	int strategy = 0;
	/**
	 * Also used by RouteCalcThread to get navigation data and floors and to post tasks.
	 */
	MapView mapView;

	/**
	 * The start and end icons go to markers that arrive without one; the up and down icons mark
	 * floor changes (kind 1 up, kind 2 down).
	 */
	private Bitmap startIcon;
	private Bitmap endIcon;
	private Bitmap upIcon;
	private Bitmap downIcon;

	static {
		// The six points outline an arrow 12 pixels long and 8 tall, pointing along +x; the effect
		// repeats it every 12 pixels from phase 0, rotating each copy along the stroke, so route
		// lines look like a chain of arrows.
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);
		dashEffect = new PathDashPathEffect(p, 12, 0,
				PathDashPathEffect.Style.ROTATE);
		paint.setAntiAlias(true);
		// Used for POI numbers and turn icons at half opacity (alpha 128 of 255).
		paint.setAlpha(128);

		blue.setStyle(Paint.Style.FILL);
		blue.setColor(Color.BLUE);
		blue.setAntiAlias(true);
		blue.setAlpha(128);

		// The four line paints differ only in colour, and onDraw strokes with plinePaint2 (red).
		plinePaint1.setStyle(Paint.Style.STROKE);
		plinePaint1.setAntiAlias(true);
		plinePaint1.setStrokeWidth(8);
		plinePaint1.setColor(Color.GRAY);
		plinePaint1.setPathEffect(dashEffect);

		plinePaint2.setStyle(Paint.Style.STROKE);
		plinePaint2.setAntiAlias(true);
		plinePaint2.setStrokeWidth(8);
		plinePaint2.setColor(Color.RED);
		plinePaint2.setPathEffect(dashEffect);

		plinePaint3.setStyle(Paint.Style.STROKE);
		plinePaint3.setAntiAlias(true);
		plinePaint3.setStrokeWidth(8);
		plinePaint3.setColor(Color.GREEN);
		plinePaint3.setPathEffect(dashEffect);

		plinePaint4.setStyle(Paint.Style.STROKE);
		plinePaint4.setAntiAlias(true);
		plinePaint4.setStrokeWidth(8);
		plinePaint4.setColor(Color.BLUE);
		plinePaint4.setPathEffect(dashEffect);
	}

	/**
	 * 构造函数
	 * 
	 * @param mapView 地图视图
	 */
	public RouteLayer(MapView mapView) {
		this.mapView = mapView;
		// Each icon is decoded from a classpath resource and its stream closed right after; a
		// failed close is only logged.
		InputStream is = RouteLayer.class.getResourceAsStream(
				"/icon2/ic_maps_indicator_startpoint_route.png");
		startIcon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		is = RouteLayer.class.getResourceAsStream(
				"/icon2/ic_maps_indicator_endpoint_route.png");
		endIcon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		is = RouteLayer.class.getResourceAsStream("/icon2/up.png");
		upIcon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		is = RouteLayer.class.getResourceAsStream("/icon2/down.png");
		downIcon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing null stops notifications, since NotifyRouteResultTask checks for it.
	 */
	public void addRouteResultAdaptor(RouteResultAdaptor r) {
		routeResultAdaptor = r;
	}

	@Override
	public void clear() {
		// Drops the shared result and both markers but keeps the strategy and adaptor; no redraw
		// is requested here.
		this.routeResult = null;
		this.startPoint = null;
		this.endPoint = null;
	}

	public Marker getEndPoint() {
		return endPoint;
	}

	public Marker getStartPoint() {
		return startPoint;
	}

	/**
	 * 绘制方法
	 * 
	 * @param mapView 地图视图
	 * @param mapInfo 地图信息
	 * @param canvas 绘布
	 */
	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		if (isVisible()) {
			// 绘制路径
			if (routeResult != null) {
				// The route is cut into RoutePath segments, each tagged with a floor. For points A
				// and B on F1 and C on F2 the segments are start→A and A→B on F1, B→C dropped
				// because it changes floor, then C→end on F2.
				List<RoutePath> paths = new LinkedList<RoutePath>();
				RoutePath currentPath = new RoutePath();
				long x, y;
				long[] xy;
				xy = TileSystem.LatLongToPixelXY(routeResult.start.lat, routeResult.start.lon, mapInfo.levelOfDetail, null);
				x = xy[0] - mapInfo.x1;
				y = xy[1] - mapInfo.y1;
				currentPath.path.moveTo(x, y);
				currentPath.floorInfo = routeResult.start.floorInfo;
				// 绘制路径
				if (routeResult.pointlist != null && routeResult.pointlist.size() > 0) {
					xy = TileSystem.LatLongToPixelXY(routeResult.pointlist.get(0).gpoint.y, routeResult.pointlist.get(0).gpoint.x,
							mapInfo.levelOfDetail, null);
					x = xy[0] - mapInfo.x1;
					y = xy[1] - mapInfo.y1;
					currentPath.path.lineTo(x, y);
					// The start-to-first-point segment takes the first point's floor in place of
					// the start location's.
					currentPath.floorInfo = routeResult.pointlist.get(0).getAttribute("Floor");

					paths.add(currentPath);
					try {
						// Walks consecutive pairs (i, i+1); any exception while building discards
						// the shared result and ends this draw before anything is painted.
						for (int i = 0; i < routeResult.pointlist.size() - 1; i++) {

							currentPath = new RoutePath();
							xy = TileSystem.LatLongToPixelXY(routeResult.pointlist.get(i).gpoint.y, routeResult.pointlist.get(i).gpoint.x,
									mapInfo.levelOfDetail, null);
							x = xy[0] - mapInfo.x1;
							y = xy[1] - mapInfo.y1;
							currentPath.path.moveTo(x, y);
							if (routeResult.pointlist.get(i).getAttribute("Floor").equalsIgnoreCase(
									routeResult.pointlist.get(i + 1).getAttribute("Floor"))) {
								currentPath.floorInfo = routeResult.pointlist.get(i + 1).getAttribute("Floor");
							} else {
								// 跨楼层的线段不绘制
								continue;
							}
							xy = TileSystem.LatLongToPixelXY(routeResult.pointlist.get(i + 1).gpoint.y,
									routeResult.pointlist.get(i + 1).gpoint.x, mapInfo.levelOfDetail, null);
							x = xy[0] - mapInfo.x1;
							y = xy[1] - mapInfo.y1;
							currentPath.path.lineTo(x, y);
							paths.add(currentPath);
						}

						// The last segment begins at the final point and takes its floor, and is
						// closed at the end location below.
						currentPath = new RoutePath();
						xy = TileSystem.LatLongToPixelXY(routeResult.pointlist.get(
								routeResult.pointlist.size() - 1).gpoint.y, routeResult.pointlist.get(
								routeResult.pointlist.size() - 1).gpoint.x, mapInfo.levelOfDetail, null);
						x = xy[0] - mapInfo.x1;
						y = xy[1] - mapInfo.y1;
						currentPath.path.moveTo(x, y);
						currentPath.floorInfo = routeResult.pointlist.get(routeResult.pointlist.size() - 1).getAttribute(
								"Floor");
					} catch (Exception e) {
						e.printStackTrace();
						routeResult = null;
						return;
					}
				}
				// With no points, this closes a single start-to-end segment on the start floor.
				xy = TileSystem.LatLongToPixelXY(routeResult.end.lat, routeResult.end.lon, mapInfo.levelOfDetail, null);
				x = xy[0] - mapInfo.x1;
				y = xy[1] - mapInfo.y1;
				currentPath.path.lineTo(x, y);
				paths.add(currentPath);

				// draw
				String floorInfo = mapView.getFloorInfo();
				// Only segments whose floor matches the visible floor, ignoring case, are stroked.
				for (RoutePath path : paths) {
						if (path.floorInfo.equalsIgnoreCase(floorInfo)) {
							if (path.floorInfo.equalsIgnoreCase(floorInfo)) {
								canvas.drawPath(path.path, plinePaint2);
							}
						}
				}

				// 绘制POIs
				int poiSequ = 0;
				// Numbers count only POIs on the current floor, so labels start at 0 on each
				// floor.
				for (POI poi : routeResult.poilist) {
					if (poi.floor.equalsIgnoreCase(floorInfo)) {
						xy = TileSystem.LatLongToPixelXY(poi.lat, poi.lon, mapInfo.levelOfDetail, null);
						x = xy[0] - mapInfo.x1;
						y = xy[1] - mapInfo.y1;
						canvas.drawText(poiSequ + "", x, y, paint);
						poiSequ++;
					}
				}

				// 绘制转弯图标
				for (Direction direction : routeResult.directionlist) {
					if (direction.floorInfo.equalsIgnoreCase(floorInfo)) {
						xy = TileSystem.LatLongToPixelXY(direction.lat, direction.lon, mapInfo.levelOfDetail, null);
						x = xy[0] - mapInfo.x1;
						y = xy[1] - mapInfo.y1;
						// Other kinds keep whatever icon the direction already holds.
						if (direction.kind == 2)
							direction.icon = downIcon;
						if (direction.kind == 1)
							direction.icon = upIcon;

						int width = direction.icon.getWidth();
						int height = direction.icon.getHeight();
						// The icon is centred horizontally above the point, so its bottom edge
						// marks the spot; a 32x40 icon at (100, 200) is drawn from (84, 160).
						canvas.drawBitmap(direction.icon, x - width / 2, y - height, paint);
					}
				}
			}

			// 绘制路径起点
			String floorInfo = mapView.getFloorInfo();
			// Markers draw themselves, and only when they are on the visible floor.
			if (startPoint != null && startPoint.floorInfo.equalsIgnoreCase(floorInfo)) {
				startPoint.onDraw(mapView, mapInfo, canvas);
			}

			// 绘制路径终点
			if (endPoint != null && endPoint.floorInfo.equalsIgnoreCase(floorInfo)) {
				endPoint.onDraw(mapView, mapInfo, canvas);
			}
		}
	}

	public void setEndPoint(Marker endPoint) {
		// A marker with no icon of its own is given the layer default, which changes the passed
		// marker itself.
		if (endPoint.icon == null) {
			endPoint.icon = this.endIcon;
		}
		this.endPoint = endPoint;
		mapView.invalidate();
	}

	public void setStartPoint(Marker startPoint) {
		if (startPoint.icon == null) {
			startPoint.icon = this.startIcon;
		}
		this.startPoint = startPoint;
		mapView.invalidate();
	}

	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}

	/**
	 * Null starts a new background calculation from the current markers and strategy; a non-null
	 * result is stored as is, with no adaptor call and no redraw.
	 */
	public void updateRouteResult(RouteResult routeResult) {
		if (routeResult == null) {
			new RouteCalcThread(this).start();
		} else {
			this.routeResult = routeResult;
		}
	}

}
