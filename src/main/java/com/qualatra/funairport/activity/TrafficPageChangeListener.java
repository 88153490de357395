/*
 * Keeps the traffic screen's tabs in step with its pager: when a swipe selects a page, the tab
 * with the same index is selected.
 */
package com.qualatra.funairport.activity;

import android.support.v4.view.ViewPager;

/**
 * Page change listener for Traffic Activity
 */
final class TrafficPageChangeListener implements
		ViewPager.OnPageChangeListener {

	private TrafficActivity activity;
	
	TrafficPageChangeListener(TrafficActivity activity) {
		this.activity = activity;
	}
	
	public final void onPageScrollStateChanged(int state) {
		// nothing to do
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nothing to do
	}

	/**
	 * Together with TrafficTabChangeListener this links tabs and pages both ways, so page index
	 * and tab index must match.
	 */
	public final void onPageSelected(int position) {
		// just click another tab
		activity.tabHost.setCurrentTab(position);
	}

}
