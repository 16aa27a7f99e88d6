/*
 * ViewPager that, before turning a horizontal drag into a page change, asks any TouchImageView
 * child whether it can still pan in that direction, so the image pans before the pager swipes.
 */
package tools.soft.videomesephotonikale.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager{

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if(v instanceof TouchImageView)
			return ((TouchImageView) v).canPanHorizontally(-dx);
		else
			return super.canScroll(v, checkV, dx, x, y);
	}

}
