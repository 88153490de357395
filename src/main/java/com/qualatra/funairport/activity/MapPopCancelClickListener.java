package com.qualatra.funairport.activity;

import android.view.View;

/**
 * <ul>
 * This class serves as a listener for a button on the POI pop panel that starts the upload thread and closes the panel
 * <li>type MapPopCancelClickListener</li>
 * </ul>
 */
final class MapPopCancelClickListener implements View.OnClickListener {

	MapPopActivity activity = null;
	
	public MapPopCancelClickListener(MapPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		ReportUploadThread reportUploadThread = new ReportUploadThread(MapPopCancelClickListener.this);
		reportUploadThread.start();
		activity.finish();
	}

}
