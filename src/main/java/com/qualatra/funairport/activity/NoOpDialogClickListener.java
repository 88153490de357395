package com.qualatra.funairport.activity;

import android.content.DialogInterface;

/**
 * Used where a dialog button needs a listener but no action.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	NoOpDialogClickListener()
	{
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
	
}
