/*
 * Shows an empty or error page (icon, message, action button) whose content is chosen by an
 * integer error type. setErrorType picks the icon, text, button label and button visibility. Every
 * button tap goes through onButtonClicked: type 3 opens the system settings, and other types pass
 * the tap to the caller's listener. At construction the page registers with MemoryTrimmer as a
 * network listener, so on reconnect it can switch to the load-failed type and simulate a tap. Once
 * setStInfo supplies info, each tap also sends a statistic.
 */
package com.tencent.basemodule.viewcomponent.errorpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.router.uri.UriRouter;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

/**
 * 统一界面空态/错误页面
 * 
 * 使用方法
 * a.调用 setErrorType 确定类型，3，无网络，2，加载失败，1，无内容
 * b.通过setFreshButtonVisibility确定是否需要提供刷新按钮
 * 
 */
public class NormalErrorPage extends RelativeLayout implements NetworkMonitor.NetworkListener
{
	public Context context = null;
	public TXImageView image = null;
	public TextView errorText = null;
	public LayoutInflater inflater = null;

	/**
	 * Starts as 2 (load failed) until setErrorType is called. onConnected, onButtonClicked and
	 * both report methods read it.
	 */
	public int errorType = 2;
	/**
	 * No case in setErrorType's switch sets this for unknown types, so they reapply whatever icon
	 * was last stored (0 at first).
	 */
	public int iconRes = 0;
	
	public Button actionButton = null;

	// 用于给Button预留的事件
	public OnClickListener buttonClickListener;
	
