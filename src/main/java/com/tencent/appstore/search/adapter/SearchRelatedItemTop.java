/*
 * Vertical view holding two app entries, each with an icon, title, subtitle and download button,
 * plus header and footer views. All are inflated from one layout and exposed as public fields for
 * callers to fill. Only the attribute-set constructors exist, so it is built from XML or with
 * explicit attributes.
 */
package com.tencent.appstore.search.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class SearchRelatedItemTop extends LinearLayout {

	public TXImageView icon;
	public TextView titleText;
	public TextView subtitleText;
	public DownloadButton downloadButton;
	public View headerView;

	public TXImageView secondIcon;
	public TextView secondTitleText;
	public TextView secondSubtitleText;
	public DownloadButton secondDownloadButton;
	public View footerView;
	public SearchRelatedItemTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchRelatedItemTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Orientation and size are set on this view itself; the children are looked up by id only
		// after inflation, since they exist only from then on.
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.d1, this);
		icon = (TXImageView) findViewById(R.id.nu);
		titleText = (TextView) findViewById(R.id.nw);
		subtitleText = (TextView) findViewById(R.id.nx);
		downloadButton = (DownloadButton) findViewById(R.id.nv);
		headerView = findViewById(R.id.nt);

		secondIcon = (TXImageView) findViewById(R.id.nz);
		secondTitleText = (TextView) findViewById(R.id.o1);
		secondSubtitleText = (TextView) findViewById(R.id.o2);
		secondDownloadButton = (DownloadButton) findViewById(R.id.o0);
		footerView = findViewById(R.id.ny);
	}
}
