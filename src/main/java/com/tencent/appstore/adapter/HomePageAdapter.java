/*
 * A RecyclerView adapter for the home page, fed by a GetHomePageDataEngine that it creates and
 * that calls back into it. Adapter positions 0, 1 and 2 are fixed rows: the tab strip, the banner
 * and a blank spacer. Position p ≥ 3 shows columns.get(p - 3). Success callbacks filter out
 * installed apps and thin columns, then replace or append to columns depending on the first flag,
 * and the listener is told to redraw. Exposure reports go out once per adapter position until
 * refresh or refreshIfNeeded clears rptedPositions. The page content falls back to a disk-cached
 * response once, on a failure that comes before any success.
 */
package com.tencent.appstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.activity.HomeCommonActivity;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.component.HomeAppCardItem;
import com.tencent.appstore.component.HomePageBanner;
import com.tencent.appstore.component.SimpleTabView;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.appstore.home.viewholder.ActivityBannerViewHolder;
import com.tencent.appstore.home.viewholder.GameColumnViewHolder;
import com.tencent.appstore.home.viewholder.ThreePicCardViewHolder;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.GetHomePageDataEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetHomePageCallback;
import com.tencent.appstore.subject.SubjectHeaderViewHolder;
import com.tencent.appstore.subject.SubjectItemViewHolder;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.protocol.jce.GetHostBannerInfoBySceneResponse;
import com.tencent.protocol.jce.GetOemHomePageResponse;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemHomePageColumnInfo;
import com.tencent.protocol.jce.OemSimpleAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 首页Adapter
 */
public class HomePageAdapter extends RecyclerView.Adapter implements GetHomePageCallback {

	/**
	 * getItemViewType also uses this value arithmetically (TYPE_PLACE_HOLDER + 1) to find the
	 * banner row, so changing it moves the banner check.
	 */
	private static final int TYPE_PLACE_HOLDER = 0;

	private static final int TYPE_BANNER = 1;

    /**空白占位*/
    private static final int TYPE_BLANK = 9;
    /**三行横滚卡片*/
    private static final int TYPE_APP_CARDS = 8;
    /**编辑说*/
    private static final int TYPE_EDITOR_SAY = 7;
    /**专题类型*/
    private static final int TYPE_SUBJECT = 6;
    /**应用卡片类型*/
	private static final int TYPE_APP_CARD = 2;
    /**一图多应*/
	private static final int TYPE_SINGLE_PIC = 3;
    /**多图多应*/
	private static final int TYPE_MULTI_PIC = 4;
    /**三图多应*/
	private static final int TYPE_3PIC_MULTI_APPS = 5;

    /**
     * The filtered columns being shown; index i appears at adapter position i + 3.
     */
    private List<OemHomePageColumnInfo> columns = new ArrayList<>();
    private List<SimpleAppModel> apps = new ArrayList<>();
	/**
	 * A shallow copy of the last response taken before filtering. It is used when filtering leaves
	 * nothing to show. It shares column objects with columns, so appList or newGameList changes
	 * made by filterColumns are visible through it too.
	 */
	private ArrayList<OemHomePageColumnInfo> cachedColumns = new ArrayList<>();
	private Context context;
	public GetHomePageDataEngine dataEngine;
	private HomePageListener listener;
	/**
	 * Set when the banner row's holder is created. Banner success results arriving before that are
	 * dropped.
	 */
	private BannerViewHolder bannerHolder;
    /**
     * Adapter positions whose exposure has already been reported. contains and add autobox the int
     * position, so they compare and store Integer values rather than index into the list.
     */
    private List<Integer> rptedPositions = new ArrayList<>();
    /**
     * While true, the next page success clears columns instead of appending. It is reset only when
     * a listener exists.
     */
    private boolean first = true;
    /**
     * Cleared by the first page success and by the first page failure. The refresh methods never
     * set it again, so the disk fallback runs at most once per adapter.
     */
    private boolean needFallbackHomePage = true;

