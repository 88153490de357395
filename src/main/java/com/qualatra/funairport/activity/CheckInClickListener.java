/*
 * Starts a background check-in upload for the popup's POI, then closes the popup without waiting
 * for the result.
 */
package com.qualatra.funairport.activity;

import android.view.View;

/**
 * <ul>
 * This class serves as a listener for a button on the POI pop panel that starts the upload thread and closes the panel
 * <li>type CheckInClickListener</li>
 * </ul>
 */
final class CheckInClickListener implements View.OnClickListener {

	/**
	 * CheckInUploadThread reads the POI data, the preferences and the handler through this field,
	 * so it must refer to the popup that was tapped.
	 */
	MapPopActivity activity = null;
	
	public CheckInClickListener(MapPopActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CheckInUploadThread checkInUploadThread = new CheckInUploadThread(CheckInClickListener.this);
		checkInUploadThread.start();
		activity.finish();
	}

}
