/*
 * Click listener that finishes the given MapPopActivity, whichever view was clicked.
 */
package com.qualatra.funairport.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	private MapPopActivity activity = null;

	FinishClickListener(MapPopActivity m)
	{
		activity = m;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}

}
