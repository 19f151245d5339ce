/*
 * A RelativeLayout that inflates the loading layout and exposes its info text and progress bar.
 * The setters show, hide, change or recolor the info text.
 */
package com.tencent.basemodule.viewcomponent.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.basemodule.R;

/**
 * 统一界面加载页面
 */
public class LoadingView extends RelativeLayout
{
	public TextView infoText = null;
	public CommonProgressBar progressBar = null;

	public LoadingView(Context context) {
		super(context);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this. A field stays null if the layout lacks its id, which is why
	 * each setter checks for null first.
	 */
	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this);
		infoText = (TextView) this.findViewById(R.id.loading_info);
		progressBar = (CommonProgressBar)this.findViewById(R.id.progress_bar);
	}
	
	/**
	 * 设置文字说明的控件是否可见
	 * 
	 * @param isVisible
	 */
	public void setLoadingInfoVisibile(boolean isVisible){
		if(infoText != null){
			// Hiding uses GONE rather than INVISIBLE, so the text also gives up its layout space.
			int visibile = (isVisible ? View.VISIBLE : View.GONE);
			infoText.setVisibility(visibile);
		}
	}
	
	/**
	 * 设置文字说明
	 * 
	 * @param text
	 */
	public void setLoadingInfo(String text){
		if(infoText != null){
			infoText.setText(text);
		}
	}
	
	/**
	 * 设置说明文字的颜色
	 * 
	 * @param color
	 */
	public void setLoadingInfoColor(int color){
		if(infoText != null){
			infoText.setTextColor(color);
		}
	}

}
