/*
 * Cancel on the update prompt skips the download and opens the map that is already downloaded,
 * using the building id stored by MainItemClickListener.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class UpdateCancelDialogListener implements
		DialogInterface.OnClickListener {

	private MainItemClickListener listener;
	
	UpdateCancelDialogListener(MainItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.processFileInBackground(listener.activity, listener.activity.buildingId);
	}

}
