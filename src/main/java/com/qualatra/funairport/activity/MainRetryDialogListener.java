/*
 * Dialog button handler that shows the main activity's download dialog again through
 * showDownloadDialog.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class MainRetryDialogListener implements DialogInterface.OnClickListener {

	private MainActivity activity;
	
	MainRetryDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDownloadDialog();
	}

}
