/*
 * Starts a start-point search whenever the start field's text stops matching the chosen start POI.
 * NavEndTextWatcher does the same for the end field and sets the opposite startFieldEnabled value.
 */
package com.qualatra.funairport.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qualatra.funairport.util.GlobalCache;

/**
 * 导航起点输入框的文字变化时，若与已选起点不同，则按输入的关键字搜索起点。
 */
final class NavStartTextWatcher implements TextWatcher
{

	/**
	 * The navigation screen whose startEdit, search and flags this watcher uses.
	 */
	private NavActivity navActivity = null;

	NavStartTextWatcher(NavActivity activity)
	{
		navActivity = activity;
	}

	/**
	 * Nothing happens before or after the change. All the work is in onTextChanged, which also
	 * runs when a selection or a swap calls setText.
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		// Reads the whole field, not only the changed part s.
		String start_point = navActivity.startEdit.getText().toString().trim();

		// Empty text triggers no search and leaves the flags unchanged.
		if (!"".equals(start_point))
		{
			// Text equal to "name (floor)" of the chosen start POI is taken as that POI, so
			// filling the field with a selection does not search again.
			if (GlobalCache.g_NavStartPoi == null
					|| !start_point.equals(GlobalCache.g_NavStartPoi.name
							+ " (" + GlobalCache.g_NavStartPoi.floor + ")"))
			{
				// 关键字不同
				NavActivity.searchPoi(navActivity, start_point);
				// After a fresh search, the start counts as not yet chosen.
				navActivity.startFieldEnabled = true;
				navActivity.hasStartPoi = false;
			}

		}
	}

}
