/*
 * Serves a fixed list of prebuilt views to the traffic screen's pager. A view is added to the
 * container when its page is created and removed when the page is destroyed.
 */
package com.qualatra.funairport.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * View pager adapter for Traffic Activity
 */
final class TrafficPagerAdapter extends PagerAdapter {
	
	/**
	 * Every element must be a View, since each is cast on add and on remove.
	 */
	private List views;
	
	TrafficPagerAdapter(List views) {
		this.views = views;
	}
	
	public final void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}
	 
	public final void finishUpdate(View container) {
		// nothing to do;
	}
	
	public final int getCount() {
		return views.size();
	}
	
	public final Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return views.get(position);
	}
	
	public final boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
	
	public final void restoreState(Parcelable state, ClassLoader loader) {
		// nothing to do
	}
	
	public final Parcelable saveState() {
		// Returning null means no pager state is saved, so restoreState has nothing to read.
		return null;
	}
	
	@Override
	public final void startUpdate(View container) {
		// nothing to do
	}

}
