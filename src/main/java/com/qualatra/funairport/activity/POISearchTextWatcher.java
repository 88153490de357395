/*
 * Runs a keyword search with no kind filter on every change of the search field.
 */
package com.qualatra.funairport.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * POI搜索输入框的文字变化时，按输入的关键字搜索POI。
 */
final class POISearchTextWatcher implements TextWatcher
{

	private POISearchActivity activity = null;

	POISearchTextWatcher(POISearchActivity activity)
	{
		this.activity = activity;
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
		// The whole field is read and trimmed, so typing trailing spaces repeats the last search
		// with the same keyword.
		String keyword = activity.searchEdit.getText().toString().trim();

		// Empty text triggers no search.
		if (!"".equals(keyword))
		{
			POISearchActivity.searchPoi(activity, keyword, null);
		}
	}

}
