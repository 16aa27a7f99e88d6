package tools.soft.videomesephotonikale.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views under SlidingTabLayout. Draws the selected-tab indicator along the bottom
 * and thin dividers between the tabs.
 */
public class TabStrip extends LinearLayout {

	private final int indicatorThickness;
	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	/** Used instead of the two colour arrays when set. */
	private SlidingTabLayout.TabColorizer customColorizer;
	private int[] indicatorColors = { 0xFFFFFFFF };
	private int[] dividerColors = { 0x33FFFFFF };

	private int selectedPosition;
	private float selectionOffset;

	public TabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw unless told otherwise.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorThickness = (int) (3 * density);
		dividerPaint.setStrokeWidth(Math.max(1, (int) density));
	}

	/**
	 * The custom colorizer's colour, or the set indicator colours taken in turn by position.
	 */
	public int getIndicatorColor(int position) {
		if (customColorizer != null)
			return customColorizer.getIndicatorColor(position);
		return indicatorColors[position % indicatorColors.length];
	}

	private int getDividerColor(int position) {
		if (customColorizer != null)
			return customColorizer.getDividerColor(position);
		return dividerColors[position % dividerColors.length];
	}

	public void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
		customColorizer = colorizer;
		invalidate();
	}

	/** Drops any custom colorizer. */
	public void setDividerColors(int... colors) {
		customColorizer = null;
		dividerColors = colors;
		invalidate();
	}

	/** Drops any custom colorizer. */
	public void setSelectedIndicatorColors(int... colors) {
		customColorizer = null;
		indicatorColors = colors;
		invalidate();
	}

	/**
	 * position is the tab on the left, offset runs 0..1 towards the next tab.
	 */
	public void setScrollPosition(int position, float offset) {
		selectedPosition = position;
		selectionOffset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int count = getChildCount();
		if (count > 0) {
			View tab = getChildAt(selectedPosition);
			float left = tab.getLeft();
			float right = tab.getRight();
			if (selectionOffset > 0f && selectedPosition < count - 1) {
				View next = getChildAt(selectedPosition + 1);
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			indicatorPaint.setColor(getIndicatorColor(selectedPosition));
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}

		// Dividers at the right edge of every tab but the last, over the middle half.
		for (int i = 0; i < count - 1; i++) {
			float x = getChildAt(i).getRight();
			dividerPaint.setColor(getDividerColor(i));
			canvas.drawLine(x, height / 4f, x, height * 3 / 4f, dividerPaint);
		}
	}
}
