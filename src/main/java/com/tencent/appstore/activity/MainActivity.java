/*
 * Hosts the main tabbed screen, made of a top tab widget and a view pager whose pages come from
 * EntranceFragmentAdapter over entrances built by EntranceRedDotManager. onCreate must find the
 * views before setupViewPager builds the tabs and the adapter, and only then does handleIntent
 * pick the start page by matching the "tab_type" extra to an entrance type. currentIndex is the
 * shared record of the selected page: tab clicks reach the pager through selectTab, and
 * PageChangeListener updates highlights, fragment hooks and currentIndex. Lifecycle and transition
 * events go to the header view, messages update tab red dots, and a second back press within 2 s
 * exits.
 */
package com.tencent.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.EntranceFragmentAdapter;
import com.tencent.appstore.transition.ActivityTransitionListener;
import com.tencent.appstore.component.MainActionHeaderView;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.appstore.component.TabView;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.appstore.manager.reddot.EntranceRedDotManager;
import com.tencent.appstore.manager.reddot.RedDotSettings;
import com.tencent.appstore.selfupdate.SelfUpdateManager;
import com.tencent.basemodule.app.ProcessKiller;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StatModelHelper;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.EntranceSeven;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends BaseActivity implements ActivityTransitionListener, MessageHandler {
    /**
     * All three are requested together in verifyPermissions, but only the write-storage and
     * phone-state entries are checked before asking.
     */
    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Window in milliseconds within which a second back press exits; see handleBackPress.
     */
    private static final int BACK_DOUBLE_CLICK_GAP = 2000;
    public static final String SOURCE_INTENT_PARAM = "tab_type";
    /**
     * Matched in onRequestPermissionsResult; verifyPermissions passes the same literal 10086.
     */
    private static final int REQUEST_PERMISSION = 10086;
    public TopTabWidget tabWidget;
    public EntranceFragmentAdapter adapter;
    public TXViewPager viewPager;
    public MainActionHeaderView headerView;
    public View overlayView;
    /**
     * Refilled in place by readSourceFromIntent; its order defines tab and page indices, and
     * handleIntent and getPageCode index into it by position.
     */
    private ArrayList<EntranceSeven> entrances = new ArrayList<EntranceSeven>();
    /**
     * Index of the selected page; handleIntent keeps it in range, and PageChangeListener
     * overwrites it only after using the old value as the page being left.
     */
    public int currentIndex = 0;

    public static MainActivity instance;

    private Intent currentIntent;
    private View tabBarView;
    /**
     * Entrance type to open, or -1 for none. It is cleared once handled, so each later intent's
     * tab_type extra is read afresh.
     */
    public int pendingTabType = -1;
    /**
     * Tab index whose toast number showTab resets to 0 when that page is shown; -1 matches no tab.
     */
    public int toastTabIndex = -1;
    public boolean firstSelection = true;

    /**
     * True between onResume and onPause; the deferred header onResume and onPause runnables check
     * it, so a post that is stale by the time it runs does nothing.
     */
    public boolean resumed = false;
    /**
     * Set when the layout fails to inflate; the lifecycle methods then skip their work because the
     * views and the adapter were never set up.
     */
    public boolean setupFailed = false;
    /**
     * On the first resume the delays are longer: 50 ms instead of 10 ms for the page callback, and
     * 3000 ms instead of 100 ms for animDelay.
     */
    public boolean firstResume = true;
    /**
     * Set by onPause and cleared by onResume, so the current page gets onLazyLoad once per pause
     * and onVisibilityChanged(false) on the next resume.
     */
    public boolean pendingPageResume = false;

    /**
     * Delay last chosen in onResume; onStop and onDestroy reuse it for their deferred header
     * calls, so it is still 0 before any resume.
     */
    public int animDelay = 0;
    /**
     * Static, so once any exit transition has ended with a header present it stays true for later
     * instances, and onExitProgress stops showing the header animation.
     */
    public static boolean backAnimated = false;
    public Toast exitToast = null;
    /**
     * Time in ms of the back press that last showed the exit toast; at 0 the first press always
     * shows the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    public int getPageId() {
        // Falls back to 6000 until the adapter exists, or when it has no page at currentIndex;
        // otherwise the current fragment supplies the stat id.
        if (adapter == null || adapter.getItem(currentIndex) == null) {
            return 6000;
        }
        return ((BaseFragment) adapter.getItem(currentIndex)).getStatPageId();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        overridePendingTransition(-1, -1);
        // If inflating the layout throws, setupFailed stops later lifecycle work and the activity
        // finishes before any view lookup that would fail.
        try {
            setContentView(R.layout.a6);
        } catch (Exception e) {
            setupFailed = true;
            LogUtils.logError("GAME_CENTER_MainActivity", "setContentView error");
            finish();
            return;
        }
        // Order matters: initViews must assign tabWidget and viewPager before setupViewPager adds
        // tabs and sets the adapter, and handleIntent needs both to select the start page.
        initViews();
        setupViewPager();
        handleIntent(getIntent());
        // When a page exists at the chosen index, its red dot is cleared and its onPreload runs 2
        // s later; the index is captured in a final copy, so later changes to currentIndex don't
        // retarget the delayed call.
        if (adapter == null || adapter.getItem(currentIndex) == null) {
        } else {
            final int index = currentIndex;
            clearTabRedDot(index);
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseFragment) adapter.getItem(index)).onPreload();
                }
            }, 2000L);
        }

        // Each of these ids is unregistered again in onDestroy.
        MessageCenter.getInstance().registerShort(1197, this);
        MessageCenter.getInstance().registerShort(1200, this);
        MessageCenter.getInstance().registerShort(1272, this);

        // A failure in the permission check is only logged and does not stop startup.
        try {
            verifyPermissions(this);
        } catch (Exception e) {
            LogUtils.logError("GAME_CENTER_MainActivity", "verifyPermissions error");
        }
        // Also scheduled again whenever message 1197 arrives.
        scheduleStartupTasks();
    }

    private void setupViewPager() {
        readSourceFromIntent();
        // The adapter is created only once; a later call keeps the existing adapter, which was
        // built over the same entrances list.
        if (adapter == null) {
            adapter = new EntranceFragmentAdapter(getSupportFragmentManager(), this, entrances);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Marks only the tab at the new position as selected; indices with no tab view are
            // skipped.
            for (int i = 0; i < adapter.getCount(); i++) {
                View tabView = tabWidget.getTabView(i);
                if (tabView != null) {
                    tabView.setSelected(i == position);
                }
            }

            // The outgoing page gets onLazyLoad only if it differs from the new one and its index
            // is still in range.
            if (currentIndex != position && currentIndex < adapter.getCount() && adapter.getItem(currentIndex) != null) {
                ((BaseFragment) adapter.getItem(currentIndex)).onLazyLoad();
            }

            // The page code and the exposure report are computed while currentIndex still holds
            // the page being left.
            String pageCode = getPageCode(position);
            if (position == 5) {
                reportPageExposure(currentIndex, position + 2, pageCode);
            } else {
                reportPageExposure(currentIndex, position, pageCode);
            }

            ((BaseFragment) adapter.getItem(position)).onPreload();
            // The tab widget is synced after the page hooks, currentIndex is updated next, and
            // showTab runs last with the new position.
            tabWidget.setCurrentTab(position);
            currentIndex = position;
            if (firstSelection) {
                firstSelection = false;
            }
            showTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            firstSelection = false;
        }
    }

    /**
     * Looks up the tab bar, pager, header and overlay by id, routes tab clicks to selectTab and
     * clears the pager's scrollable flag.
     */
    private void initViews() {
        tabBarView = findViewById(R.id.g0);
        tabWidget = (TopTabWidget) findViewById(R.id.g1);
        tabWidget.setTabSelectionListener(new TopTabWidget.TabSelectionListener() {
            @Override
            public void onTabSelected(int tabIndex, boolean fromUser) {
                selectTab(tabIndex, fromUser);
            }
        });
        viewPager = (TXViewPager) findViewById(R.id.g3);
        viewPager.scrollable = false;
        headerView = (MainActionHeaderView) findViewById(R.id.g2);
        // The header registers its message listeners here, and onStop unregisters them after
        // animDelay.
        headerView.registerMessages();
        overlayView = findViewById(R.id.g5);
    }

    /**
     * Rebuilds the entrance list from EntranceRedDotManager and adds one tab per entrance in list
     * order, so tab i matches entrance i.
     */
    public void readSourceFromIntent() {
        entrances.clear();
        entrances.addAll(EntranceRedDotManager.getInstance().createTabs());
        for (int i = 0; i < entrances.size(); i++) {
            addTab(entrances.get(i), i);
        }
    }

    /**
     * Sets a header scene id only for the first three indices, clears the tab's red dot, then
     * moves the pager without animation; a real page change reaches PageChangeListener from there.
     */
    public void selectTab(final int index, boolean fromUser) {
        if (headerView != null) {
            switch (index) {
                case 0:
                    headerView.setSceneId(6001);
                    break;
                case 1:
                    headerView.setSceneId(6002);
                    break;
                case 2:
                    headerView.setSceneId(6003);
                    break;
            }
        }
        clearTabRedDot(index);

        // Null-pointer and other runtime exceptions from moving the pager are caught and ignored,
        // so a failed switch leaves the current page shown.
        try {
            viewPager.setCurrentItem(index, false);
            // Only user clicks move focus into the pager.
            if (fromUser) {
                viewPager.requestFocus(View.FOCUS_FORWARD);
            }
        } catch (NullPointerException e) {
        } catch (RuntimeException e) {
        }
    }

    /**
     * Builds a TabView for the entrance at position index and appends it to the tab widget; it
     * always returns true.
     */
    public boolean addTab(final EntranceSeven entrance, final int index) {
        // Falls back to the application's base context when this activity's base context is null.
        Context context = getBaseContext();
        if (context == null) {
            context = Global.getApp().getBaseContext();
        }
        final TabView tabView = new TabView(context);
        tabView.setEntranceInfo(entrance);
        // The tab type and red dot are applied 300 ms later on the main thread; the first tab
        // (index 0) never gets a dot, and the others show one only when the entrance has a red dot
        // with a positive id and EntranceRedDotManager's tryShowRedDot returns true.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean showRedDot = false;
                tabView.setTabType(entrance.type);
                if (index > 0) {
                    if ((entrance.redDot != null) && (entrance.redDot.id > 0L)) {
                        showRedDot = EntranceRedDotManager.getInstance().tryShowRedDot(entrance, 0, -1);
                    }
                    tabView.setRetDot(showRedDot);
                    reportRedDot(showRedDot, index);
                }
            }
        }, 300L);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.aj);
        tabTextView.setText(entrance.name);

        // The entrance type is stored as a keyed tag; the widget's own tag carries the index,
        // which its click listener reports.
        tabView.setTag(R.id.am, Integer.valueOf(entrance.type));
        tabView.setTag(TopTabWidget.TabTag.create(index, entrance.type));

        tabWidget.addView(tabView);
        return true;
    }

    /**
     * Stores the intent and turns pendingTabType, either already set by injection or read here
     * from the "tab_type" extra, into a page index, then shows that page.
     */
    public void handleIntent(Intent intent) {
        currentIntent = intent;
        if (entrances == null) {
            LogUtils.logError("GAME_CENTER_MainActivity", "handleIntent, mNavigation or mNavigation.entrances is null.");
            return;
        }

        try {
            if (pendingTabType == -1) {
                pendingTabType = intent.getIntExtra(SOURCE_INTENT_PARAM, -1);
            }
            if (pendingTabType != -1) {
                LogUtils.logWarning("GAME_CENTER_MainActivity", "devuser, received tab: " + pendingTabType);
                // Example: with entrances of types [3, 7, 9] and tab_type 7, the loop stops at
                // index 1; a type that is not found leaves index at 3, which the range check below
                // resets to 0.
                int index = 0;
                for (EntranceSeven entrance : entrances) {
                    if (pendingTabType == entrance.type) {
                        break;
                    }
                    ++index;
                }
                currentIndex = index;
                pendingTabType = -1;
            }
        } catch (Exception e) {
            LogUtils.logWarningWithThrowable("GAME_CENTER_MainActivity", "handleIntent Exception:", e);
        }

        // Also catches an index left over from an earlier intent when the entrance list is now
        // shorter.
        if (currentIndex >= entrances.size()) {
            currentIndex = 0;
        }
        LogUtils.logWarning("GAME_CENTER_MainActivity", "devuser, received currIndex: " + currentIndex);
        // Moves the pager without animation, then highlights the tab and calls showTab directly.
        viewPager.setCurrentItem(currentIndex, false);
        View tabView = tabWidget.getTabView(currentIndex);
        if (tabView != null) {
            tabView.setSelected(true);
        }
        showTab(currentIndex);
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        if (!setupFailed) {
            // When onPause marked the page and its fragment has been created, that fragment gets
            // onVisibilityChanged(false) after 50 ms on the first resume, or 10 ms on later ones;
            // the flag is cleared either way.
            int baseDuration = firstResume ? 50 : 10;
            if (pendingPageResume && currentIndex < adapter.getCount()) {
                final BaseFragment fragment = (BaseFragment) adapter.getItem(currentIndex);
                pendingPageResume = false;
                if (fragment.isCreated()) {
                    HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.onVisibilityChanged(false);
                        }
                    }, baseDuration);
                }
            }
            // The header's onResume waits 3000 ms on the first resume and 100 ms afterwards, and
            // runs only if the activity is still resumed by then.
            animDelay = firstResume ? 3000 : 100;
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed && headerView != null) {
                        headerView.onResume();
                    }

                }
            }, animDelay);
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, animDelay);
            if (firstResume) {
                firstResume = false;
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so the posted header pause sees the new state.
        resumed = false;
        super.onPause();
        if (!setupFailed) {
            overridePendingTransition(-1, -1);
            // Deferred to a later turn of the main loop, and skipped if the activity has resumed
            // again by then.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!resumed && headerView != null) {
                        headerView.onPause();
                    }
                }
            });
            // The page paused here is picked up again in onResume
            if (!pendingPageResume && currentIndex < adapter.getCount()) {
                BaseFragment fragment = (BaseFragment) adapter.getItem(currentIndex);
                if (fragment.isCreated()) {
                    fragment.onLazyLoad();
                }
            }
            // Set even when the fragment was not created, so the next onResume checks the current
            // page again.
            pendingPageResume = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!setupFailed) {
            // Header unregistration waits animDelay, the same delay the last onResume used.
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (headerView != null) {
                        headerView.unregisterMessages();
                    }
                }
            }, animDelay);
        }
    }

    @Override
    public boolean shouldAnimateFinish() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Header teardown is deferred by animDelay, while message unregistration happens at once;
        // both are skipped when setup failed, as were the registrations in onCreate.
        if (!setupFailed) {
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (headerView != null) {
                        headerView.onDestroy();
                    }
                }
            }, animDelay);

            MessageCenter.getInstance().unregisterShort(1197, this);
            MessageCenter.getInstance().unregisterShort(1200, this);
            MessageCenter.getInstance().unregisterShort(1272, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.logWithCaller("GAME_CENTER_MainActivity", "onNewIntent---");
        super.onNewIntent(intent);
        // A new intent for the running activity goes through handleIntent again, so its tab_type
        // extra can switch pages.
        handleIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Back is always consumed and routed to handleBackPress; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            consumed = true;
        }

        return consumed;
    }

    /**
     * The first press, or one made more than BACK_DOUBLE_CLICK_GAP ms after the last toast, shows
     * the exit toast and records the time; a press within the gap exits through ProcessKiller.
     * Example: presses at t=0 and t=1500 exit, while at t=0 and t=2500 the second only shows the
     * toast again.
     */
    public void handleBackPress() {
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > BACK_DOUBLE_CLICK_GAP) {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                lastBackPressTime = currentTime;
                exitToast = Toast.makeText(this, getString(R.string.cn), Toast.LENGTH_SHORT);
                exitToast.show();
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                ProcessKiller.finishAndKill(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the tab's type as clicked in RedDotSettings, schedules a tab-view report, hides the
     * dot and drops the type from the manager's tabStates; a TabView must exist at index.
     */
    public void clearTabRedDot(final int index) {
        TabView tabView = (TabView) tabWidget.getTabView(index);

        RedDotSettings.getInstance().markClicked(tabView.getCurrentTabType());

        reportTabView(index);

        tabView.setRetDot(false);
        if (EntranceRedDotManager.getInstance().tabStates != null) {
            EntranceRedDotManager.getInstance().tabStates.remove(Integer.valueOf(tabView.getCurrentTabType()));
        }
    }

    /**
     * Reports the tab view after 1 s with slot key "20" and the index.
     */
    public void reportTabView(final int index) {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                STInfoV2 stInfo = StInfoFactory.buildCommonInfo(MainActivity.this, 200);
                // A null stat info skips the report.
                if (stInfo != null) {
                    stInfo.slotId = StatModelHelper.joinKey("20", Integer.toString(index));
                    StatHelper.reportUserAction(stInfo);
                }
            }
        }, 1000L);
    }

    public int getCurrentEntranceType() {
        int currentType = -1;
        // Returns -1 when the adapter is missing or currentIndex is out of range.
        if ((currentIndex >= 0) && (adapter != null) && (currentIndex < adapter.getCount())) {
            currentType = adapter.getEntranceType(currentIndex);
        }
        return currentType;
    }

    public void reportRedDot(boolean show, int index) {
        // Reports only when a red dot was shown, using the same "20"+index slot key as
        // reportTabView but passing 100 instead of 200 to buildCommonInfo.
        if (show) {
            STInfoV2 stInfo = StInfoFactory.buildCommonInfo(this, 100);
            if (stInfo != null) {
                stInfo.slotId = StatModelHelper.joinKey("20", Integer.toString(index));
                StatHelper.reportUserAction(stInfo);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1197:
                scheduleStartupTasks();
                break;
            case 1272:
                Bundle data = msg.getData();
                // Both "tabType" and "showRedDot" must be present; a missing "bubbleNumber" reads
                // as 0 from the Bundle.
                if (data.containsKey("tabType")
                        && data.containsKey("showRedDot")) {
                    int tabType = data.getInt("tabType");
                    boolean redDot = data.getBoolean("showRedDot");
                    int bubbleNo = data.getInt("bubbleNumber");
                    updateTabRedDot(tabType, redDot, bubbleNo);
                }
                break;
            default:
                break;
        }
    }

    public void scheduleStartupTasks() {
        // The network status report and the update check run 1 s after each call on TaskExecutor,
        // so onCreate and every 1197 message each schedule their own run.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatReporter.reportNetworkStatus();
                SelfUpdateManager.getInstance().checkForUpdate();
            }
        }, 1000L);
    }

    public void updateTabRedDot(int tabType, boolean redDot, int bubbleNo) {
        // If tabType is the page on screen and there is something to show, nothing is drawn and
        // the type's stored state is dropped; otherwise the first tab of that type gets
        // setRetDot(redDot) when bubbleNo <= 0, or the int overload with bubbleNo. Example:
        // bubbleNo 3 on a background tab calls setRetDot(3), while redDot false with bubbleNo 0 on
        // the current tab falls through and clears its dot.
        if ((getCurrentEntranceType() == tabType) && (redDot || (bubbleNo != 0))) {
            if (EntranceRedDotManager.getInstance().tabStates != null) {
                EntranceRedDotManager.getInstance().tabStates.remove(Integer.valueOf(tabType));
            }
            return;
        }
        for (int i = 0; i < tabWidget.getChildCount(); ++i) {
            View child = tabWidget.getChildAt(i);
            if ((child instanceof TabView) && (((TabView) child).getCurrentTabType() == tabType)) {
                if (bubbleNo <= 0) {
                    ((TabView) child).setRetDot(redDot);
                } else {
                    ((TabView) child).setRetDot(bubbleNo);
                }
                return;
            }
        }
    }

    @Override
    public void onEnterStart() {
        LogUtils.logWithCaller("GAME_CENTER_MainActivity", "onActivityEnterStart");
        if (headerView != null) {
            headerView.setAnimVisible(true);
        }
    }

    @Override
    public void onEnterEnd() {
        LogUtils.logWithCaller("GAME_CENTER_MainActivity", "onActivityEnterEnd");
        if (headerView != null) {
            headerView.setAnimVisible(false);
        }
    }

    @Override
    public void onExitProgress() {
        LogUtils.logWithCaller("GAME_CENTER_MainActivity", "onActivityBackStart");
        // Shows the header animation only while backAnimated is false, and onExitEnd sets that
        // flag once a header exists.
        if (!backAnimated && headerView != null) {
            headerView.setAnimVisible(true);
        }

    }

    @Override
    public void onExitEnd() {
        LogUtils.logWithCaller("GAME_CENTER_MainActivity", "onActivityBackEnd");
        if (headerView != null) {
            headerView.setAnimVisible(false);
            backAnimated = true;
        }
    }

    public void showTab(int position) {
        // Returns early when there is no adapter or no page at position; otherwise makes the
        // header visible and, when position is toastTabIndex, resets that tab's toast number to 0.
        if ((adapter == null) || (adapter.getItem(position) == null)) {
            return;
        }
        BaseFragment fragment = (BaseFragment) adapter.getItem(position);
        int tabType = adapter.getEntranceType(position);
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (toastTabIndex == position) {
            View tabView = tabWidget.getTabView(position);
            if (tabView != null) {
                ((TabView) tabView).setToastNumber(0);
            }
        }
    }

    public void reportPageExposure(int previousIndex, int curIndex, String pageCode) {
        BaseFragment lastFragment = (BaseFragment) adapter.getItem(previousIndex);

    }

    String getPageCode(int position) {
        // Only the last two pages get a code, StringUtils.twoDigits of their entrance type, and
        // every other page gets "00". Example: with 4 pages, positions 2 and 3 are coded while 0
        // and 1 give "00"; with a single page, position 0 is the last one and is coded.
        int maxIndex = adapter.getCount() - 1;
        String pageCode = "00";
        if (position == maxIndex) {
            pageCode = StringUtils.twoDigits(entrances.get(position).type);
        } else {
            if (adapter.getCount() >= 2) {
                if (position == adapter.getCount() - 2) {
                    pageCode = StringUtils.twoDigits(entrances.get(position).type);
                }
            }
        }
        return pageCode;
    }

    public static void verifyPermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int phonePermiss = ActivityCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE");
        // 0 is PackageManager.PERMISSION_GRANTED, so if either check fails, all three PERMISSIONS
        // are requested and the answer arrives in onRequestPermissionsResult.
        if (permission != 0 || phonePermiss != 0) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 10086);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // For this request code, the phone terminal info is refreshed and its imei logged
            // whatever was granted.
            case REQUEST_PERMISSION:
                LogUtils.logInfo("GAME_CENTER_MainActivity", Arrays.toString(grantResults));
                Global.updatePhoneTermianl();
                LogUtils.logInfo("GAME_CENTER_MainActivity", "imei:" + Global.getPhoneTerminal().imei);
                break;
            default:
                break;
        }
    }
}
