/*
 * Dialog button handler for the main screen; its click runs no code, and the dialog simply closes.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class MainCancelDialogListener implements DialogInterface.OnClickListener {

	MainCancelDialogListener() {
		// nothing to do
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
