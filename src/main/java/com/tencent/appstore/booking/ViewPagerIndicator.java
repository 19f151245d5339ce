/*
 * Draws a horizontal row of dots, one per page, with the selected dot in a different colour.
 */
package com.tencent.appstore.booking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.iconfont.IconFontSpec;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class ViewPagerIndicator extends LinearLayout
{
	public ViewPagerIndicator(Context context)
	{
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 更新主圆点
	 */
	public void updateIndicators(int indicatorCount, int index)
	{
		// Each call rebuilds the row from scratch, so it can be called on every page change.
		removeAllViews();
		// With fewer than 2 pages, or an index past the last page, the row stays empty.
		if (index >= indicatorCount || indicatorCount < 2)
		{
			return;
		}
		for (int i = 0; i < indicatorCount; ++i)
		{
			TXImageView tv = new TXImageView(getContext());
			// Each dot is a 7dp square with 5dp margins on both sides, 17dp per dot. For 3 pages
			// and index 1, three dots are added and only the middle one uses R.color.pz; the other
			// two use R.color.im.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)DisplayUtils.dpToPixelByDpi(7.0f), 
					(int)DisplayUtils.dpToPixelByDpi(7.0f));
			if (i == index)
			{
				IconFontSpec spec = IconFontSpec.create(getContext().getResources().getString(R.string.tp),
						getContext().getResources().getColor(R.color.pz),
						DisplayUtils.dpToPxSafe(getContext(), 5.3f));
				tv.loadImage(getContext(), null, spec, TXImageView.ImageType.LOCAL_IMAGE);
			} else
			{
				IconFontSpec spec = IconFontSpec.create(getContext().getResources().getString(R.string.tp),
						getContext().getResources().getColor(R.color.im),
						DisplayUtils.dpToPxSafe(getContext(), 5.3f));
				tv.loadImage(getContext(), null, spec, TXImageView.ImageType.LOCAL_IMAGE);
			}
			lp.leftMargin = (int)DisplayUtils.dpToPixelByDpi(5.0f);
			lp.rightMargin = (int)DisplayUtils.dpToPixelByDpi(5.0f);
			addView(tv, lp);
		}
	}
}
