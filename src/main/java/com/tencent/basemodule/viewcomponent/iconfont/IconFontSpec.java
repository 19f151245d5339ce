/*
 * Bundles what is needed to draw an icon glyph: its texts, codes, typeface, size and alignment
 * (centered by default).
 */
package com.tencent.basemodule.viewcomponent.iconfont;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;

import java.util.ArrayList;
import java.util.List;

public class IconFontSpec
{
	public List<String> texts = new ArrayList<String>();
	public List<Integer> codes = new ArrayList<Integer>();
	public Typeface typeface;
	public int size;
	public Paint.Align align = Paint.Align.CENTER;

	public IconFontSpec()
	{
	}
	/**
	 * The code is always added. The text is added only when it is non-empty, and the size only
	 * when it is positive, otherwise it stays 0. The typeface is always the pangu family, taken
	 * from TypefaceCache, and is null if that font failed to load.
	 */
	public static IconFontSpec create(String text, int code, int size)
	{
		IconFontSpec spec = new IconFontSpec();
		if (!TextUtils.isEmpty(text))
			spec.texts.add(text);
		spec.codes.add(Integer.valueOf(code));
		if (size>0)
			spec.size = size;
		spec.typeface = TypefaceCache.getTypeface(Global.getApp().getBaseContext(), IconFontFamily.pangu.name());
		return spec;
	}
}
