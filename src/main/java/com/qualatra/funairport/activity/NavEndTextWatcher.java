/*
 * Starts an end-point search whenever the end field's text stops matching the chosen end POI, and
 * marks the end as not chosen until a result is picked.
 */
package com.qualatra.funairport.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.qualatra.funairport.util.GlobalCache;

/**
 * 导航终点输入框的文字变化时，若与已选终点不同，则按输入的关键字搜索终点。
 */
final class NavEndTextWatcher implements TextWatcher
{

	private NavActivity navActivity = null;

	NavEndTextWatcher(NavActivity activity)
	{
		navActivity = activity;
	}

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
		// The whole field is read and trimmed, not only the changed part s.
		String end_point = navActivity.endEdit.getText().toString().trim();

		// Clearing the field starts no search and keeps hasEndPoi as it was.
		if (!"".equals(end_point))
		{
			// Text equal to "name (floor)" of g_NavEndPoi is the label a selection writes, so it
			// needs no new search.
			if (GlobalCache.g_NavEndPoi == null
					|| !end_point.equals(GlobalCache.g_NavEndPoi.name
							+ " (" + GlobalCache.g_NavEndPoi.floor + ")"))
			{
				// 关键字不同
				NavActivity.searchPoi(navActivity, end_point);
				// The results now belong to the end field.
				navActivity.startFieldEnabled = false;
				navActivity.hasEndPoi = false;
			}

		}
	}

}
