/*
 * Handles the OK button of the map-data error dialog that MainHandler shows for code 20; the click
 * runs no code of its own.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class DownloadErrorDialogListener implements DialogInterface.OnClickListener {
	
	DownloadErrorDialogListener() {
		// nothing to do
	}
	
	public final void onClick(DialogInterface dialog, int which) {

	}

}
