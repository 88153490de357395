/*
 * OK on the update prompt posts code 0, so MainHandler starts a fresh download through
 * checkNetworkAndDownload.
 */
package com.qualatra.funairport.activity;

import android.content.DialogInterface;

final class UpdateConfirmDialogListener implements
		DialogInterface.OnClickListener {
	
	private MainItemClickListener listener;
	
	UpdateConfirmDialogListener(MainItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listener.activity.handler.sendEmptyMessage(0);
	}

}
