/*
 * Decides what a tap on a building tile does. It first stores the building's id and file size on
 * the activity. If the config has no entry for the building, nothing happens. If the building is
 * not downloaded, code 0 is posted to start a download. If it is downloaded but its stored version
 * differs from the server version, the user is asked whether to update. Otherwise the map is
 * opened in the background.
 */
package com.qualatra.funairport.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.vo.ConfigInfo;

import java.util.Map;

/**
 * Grid item click listener for Main Activity
 */
final class MainItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Package-visible so that the update dialog listeners can reach the activity through this
	 * listener.
	 */
	MainActivity activity;
	
	MainItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A position past the end of buildingList is ignored, as is a null list.
		if(null != activity.buildingList && position < activity.buildingList.size()) {
			Map<String, String> map = activity.buildingList.get(position);
			
			activity.buildingId = map.get("buildingid");
			activity.fileSize   = map.get("filesize");
			
			if(null != GlobalCache.g_configInfo &&
					GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(activity.buildingId)) {	
				
				// check download flag
				if(GlobalCache.g_configInfo.mapBuildingDataInfo.get(activity.buildingId).strDownloadFlag.equals(ConfigInfo.CONFIG_DOWNLOAD_FLAG_YES)) {
					// compare version, check if update exist
					String cachedVersion = GlobalCache.g_configInfo.mapBuildingDataInfo.get(activity.buildingId).strVersion;

					String currentVersion = null;
					if(null != GlobalCache.g_mBuildingInfo && GlobalCache.g_mBuildingInfo.containsKey(activity.buildingId)) {
						currentVersion = GlobalCache.g_mBuildingInfo.get(activity.buildingId).version;
					}
					// An update is offered only when both versions are known and differ. For
					// example, a cached version of 3 against a server version of 4 asks the user,
					// while a missing server version opens the local copy.
					if(null != currentVersion &&
							null != cachedVersion &&
							!cachedVersion.equals(currentVersion)) {
						// ask for update
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						
						builder.setTitle(R.string.dlg_tip);
						
						// The message joins the update text, the size label and the raw filesize
						// string as stored in the tile map.
						builder.setMessage(activity.getResources().getString(R.string.dlg_msg_map_update)
								+activity.getResources().getString(R.string.str_file_size)+activity.fileSize);

						builder.setPositiveButton(R.string.str_ok,
		    					new UpdateConfirmDialogListener(this));
						
						builder.setNegativeButton(R.string.str_cancel,
			    				new UpdateCancelDialogListener(this));

						
						AlertDialog dialog=builder.create();
						dialog.show();
					} else {
						MainActivity.processFileInBackground(activity, activity.buildingId);
					}
				} else {
					// download
					activity.handler.sendEmptyMessage(0);
				}
				
			}
		}
		
	}

}
