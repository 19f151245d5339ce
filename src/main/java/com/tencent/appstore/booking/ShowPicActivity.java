/*
 * Full-screen pager for a list of picture URLs passed in the Intent, opening at a given page. Each
 * page shows a loading view until its image arrives. Three seconds after a page is built, a toast
 * warns if the network is down and that page has not loaded, at most once per activity. A row of
 * dots tracks the current page, and the back key or a tap on the image closes the screen with a
 * fade.
 */
package com.tencent.appstore.booking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.ToastUtils;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowPicActivity extends BaseActivity
{

	private ArrayList<String> imageUrl = new ArrayList<>();
	private ViewPager picViewPager;
	private ViewPagerIndicator indicator;
	private int mCurrentPos;
	/**
	 * Page to open, read from key_select_pos; 0 when absent.
	 */
	private int selectPos = 0;
	private boolean isShowNetToast = false;//查看图片时是否有“无网络连接~ 连接网络后图片自动加载”的toast显示过

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(-1, -1);
		setContentView(R.layout.ad);
		// readIntent must run first, because the adapter count and the first indicator update both
		// read imageUrl.
		readIntent(getIntent());
		readSourceFromIntent();
	}

	private void readSourceFromIntent()
	{
		picViewPager = (ViewPager)findViewById(R.id.gu);
		PicPagerAdapter adapter = new PicPagerAdapter(ShowPicActivity.this);
		picViewPager.setAdapter(adapter);
		indicator = (ViewPagerIndicator)findViewById(R.id.gv);
		// The first dots are drawn only for two or more pages; a selectPos past the last page also
		// leaves the row empty, since updateIndicators draws nothing for such an index.
		if (imageUrl.size() > 1)
		{
			indicator.updateIndicators(imageUrl.size(), selectPos);
		}
		
		picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// 切换页面时更新指示器
				mCurrentPos = position;
				indicator.updateIndicators(imageUrl.size(), mCurrentPos);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		// Set after the listener is added, so a move away from page 0 also redraws the dots.
		picViewPager.setCurrentItem(selectPos);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
			// Back is consumed and closes with the fade; every other key gets the default
			// handling.
			case KeyEvent.KEYCODE_BACK :
				closeWithAnimation();
				ret = true;
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	private void closeWithAnimation()
	{
		finish();
		// Called after finish so that the fade applies to this screen's exit.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private class PicPagerAdapter extends PagerAdapter
	{

		//TODO 这里涉及内存泄露的问题，都没有释放，只有退出界面时才会回收
		private Context context;
		/**
		 * Holds each page's load listener, keyed by URL; a repeated URL replaces the earlier
		 * entry.
		 */
		private Map<String, TXImageView.OnImageLoadListener> imageCallbacks = new HashMap<>();
		/**
		 * Positions whose image has loaded, read by the delayed offline check.
		 */
		private SparseArray<Boolean> loadedFlags = new SparseArray<>();

		public PicPagerAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return imageUrl.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj)
		{
			// instantiateItem returns the page view itself, so identity is the match.
			return v == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// A position beyond the list gets null and no page is added.
			if (position >= imageUrl.size())
			{
				return null;
			}
			String url = imageUrl.get(position);
			View v = LayoutInflater.from(context).inflate(R.layout.ca, null);
			final TXImageView imageView = (TXImageView)v.findViewById(R.id.m1);
			final LoadingView loadingView = (LoadingView)v.findViewById(R.id.fi);
			loadingView.setLoadingInfo("加载中，请稍后");
			loadingView.setLoadingInfoColor(Color.WHITE);
			TXImageView.OnImageLoadListener callback = new TXImageView.OnImageLoadListener()
			{
				@Override
				public void onImageLoaded(TXImageView view, Bitmap bitmap)
				{
					loadingView.setVisibility(View.INVISIBLE);
					view.setVisibility(View.VISIBLE);
					loadedFlags.put(position, true);
				}
			};
			imageCallbacks.put(url, callback);
			imageView.setListener(callback);
			// The image stays hidden behind the loading view until onImageLoaded swaps them and
			// records the position.
			imageView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			imageView.loadImage(url, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_ICON);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					closeWithAnimation();
				}
			});
			container.addView(v);

			Handler mainHandler = HandlerUtil.getMainHandler();
			mainHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// A position that never loaded has no flag, so get returns null and the page
					// counts as not loaded. isShowNetToast is shared by the whole activity, so at
					// most one toast shows however many pages are built.
					boolean isGotPic = loadedFlags.get(position) != null && loadedFlags.get(position);
					if (!NetworkUtil.isNetworkAvailable() && !isShowNetToast && !isGotPic)
					{
						ToastUtils.showToast("无网络连接~ 连接网络后图片自动加载");
						isShowNetToast = true;
					}
				}
			}, 3 * 1000);
			return v;
		}

	}

	private void readIntent(Intent data)
	{
		ArrayList<String> urls = data.getStringArrayListExtra("key_pic_urls");
		// A missing or empty list leaves imageUrl empty, which gives a pager with no pages.
		if (urls != null && urls.size() > 0)
		{
			imageUrl.addAll(urls);
		}
		selectPos = data.getIntExtra("key_select_pos", 0);
	}
}
