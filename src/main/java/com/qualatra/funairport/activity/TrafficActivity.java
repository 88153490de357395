/*
 * Traffic screen that hosts three child activities, TabIBusActivity, TabOBusActivity and
 * TabExpressActivity, through a LocalActivityManager. Each child is started once, and its decor
 * view becomes one page of the ViewPager. The TabHost gets three tabs, A, B and C, with inflated
 * title indicators and the same intents as content. The tab-change and page-change listeners are
 * both given this activity, whose tabHost and viewPager fields they can reach.
 */
package com.qualatra.funairport.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualatra.funairport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览交通信息界面。
 */
public class TrafficActivity extends Activity
{

	/** viewpager内子页面 */
	private List pageViews;

	/** 标题栏中的回退按钮 */
	private Button backButton = null;

	/** viewpager顶部的标题页 */
	TabHost tabHost = null;

	/** 作为tabhost容器的viewpager */
	ViewPager viewPager = null;

	/** 管理viewpager内的子页面Activity */
	private LocalActivityManager activityManager = null;

	/**
	 * 开启viewpager内的界面，返回其根视图。
	 */
	private View startChildView(String name, Intent intent)
	{
		return activityManager.startActivity(name, intent).getDecorView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_traffic);

		// The manager needs dispatchCreate before any child is started. The true argument keeps at
		// most one child resumed at a time.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);

		// 回退
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new TrafficBackClickListener(this));

		// TabHost
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// setup() readies the tab widgets, and setup(activityManager) lets intent-based tab
		// content run under the same manager that starts the pages.
		tabHost.setup(activityManager);
		// ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList();
		
		// Pages are added in the same order as tabs A, B and C below, so page index and tab index
		// line up as 0, 1 and 2.
		Intent Aintent = new Intent(this, TabIBusActivity.class);
		pageViews.add(startChildView("TabIBusActivity", Aintent));
		Intent Bintent = new Intent(this, TabOBusActivity.class);
		pageViews.add(startChildView("TabOBusActivity", Bintent));
		Intent Cintent = new Intent(this, TabExpressActivity.class);
		pageViews.add(startChildView("TabExpressActivity", Cintent));

		// Each tab indicator is a fresh inflation of the same tabwidget layout, differing only in
		// its title string.
		RelativeLayout Aindicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView Atitle = (TextView) Aindicator.findViewById(R.id.tv_title);
		Atitle.setText(getResources().getString(R.string.tab_title_localbus));

		RelativeLayout Bindicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView Btitle = (TextView) Bindicator.findViewById(R.id.tv_title);
		Btitle.setText(getResources().getString(R.string.tab_title_interprovincialbus));

		RelativeLayout Cindicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView Ctitle = (TextView) Cindicator.findViewById(R.id.tv_title);
		Ctitle.setText(getResources().getString(R.string.tab_title_express));
		
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator(Aindicator)
				.setContent(Aintent));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator(Bindicator)
				.setContent(Bintent));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator(Cindicator)
				.setContent(Cintent));
		tabHost.setOnTabChangedListener(new TrafficTabChangeListener(this));

		// The pager adapter receives the three decor views in tab order.
		viewPager.setAdapter(new TrafficPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new TrafficPageChangeListener(this));
	}

	@Override
	protected void onDestroy()
	{
		// the pages' child activities go with this screen
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
