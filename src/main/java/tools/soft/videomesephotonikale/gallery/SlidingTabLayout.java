/*
 * A horizontally scrolling tab bar that mirrors a ViewPager: setViewPager builds one tab per
 * adapter page inside a TabStrip child, tab clicks switch the pager, and the pager's scroll
 * callbacks move both the strip's indicator and this view's scroll position. Colors come from a
 * TabColorizer or from color lists passed through to the strip. Because this layout takes the
 * pager's own listener slot, pager events are also forwarded to an optional listener set with
 * setOnPageChangeListener.
 */
package tools.soft.videomesephotonikale.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("NewApi") 
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Supplies the colors used by the tab strip.
	 * Set with {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	public interface TabColorizer {

		int getIndicatorColor(int position);

		int getDividerColor(int position);

	}

	/**
	 * These values are in dp or sp and are converted to pixels with the display density where they
	 * are used.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 14;
	private static final int TAB_VIEW_PADDING_DIPS = 16;

	private int titleOffset;

	private int tabViewResId;
	private int tabViewTextId;
	private boolean distributeEvenly;

	private final TabStrip tabStrip;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private ViewPager viewPager;

	private SparseArray<String> tabContentDescriptions = new SparseArray<String>();
	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false); 
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// This is 24dp in pixels: at density 2.0 it is 48, the gap kept to the left of a selected
		// tab when scrolling.
		titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		tabStrip.getIndicatorColor(0);
	}

	/**
	 * Creates one tab per page in adapter order, so tab index i matches page i; TabClickListener
	 * and the page listener both rely on that match.
	 */
	private void populateTabs() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// With tabViewResId 0 the default TextView is used; a custom layout must contain
			// tabViewTextId or be a TextView itself, otherwise setText below has no view to write
			// to.
			if (tabViewResId != 0) {
				// If there is a custom tab view layout id set, try and inflate it
				tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabViewTextId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			// Zero width with weight 1 gives every tab an equal share of the strip's width, so two
			// tabs each take half.
			if (distributeEvenly) {
				tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			}

			tabTitleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			String desc = tabContentDescriptions.get(i, null);
			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			tabStrip.addView(tabView);
			if (i == viewPager.getCurrentItem()) {
				tabView.setSelected(true);
			}
		}
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly; 
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}


	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Existing tabs are removed first, so calling this again rebuilds the tabs instead of
	 * appending duplicates; passing null just leaves the strip empty.
	 */
	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new TabPageChangeListener());
			populateTabs();
		}
	}


	/**
	 * Scrolls so that the tab at tabIndex sits at its left edge plus positionOffset, minus
	 * titleOffset except for the first tab at rest. At density 2, a tab with left 300 and offset 0
	 * scrolls to 252. Out-of-range indexes are ignored.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= titleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		// Below Honeycomb the attribute is not resolved, so resourceId stays 0 and the tab gets no
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);

		textView.setTextColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			textView.setAllCaps(true);
		}

		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
			tabStrip.getIndicatorColor(0);
		}
	}

	/**
	 * Finds the clicked tab by identity among the strip's children and selects the page at the
	 * same index.
	 */
	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}

	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			tabStrip.setScrollPosition(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// extraOffset turns the scroll fraction into pixels: at offset 0.5 on a 200-pixel tab,
			// the view scrolls 100 pixels past that tab's left edge before titleOffset is
			// subtracted.
			int extraOffset = (selectedTitle != null)
					? (int) (positionOffset * selectedTitle.getWidth())
							: 0;
					scrollToTab(position, extraOffset);

					if (pageChangeListener != null) {
						pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The state is recorded so that onPageSelected(int) can tell whether the pager is idle.
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// When idle, the strip jumps straight to the page. Otherwise onPageScrolled(int, float, int) is
				// already moving it.
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0);
			}

			// Only the tab at position stays selected, which keeps selector-based tab styling in
			// step with the pager.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(position == i);
			}

			tabStrip.getIndicatorColor(position);

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

	}

}
