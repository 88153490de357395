/*
 * Pre-renders every tile of a building to PNG files on the caller's thread. It first writes
 * meta.json with the building id, name, level range, default-floor center and the view's non-empty
 * floor names. Then, for each non-empty floor from the data source and each level from min to max
 * inclusive, it renders the tiles covering the data's latitude/longitude bounds with the view's
 * RenderEngine. Each tile is saved as renderdata/<building>/<floor>/<level>/<x>_<y>.png under the
 * sdcard path.
 */
package com.qualatra.indoormap.render;

import android.graphics.Bitmap;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.view.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderTool {

	public static void render(MapView mapView) {
		
		MapDataDAO dataDAO = mapView.getMapDataDAO();
		
		int maxLevel = dataDAO.getMaxLevelOfDetail();
		int minLevel = dataDAO.getMinLevelOfDetail();
		
		List floors = dataDAO.getFloors();
		
		RenderEngine render = mapView.getRenderEngine();
		
		// The center array is read as latitude at index 0 and longitude at index 1.
		double[] center = mapView.getFloorCenterLatLon(mapView.getDefaultFloorName());
		int levelOfDetail = mapView.getCurrentLevel();
		
		MapInfo viewMapInfo = new MapInfo();
		viewMapInfo.levelOfDetail = levelOfDetail;
		viewMapInfo.lat = center[0];
		viewMapInfo.lon = center[1];
		
		try {
			
			String buildingId = mapView.getBuildingID();
			String buildingName = mapView.getBuildingName();		
			double lat = viewMapInfo.lat;
			double lon = viewMapInfo.lon;
			List viewFloors = mapView.getFloors();
			
			File metaFile = new File("sdcard/renderdata/" + buildingId);		
			metaFile.mkdirs();
		
			JSONObject obj = new JSONObject();
			
			try {
				obj.put("building_id", buildingId);
				obj.put("building_name", buildingName);
				obj.put("max_level", maxLevel);
				obj.put("min_level", minLevel);
				obj.put("lat", lat);
				obj.put("lon", lon);
				
				JSONArray floorArray = new JSONArray();		
				Iterator<String> it = viewFloors.iterator();
				
				int index = 0;
				
				while (it.hasNext()) {
					String floor = it.next();
				
					// Empty names are skipped and index grows only for kept floors, so the JSON
					// array has no gaps.
					if (floor.length() == 0 || floor.equalsIgnoreCase("")) {
						continue;
					}
								
					floorArray.put(index, floor);
					index ++;
				}
				
				obj.put("floors", floorArray);
				
			} catch (JSONException e) {
				// On a JSON error the partly filled object is still written below.
				e.printStackTrace();
			}
			
			// An existing meta.json is overwritten on each run.
			FileOutputStream fos = new FileOutputStream(new File(metaFile.getPath() + "/" + "meta.json"));
			fos.write(obj.toString().getBytes());
			fos.flush();
			fos.close();		
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Rendering walks the data source's floors, while meta.json lists the view's floors; the
		// two come from different calls.
		Iterator<String> it = floors.iterator();
		
		while (it.hasNext()) {
			String floor = it.next();
			
			if (floor.length() == 0 || floor.equalsIgnoreCase("")) {
				continue;
			}
				
			for (int i = minLevel; i <= maxLevel; ++ i) {
				// The top-left corner is (maxLat, minLon) and the bottom-right is (minLat, maxLon)
				// because pixel y grows southward. The range is recomputed per level since each
				// level doubles the pixel extent.
				long[] pos1 = TileSystem.LatLongToPixelXY(dataDAO.maxLat, dataDAO.minLon, i, null);
				long[] pos2 = TileSystem.LatLongToPixelXY(dataDAO.minLat, dataDAO.maxLon, i, null);
				int[] tileStart = TileSystem.PixelXYToTileXY(pos1[0],pos1[1], null);
				int[] tileEnd = TileSystem.PixelXYToTileXY(pos2[0],pos2[1], null);	
				
				int tileHNum = tileEnd[0] - tileStart[0] + 1;
				int tileVNum = tileEnd[1] - tileStart[1] + 1;
				
				// 渲染图块数据
				for (int m = 0; m < tileHNum; ++ m) {
					for (int n = 0; n < tileVNum; ++ n) {
						int indexX = tileStart[0] + m;
						int indexY = tileStart[1] + n;
										
						long x = indexX << 8;
						long y = indexY << 8;
						
						MapInfo imgMapInfo = MapView.allocMapInfoObj();
						imgMapInfo.levelOfDetail = i;
						imgMapInfo.indexX = indexX;
						imgMapInfo.indexY = indexY;
						imgMapInfo.x1 = x;
						imgMapInfo.y1 = y;
						imgMapInfo.x2 = x + 256L;
						imgMapInfo.y2 = y + 256L;	
						
						VectorDataTile tile = dataDAO.getTileData(imgMapInfo, floor);
						
						// render reads regionlist, so the tile must be filled first.
						tile.fillTile();
						
						// Called directly rather than through queueTask, so each tile is rendered
						// synchronously on this thread.
						Bitmap bitmap = render.render(imgMapInfo, tile);
						
						String buildingId = mapView.getBuildingID();
						
						File buildingDir = new File("sdcard/renderdata/" + buildingId);
						
						buildingDir.mkdirs();
						
						File floorDir = new File(buildingDir.getPath() + "/" + floor + "/" + i);
						
						floorDir.mkdirs();
						File file = new File(floorDir.getPath() + "/" + indexX + "_" + indexY + ".png");
						FileOutputStream fos;
						try {
							fos = new FileOutputStream(file);
							// PNG is lossless, so the quality argument of 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}						
			}				
		}
	}
}
