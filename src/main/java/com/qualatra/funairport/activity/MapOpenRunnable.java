/*
 * Opens a building's map data off the UI thread and reports through the main activity's handler.
 * If the config has no downloaded entry for the building, it posts 19. A building already in the
 * opened set is reused as it is. Otherwise the downloaded file must pass the MD5 check, unzip and
 * yield a data path before the building joins the opened set. Any failure posts 20, and a failed
 * MD5 check also deletes the file and clears the download flag. Success resets GlobalCache, starts
 * the map screen and posts 18 to close the spinner.
 */
package com.qualatra.funairport.activity;

import android.content.Intent;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.vo.ConfigInfo;

import java.io.File;

/**
 * Runnable define what actions should be executed in a new thread
 */
final class MapOpenRunnable implements Runnable {
	
	private MainActivity activity;
	private final String buildingId;
	
	MapOpenRunnable(MainActivity activity, String buildingId) {
		this.activity = activity;
		this.buildingId = buildingId;
	}
	
	public final void run() {

		if(null == GlobalCache.g_configInfo ||
				!GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(buildingId) ||
				GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag.equals(ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO)) {
			
			// ask user to download
			activity.handler.sendEmptyMessage(19);
		} else {
			// unzip and extract the map data in background thread 
			
			// check if the map is opened
			boolean isOpenBuildingSuccess = false;
			// A building that is already open skips the MD5 check and the unzip, and only becomes
			// the selected building.
			if(GlobalCache.g_setBuildingIDOpened.contains(buildingId)) {
				// set default building id
				GlobalCache.g_selectedBuildingID = buildingId;
				
				isOpenBuildingSuccess = true;
			} else {
				// check MD5
				String zipPath  = GlobalMethod.getDownloadPath(activity);
				// The downloaded file is named by the building id and sits in the download
				// directory.
				String filePath = zipPath + File.separator + buildingId;
				
				if(MainActivity.isFileMd5Matched(filePath, buildingId)) {
					// file ok, unzip map data
					if(GlobalMethod.unzipMapData(activity, buildingId)) {
						// A null data path counts as failure, so the building is not added to the
						// opened set and code 20 follows.
						if(null == GlobalMethod.getCurrentMapDataPath(activity, buildingId)) {  // check if get access to data
							
						} else {
							// set default building id
							GlobalCache.g_selectedBuildingID = buildingId;
							// add building id to the opened set
							GlobalCache.g_setBuildingIDOpened.add(buildingId);
							
							isOpenBuildingSuccess = true;
						}
					}
				} else {
					// md5 check fail ,delete file
					File srcFile = new File(filePath);
					if(srcFile.exists())
						srcFile.delete();
					
					// clean download flag
					if(null != GlobalCache.g_configInfo && GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(buildingId)) {
						// Clearing the flag makes the next tap start a fresh download instead of
						// opening the deleted file.
						GlobalCache.g_configInfo.mapBuildingDataInfo.get(buildingId).strDownloadFlag = ConfigInfo.CONFIG_DOWNLOAD_FLAG_NO;
						GlobalCache.g_flag_saveconfigInfo = true;
					}
				}
			}
			
			if(!isOpenBuildingSuccess) {
				activity.handler.sendEmptyMessage(20);
			} else {
				
				// Runs only on success, after g_selectedBuildingID has been set.
				GlobalCache.reset();
				
				activity.startActivity(new Intent().setClass(activity, MapActivity.class));
				// Code 18 closes the spinner that code 16 showed.
				activity.handler.sendEmptyMessage(18);
			}
		}
	
	}

}
