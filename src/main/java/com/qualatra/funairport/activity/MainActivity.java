/*
 * Drives the home screen of downloadable buildings. onCreate resets GlobalCache and loads the
 * bundled traffic lines. onResume tops up the building info, rebuilds the sorted grid and closes
 * the app if no building info is left. A download runs checkNetworkAndDownload, then
 * showDownloadDialog, then DownloadBuildingThread. The progress widgets, buildingId, fileSize and
 * the flags sit in package fields shared with that thread, MainHandler and the dialog listeners. A
 * second back press within three seconds clears the app and finishes.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualatra.funairport.R;
import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;
import com.qualatra.funairport.util.GridAdapter;
import com.qualatra.funairport.vo.BuildingInfoItemVO;
import com.qualatra.funairport.vo.TrafficInfo;
import com.qualatra.indoormap.common.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

public class MainActivity extends Activity {

	private ImageButton settingButton = null;
    private long lastBackPressTime = 0;
    ArrayList<Map<String, String>> buildingList = null;
    GridAdapter gridAdapter = null;
    private GridView gridView = null;
    String buildingId = null;
    String fileSize = null;
    ProgressBar downloadProgress = null;
    Dialog progressDialog = null;
    int progressValue = 0;
    boolean downloading = false;
    ProgressDialog loadingDialog = null;
    
	Handler handler = new MainHandler(MainActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		GlobalCache.reset();
		settingButton = (ImageButton) findViewById(R.id.btn_setting); 
		settingButton.setOnClickListener(new MainSettingClickListener(MainActivity.this));
		this.gridView = ((GridView)findViewById(R.id.gridview));
		readTraffic();
	}
	
	/**
	 * Refills buildingList from GlobalCache.g_lBuildingInfo in chineseComparator order. Each call
	 * installs a new GridAdapter and item listener, even when the cache is empty and the grid ends
	 * up blank.
	 */
	final void refreshBuildingList() {
		// The list is cleared instead of replaced, so the same list object is kept across
		// refreshes.
		if (buildingList != null)
			buildingList.clear();
		else
			buildingList = new ArrayList<Map<String, String>>();
		if (GlobalCache.g_lBuildingInfo.size() > 0)
		{
			int initialCapacity = GlobalCache.g_lBuildingInfo.size();
			// The queue is drained with poll, which returns items in comparator order; iterating
			// the queue directly would not.
			PriorityQueue buildingQueue = new PriorityQueue(initialCapacity, BuildingInfoItemVO.chineseComparator);
			Iterator iterator = GlobalCache.g_lBuildingInfo.iterator();
			while (iterator.hasNext()) { 
				buildingQueue.add(iterator.next() );  
            }
	        while (!buildingQueue.isEmpty()) {
	        	BuildingInfoItemVO item = (BuildingInfoItemVO)buildingQueue.poll(); 
	            Map<String, String> map = new HashMap<String, String>();
				map.put("buildingid", item.building_id);
				map.put("buildingname_cn", item.building_name_cn);
				map.put("building_name_pinyin", item.building_name_pinyin);
				map.put("building_name_en", item.building_name_en);
				map.put("address_zh", item.address_zh);
				map.put("address_pinyin", item.address_pinyin);
				map.put("address_en", item.address_en);
				// file_size is stored already formatted for display, so the map never holds the
				// raw number.
				map.put("filesize", GlobalMethod.formatFileSize(item.file_size));
				buildingList.add(map);
	        }
		}

		gridAdapter = new GridAdapter(MainActivity.this, buildingList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new MainItemClickListener(MainActivity.this));
	}
	
	/**
	 * Downloads directly over wifi, asks first on other networks, and reports a missing network
	 */
	static void checkNetworkAndDownload(MainActivity activity) {
		// On wifi the download dialog opens without asking. On other networks the confirm text
		// appends fileSize, which should already be set for the chosen building, or the message
		// ends in null.
		if (GlobalMethod.isWifiAvailable(activity)) {
			activity.showDownloadDialog();
		} else if (GlobalMethod.isNetworkAvailable(activity)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(R.string.dlg_tip);
			dialog.setMessage(activity.getResources().getString(R.string.dlg_msg_wifi_disconnected)
					+ activity.getResources().getString(R.string.str_file_size) + activity.fileSize);
			dialog.setPositiveButton(R.string.str_ok, new MainRetryDialogListener(activity));
			dialog.setNegativeButton(R.string.str_cancel, new MainCancelDialogListener());
			dialog.create().show();
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_msg_no_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Removes the file at filePath if it is there; a missing file is left alone and the result of
	 * delete is not checked.
	 */
	static void deleteLocalFile(MainActivity activity, String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	static boolean verifyFileMd5(MainActivity activity, String filePath, String buildingId) {
		return isFileMd5Matched(filePath, buildingId);
	}
	
	/**
	 * Returns true only when all of these hold: the file exists, buildingId is in g_mBuildingInfo
	 * with a non-null md5, and MD5.encode of the whole file equals that md5 exactly. Every other
	 * case gives false, including a read or hash exception.
	 */
	static boolean isFileMd5Matched(String filePath, String buildingId) {
		boolean isMatched = false;
		File file = new File(filePath);
        if (file.exists()) {
			String localMD5 = null;
			String remoteMD5 = null;
    		// With no building map there is no expected hash to compare, so the result stays
    		// false.
    		if (GlobalCache.g_mBuildingInfo == null || GlobalCache.g_mBuildingInfo.isEmpty())
    			return isMatched;
			if (GlobalCache.g_mBuildingInfo.containsKey(buildingId))
				remoteMD5 = GlobalCache.g_mBuildingInfo.get(buildingId).md5;
    		if (remoteMD5 == null)
    			return isMatched;
	        try {
		        FileInputStream fileInputStream = new FileInputStream(file);
		        // The buffer is sized from the file length cast to int, so the whole file is held
		        // in memory at once.
		        byte[] b = new byte[(int)file.length()]; 
		        try {
		        	fileInputStream.read(b);
		        } finally {
		        	fileInputStream.close();
		        }
	        	localMD5 = MD5.encode(b);
	        	// equals is case-sensitive, so both hashes must use the same letter case to match.
	        	if (localMD5 != null && localMD5.equals(remoteMD5))
	        		isMatched = true;
	        } catch (Exception e) {
	        }
        }
        return isMatched;
    }
	
	/**
	 * Returns silently unless the config lists data for buildingId. downloadProgress and
	 * progressDialog are assigned before the thread starts, so the thread and the handler find
	 * them set.
	 */
	final void showDownloadDialog() {
		if (GlobalCache.g_configInfo == null || !GlobalCache.g_configInfo.mapBuildingDataInfo.containsKey(buildingId))
			return;
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle(R.string.dlg_title_map_download);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View view = inflater.inflate(R.layout.map_download_progress, null);
        downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
		dialog.setView(view);
		dialog.setNegativeButton(R.string.str_cancel,new MainDismissDialogListener(MainActivity.this)); 
		progressDialog = dialog.create();
		progressDialog.show();
		DownloadBuildingThread downloadThread = new DownloadBuildingThread(MainActivity.this);
		downloadThread.start();
	}
	
	static void processFileInBackground(MainActivity activity, String path) {
		// notify the handler before the background work starts
		activity.handler.sendEmptyMessage(16);
		// MapOpenRunnable gets the activity and the path and does its work on a new thread, off
		// the UI thread.
		new Thread(new MapOpenRunnable(activity, path)).start();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled, so one physical press counts once.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)  {  
    		long currentBackPressTime = System.currentTimeMillis(); 
    		// For example, presses at 10000 ms and 12500 ms are 2500 apart, under 3000, so the app
    		// is cleared and closed. A press at 14000 after one at 10000 only starts a new window
    		// and shows the quit hint.
    		if (currentBackPressTime - lastBackPressTime < 3000) {  
    			GlobalMethod.clearApp(getApplication());
    			finish(); 
    		} else {
    			lastBackPressTime = currentBackPressTime;  
    			Toast.makeText(MainActivity.this, getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show(); 
    		} 
	    	// Back is consumed on both paths, so the default back handling never finishes the
	    	// activity by itself.
	    	return true;
		} 
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// Points are saved, and the config is written when flagged, before super.onDestroy runs.
		GlobalMethod.setPoint(this);
		if (GlobalCache.g_flag_saveconfigInfo) GlobalMethod.writeConfigFile(this);
		super.onDestroy();
	}	
	
    @Override
    protected void onResume() {
        super.onResume();
        // Building info is reloaded when fewer entries are cached than g_iBuildingCount expects.
        if (GlobalCache.g_mBuildingInfo.size() < GlobalCache.g_iBuildingCount)
			GlobalMethod.initBuildingList(getApplication());
        refreshBuildingList();
  		// This check runs after refreshBuildingList, so if no building info exists the grid is
  		// built empty and then the app is cleared and closed.
  		if (GlobalCache.g_mBuildingInfo == null || GlobalCache.g_mBuildingInfo.isEmpty()) {
  			GlobalMethod.clearApp(getApplication());
			finish();
  		}
    }
    
    /**
     * Fills GlobalCache.g_lTrafficInfo from the bundled /config/airport_traffic.txt, read as UTF-8
     * comma-separated lines.
     */
    private void readTraffic() {
		try {
			GlobalCache.g_lTrafficInfo.clear();
			InputStream inputStream = MainActivity.class.getResourceAsStream("/config/airport_traffic.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// The first line is read and dropped, so it is treated as a header.
			String readLine = reader.readLine();
			int itemID = 0;
			while ((readLine = reader.readLine()) != null) {
				String[] strSplit = readLine.split(",");
				// Rows with fewer than six fields or a blank building id are skipped and use up no
				// item id.
				if (strSplit.length < 6 || "".equals(strSplit[0].trim())) continue;
				TrafficInfo trafficInfo = new TrafficInfo();
				// itemID counts only accepted rows, so the ids have no gaps; if the second data
				// row is skipped, the third row gets id 1.
				trafficInfo.itemID = itemID + "";
				trafficInfo.building_id = strSplit[0].trim();
				trafficInfo.type = strSplit[1].trim();
				trafficInfo.line = strSplit[2].trim();
				trafficInfo.stops = strSplit[3].trim();
				trafficInfo.time = strSplit[4].trim();
				trafficInfo.price = strSplit[5].trim();
				// A seventh field, when present, becomes tel; any later fields are ignored.
				if (strSplit.length > 6) trafficInfo.tel = strSplit[6].trim();
				GlobalCache.g_lTrafficInfo.add(trafficInfo);
				itemID++;
			}
			reader.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
