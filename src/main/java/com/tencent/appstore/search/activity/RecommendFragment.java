/*
 * Builds the search landing page, with four slots for recent search terms and nine slots for
 * popular terms, and passes a tapped term to the SearchWordListener set by the host. onCreate
 * inflates the layout, binds every slot to one shared click listener, loads history, registers a
 * callback with the SearchEngine singleton and reports a page exposure. Popular terms come from
 * the engine cache first and are requested only when that cache is null or empty. HotWordCallback
 * later refills the shared hotWords list and redraws. History is read again on every onResume, so
 * terms saved while another page was visible appear on return.
 */
package com.tencent.appstore.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.search.engine.SearchCallbackAdapter;
import com.tencent.appstore.search.engine.SearchEngine;
import com.tencent.appstore.search.history.SearchHistoryManager;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.AppHotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * App搜索推荐页，含热门搜索词 历史搜索词
 */
public class RecommendFragment extends BaseFragment {
    /**
     * Resource ids of the history slots, in the order used when copying terms from the history
     * list into historyViews.
     */
    private static int[] historyViewIds = new int[] {
            R.id.jj, R.id.jk, R.id.jl, R.id.jm};
    /**
     * Ids of the popular-term slots; the index of an id plus one is the position sent in click and
     * exposure statistics, so reordering the ids changes the reported positions.
     */
    private static int[] hotWordViewIds = new int[] {
            R.id.jq, R.id.jr, R.id.js, R.id.ju, R.id.jv, R.id.jw, R.id.jy, R.id.jz, R.id.k0};

    private TextView clearHistoryButton;
    private View historyLayoutClear;
    private View historyLayout;
    /**
     * Parallel to historyViewIds: initViews stores the view found for historyViewIds[i] at
     * historyViews[i], and the same holds for hotWordViews below.
     */
    private TextView[] historyViews = new TextView[historyViewIds.length];
    private TextView[] hotWordViews = new TextView[hotWordViewIds.length];
    /**
     * Written in two ways: initData may replace it with the list returned from the engine cache,
     * and HotWordCallback clears it and refills it in place.
     */
    private List<AppHotWord> hotWords = new ArrayList<AppHotWord>();
    private List<String> historyWords = new ArrayList<String>();

    private SearchWordListener listener;
    private View hotWordLayout;