	public HomePageAdapter(Context contxt, HomePageListener homePageListener) {
		this.context = contxt;
		this.listener = homePageListener;
		// Registration routes every banner and page callback from this engine to this adapter.
		dataEngine = new GetHomePageDataEngine();
		((GetHomePageDataEngine)dataEngine).register(this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder v;
		if (viewType == TYPE_PLACE_HOLDER) {
            // The tab strip is built in code with a fixed 68dp height. Each tab is tagged with its
            // index, 0 to 4.
            TopTabWidget topTabWidget = new TopTabWidget(context, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dpToPxSafe(context, 68.0F));
			topTabWidget.setLayoutParams(layoutParams);
			//添加五个tab
			SimpleTabView tv0 = new SimpleTabView(context);
			tv0.setData(new SimpleTabView.TabData(R.drawable.h4, "首发"));
			tv0.setTag(TopTabWidget.TabTag.create(0, 1));
			topTabWidget.addView(tv0);

			SimpleTabView tv1 = new SimpleTabView(context);
			tv1.setData(new SimpleTabView.TabData(R.drawable.h7, "必备"));
			tv1.setTag(TopTabWidget.TabTag.create(1, 1));
			topTabWidget.addView(tv1);

			SimpleTabView tv2 = new SimpleTabView(context);
			tv2.setData(new SimpleTabView.TabData(R.drawable.h_, "专题"));
			tv2.setTag(TopTabWidget.TabTag.create(2, 1));
			topTabWidget.addView(tv2);

			SimpleTabView tv3 = new SimpleTabView(context);
			tv3.setData(new SimpleTabView.TabData(R.drawable.h9, "新游"));
			tv3.setTag(TopTabWidget.TabTag.create(3, 1));
			topTabWidget.addView(tv3);

            //判断厂商是否存在，如果存在添加第五个item,不存在不显示
            String manufacturerAreaLabel = "专区";
            // The label is a non-empty constant, so the fifth tab is always added. The two
            // emptiness checks only matter if the label is changed.
            if (!TextUtils.isEmpty(manufacturerAreaLabel)) {
                String finalName = manufacturerAreaLabel.trim();
                if (!TextUtils.isEmpty(finalName)) {
                    SimpleTabView tv4 = new SimpleTabView(context);
                    tv4.setData(new SimpleTabView.TabData(R.drawable.h6, finalName));
                    tv4.setTag(TopTabWidget.TabTag.create(4, 1));
                    topTabWidget.addView(tv4);
                }
            }

            //切换监听（跳转）
			topTabWidget.setTabSelectionListener(new TopTabWidget.TabSelectionListener() {
                @Override
                public void onTabSelected(int index, boolean fromUser) {
                    // Every branch requires fromUser, so selecting a tab from code neither
                    // navigates nor reports. For tab index i the link slot and the reported click
                    // slot are both i + 1, for example index 3 gives slot 4.
                    if (index == 0 && fromUser) {
                        String url = AppLinkUtils.buildAppLink("home_sub",
                                new AppLinkUtils.QueryParam("key_type", HomeCommonActivity.PageType.FIRST_PUBLISH.ordinal() + ""),
                                new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(6001)),
                                new AppLinkUtils.QueryParam("key_source_module", String.valueOf(2)),
                                new AppLinkUtils.QueryParam("key_source_slot", String.valueOf(1))
                        );
                        //首发列表
                        AppLinkUtils.openLink(context, url, null);
                        reportClick(2, 1);
                    } else if (index == 1 && fromUser) {
                        String url = AppLinkUtils.buildAppLink("home_sub",
                                new AppLinkUtils.QueryParam("key_type", HomeCommonActivity.PageType.NECESSARY.ordinal() + ""),
                                new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(6001)),
                                new AppLinkUtils.QueryParam("key_source_module", String.valueOf(2)),
                                new AppLinkUtils.QueryParam("key_source_slot", String.valueOf(2))
                        );
                        //必备
                        AppLinkUtils.openLink(context, url, null);
                        reportClick(2, 2);
                    } else if (index == 2 && fromUser) {
                        // The subject list opens through ARouter with the source fields in a
                        // Bundle, not through an app link like the other tabs.
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_source_scene", 6001);
                        bundle.putInt("key_source_module", 2);
                        bundle.putInt("key_source_slot", 3);
                        //专题
                        ARouter.getInstance().build("/main/subjectlist")
                                .with(bundle)
                                .navigation(context);
                        reportClick(2, 3);
                    } else if (index == 3 && fromUser) {
                        String url = AppLinkUtils.buildAppLink("home_sub",
                                new AppLinkUtils.QueryParam("key_type", HomeCommonActivity.PageType.NEW_GAME.ordinal() + ""),
                                new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(6001)),
                                new AppLinkUtils.QueryParam("key_source_module", String.valueOf(2)),
                                new AppLinkUtils.QueryParam("key_source_slot", String.valueOf(4))
                        );
                        //新游列表
                        AppLinkUtils.openLink(context, url, null);
                        reportClick(2, 4);
                    } else if (index == 4 && fromUser) {
                        String url = AppLinkUtils.buildAppLink("home_sub",
                                new AppLinkUtils.QueryParam("key_type", HomeCommonActivity.PageType.MANUFACTURER_AREA.ordinal() + ""),
                                new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(6001)),
                                new AppLinkUtils.QueryParam("key_source_module", String.valueOf(2)),
                                new AppLinkUtils.QueryParam("key_source_slot", String.valueOf(5))
                        );
                        //厂商馆
                        AppLinkUtils.openLink(context, url, null);
                        reportClick(2, 5);
                    }
                }
            });
			// These five exposures are sent each time the tab-strip holder is created. They do not
			// go through rptedPositions, so a recreated holder reports again.
			reportExposure(2, 1);
			reportExposure(2, 2);
			reportExposure(2, 3);
			reportExposure(2, 4);
			reportExposure(2, 5);
			v = new PlaceholderViewHolder(topTabWidget);
		} else if (viewType == TYPE_BANNER) {
			// The row is the banner height plus 4dp. At a screen width of 1080px that is 420px
			// plus 4dp.
			HomePageBanner banner = new HomePageBanner(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getBannerHeight() + DisplayUtils.dpToPxSafe(context, 4.0F));
			banner.setLayoutParams(lp);
			banner.setBackgroundColor(context.getResources().getColor(R.color.i_));
			// Kept so the banner callbacks can push data into the view. If the row is recreated,
			// the newest holder replaces the old one.
			bannerHolder = new BannerViewHolder(banner);
			v = bannerHolder;
		} else if (viewType == TYPE_BLANK) {
            View blank = LayoutInflater.from(context).inflate(R.layout.bx, null);
            v = new TextViewHolder(blank);
        } else if (viewType == TYPE_APP_CARD) {
			View appCardLayout = LayoutInflater.from(context).inflate(R.layout.bz, null);
			v = new AppCardViewHolder(appCardLayout);
        } else if (viewType == TYPE_SINGLE_PIC) {
            View singlePicLayout = LayoutInflater.from(context).inflate(R.layout.dr, null);
            v = new ThreePicCardViewHolder(context, singlePicLayout, 1);
        } else if (viewType == TYPE_MULTI_PIC) {
            View multiPicLayout = LayoutInflater.from(context).inflate(R.layout.ea, null);
            v = new ThreePicCardViewHolder(context,multiPicLayout,2);
        }else if (viewType == TYPE_3PIC_MULTI_APPS) {
            View row3Layout = LayoutInflater.from(context).inflate(R.layout.d5, null);
            v = new SubjectItemViewHolder(context, row3Layout);
        }else if (viewType == TYPE_SUBJECT) {
            // Inflated against parent without attaching, so the root layout params from the XML
            // are kept. The other rows pass a null root, which drops them.
            View titleLayout = LayoutInflater.from(context).inflate(R.layout.c2, parent, false);
            v = new SubjectHeaderViewHolder(context, titleLayout);
        }else if (viewType == TYPE_EDITOR_SAY) {
            View titleLayout = LayoutInflater.from(context).inflate(R.layout.ed, null);
            v = new ActivityBannerViewHolder(context, titleLayout);
        } else {
            // Reached by TYPE_APP_CARDS and by any other type value that getItemViewType can
            // produce from the default branch.
            View gridLayout = LayoutInflater.from(context).inflate(R.layout.d8, null);
            v = new GameColumnViewHolder(context, gridLayout);
        }
		return v;
	}

	private static int getBannerHeight() {
		//Banner宽:高 = 18:7
		return DisplayUtils.screenWidth() * 7 / 18;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 0 to 2 need no binding. Their views are filled at creation or by the banner
        // callbacks.
        if (position >= 3 && columns.get(position-3)!= null) {
            OemHomePageColumnInfo columnInfo =  columns.get(position - 3);
            int type = getItemViewType(position);
            if (type == TYPE_APP_CARD) {
                AppCardViewHolder appCardViewHolder = (AppCardViewHolder) holder;
    			// The app info is converted again on every bind.
    			SimpleAppModel appModel = ModelConverter.oemSimpleAppInfo2SimpleAppModel(columnInfo.appInfo);
                appCardViewHolder.appCard.setSimpleAppModel(appModel);
                appCardViewHolder.appCard.updateDetailWithDownloadSize();
                STCommonInfoGC info = new STCommonInfoGC();
                info.moduleId = 6001;
                info.subType = 3;
                // subId counts adapter positions from 1, so the first column (position 3) reports
                // subId 4.
                info.subId = position + 1;
                info.appModel = appModel;
                appCardViewHolder.appCard.setStInfo(info);
                if (!rptedPositions.contains(position)) {
                    appCardViewHolder.appCard.reportExposure();
                    rptedPositions.add(position);
                }
            	appCardViewHolder.appCard.fromScene = JceCmd.GetOemHomePage.toString();
            } else if (type == TYPE_SINGLE_PIC) {
                    ThreePicCardViewHolder singlePicCardViewHolder = (ThreePicCardViewHolder) holder;
                    singlePicCardViewHolder.bindData(columnInfo);
                    STCommonInfoGC info = new STCommonInfoGC();
                    info.moduleId = 6001;
                    // Single-picture and multi-picture cards report the same subType, 4.
                    info.subType = 4;
                    info.subId = position + 1;
                    singlePicCardViewHolder.setStCommonInfo(info);
                    if (!rptedPositions.contains(position)) {
                        singlePicCardViewHolder.reportExpose();
                        rptedPositions.add(position);
                    }
            	singlePicCardViewHolder.fromScene = JceCmd.GetOemHomePage.toString();
            } else if (type == TYPE_MULTI_PIC) {
                ThreePicCardViewHolder multiPicCardViewHolder = (ThreePicCardViewHolder)holder;
                multiPicCardViewHolder.bindData(columnInfo);
                STCommonInfoGC info = new STCommonInfoGC();
                info.moduleId = 6001;
                info.subType = 4;
                info.subId = position + 1;
                multiPicCardViewHolder.setStCommonInfo(info);
                if (!rptedPositions.contains(position)) {
                    multiPicCardViewHolder.reportExpose();
                    rptedPositions.add(position);
                }
            	multiPicCardViewHolder.fromScene = JceCmd.GetOemHomePage.toString();
            } else if (type == TYPE_3PIC_MULTI_APPS) {
                SubjectItemViewHolder row3ViewHolder = (SubjectItemViewHolder) holder;
                // A missing subjectInfo skips the bind, so the row keeps whatever a recycled
                // holder showed before.
                if (columnInfo.subjectInfo != null) {
                	row3ViewHolder.sourceType = 1;
                    // The first-report flag is handed to bind along with the position, so the
                    // holder knows whether this position has been exposed before.
                    boolean firstRpt = !rptedPositions.contains(position);
                    if (firstRpt) {
                        reportExposure(6, 0);
                        rptedPositions.add(position);
                    }
                    row3ViewHolder.bind(columnInfo.subjectInfo, firstRpt, position+1);
                	row3ViewHolder.fromScene = JceCmd.GetOemHomePage.toString();
                }
            } else if (type == TYPE_SUBJECT) {
                SubjectHeaderViewHolder headerViewHolder = (SubjectHeaderViewHolder) holder;
                // Safe only because getItemViewType returns TYPE_SUBJECT just when
                // subjectInfo.baseInfo is non-null.
                headerViewHolder.bindSubject(columnInfo.subjectInfo.baseInfo, position);
                if (!rptedPositions.contains(position)) {
                    reportExposure(6, 0);
                    rptedPositions.add(position);
                }
            } else if (type == TYPE_EDITOR_SAY) {
                ActivityBannerViewHolder editorSayViewHolder = (ActivityBannerViewHolder)holder;
                editorSayViewHolder.bindData(columnInfo.activityList);
                if (!rptedPositions.contains(position)) {
                    reportExposure(5, 0);
                    rptedPositions.add(position);
                }
            } else if (type == TYPE_APP_CARDS) {
                GameColumnViewHolder gameColumnViewHolder = (GameColumnViewHolder)holder;
            	gameColumnViewHolder.fromScene = JceCmd.GetOemHomePage.toString();

                STCommonInfoGC info = new STCommonInfoGC();
                info.moduleId = 6001;
                info.subType = 7;
                info.subId = position + 1;
                gameColumnViewHolder.setStCommonInfo(info);

                // Computed before the exposure is recorded, so bindData sees true only on the
                // first bind of this position.
                boolean firstRpt = !rptedPositions.contains(position);
                if (firstRpt) {
                    reportExposure(7, 0);
                    rptedPositions.add(position);
                }
                gameColumnViewHolder.bindData(columnInfo, firstRpt);
            }
        }
    }

	@Override
	public int getItemCount() {
		// The three fixed rows are always present, so an empty column list still yields 3 items.
		return columns.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
        int type = 0;
		if (position == 0) {
            type = TYPE_PLACE_HOLDER;
        } else if (TYPE_PLACE_HOLDER + 1 == position) {
            type = TYPE_BANNER;
        } else if (2 == position) {
            type = TYPE_BLANK;
        } else {
            // Offset by the three fixed rows, for example position 5 reads columns.get(2).
            OemHomePageColumnInfo columnInfo = columns.get(position - 3);
            switch (columnInfo.type) {
            case 1:
            	type = TYPE_APP_CARD;
            	break;
            case 2:
            	// A type 2 column must carry mateInfo, otherwise this line throws. filterColumns
            	// only guarantees subjectInfo for type 3, not baseInfo; a type 3 column without
            	// baseInfo takes the subject row, which hides it.
            	type = columnInfo.mateInfo.materialType == 1 ?
                            		TYPE_SINGLE_PIC : TYPE_MULTI_PIC;
            	break;
            case 3:
            	// A missing baseInfo or style 1 gives the three-picture subject row; any other
            	// style gives the subject header. subjectInfo itself must be non-null.
            	type = columnInfo.subjectInfo.baseInfo == null || columnInfo.subjectInfo.baseInfo.style == 1 ?
            						TYPE_3PIC_MULTI_APPS:TYPE_SUBJECT;
            	break;
            default:
            	// Maps the column type t to view type t + 3: type 4 gives TYPE_EDITOR_SAY (7) and
            	// type 5 gives TYPE_APP_CARDS (8).
            	type = columnInfo.type + 3;
            	break;
            }
        }
        return type;
	}

	public void refresh() {
		// After this request the next success replaces columns instead of appending. Clearing
		// rptedPositions makes every row report its exposure again.
		dataEngine.requestFirst();
        first = true;
        rptedPositions.clear();
	}

    public void loadMore() {
        // Results arrive through onGetHomePageV2Success. Once first is false they are appended.
        dataEngine.requestColumnInfos(false);
    }

	@Override
	public void onGetHostBannerSuccess(int seq, List<HostBannerInfo> banners) {
		if (bannerHolder != null) {
			// 广告过滤
            banners = AppFilterManager.filterInstalledBanners(banners);
			bannerHolder.banner.setBanners(banners);
			if (listener != null) {
				listener.onBannerLoaded(banners.size());
			}
		}
	}

	@Override
	public void onGetHostBannerFailed(int seq, int errCode) {
		// Banners previously stored under "home_page_banner" are shown only if a banner holder
		// exists. onBannerFailed and onPageFailed are both sent whether or not the cache was used.
		GetHostBannerInfoBySceneResponse cacheResponse = (GetHostBannerInfoBySceneResponse) NacCache.getInstance().loadStruct("home_page_banner", GetHostBannerInfoBySceneResponse.class);
	    if (cacheResponse != null && bannerHolder != null) {
            List<HostBannerInfo> banner = AppFilterManager.filterInstalledBanners(cacheResponse.bannerInfoList);
	    	bannerHolder.banner.setBanners(banner);
	    }
		if (listener != null) {
			listener.onBannerFailed(errCode);
		}
        reportFailure(errCode);
	}

	// 获取首页数据回调
	@Override
	public void onGetHomePageV2Success(boolean isCache, byte[] attachedInfo, ArrayList<OemHomePageColumnInfo> oemHomePageColumns) {
        // An alias, not a copy: filterColumns below removes entries from the caller's list.
        ArrayList<OemHomePageColumnInfo> columnInfos = oemHomePageColumns;
		needFallbackHomePage = false;
        if (first) {
            columns.clear();
        }
        try {
        	// Cloned before filtering, so the copy still holds columns that filtering is about to
        	// drop. If the clone fails, the previous copy stays.
        	cachedColumns = (ArrayList<OemHomePageColumnInfo>)columnInfos.clone();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    // 栏目过滤
        filterColumns(columnInfos);
        columns.addAll(columnInfos);
    	// Reached when nothing is left after filtering. A cached result triggers a network
    	// request. A network result shows the unfiltered copy instead. For example, a response of
    	// two app cards whose packages are both installed is filtered to nothing, then shown in
    	// full.
    	if (columns.size() == 0) {
    		if (isCache) {
    			dataEngine.requestColumnInfos(false);
    		} else {
    			columns.addAll(cachedColumns);
    		}
    	}
    	if (listener != null) {
            listener.onPageLoaded(isCache, first);
    		// With no listener, first stays true and every success clears columns.
    		first = false;
    	}
	}

	// 获取首页数据回调
	@Override
	public void onGetHomePageV2Failed(int errCode) {
		if (needFallbackHomePage) {
			GetOemHomePageResponse response = (GetOemHomePageResponse) NacCache.getInstance().loadStruct("home_page_content_v2", GetOemHomePageResponse.class);
			if (response != null && response.columnList != null && response.columnList.size() > 0) {
				// The cached list replaces columns directly and is not passed through
				// filterColumns, so it can contain installed apps and columns that filtering would
				// have removed.
				columns = response.columnList;
	      		if (listener != null) {
	                listener.onPageLoaded(false, true);
	      		}
			}
			// Cleared whether or not a usable cache was found, so later failures only report.
			needFallbackHomePage = false;
		}
        reportFailure(errCode);
	}

	public interface HomePageListener {
        void onPageLoaded(boolean isCache, boolean firstLoad);

        void onBannerLoaded(int count);

        void onBannerFailed(int errCode);

        /**
         * Called for banner failures as well as page failures, through reportFailure.
         */
        void onPageFailed(int errCode);
    }

    public void refreshIfNeeded() {

        // Posted to the default handler, so the check and any request run after this method
        // returns.
        HandlerUtil.getDefaultHandler().post(new Runnable() {

			@Override
			public void run() {
		        NetworkUtil.refreshNetworkState();
		        if (NetworkUtil.isNetworkAvailable()) {
		            // A request is made only when the network is up and the engine says a reload
		            // is needed. The same resets as refresh follow.
		            if (dataEngine != null && ((GetHomePageDataEngine) dataEngine).isNeedReLoad()) {
		                dataEngine.requestFirst();
		                first = true;
		                rptedPositions.clear();
		            }
		        }
			}
		});

    }

    // 丢弃已安装的应用卡片，以及可展示应用不足4个的专题和新游栏目
    private void filterColumns(ArrayList<OemHomePageColumnInfo> columnInfos) {
        Iterator<OemHomePageColumnInfo> iterator = columnInfos.iterator();

        while (iterator.hasNext()) {

            OemHomePageColumnInfo column = iterator.next();

            // App-card and picture columns are both judged by appInfo, so a picture column without
            // appInfo is removed too.
            if (column.type == 1 || column.type == 2) {
                if (column.appInfo == null || ApkUtil.getInstalledPackageInfo(column.appInfo.pkgName, 0) != null) { // 已经安装app
                    // 丢弃
                    iterator.remove();
                }
            } else if (column.type == 3) {
                if (column.subjectInfo == null ||
                        column.subjectInfo.appList == null ||
                        column.subjectInfo.appList.size() == 0) {
                    // 丢弃
                    iterator.remove();
                } else {
                    // A subject is kept only if at least 4 apps remain once installed ones are
                    // removed, and then it shows the filtered list. For example, 6 apps with 3
                    // installed leaves 3, so the subject is dropped.
                    ArrayList<OemSimpleAppInfo> list = AppFilterManager.filterInstalledSubjectApps(column.subjectInfo.appList);
                    if(list.size()>=4){
                        column.subjectInfo.appList = list;
                    }else{
                        //丢弃
                        iterator.remove();
                    }
                }
            } else if (column.type == 5) {
                // The new-game list is filtered before its null and empty checks, then kept only
                // if at least 4 uninstalled games remain.
                ArrayList<OemSimpleAppInfo> list = AppFilterManager.filterInstalledApps(column.newGameList);
                if (column.newGameList == null ||
                        column.newGameList.size() == 0 || list.size() < 4) {
                    // 丢弃
                    iterator.remove();
                } else {
                    column.newGameList = list;
                }
            }
        }
    }

    private void reportFailure(int errCode) {
        if (listener != null) {
            listener.onPageFailed(errCode);
        }
    }

    private void reportExposure(int moduleId, int slotId) {
    	// Reports against page 6001 with the given module and slot; the 100 here and the 200 in
    	// reportClick are passed through unchanged.
    	StatReporter.reportCommon(StInfoFactory.newExposure(0, 0, 0, 6001, moduleId, slotId, 100, null, null, null));
    }

    private void reportClick(int moduleId, int slotId) {
        //跳转上报
        StatReporter.reportCommon(StInfoFactory.newClick(0, 0, 0, 6001, moduleId, slotId, 200, null));

    }

	/**
	 * 占位用ViewHolder 放置tab视图
	 * **/
	public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
		public PlaceholderViewHolder(View itemView) {
			super(itemView);
		}
	}
    /**
     * 空白占位视图
     * **/
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fu);
        }
    }

	public static class BannerViewHolder extends RecyclerView.ViewHolder {
		public HomePageBanner banner;

		public BannerViewHolder(View itemView) {
			super(itemView);
			// The item view itself is the banner, so it must be a HomePageBanner or this cast
			// fails.
			banner = (HomePageBanner) itemView;
		}
	}
    /**
     * 应用卡片ViewHolder
     * **/
    public static class AppCardViewHolder extends RecyclerView.ViewHolder {
        public View headerView;
        public View footerView;
        public HomeAppCardItem appCard = null;

        public AppCardViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused across binds.
            headerView = (View)itemView.findViewById(R.id.l4);
            footerView = (View)itemView.findViewById(R.id.l6);
            appCard = (HomeAppCardItem)itemView.findViewById(R.id.l5);

        }
    }

}
