package com.qualatra.funairport.activity;

import android.content.DialogInterface;

/**
 * Used where a dialog button needs a listener but no action. The holder argument is ignored.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	NoOpDialogClickListener(ReportErrorClickListener holder)
	{
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
	
}