    /**
     * One listener serves the clear button and every slot; it tells them apart by view identity or
     * resource id, and it casts a matched slot to TextView to read the term.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing hides both history containers directly rather than calling refreshHistory,
            // then asks the manager to drop the stored terms.
            if (v == clearHistoryButton) {
                historyLayoutClear.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                SearchHistoryManager.getInstance().clearHistory();
            }

            for (int i = 0; i < historyViewIds.length; i++) {
                if (v.getId() == historyViewIds[i]) {
                    String word = ((TextView) v).getText().toString();
                    // A slot whose text is empty is ignored, and nothing is forwarded before
                    // setListener has been called.
                    if (!TextUtils.isEmpty(word) && listener != null) {
                        listener.onHistoryWordClick(word);
                    }
                }
            }

            for (int i = 0; i < hotWordViewIds.length; i++) {
                if (v.getId() == hotWordViewIds[i]) {
                    String word = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(word) && listener != null) {
                        listener.onHotWordClick(word);
                    }
                    // The click is reported even when the text is empty or no listener is set. The
                    // position is 1-based, so the first slot reports 1. The host must be a
                    // BaseActivity or this cast throws.
                    BaseActivity activity = (BaseActivity) getActivity();
                    StatReporter.reportCommon(StInfoFactory.newClick(activity.getSourceScene(),
                            activity.getSourceModule(), activity.getSourceSlot(),
                            6004, 1, i + 1,
                            200, null));
                }
            }
        }
    };
    private HotWordCallback hotWordCallback = new HotWordCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because refreshHistory and refreshHotWords write
        // into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.bk);
        initViews();
        initData();
        reportPageShow();
    }
    
    /**
     * Sends one exposure for the whole page with position 0, apart from the per-slot exposures in
     * refreshHotWords, which use positions from 1 to 9.
     */
    private void reportPageShow(){
        BaseActivity activity = (BaseActivity) getActivity();
        StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(),
                activity.getSourceSlot(), 6004, 1, 0, 100, null, null, null));
    }

    private void initData() {
        refreshHistory();
        // Registering before requestHotWords lets the reply to that request reach hotWordCallback.
        SearchEngine.getInstance().register(hotWordCallback);
        hotWords = SearchEngine.getInstance().getCachedHotWords();
        // Only a null or empty cache triggers a request. A cache of one to eight terms sends no
        // request, and refreshHotWords then leaves the grid alone because it needs at least nine.
        if(hotWords == null || hotWords.size() == 0){
            SearchEngine.getInstance().requestHotWords();
        }
        
        // Runs even when a request was just sent, so a full cache shows at once and a later reply
        // redraws it.
        refreshHotWords();
    }

    private void initViews() {
        clearHistoryButton = (TextView) findView(R.id.jh);
        clearHistoryButton.setOnClickListener(itemClickListener);
        historyLayoutClear = findView(R.id.jg);
        historyLayout = findView(R.id.m);

        for (int i = 0; i < historyViewIds.length; i++) {
            historyViews[i] = (TextView) findView(historyViewIds[i]);
            historyViews[i].setOnClickListener(itemClickListener);
        }

        for (int i = 0; i < hotWordViewIds.length; i++) {
            hotWordViews[i] = (TextView) findView(hotWordViewIds[i]);
            hotWordViews[i].setOnClickListener(itemClickListener);
        }
        hotWordLayout = findView(R.id.jn);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshHistory();
    }

    /**
     * Reads the saved terms again and hides both history containers when there are none. Otherwise
     * it copies the terms into the four slots in list order and shows the containers. The host
     * also calls this whenever it switches back to this page.
     */
    public void refreshHistory() {
        historyWords = SearchHistoryManager.getInstance().getSearchHistory();
        if (historyWords.size() == 0) {
            historyLayoutClear.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < historyViews.length; i++) {
                historyViews[i].setText(historyWords.get(i));
            }
            historyLayoutClear.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the nine slots from the first nine terms and sends one exposure per slot. With a null
     * list or fewer than nine terms it changes nothing, so the layout keeps its earlier visibility
     * and texts. Terms after the ninth are never shown.
     */
    public void refreshHotWords() {
        if (hotWords != null && hotWords.size() >= hotWordViews.length) {
            hotWordLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotWordViews.length; i++) {
                hotWordViews[i].setText(hotWords.get(i).word);
                BaseActivity activity = (BaseActivity) getActivity();
                StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(),activity.getSourceModule(),activity.getSourceSlot(),
                        6004,1,i + 1,100, null, null,null));
                LogUtils.logInfo("GAME_CENTER_SearchRecommendFragment", "hot word exp. position = " + i + ", word" + hotWords.get(i).word);
            }            
        }
    }

    public void setListener(SearchWordListener listener) {
        this.listener = listener;
    }

    private class HotWordCallback extends SearchCallbackAdapter {
        @Override
        public void onHotWordsSuccess(List<AppHotWord> words) {
            LogUtils.logInfo("GAME_CENTER_SearchRecommendFragment", "<onGetHotWordsSucceed> hotWords size = " + words.size());
            // The reply replaces all earlier terms; refreshHotWords shows them only when there are
            // at least nine.
            hotWords.clear();
            hotWords.addAll(words);
            refreshHotWords();
        }

        @Override
        public void onHotWordsFailed(int reason) {
            // On failure this falls back to the engine cache. With at least nine cached terms the
            // grid is refilled and shown. Otherwise the whole popular-term area is hidden; a cache
            // of five terms, for example, hides it.
            List<AppHotWord> cache = SearchEngine.getInstance().getCachedHotWords();
            if(cache != null && cache.size() >= hotWordViews.length){
                hotWords.clear();
                hotWords.addAll(cache);
                refreshHotWords();
                hotWordLayout.setVisibility(View.VISIBLE);
            }else{
                hotWordLayout.setVisibility(View.GONE);
            }
            // The superclass handling still runs after this fallback.
            super.onHotWordsFailed(reason);
        }
    }

    /**
     * Implemented by the host; each method receives the non-empty text of the tapped slot.
     */
    public interface SearchWordListener {
        void onHistoryWordClick(String word);

        void onHotWordClick(String word);
    }

}
