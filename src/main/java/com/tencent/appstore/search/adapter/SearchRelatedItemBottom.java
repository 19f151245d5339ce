/*
 * Clickable row view for one related keyword. It inflates its layout into itself and keeps the
 * text view for setRelatedText, which shows the suggested word with the first occurrence of the
 * typed keyword drawn in a fixed color.
 */
package com.tencent.appstore.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.LogUtils;

public class SearchRelatedItemBottom extends LinearLayout{

	public TextView textView;
	
	public SearchRelatedItemBottom(Context context) {
		super(context);
		init(context);
	}

	public SearchRelatedItemBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchRelatedItemBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors share this setup, so the view is built the same way from code or XML.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.d0, this);
		textView = (TextView) findViewById(R.id.ns);
		setBackgroundResource(R.drawable.b1);
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setRelatedText(String keyword, String relatedKeyword) {
		// If either string is null the method returns at once, and the view keeps whatever text it
		// showed before.
		if (keyword == null || relatedKeyword == null) {
			return;
		}
		CharSequence charSequence = relatedKeyword;
		// Only the first match is colored. Example: keyword "ga" in "mega game" is found at index
		// 2, so characters 2 to 3 are colored; with no match the text is shown plain.
		int index = relatedKeyword.indexOf(keyword);
		if (index != -1) {
			SpannableString spannableString = new SpannableString(relatedKeyword);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5c47")), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			charSequence = spannableString;
		}
		textView.setText(charSequence);
		LogUtils.logInfo("GAME_CENTER_SearchRelatedItemBottom", "relate txv set text:" + charSequence);
	}
}
