/*
 * Closes the dialog and sets the main activity's downloading flag to true.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class MainDismissDialogListener implements DialogInterface.OnClickListener {

	private MainActivity activity;
	
	MainDismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// MainHandler's code 0 sets this flag back to false.
		activity.downloading = true;
	}

}
