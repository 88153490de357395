/*
 * Maps tab ids A, B and C to pager pages 0, 1 and 2; any other id leaves the pager where it is.
 */
package com.qualatra.funairport.activity;

import android.widget.TabHost;

/**
 * Tab change listener for Traffic Activity
 */
final class TrafficTabChangeListener implements TabHost.OnTabChangeListener {

	private TrafficActivity activity;
	
	TrafficTabChangeListener(TrafficActivity activity) {
		this.activity = activity;
	}
	
	public final void onTabChanged(String tabId) {
		// The three checks are independent, and at most one can match a given id.
		if("A".equals(tabId))
			activity.viewPager.setCurrentItem(0);
		if("B".equals(tabId))
			activity.viewPager.setCurrentItem(1);
		if("C".equals(tabId))
			activity.viewPager.setCurrentItem(2);
	}

}
