/*
 * Handles the OK button of the please-download prompt that MainHandler shows for code 19; the
 * click runs no code of its own.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class DownloadPromptDialogListener implements DialogInterface.OnClickListener {
	
	DownloadPromptDialogListener() {
		// nothing to do
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