	/**
	 * Routes the button into onButtonClicked, so a real tap and the simulated one from onConnected
	 * take the same path, including the statistic report.
	 */
	public OnClickListener clickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onButtonClicked(v);
		}
	};
	
	public NormalErrorPage(Context context) {
		super(context);
		initView(context);
	}

	public NormalErrorPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NormalErrorPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this, and it must run before any setter, since they all dereference
	 * the image, text and button found here.
	 */
	public void initView(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.network_disconnected_page, this);

		image = (TXImageView) this.findViewById(R.id.no_wifi_image);
		errorText = (TextView) this.findViewById(R.id.no_wifi_text);
		actionButton = (Button) this.findViewById(R.id.setting_network);
		actionButton.setOnClickListener(clickHandler);
		
		MemoryTrimmer.getInstance().addNetworkListener(this);
	}
	
	/**
	 * 设置空态页面类型
	 * 
	 * @param errorType
	 */
	public void setErrorType(int errorType) {
		this.errorType = errorType;
		// For example, 3 shows the network icon, the disconnected tip and a visible settings
		// button; 1 forces the text visible and hides the button. Any other value changes only the
		// stored type and the reapplied icon.
		switch (errorType) {
			case 3:
				iconRes = R.drawable.icon_network_error;

				errorText.setText(getResources().getString(R.string.disconnected_tips));
				actionButton.setText(getResources().getString(R.string.disconnected_setting));
				actionButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				iconRes = R.drawable.icon_download_list_empty;

				errorText.setVisibility(View.VISIBLE);
				errorText.setText(getResources().getString(R.string.download_list_empty));
				actionButton.setText(getResources().getString(R.string.get_content_fail_btn_txt));
				actionButton.setVisibility(View.GONE);
				break;
			case 2:
				iconRes = R.drawable.icon_load_failed;

				errorText.setText(getResources().getString(R.string.get_content_fail_tips));
				actionButton.setText(getResources().getString(R.string.get_content_fail_btn_txt));
				actionButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// Any Throwable from applying the background drawable is swallowed, and a collection is
		// requested instead, so the page still shows without its icon.
		try
		{
			image.setBackgroundResource(iconRes);
		}
		catch (Throwable e)
		{
			MemoryTrimmer.getInstance().requestGc();
		}
	}

	/**
	 * Type 1 in setErrorType forces the text visible, so call this after setErrorType.
	 */
	public void setErrorTextVisibility(int visibility) {
		errorText.setVisibility(visibility);
	}
	
	/**
	 * 设置图片
	 * @param resId
	 */
	public void setErrorImage(int resId)
	{
		// Loads the picture through TXImageView as a local image. The icon from setErrorType is
		// the view background, which is a separate layer.
		image.loadImage(context, null, resId, TXImageView.ImageType.LOCAL_IMAGE);
	}
	
	public void setErrorImage(Drawable drawable) {
		image.drawingFont = false;
		image.setImageDrawable(drawable);
	}
	
	/**
	 * 设置刷新按钮是否可见
	 * 
	 * @param visibility
	 */
	public void setFreshButtonVisibility(int visibility){
		// setErrorType resets the button visibility for types 1 to 3, so call this afterwards.
		actionButton.setVisibility(visibility);
	}
	
	public void setButtonText(String text)
	{
		actionButton.setText(text);
	}
	
	public void setButtonClickListener(OnClickListener listener) {
		this.buttonClickListener = listener;
	}
	
	/**
	 * 网络连上的回调
	 * 
	 * @param networkType
	 *            the network type
	 */
	@Override
	public void onConnected(NetworkType networkType) {
		// Type 4 has no case in setErrorType, so it only reapplies the stored icon. Any other type
		// becomes 2, then a tap is simulated. Because the type is now 2, that tap reaches
		// buttonClickListener (for a retry) rather than opening settings.
		if (errorType == 4) {
			setErrorType(errorType);
		} else {
			setErrorType(2);
			if (actionButton != null) {
				onButtonClicked(actionButton);
			}
		}
	}

	/**
	 * 网络断开的回调
	 * 
	 * @param networkType
	 *            the network type
	 */
	@Override
	public void onDisconnected(NetworkType networkType) {		
	}

	/**
	 * 网络切换的回调
	 * 
	 * @param from
	 *            the old network type
	 * @param to
	 *            the new network type
	 */
	@Override
	public void onNetworkChanged(NetworkType from, NetworkType to) {		
	}
	
	/**
	 * The report is sent before the action, so it is sent even when no listener is set or no
	 * settings screen is found.
	 */
	public void onButtonClicked(View v) {
		reportErrorExposure();
		if (3 == errorType) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			// The settings screen is started only when UriRouter.routeIntent returns true;
			// otherwise a short toast is shown.
			if (UriRouter.routeIntent(getContext(), intent)){
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					// 开启设置界面
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
			else{
				Toast.makeText(getContext(), R.string.dialog_not_found_activity, Toast.LENGTH_SHORT).show();
			}

		} else {
			if (buttonClickListener != null) {
				buttonClickListener.onClick(v);
			}
		}
	}
	
	/**
	 * Hiding clears the background icon. Showing again does not restore it until setErrorType runs
	 * again. image can be null if this runs before initView has assigned it.
	 */
	@Override
	public void setVisibility(int visibility){		
		if(image != null){
			if(visibility != View.VISIBLE){			
				image.setBackgroundResource(0);
			}			
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * While this is null, both report methods return without sending anything.
	 */
	private STCommonInfoGC stInfo;
	public void setStInfo(STCommonInfoGC stInfo) {
		this.stInfo = stInfo;
	}
	
	public void reportErrorExposure() {
		if (stInfo == null)
			return;
		int reportCode ;
		
		// 880: 无网络页面，881: 其他错误页面
		if (errorType != 3) {
			reportCode = 881;
		} else {
			reportCode = 880;
		}
		StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, reportCode,0, 0,
				200, null));
	}
	
	/**
	 * Uses the same 880/881 code choice, but builds an exposure record with value 100 through
	 * StInfoFactory.newExposure.
	 */
	public void reportErrorClick() {
		if (stInfo == null)
			return;
		int reportCode ;
		if (errorType != 3) {
			reportCode = 881;
		} else {
			reportCode = 880;
		}
		StatReporter.reportCommon(StInfoFactory.newExposure(stInfo.logType, stInfo.pageType, stInfo.pageId, reportCode, 0, 0, 
				100, null, null, null));
	}
}
