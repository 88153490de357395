/*
 * Runs the app's start-up work off the UI thread and then leaves the splash screen. The steps run
 * in a fixed order, each through GlobalMethod with the application context: basic info, points,
 * temp cleanup, config, building list version and data, logos, and the scan of downloaded files.
 * If the building info map ends up non-empty, the main screen opens; otherwise clearApp runs. The
 * splash activity is finished in both cases.
 */
package com.qualatra.funairport.activity;

import android.app.Application;
import android.content.Intent;

import com.qualatra.funairport.util.GlobalCache;
import com.qualatra.funairport.util.GlobalMethod;

/**
 * Helper thread for initialization in Splash Activity
 */
final class SplashInitThread extends Thread {
	
	/**
	 * The application context does the init work, while the activity is used only to start the
	 * next screen and to finish itself.
	 */
	private final Application application;
	
	private SplashActivity activity;
	
	SplashInitThread(SplashActivity activity, Application app) {
	    this.activity = activity;
		this.application = app;
	}
	
    @Override
	public final void run() {
		// get basic info
		GlobalMethod.getBasicInfo(application);
		
		// get user point info
		GlobalMethod.getPoint(application);
		GlobalMethod.addPoint(GlobalCache.POINT_OPENAPP);
		
		// clear buffer files
		GlobalMethod.clearTempMapDataDirPath(application);
	
        // init config info
		GlobalMethod.readConfigFile(application);
		
		// get building list version
       	GlobalMethod.getBuildingListVer(application);
		
		// update or initialize building list
       	GlobalMethod.checkBuildingListData(application);
		GlobalMethod.initBuildingList(application);
		
		// update or initialize building logo resources
		GlobalMethod.checkBuildingLogo(application);
		GlobalMethod.updateBuildingLogo(application);
		
		// scan maps that have downloaded
		GlobalMethod.scanDownloadedFiles(application);
		
		// A null or empty building map means start-up has nothing to show, so the main screen is
		// not opened.
		if(GlobalCache.g_mBuildingInfo != null && !GlobalCache.g_mBuildingInfo.isEmpty()) {
			GlobalCache.g_iBuildingCount = GlobalCache.g_mBuildingInfo.size();
		    try {
		    	// A short 100 ms pause before the main screen starts; an interrupt only ends it
		    	// early.
		    	Thread.sleep(100);
			} catch (InterruptedException e) {
				// interruption is ignored
			}
			
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
		} else {
			GlobalMethod.clearApp(application);
		}
		
		activity.finish();
	}

}
