/*
 * Draws a tab strip's selected-tab indicator, a bottom border and vertical dividers under its
 * child views, and sets title text colors to mark the selected tab. The owner reports scroll
 * progress through onPageOffsetChanged, which stores the position and offset and calls invalidate.
 * onDraw then slides the indicator and blends its color between the current child and the next
 * one. Colors come from a custom TabColorizer when one is set, otherwise from the built-in
 * SimpleTabColorizer. Setting indicator or divider colors drops the custom colorizer.
 */
package com.cymevik.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The background for each strip.
 * 
 */
class SlidingTabStrip extends LinearLayout {

	/**
	 * Indicator height in pixels: 2 dp times the screen density, truncated, e.g. 3 px at density
	 * 1.5.
	 */
	private final int selectedIndicatorThickness;
	private final float dividerHeight;
	private final Paint selectedIndicatorPaint;
	private final Paint dividerPaint;
	/**
	 * onDraw falls back to this whenever tabColorizer is null. Its arrays must be non-empty,
	 * because each lookup takes the position modulo the array length.
	 */
	private final SimpleTabColorizer defaultTabColorizer;

	private final Paint bottomBorderPaint;
	private final int defaultBottomBorderColor;
	private final int bottomBorderThickness;

	private SlidingTabLayout.TabColorizer tabColorizer;
	/**
	 * onDraw reads this as the fraction of the way from selectedPosition toward the next tab. Any
	 * value above 0 turns on interpolation.
	 */
	private float selectionOffset;

	/**
	 * Must be a valid child index whenever children exist, because onDraw uses
	 * getChildAt(selectedPosition) without a null check.
	 */
	private int selectedPosition;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default. Clearing this flag makes onDraw run, so the
		// indicator and border are painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		// Reads the theme's foreground color so the default border and divider colors follow the
		// theme. Only its RGB channels are kept; withAlpha replaces the alpha below.
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		// An alpha of 0 makes the default bottom border fully transparent, so only the indicator
		// shows along the bottom edge.
		defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x00);
		defaultTabColorizer = new SimpleTabColorizer();
		defaultTabColorizer.setIndicatorColors(0xFF33B5E5);
		defaultTabColorizer.setDividerColorsArray(withAlpha(
				themeForegroundColor, (byte) 0x20));

		// The border is as thick as the indicator and is drawn after it in onDraw, so a
		// non-transparent border color would cover the indicator.
		bottomBorderThickness = (int) (2 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBottomBorderColor);

		selectedIndicatorThickness = (int) (2 * density);
		selectedIndicatorPaint = new Paint();

		// With a divider height of 0, dividerHeightPx is always 0, so dividers are drawn with zero
		// height.
		dividerHeight = 0;

		dividerPaint = new Paint();
		// A stroke width of 0 is Android's hairline mode, one pixel wide whatever the canvas
		// scale.
		dividerPaint.setStrokeWidth((int) (0 * density));
	}

	/**
	 * Keeps the red, green and blue channels of color and replaces only its alpha.
	 */
	private static int withAlpha(int color, byte alpha) {
		return Color
				.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Mixes each channel, giving color1 the weight ratio. For example, reds of 200 and 100 at
	 * ratio 0.25 give 0.25*200 + 0.75*100 = 125. The int casts truncate fractions, and Color.rgb
	 * makes the result fully opaque.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * The TextView at tabIndex gets one text color and every other TextView child gets the second.
	 * Other kinds of children are left alone. An index with no matching child leaves every title
	 * in the unselected color.
	 */
	public void setSelectedTab(int tabIndex) {
		for (int i = 0; i < getChildCount(); i++) {
            if (TextView.class.isInstance(getChildAt(i))) {
                ((TextView) getChildAt(i)).setTextColor(
                        (tabIndex == i) ?
                                Color.parseColor("#ffffff") :
                                Color.parseColor("#E1E1E1"));
            }
		}
	}

	/**
	 * Only stores the scroll state; the indicator moves on the redraw that invalidate requests.
	 */
	void onPageOffsetChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	/**
	 * A non-null colorizer overrides the default one in onDraw; null restores the default.
	 */
	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		tabColorizer = customTabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		tabColorizer = null;
		defaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	void setDividerColors(int... colors) {
		// Make sure that the custom colorizer is removed
		tabColorizer = null;
		defaultTabColorizer.setDividerColorsArray(colors);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final int height = getHeight();
		final int childCount = getChildCount();
		// The divider height is clamped to 0–1 and used as a fraction of the strip height.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
		final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultTabColorizer;

		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();

			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Interpolation runs only during a scroll and only when a next tab exists, so on the
			// last tab the indicator stays put. For example, offset 0.25, current left 0 and next
			// left 100 give left = 0.25*100 + 0.75*0 = 25.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// nextColor goes first, so the tab being scrolled toward gets the weight
					// selectionOffset. When both colors are equal the blend is skipped, which
					// keeps the color's own alpha; blendColors would make it opaque.
					color = blendColors(nextColor, color, selectionOffset);
				}

				View nextTitle = getChildAt(selectedPosition + 1);
				left = (int) (selectionOffset * nextTitle.getLeft() +
						(1.0f - selectionOffset) * left);
				right = (int) (selectionOffset * nextTitle.getRight() +
						(1.0f - selectionOffset) * right);
			}

			selectedIndicatorPaint.setColor(color);

			// The indicator fills the bottom selectedIndicatorThickness pixels between the
			// interpolated left and right edges.
			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, selectedIndicatorPaint);
		}

		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
				bottomBorderPaint);

		// Vertical separators between the titles
		int separatorTop = (height - dividerHeightPx) / 2;
		// Draws one divider per gap between children: childCount - 1 lines, each at a child's
		// right edge, none after the last child.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, dividerPaint);
		}
	}

	/**
	 * Colors are looked up by position and wrap around the arrays. The setters store the arrays as
	 * given; they are not copied.
	 */
	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] dividerColors;
		private int[] indicatorColors;

		@Override
		public final int getIndicatorColor(int position) {
			// With three colors, position 4 uses index 4 % 3 = 1.
			return indicatorColors[position % indicatorColors.length];
		}

		void setIndicatorColors(int... colors) {
			indicatorColors = colors;
		}

		@Override
		public final int getDividerColor(int position) {
			return dividerColors[position % dividerColors.length];
		}

		void setDividerColorsArray(int... colors) {
			dividerColors = colors;
		}
	}

}
