/*
 * Rasterizes one vector tile into a 256x256 bitmap: background first, then region polygons styled
 * by their Kind attribute, then the POI labels that overlap the tile. The constructor loads
 * per-kind fill and stroke paints from a bundled config resource. It then starts a thread running
 * RenderTaskRunner, which is given this engine, while queueTask appends TileRenderTasks to
 * taskQueue. onDestroy sets destroyed, empties the queue, then enqueues a null entry and
 * interrupts the thread.
 */
package com.qualatra.indoormap.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TaskQueue;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.poi.IconLabel;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.layer.poi.TextLabel;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.view.MapView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RenderEngine {

	/**
	 * Public statics shared by every engine and changed through the static setters.
	 */
	public static boolean isMultiThreadRender = true;

	public static boolean isFileSystemCache = true;

	private static Paint defaultPaint = new Paint();

	boolean destroyed = false;

	// 图块绘制任务队列
	TaskQueue taskQueue = new TaskQueue();

	// 面要素地图图块渲染线程
	private Thread renderThread;

	// 地图组件
	MapView mapView = null;

	// 地图图块缓存
	FileBasedCache fileCache = null;

	/**
	 * Keyed by the Kind code from the config's first column; the "default" entry is the fallback
	 * in drawPath and drawHolePath.
	 */
	private Map fillPaints = new HashMap();

	private Map strokePaints = new HashMap();

	private POILayer poiLayer = null;

	/**
	 * Background fill for every tile.
	 */
	public static int backColor = Color.WHITE;

	static {
		defaultPaint.setColor(Color.BLUE);
	}

	public RenderEngine(MapView mapView, FileBasedCache fileCache, POILayer poiLayer) {
		this.mapView = mapView;
		this.poiLayer = poiLayer;

		// 加载背景颜色配置
		try {
			// Each data line is kind,R:G:B fill,fill alpha,R:G:B stroke,stroke width; e.g.
			// "k,200:200:200,128,0:0:0,2" gives a grey fill and a black 2-pixel stroke for kind k.
			// A missing resource or malformed line aborts the loop, but paints read so far are
			// kept and construction continues.
			InputStream is = RenderEngine.class.getResourceAsStream("/config/render_back_kind_color.txt");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));

			reader.readLine();// discard the first line

			String line = null;

			while ((line = reader.readLine()) != null) {
				String[] values = line.split(",");

				String[] rgb = values[1].split(":");

				int color = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));

				Paint fillPaint = new Paint();
				fillPaint.setAntiAlias(true);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setAlpha(Integer.parseInt(values[2]));
				fillPaint.setColor(color);

				fillPaints.put(values[0], fillPaint);

				rgb = values[3].split(":");
				color = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));

				int lineWidth = Integer.parseInt(values[4]);

				Paint strokePaint = new Paint();
				strokePaint.setAntiAlias(true);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setColor(color);
				strokePaint.setStrokeCap(Paint.Cap.ROUND);
				strokePaint.setStrokeWidth(lineWidth);

				strokePaints.put(values[0], strokePaint);
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.fileCache = fileCache;

		// Thread.start comes after the paints and cache are set, so the render thread sees them.
		RenderTaskRunner runner = new RenderTaskRunner(this);

		renderThread = new Thread(runner);
		renderThread.start();
	}

	public static void setFileSystemCache(boolean isCache) {
		isFileSystemCache = isCache;
	}

	public static void setMultiThreadRender(boolean b) {
		isMultiThreadRender = b;
	}

	public void onDestroy() {

		this.destroyed = true;

		// 清空图块绘制任务队列
		release();

		if (renderThread != null && renderThread.isAlive()) {
			// release() has just emptied the queue, so this null entry is what the render thread
			// finds next, alongside the interrupt.
			taskQueue.addLast(null, null);
			renderThread.interrupt();
		}
	}

	public void queueTask(MapInfo imgFrame, MapInfo viewFrame, VectorDataTile tile, String taskKey) {

		TileRenderTask task = new TileRenderTask(this);
		task.mapInfo = imgFrame;
		task.refMapInfo = viewFrame;
		task.tile = tile;
		task.tileKey = taskKey;

		// Only appended here; the thread started in the constructor drains the queue.
		this.taskQueue.addLast(task.tileKey, task);
	}

	public void release() {
		this.taskQueue.release();
	}

	/**
	 * Shared across calls. Collections.sort works in place, so drawing reorders the tile's own
	 * regionlist.
	 */
	private RegionLevelComparator regionComparator = new RegionLevelComparator();

	private void drawRegions(MapInfo mapFrame, List regions, Canvas canvas, Bitmap bitmap) {
		// 根据面的层次排列优先级进行排序
		Collections.sort(regions, regionComparator);

		Iterator<Region> it = regions.iterator();

		while (it.hasNext()) {
			Region region = it.next();

			// A multi-region's Kind is read once from the parent and applied to every part.
			String kindCode = region.getAttribute("Kind");

			if (region instanceof MultiRegion) {
				MultiRegion multiRegion = (MultiRegion) region;
				Iterator<Region> partIt = multiRegion.regionlist.iterator();
				while (partIt.hasNext()) {
					Region regionTemp = partIt.next();
					drawRegion(mapFrame, canvas, bitmap, regionTemp, kindCode);
				}

			} else {
				drawRegion(mapFrame, canvas, bitmap, region, kindCode);
			}

		}
	}

	private void drawRegion(MapInfo mapFrame, Canvas canvas, Bitmap bitmap, Region region, String kindCode) {
		if (region instanceof ComplexRegion) {
			ComplexRegion complexRegion = (ComplexRegion) region;
			List gpointlist = complexRegion.boundary.gpointlist;

			// The hole color is sampled from the bitmap's center before this boundary is drawn, so
			// holes are filled with whatever lay at the center at that point, e.g. the background
			// or a region drawn earlier.
			int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

			drawPath(mapFrame, gpointlist, canvas, kindCode);

			Paint holeFillPaint = new Paint();
			holeFillPaint.setAntiAlias(true);
			holeFillPaint.setColor(color);

			Iterator<Region> it = complexRegion.holes.iterator();
			while (it.hasNext()) {
				Region hole = it.next();

				List holeGpointList = hole.gpointlist;

				drawHolePath(mapFrame, holeGpointList, canvas, kindCode, holeFillPaint);
			}
		} else {
			List gpointlist = region.gpointlist;

			drawPath(mapFrame, gpointlist, canvas, kindCode);
		}

	}

	/**
	 * Draw region boundary
	 */
	private void drawPath(MapInfo mapFrame, List gpointlist, Canvas canvas, String kindCode) {
		Path path = new Path();
		GeoPoint tempPoint;
		int count = 0;
		long[] tempPixelData = null;
		for (Iterator<GeoPoint> it = gpointlist.iterator(); it.hasNext();) {
			tempPoint = it.next();
			// GeoPoint y is latitude and x is longitude. Subtracting the tile's top-left world
			// pixel gives bitmap-local coordinates: world 51300 with x1 51200 becomes 100.
			tempPixelData = TileSystem.LatLongToPixelXY(tempPoint.y, tempPoint.x, mapFrame.levelOfDetail, null);
			if (count == 0) {
				path.moveTo(tempPixelData[0] - mapFrame.x1, tempPixelData[1] - mapFrame.y1);
			} else {
				path.lineTo(tempPixelData[0] - mapFrame.x1, tempPixelData[1] - mapFrame.y1);
			}
			count++;
		}

		// close joins the last point back to the first; an empty point list yields an empty path.
		path.close();

		Paint fillPaint = (Paint) fillPaints.get(kindCode);
		Paint strokePaint = (Paint) strokePaints.get(kindCode);

		// The fallback is chosen only when the kind has no fill paint, and both paints are then
		// taken from "default".
		if (fillPaint == null) {
			fillPaint = (Paint) fillPaints.get("default");
			strokePaint = (Paint) strokePaints.get("default");
		}

		// Fill is drawn before stroke so the outline lies on top of the fill.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}

	/**
	 * Draw region holes
	 */
	private void drawHolePath(MapInfo mapFrame, List holeGpointList, Canvas canvas, String kindCode, Paint holeFillPaint) {
		Path path = new Path();
		GeoPoint tempPoint;
		int count = 0;
		long[] tempPixelData = null;

		for (Iterator<GeoPoint> it = holeGpointList.iterator(); it.hasNext();) {
			tempPoint = it.next();
			tempPixelData = TileSystem.LatLongToPixelXY(tempPoint.y, tempPoint.x, mapFrame.levelOfDetail, null);
			if (count == 0) {
				path.moveTo(tempPixelData[0] - mapFrame.x1, tempPixelData[1] - mapFrame.y1);
			} else {
				path.lineTo(tempPixelData[0] - mapFrame.x1, tempPixelData[1] - mapFrame.y1);
			}
			count++;
		}

		path.close();

		Paint strokePaint = (Paint) strokePaints.get(kindCode);

		// Holes take only their stroke from the config; their fill is the sampled color passed in.
		if (strokePaint == null) {
			strokePaint = (Paint) strokePaints.get("default");
		}

		canvas.drawPath(path, holeFillPaint);
		canvas.drawPath(path, strokePaint);
	}

	public Bitmap render(MapInfo mapFrame, VectorDataTile tile) {

		// RGB_565 has no alpha channel, and 256 pixels matches the tile size used by MapEngine and
		// MapInfo.
		Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(backColor);

		// 渲染地图面数据
		drawRegions(mapFrame, tile.regionlist, canvas, bitmap);

		// 渲染POI数据
		POILayer.Data data = this.poiLayer.searchPOI(tile.getFloorInfo(), mapFrame.levelOfDetail);

		if (data.queue != null) {
			for (Object obj : data.queue) {
				if (obj instanceof IconLabel) {
					IconLabel label = (IconLabel) obj;
					if (mapFrame.intersects(label)) {
						label.onDraw(this.mapView, mapFrame, canvas);
					}				
				} else if (obj instanceof TextLabel) {
					TextLabel label = (TextLabel) obj;
					if (mapFrame.intersects(label)) {
						label.onDraw(this.mapView, mapFrame, canvas);
					}
				}
			}
		}

		return bitmap;
	}
}
