/*
 * Hosts one of four home sections, chosen by the key_type string extra as an index into PageType.
 * It shows that section's title, sets the matching scene id on the title bar, and adds the section
 * fragment with a copy of the intent extras as its arguments. The exposure report in
 * BaseActivity.onCreate is turned off, and download indicators in the title bar pause and resume
 * with the activity.
 */
package com.tencent.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.GoodNewTabsFragment;
import com.tencent.appstore.activity.base.ManufacturerFragment;
import com.tencent.appstore.activity.base.NecessaryAppFragment;
import com.tencent.appstore.activity.base.NewGameFragment;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.basemodule.util.LogUtils;

public class HomeCommonActivity extends BaseActivity {
	
	private SecondNavigationTitleView titleView;
	private PageType pageType = PageType.FIRST_PUBLISH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a4);
		// Must run before readSourceExtras, which sets the title on titleView, and before
		// showFragment, which sets its scene id from the pageType chosen there.
		setupTitleView();
		readSourceExtras();
		showFragment();
	}
	
	private void showFragment() {
		Fragment fragment = createFragment();
		if (null == fragment) {
			LogUtils.logError("HomeCommonActivity", "<showFragment>type error,fragment is null, finish");
			finish();
		} else if (getSupportFragmentManager().findFragmentByTag(String.valueOf(pageType)) == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fy, fragment, String.valueOf(pageType));
			transaction.commit();
		}
	}
	
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }
	
	private Fragment createFragment() {
		BaseFragment fragment = null;
		Bundle args = new Bundle();
		switch (pageType) {
		case FIRST_PUBLISH:
			fragment = new GoodNewTabsFragment();
			titleView.setSceneId(600101);
			break;
		case NECESSARY:
			fragment = new NecessaryAppFragment();
			titleView.setSceneId(600102);
			break;
		case NEW_GAME:
			fragment = new NewGameFragment();
			titleView.setSceneId(600104);
			break;
		case MANUFACTURER_AREA:
			fragment = new ManufacturerFragment();
			titleView.setSceneId(600105);
			break;
		default:
			fragment = new GoodNewTabsFragment();
			titleView.setSceneId(600101);
			break;
		}
		if (getIntent().getExtras() != null) {
			args.putAll(getIntent().getExtras());
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	public enum PageType {
		FIRST_PUBLISH("首发"), NECESSARY("装机必备"), NEW_GAME("新游首发"), MANUFACTURER_AREA("专区");

		String title;

		PageType(String title) {
			this.title = title;
		}

		/**
		 * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		 */
		public static PageType fromIndex(int index) {
			return PageType.values()[index];
		}
	}
	
	@Override
	protected void readSourceExtras() {
	    super.readSourceExtras();
		Intent intent = getIntent();
		try {
			// A missing, non-numeric or out-of-range key_type is swallowed and leaves the default
			// FIRST_PUBLISH. For example, "2" gives NEW_GAME, titled 新游首发, with scene 600104.
			pageType = PageType.fromIndex(Integer.valueOf(intent.getStringExtra("key_type")));
		} catch (Exception e) {}
		
		if (null != pageType) titleView.setTitle(pageType.title);
	}
	
	private void setupTitleView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.fg);
	}
	
	@Override
	public void finish() {
		super.finish();
		// BaseActivity.finish already applies this transition pair when shouldAnimateFinish is
		// true, and it is applied a second time here.
		overridePendingTransition(R.anim.o, R.anim.r);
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
	
}
