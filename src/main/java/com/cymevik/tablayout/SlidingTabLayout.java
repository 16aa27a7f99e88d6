/*
 * A horizontally scrolling row of tab titles bound to a ViewPager; a SlidingTabStrip child holds
 * the tab views and takes the indicator position and colors. setViewPager builds one tab per
 * adapter page and installs PageChangeListener. After that, a click on a tab moves the pager, and
 * pager scrolling moves the indicator and scrolls the row so the current tab stays in view.
 * Options such as setDistributeEvenly are read only while tabs are built, so they must be set
 * before setViewPager. Each page selection also pauses trim or snap playback through static state
 * in HomeTab, the fragments and AppState.
 */
package com.cymevik.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.common.AppState;

@SuppressLint("NewApi")
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Passed to the strip through setCustomTabColorizer, so colors can vary by tab position.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

		int getDividerColor(int position);

    }

    /**
     * Converted to pixels in the constructor as titleOffset. At density 2.0 this gives a 48 px
     * margin that scrollToTab leaves to the left of the current tab.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    private final SlidingTabStrip tabStrip;

    private int titleOffset;

    /**
     * Custom tab layout and the id of its title TextView. While tabLayoutRes is 0, the field
     * default, populateTabs uses createDefaultTabView.
     */
    private int tabLayoutRes;
    private int tabTitleRes;

    private ViewPager viewPager;
    /**
     * Outside listener that receives every pager event from PageChangeListener. It exists because
     * setViewPager takes over the pager's own listener slot.
     */
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Accessibility text looked up by position in populateTabs; positions with no entry get no
     * description.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<>();

    private boolean distributeEvenly;

    /**
     * One shared instance serves every tab. The clicked view's index among the strip's children,
     * matched by identity, becomes the pager's page.
     */
    private class TabClickListener implements OnClickListener {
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

    private class PageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * Last state reported by the pager, checked in onPageSelected.
         */
        private int scrollState;

        // Scroll state changed
        @Override
        public void onPageScrollStateChanged(int state) {

            this.scrollState = state;


            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        // Page scrolled
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
                // If we don't have tabs, just return
                return;
            }

            tabStrip.onPageOffsetChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls partway toward the next tab as the swipe moves: an offset of 0.5 on a 300 px
            // tab adds 150 px.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
                    .getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        // Page selected
        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the indicator, so the jump
            // here is needed only when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageOffsetChanged(position, 0f);
                scrollToTab(position, 0);
            }

            // Afterwards only the tab at position is marked selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

			tabStrip.setSelectedTab(position);
			if (pageListener != null) {
				pageListener.onPageSelected(position);
			}
			Log.e("", "==Change is calling " + position);
			// pauseTabMedia stops the video of the tab being left, and the block below pauses the
			// newly shown tab's own player. Both rely on the fragments and the AppState players
			// and buttons being set up already.
			HomeTab.pauseTabMedia(position);
			// STOP VIDEO HERE
			if(position == 0)
			{
				VideoTrimFragment.playing = false;
				if(AppState.trimPlayer.isPlaying())
				{
					AppState.trimPlayer.pause();
					AppState.trimPlayButton.setBackgroundResource(R.drawable.ic_play);
					AppState.trimPlayButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				SnapVideoFragment.playing = false;
				if(AppState.snapPlayer.isPlaying())
				{
					AppState.snapPlayer.pause();
					// Removes the snap fragment's queued progress updates while playback is
					// paused.
					SnapVideoFragment.handler.removeCallbacks(SnapVideoFragment.progressUpdater);
					AppState.snapPlayButton.setBackgroundResource(R.drawable.ic_play);
					AppState.snapPlayButton.setVisibility(View.VISIBLE);
				}


			}

        }

    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the dp offset to pixels once, adds the strip as the only child, and marks tab 0
     * selected before any pager is bound.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources()
                .getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        tabStrip.setSelectedTab(0);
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

    /**
     * Use this instead of the pager's own setter, because setViewPager replaces that listener with
     * PageChangeListener, which forwards events here.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /**
     * Sets the colors used for the selected tab indicator.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Removes the old tabs first, so binding again rebuilds the row instead of adding to it. A
     * null pager leaves the row empty.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // The custom layout is inflated without attaching, so addView below can add it. The
            // layout must contain tabTitleRes or be a TextView itself; otherwise tabTitleView
            // stays null when setText is reached.
            if (tabLayoutRes != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleRes);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Zero width with weight 1 makes the tabs share the row equally; two tabs get half
            // each.
            if (distributeEvenly) {
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String description = contentDescriptions.get(i, null);
            if (description != null) {
                tabView.setContentDescription(description);
            }

            tabStrip.addView(tabView);

            // Marks the tab for the pager's current page as selected from the start.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    /**
     * Ignores indices with no tab. The target is the tab's left edge plus the swipe offset, minus
     * titleOffset, except for the first tab at rest, which stays flush at 0. For example, tab 1 at
     * left 540 px with offset 0 and titleOffset 48 scrolls to 492.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0
                || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;


            if ((tabIndex > 0) || (positionOffset > 0)) {
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        // Before Honeycomb, outValue.resourceId stays 0, and setBackgroundResource(0) leaves the
        // view with no background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true);
        }
        textView.setBackgroundResource(outValue.resourceId);


        textView.setTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(false);
        }

        // 16 dp on each side with 7 px less at the bottom: density 3.0 gives 48, 48, 48 and 41 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
		Log.e("", "====pading in time " + padding);
		textView.setPadding(padding, padding, padding, padding-7);


        return textView;
    }

    /**
     * When the view is attached, brings the scroll position, indicator and selected tab back in
     * line with the pager's current page.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);

			tabStrip.onPageOffsetChanged(viewPager.getCurrentItem(), 0f);
			tabStrip.setSelectedTab(viewPager.getCurrentItem());
        }
    }
}
