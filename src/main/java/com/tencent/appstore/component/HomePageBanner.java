/*
 * A home-page carousel that shows banner images as pages of a horizontal scroll layout, with a row
 * of indicator dots and a timed auto-advance. Callers pass a list to setBanners, which either
 * rebuilds every page or replaces only pages whose picture changed. refreshBanners then inflates
 * those pages, wires their click handling and reports exposure stats. The scroll listener redraws
 * dots on page change and stops or restarts auto-scroll on state changes. startAutoScroll sets
 * autoPlaying and posts a message after 5000 ms, and each delivery advances one page and reposts
 * while autoPlaying is still true.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.handler.AbstractInnerHandler;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.gclib.HorizonScrollLayout.HorizonScrollLayout;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.JceCmd;

import java.util.ArrayList;
import java.util.List;

public class HomePageBanner extends RelativeLayout {
	public Context context = null;
	public LayoutInflater layoutInflater = null;
	public TextView titleView = null;
	/**
	 * Mirrors the pages in scrollLayout by index, and refreshBanners compares incoming pictures
	 * against it position by position. Its size decides the dot count and whether circular
	 * scrolling and auto-scroll are on.
	 */
	public List<HostBannerInfo> banners = new ArrayList<HostBannerInfo>();
	/**
	 * Gates the auto-scroll loop: once stopAutoScroll clears it, a message already queued does
	 * nothing and is not reposted, so the chain ends.
	 */
	public boolean autoPlaying = false;
	public HorizonScrollLayout scrollLayout = null;
	public LinearLayout dotContainer = null;
	public String bannerSlotTag = "-1";

	public Handler scrollHandler = new ScrollHandler(this);

	/**
	 * Existing messages with this code are removed before each new post in startAutoScroll, so
	 * only one pending auto-scroll message is queued at a time.
	 */
	private static final int MSG_AUTO_SCROLL = 888;

	public HomePageBanner(Context context) {
		super(context);
		init(context);
	}

	public HomePageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomePageBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	static class ScrollHandler extends AbstractInnerHandler {

		protected ScrollHandler(HomePageBanner banner) {
			super(banner);
		}

		public void handleBannerMessage(HomePageBanner banner, Message msg) {
			switch (msg.what) {
			case MSG_AUTO_SCROLL:
				// Reposting only while autoPlaying is true keeps a single self-renewing chain at a
				// five-second interval.
				if (banner.autoPlaying) {
					banner.scrollLayout.scrollToNextScreen();
					this.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
				}
				break;
			}
		}

		@Override
		public void handleMessage(Object outerObject, Message msg) {
			handleBannerMessage((HomePageBanner) outerObject, msg);
		}
	}

	public void init(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.setupViews();
	}

	/**
	 * 安装界面
	 */
	public void setupViews() {
		// Clearing first lets setupViews run again from setBanners after the view was emptied,
		// without stacking a second inflated layout.
		removeAllViews();
		// 主框架
		layoutInflater.inflate(this.getLayoutResId(), this);

		// The height comes from getBannerHeightDp (160 dp here), which a subclass can override
		// along with getLayoutResId.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				DisplayUtils.dpToPxSafe(context, this.getBannerHeightDp()));
		scrollLayout = (HorizonScrollLayout) findViewById(R.id.l7);
		scrollLayout.setLayoutParams(params);
		scrollLayout.setEnableOverScroll(true);
		scrollLayout.setScrollSlop(1.75f);
		scrollLayout
				.setOnTouchScrollListener(new HorizonScrollLayout.OnTouchScrollListener() {

					@Override
					public void onScroll(View view, float xOffset, float yOffset) {
					}

					@Override
					public void onScreenChanged(int currentPage) {
						// Skips dot redraws while no banners are loaded.
						if (banners.size() > 0) {
							updateDots(currentPage);
						}
					}

					@Override
					public void onScrollStateChanged(int newIndex, int oldIndex) {
						// State 1 stops the auto-scroll chain and state 0 restarts it. Any other
						// value leaves the timer as it is.
						if (1 == newIndex) {
							stopAutoScroll();
						} else if (0 == newIndex) {
							startAutoScroll();
						}
					}
				});
		dotContainer = (LinearLayout) findViewById(R.id.l8);
		titleView = (TextView) findViewById(R.id.l_);
	}

	protected int getBannerHeightDp() {
		return 160;
	}

	protected int getLayoutResId() {
		return R.layout.c1;
	}

	protected int getDotMarginBottomDp() {
		return 30;
	}

	public void setLockAllWhenTouch(boolean lockAllWhenTouch) {
		this.scrollLayout.setLockAllWhenTouch(lockAllWhenTouch);
	}

	public void setBannerSlotTag(String slotTag) {
		bannerSlotTag = slotTag;
	}

	/**
	 * Returns true for any non-empty input, even if no picture differs. Null or empty input makes
	 * the view transparent, removes every child and returns false.
	 */
	public boolean setBanners(List<HostBannerInfo> infos) {
		boolean changed = false;
		stopAutoScroll();

		if (infos != null && infos.size() > 0) {
			ArrayList<HostBannerInfo> tempList = new ArrayList<HostBannerInfo>();
			for (int i = 0; i < infos.size(); i++) {
				tempList.add(infos.get(i));
			}
			if (tempList.size() > 0) {
				changed = true;
				// After an earlier empty list, removeAllViews left no children, so the layout is
				// inflated again and banners is cleared, which forces the full reset below.
				if (getChildCount() == 0) {
					setupViews();
					banners.clear();
				}
				// Same non-zero size means an in-place update. For example, 3 stored and 3
				// incoming replaces only the changed pages, while 3 stored and 4 incoming rebuilds
				// all pages.
				if (banners.size() > 0 && banners.size() == tempList.size()) {
					/* 更新宫格数据 */
					this.refreshBanners(tempList, false);
				} else {
					/* 重置宫格数据 */
					banners.clear();
					banners.addAll(tempList);
					this.refreshBanners(tempList, true);
				}
			} else {
				this.setBackgroundColor(this.context.getResources().getColor(
						android.R.color.transparent));
				this.removeAllViews();
			}
		} else {
			this.setBackgroundColor(this.context.getResources().getColor(
					android.R.color.transparent));
			this.removeAllViews();
		}
		return changed;
	}

	public void refreshBanners(List<HostBannerInfo> bannerInfos,
			boolean reset) {
		if (reset) {
			scrollLayout.removeAllViews();
		}
		for (int index = 0; index < bannerInfos.size(); index++) {
			final HostBannerInfo bannerInfo = bannerInfos.get(index);
			// In update mode, pages whose bannerPic matches the stored entry at that index are
			// skipped entirely: they keep their old listener and report no new exposure.
			if (reset
					|| !bannerInfo.bannerPic.equals(banners.get(index).bannerPic)) {
				View convertView = null;
				try {
					// In update mode, the old page and its banners entry are swapped at the same
					// index, so page order keeps matching banners.
					if (!reset && scrollLayout.getChildCount() > 0
							&& scrollLayout.getChildCount() >= bannerInfos.size()) {
						scrollLayout.removeViewAt(index);
						banners.remove(index);
						banners.add(index, bannerInfo);
					}
					convertView = layoutInflater.inflate(R.layout.al, null);
				} catch (Exception e) {
					continue;
				}
				// slot is the 1-based position: index 0 gives slot 1. It is sent with the detail
				// intent and with the click and exposure reports.
				final int slot = index + 1;
				TXImageView imageView = (TXImageView) convertView
						.findViewById(R.id.hi);
				imageView.loadImage(this.context, bannerInfo.bannerPic,
						R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_ICON);

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SimpleAppModel model = null;
						// jumpType 0 opens the game detail screen for appInfo. Any other value
						// hands jumpLink to AppLinkUtils.
						if (bannerInfo.jumpType == 0) {
							model = ModelConverter
									.gameAppInfoToAppModel(bannerInfo.appInfo);
							Intent intent = new Intent(HomePageBanner.this.context,
									GameDetailActivity.class);
							intent.putExtra("package_name", model.packageName);
							intent.putExtra("channel_id", model.sllExtra);
							intent.putExtra("from_scene", JceCmd.GetHostBannerInfoByScene.toString());
							intent.putExtra(
									"key_source_scene",
									6001);
							intent.putExtra(
									"key_source_module",
									1);
							intent.putExtra(
									"key_source_slot",
									slot);
							// Starting an activity from a context that is not an Activity requires
							// FLAG_ACTIVITY_NEW_TASK.
							if (!(HomePageBanner.this.context instanceof Activity)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							HomePageBanner.this.context.startActivity(intent);
						} else {
							AppLinkUtils.openLink(getContext(),
									bannerInfo.jumpLink, null);
						}
						// The click is reported on both paths. On the link path, model stays null.
						StatReporter
								.reportCommon(StInfoFactory.newClick(0, 0, 0,
										6001, 1, slot,
										200, model));
					}
				});

				// With appInfo, the exposure report carries the converted app model and code 101.
				// Without it, the report uses code 100 and no model.
				if (bannerInfo.appInfo != null) {
					StatReporter.reportCommon(StInfoFactory
							.newExposure(
									0,
									0,
									0,
									6001,
									1,
									slot,
									101,
									ModelConverter
											.gameAppInfoToAppModel(bannerInfo.appInfo),
									null, null));
				} else {
					StatReporter.reportCommon(StInfoFactory.newExposure(0, 0, 0,
							6001, 1, slot, 100, null, null, null));
				}
				scrollLayout.addView(convertView, index);
			}
		}
		// Page views are re-measured after the adds, and the dots reset to the first page.
		scrollLayout.refreshScreens();
		updateDots(0);
		// Circular scrolling and the timer need at least two banners, so a single banner stays
		// still.
		if (banners.size() > 1) {
			scrollLayout.setCircle(true);
			startAutoScroll();
		} else {
			scrollLayout.setCircle(false);
			stopAutoScroll();
		}
	}

	/**
	 * 更新点
	 */
	public void updateDots(int currentIndex) {
		if (scrollLayout != null) {
			dotContainer.removeAllViews();
			// The container is already cleared, so fewer than two banners shows no dots at all.
			if (banners.size() < 2) {
				return;
			}
			int dotSize = DisplayUtils.dpToPxSafe(context, 5.3f);
			int dotMargin = DisplayUtils.dpToPxSafe(context, 8f);
			int lastIndex = banners.size() - 1;
			for (int i = 0; i < banners.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dotSize, dotSize);
				// Only the gaps between dots get a margin. With 3 dots, the row holds 3 dot widths
				// and 2 gaps.
				if (i < lastIndex) {
					params.rightMargin = dotMargin;
				} else {
					params.rightMargin = 0;
				}
				TXImageView dot = new TXImageView(this.context);
				dot.setLayoutParams(params);
				try {
					if (currentIndex == i) {
						dot.setImageResource(R.drawable.db);
					} else {
						dot.setImageResource(R.drawable.cd);
					}
				} catch (OutOfMemoryError e) {
					MemoryTrimmer.getInstance().requestGc();
				}
				dotContainer.addView(dot);
			}
		}
	}

	public void startAutoScroll() {
		// Nothing starts unless there are at least two banners and Global.isAppFront() returns
		// true. Any queued message is dropped first, so repeated calls restart the five-second
		// wait.
		if (banners.size() > 1 && Global.isAppFront()) {
			autoPlaying = true;
			if (scrollHandler != null) {
				scrollHandler.removeMessages(MSG_AUTO_SCROLL);
				scrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000);
			}
		}
	}

	public void stopAutoScroll() {
		autoPlaying = false;
		if (scrollHandler != null) {
			scrollHandler.removeMessages(MSG_AUTO_SCROLL);
		}
	}

	public Handler loopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AUTO_SCROLL:
				if (autoPlaying) {
					scrollLayout.scrollToNextScreen();
				}
				if (null != loopHandler) {
					loopHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL,
							5 * 1000);
				}
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the banner go straight to scrollLayout, which handles swipes and paging.
		return this.scrollLayout.onTouchEvent(event);
	}
}
