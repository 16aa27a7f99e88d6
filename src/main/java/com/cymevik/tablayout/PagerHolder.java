package com.cymevik.tablayout;

import android.support.v4.view.ViewPager;

/**
 * Static holder for the tab pager and its adapter.
 */
public class PagerHolder {

	/**
	 * Static references shared across classes, null until assigned.
	 */
	public static ViewPager pager;
	public static HomeTab.TabPagerAdapter pagerAdapter;
}
