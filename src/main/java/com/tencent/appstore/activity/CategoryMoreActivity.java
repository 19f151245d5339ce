/*
 * Shows one first-level category as tabs: the category itself, titled 全部, followed by its
 * sub-categories, each tab being a CategoryAppListActivity fragment. onCreate reads the category
 * id, type and clicked position from the intent, asks GetNewCategoryListEngine for the list of
 * that type, and reports an exposure. The engine calls back with the top-level categories and a
 * map from category id to sub-categories. The callback finds the requested id and builds the tab
 * list. Then, on the main thread, it sets the title and creates the pager, which opens on the tab
 * at clickPosition. Download indicators in the title bar pause and resume with the activity.
 */
package com.tencent.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.category.CategoryAppListActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.appstore.module.GetNewCategoryListEngine;
import com.tencent.appstore.module.callback.GetNewCategoryListCallback;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.gclib.TabPageIndicator.TabPageIndicator;
import com.tencent.protocol.jce.CateBannerItem;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMoreActivity extends BaseActivity implements GetNewCategoryListCallback {

	private Context context;
	private TXViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private CategoryPagerAdapter pagerAdapter;
	private SecondNavigationTitleView titleView;
	
	/**选中的分类源id**/
	private int categoryId;
	/**当前分类类型**/
	private int categoryType = -2;
	private NewCategoryInfo selectedCategory;
	private GetNewCategoryListEngine categoryEngine; 
	/**第一级分类*/
	private ArrayList<NewCategoryInfo> categoryList = new ArrayList<NewCategoryInfo>();
	/**分类map，包含所有子源*/
	private Map<Integer, ArrayList<NewCategoryInfo>> categoryMap = new HashMap<Integer, ArrayList<NewCategoryInfo>>();
	/**一级分类下的二级标签*/
	List<NewCategoryInfo> categories = new ArrayList<NewCategoryInfo>();
	
	/**第一级分类点击位置*/
	public int clickPosition;
	private boolean pendingLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap);
		context = this;
		readIntentExtras(getIntent());
		// This activity is registered as the engine's callback before the request, so the result
		// arrives in onGetNewCategoryListSuccess or onGetNewCategoryListFailed.
		requestCategoryList();
		initTitleView();
		// 上报曝光
		StatReporter.reportCommon(StInfoFactory.newExposure(sourceScene,sourceModule, clickPosition+1, 600303, 0, 0, 100, null, null, null));
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.resumeDownload();
	}

	@Override
	protected void onPause() {
		super.onPause();
		titleView.pauseDownload();
	}

	
	private void readIntentExtras(Intent intent) {
	    readSourceExtras();
		if (intent != null) {
			try {
				// Any of the three may be missing; the defaults are position 0, id 0 and type -2,
				// and that type is what the engine and every tab then receive.
				clickPosition = intent.getIntExtra("clickPosition", 0);
				categoryId = intent.getIntExtra("categoryId", 0);
				categoryType = intent.getIntExtra("categoryType", -2);
			} catch (Exception e) {
				LogUtils.logError("CategoryMoreActivity", "getExtra exception.");
			}
		}
	}
	
	/**
	 * 请求一级标签
	 */
	public void requestCategoryList() {
		categoryEngine = new GetNewCategoryListEngine();
		categoryEngine.register(this);
		categoryEngine.requestCategoryInfo(categoryType);
	}

	public void initTitleView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.fg);
		titleView.setSceneId(600303);
	}

	public void initViewPager() {
		tabIndicator = (TabPageIndicator) findViewById(R.id.i3);
		viewPager = (TXViewPager) findViewById(R.id.i4);
		pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		styleIndicator();
		// clickPosition is the position in the first-level list passed by the caller, used here
		// directly as the starting tab index.
		viewPager.setCurrentItem(clickPosition);
		tabIndicator.setViewPager(viewPager);
	}
	
	@SuppressLint("ResourceType") 
	private void styleIndicator(){
		tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
		tabIndicator.setDividerColor(R.color.pz);
		tabIndicator.setDividerPadding(10f);
		tabIndicator.setIndicatorColor(getResources().getColor(R.color.il));
		tabIndicator.setTextColorSelected(getResources().getColor(R.color.il));
		tabIndicator.setTextColor(getResources().getColor(R.color.ik));
		tabIndicator.setTextSize(DisplayUtils.dpToPx(this, 16.0f));
		tabIndicator.setIndicatorHeight(DisplayUtils.dpToPxSafe(this, 3.0f));
	}

	
	class CategoryPagerAdapter extends FragmentPagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Each tab gets its own category id, the shared type, this screen's source ids (with
			// slot clickPosition + 1), and key_module as its 1-based tab position.
			CategoryAppListActivity fragment = new CategoryAppListActivity();

			Bundle bundle = new Bundle();
			bundle.putInt("key_category_more_id", categories.get(position).categoryId);
			bundle.putInt("key_category_more_type", categoryType);

			bundle.putInt("key_source_scene", sourceScene);// 本页面曝光场景
			bundle.putInt("key_source_module", sourceModule);// 本页面点击模块、
			bundle.putInt("key_source_slot", clickPosition + 1);//本页面点击的slot
			bundle.putInt("key_module", position + 1);

			// “全部”页的上级为分类类型，其余为当前一级分类
			if (position == 0) {
				bundle.putInt("key_parent_category_more_id", categoryType);
			} else {
				bundle.putInt("key_parent_category_more_id", categories.get(0).categoryId);
			}
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "全部" : categories.get(position).categoryName ;
		}

		/**
		 * Returning null means FragmentPagerAdapter saves no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	

	@Override
	public void onGetNewCategoryListSuccess(int type, ArrayList<NewCategoryInfo> categoryInfos,
			Map<Integer, ArrayList<NewCategoryInfo>> subCategoryMap, ArrayList<CateBannerItem> banners) {
		// The top-level list and map are replaced on each result. Only the first entry matching
		// categoryId is used, and an id that matches nothing leaves selectedCategory null.
		categoryList.clear();
		categoryMap.clear();
		categoryList.addAll(categoryInfos);
		categoryMap.putAll(subCategoryMap);
		
		//获取当前一级标签 和 所有二级标签
		for (NewCategoryInfo categoryInfo : categoryList) {
			if (categoryInfo.categoryId == categoryId) {
				selectedCategory = categoryInfo;
				categories.add(selectedCategory);
				// Sub-categories are added after the category itself, which is why tab 0 stands
				// for the whole category and is titled 全部.
				if (categoryMap.get(selectedCategory.categoryId) != null) {
					categories.addAll(categoryMap.get(selectedCategory.categoryId));
				}
				break;
			}
		}
		
		// View work is posted to the main handler so it runs on the UI thread, whichever thread
		// delivers the callback.
		HandlerUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// An unknown category shows no tabs.
				if (selectedCategory == null) {
					return;
				}
				titleView.setTitle(selectedCategory.categoryName);
				initViewPager();
			}
		});
	}

	/**
	 * On failure nothing is built: no tabs appear and the title stays unset.
	 */
	@Override
	public void onGetNewCategoryListFailed(int type, int errorCode) {
	}

}
