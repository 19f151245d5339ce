/*
 * Header bar with a search entry whose text cycles through hot words, a download-center button, a
 * title and, in dev builds, a test button. The constructors inflate a layout and wire the views;
 * initViews also registers hotWordCallback with SearchEngine and asks it for hot words, which
 * arrive through that callback into searchTxtView. Message-center ids are spread over several
 * lifecycle methods. registerMessages/onResume add them, and onPause/unregisterMessages/onDestroy
 * remove different subsets. A host must call all of these to release every id. Only message 1121
 * changes anything here: it hides the download button's red dot.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.ui.transition.ActivityLauncher;
import com.tencent.appstore.ui.transition.TransitionOptions;
import com.tencent.appstore.search.activity.SearchActivity;
import com.tencent.appstore.search.engine.SearchCallbackAdapter;
import com.tencent.appstore.search.engine.SearchEngine;
import com.tencent.appstore.search.view.SearchTxtCycleShowView;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotModelClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.AppHotWord;

import java.util.List;

public class MainActionHeaderView extends RelativeLayout implements MessageHandler {
    public SearchTxtCycleShowView searchTxtView;
    /**
     * Set to true only at the end of initViews; it stays false when inflation throws in init.
     */
    public boolean initialized = false;
    public View searchEntry;
    public Context context;
    public DownloadCenterButton downloadButton;
    public TextView titleView;

    /**
     * Clicks go through the listener's onViewClick into onSearchClick, which then checks which
     * view was clicked.
     */
    View.OnClickListener searchClickListener = new SlotModelClickListener() {
        @Override
        public void onViewClick(View v) {
            onSearchClick(v);
        }
    };
    private Button topTestBtn;
    /**
     * Sent as the key_source_scene extra when opening search; setSceneId replaces this default.
     */
    private int sceneId = 6001;

    /**
     * One instance is kept so the same object registered in initViews can be unregistered in
     * onDestroy.
     */
    private HotWordCallback hotWordCallback = new HotWordCallback();

    public MainActionHeaderView(Context context) {
        super(context);
        init(context);
    }

    public MainActionHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MainActionHeaderView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        // If inflation throws, init returns before initViews, so every view field stays null; the
        // null checks in the lifecycle methods cover that case.
        try {
            // inflate layout
            inflater.inflate(R.layout.ej, this, true);
        } catch (Throwable e) {
            return;
        }
        initViews();

    }


    public void registerMessages() {
        MessageCenter.getInstance().registerShort(1019, this);
        MessageCenter.getInstance().registerShort(1020, this);
        MessageCenter.getInstance().registerShort(1016, this);

        MessageCenter.getInstance().registerShort(1088, this);
        MessageCenter.getInstance().registerShort(1018, this);
        MessageCenter.getInstance().registerShort(1121, this);
    }

    /**
     * The ids 1084, 1085 and 1141 registered here are removed in unregisterMessages. Only 1144 is
     * removed in onPause.
     */
    public void onResume() {
        MessageCenter.getInstance().registerShort(1084, this);
        MessageCenter.getInstance().registerShort(1085, this);
        MessageCenter.getInstance().registerShort(1141, this);
        MessageCenter.getInstance().registerShort(1144, this);
        if (downloadButton != null) {
            downloadButton.registerEvents();
        }
        if (searchTxtView != null) {
            searchTxtView.resume();
        }

    }


    public void onPause() {
        MessageCenter.getInstance().unregisterShort(1144, this);
        if (searchTxtView != null) {
            searchTxtView.pause();
        }
        if (downloadButton != null) {
            downloadButton.unregisterEvents();
        }
    }

    /**
     * Removes the resume-time ids 1084/1085/1141 and the first three ids from registerMessages.
     * The remaining 1088/1018/1121 are removed in onDestroy.
     */
    public void unregisterMessages() {
        MessageCenter.getInstance().unregisterShort(1084, this);
        MessageCenter.getInstance().unregisterShort(1085, this);
        MessageCenter.getInstance().unregisterShort(1141, this);

        MessageCenter.getInstance().unregisterShort(1019, this);
        MessageCenter.getInstance().unregisterShort(1020, this);
        MessageCenter.getInstance().unregisterShort(1016, this);
    }

    /**
     * Stops the text cycling and detaches hotWordCallback, so a late hot-word result no longer
     * reaches this view.
     */
    public void onDestroy() {
        if (searchTxtView != null) {
            searchTxtView.stop();
        }
        MessageCenter.getInstance().unregisterShort(1088, this);
        MessageCenter.getInstance().unregisterShort(1018, this);
        MessageCenter.getInstance().unregisterShort(1121, this);
        SearchEngine.getInstance().unregister(hotWordCallback);

    }

    public void initViews() {
        downloadButton = (DownloadCenterButton) findViewById(R.id.r_);
        if (downloadButton != null) {
            downloadButton.setSlotId("01_002");
            downloadButton.delayedRefresh();
        }
        // This surrounding view forwards its clicks to the download button, so either one starts
        // the same action.
        findViewById(R.id.q3).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                downloadButton.performClick();
            }
        });

        searchEntry = findViewById(R.id.qi);
        searchEntry.setOnClickListener(searchClickListener);

        searchTxtView = (SearchTxtCycleShowView) findViewById(R.id.rc);

        titleView = (TextView) findViewById(R.id.au);
        // The search text rotates every 2000 ms.
        searchTxtView.startCycle(2 * 1000L);

        initialized = true;

        // The callback is registered before the request, so a result that arrives at once is not
        // missed.
        SearchEngine.getInstance().register(hotWordCallback);
        SearchEngine.getInstance().requestHotWords();

        // In dev builds only, a hidden button is shown that starts a test activity named by a
        // string.
        if (Global.isDev()) {
            topTestBtn = (Button) findViewById(R.id.ra);
            topTestBtn.setVisibility(View.VISIBLE);
            topTestBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, "com.tencent.appstore.test.TestActivity"));
                    context.startActivity(intent);
                }
            });
        }

    }


    public void onSearchClick(View view) {
        // Only the search entry is handled; clicks from any other view do nothing.
        if (view.getId() == searchEntry.getId()) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The word and source extras are attached only while a hot word is currently
            // displayed. Otherwise SearchActivity starts with no extras.
            if(null!=searchTxtView.lastItem) {
                intent.putExtra("lastword", searchTxtView.lastItem.word);
                intent.putExtra("key_source_scene",String.valueOf(sceneId));
                intent.putExtra("key_source_module",String.valueOf(0));
                intent.putExtra("key_source_slot",String.valueOf(0));
            }
            // Casts getContext() to Activity, so this view must live in an Activity. The search
            // entry is the shared element, keyed by its own id.
            TransitionOptions options = TransitionOptions.makeSceneTransition((Activity)getContext(), Pair.create(searchEntry, Integer.valueOf(R.id.qi)));
            // A MainActivity is passed only when the stored context is one; otherwise the last
            // argument is null.
            ActivityLauncher.startWithTransition((Activity) getContext(), intent, options.toBundle(), context instanceof MainActivity ? (MainActivity) context : null);
            //To report click
            StatReporter.reportCommon(StInfoFactory.newClick(6000, 0, 0,  600401, 1, 0, 200, null));
        }
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void handleMessage(Message message) {
        // Every other registered id falls to the default branch and is ignored here.
        switch (message.what) {
            case 1121: {
                downloadButton.redDotView.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The flag is inverted: true makes the entry INVISIBLE, which keeps its layout space, and
     * false shows it.
     */
    public void setAnimVisible(boolean visible) {
        if (visible) {
            searchEntry.setVisibility(View.INVISIBLE);
        } else {
            searchEntry.setVisibility(View.VISIBLE);
        }
    }

    //热词回调
    private class HotWordCallback extends SearchCallbackAdapter {
        /**
         * Hot words are passed to the cycling text view with the tag "1". The null check covers a
         * callback arriving when the view was never found.
         */
        @Override
        public void onHotWordsSuccess(List<AppHotWord> hotWords) {
            LogUtils.logInfo("GAME_CENTER_MainActionHeaderView", "hotWords size is = " + hotWords.size());
            if (MainActionHeaderView.this.searchTxtView != null) {
                MainActionHeaderView.this.searchTxtView.setHotWords(hotWords, "1");
            }
        }

        /**
         * On failure the engine's cached hot words are shown instead, so the search text still has
         * words to cycle.
         */
        @Override
        public void onHotWordsFailed(int errorCode) {
            super.onHotWordsFailed(errorCode);
            if (MainActionHeaderView.this.searchTxtView != null) {
                MainActionHeaderView.this.searchTxtView.setHotWords(SearchEngine.getInstance().getCachedHotWords(), "1");
            }
        }
    }
}
