/*
 * Shows live suggestions for typed text. showRelated sends the keyword to the SearchEngine
 * singleton, and SuggestCallback builds a new adapter for each successful reply and installs it in
 * one RecyclerView. The style in the reply picks the adapter: SearchRelatedAdapter2 when the style
 * is 1 and more than one app remains after filtering, otherwise SearchRelatedAdapter. The host's
 * WordClickListener is handed to the current adapter both when it is set and each time a new
 * adapter is built, so it does not matter whether it is set before or after the first reply. Every
 * successful reply also sends exposure statistics.
 */
package com.tencent.appstore.search.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.search.adapter.BaseSearchRelatedAdapter;
import com.tencent.appstore.search.adapter.SearchRelatedAdapter;
import com.tencent.appstore.search.adapter.SearchRelatedAdapter2;
import com.tencent.appstore.search.engine.SearchCallbackAdapter;
import com.tencent.appstore.search.engine.SearchEngine;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemSimpleAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入联想界面，请求联想词
 */
public class RelatedFragment extends BaseFragment {

    /**
     * Adapter created by the latest successful reply. It stays null until the first reply, which
     * is why showRelated and the failure path check it.
     */
    private BaseSearchRelatedAdapter suggestAdapter;
    private WordClickListener wordClickListener;
    private RecyclerView recyclerView;
    /**
     * Scene value read from the host in onCreate and passed to each new adapter through setMode.
     */
    private int sourceId;
    /**
     * Last non-empty text passed to showRelated, used as the adapter keyword and in the exposure
     * reports.
     */
    private String relatedKeyword;
    private BaseActivity activity;
    private SuggestCallback suggestCallback = new SuggestCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with the application context and no parent and then set as
        // content; only its RecyclerView is kept.
        View recyclerViewParent = LayoutInflater.from(Global.getApp()).inflate(R.layout.bl, null);
        recyclerView = (RecyclerView) recyclerViewParent.findViewById(R.id.j_);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        activity = (BaseActivity) getActivity();
        setContentView(recyclerViewParent);
        // Casts the host to SearchActivity, so this fragment only works inside that activity.
        sourceId = ((SearchActivity) getActivity()).getSourceScene();
    }

    /**
     * Empty input is ignored, which leaves the previous suggestions on screen. Otherwise the
     * current adapter gets the new keyword before any reply arrives, and a new suggestion request
     * is sent.
     */
    public void showRelated(String key) {
        if (!TextUtils.isEmpty(key)) {
            LogUtils.logInfo("GAME_CENTER_SearchRelatedFragment", "<showRelatedResult> inputText is:" + key);
            relatedKeyword = key;

            if (suggestAdapter != null) {
                suggestAdapter.setKeyword(key);
            }
            SearchEngine.getInstance().requestSuggestWords(key);
            SearchEngine.getInstance().register(suggestCallback);
        }
    }

    public void setWordClickListener(WordClickListener listener) {
        this.wordClickListener = listener;
        if (suggestAdapter != null) {
            suggestAdapter.setKeywordListener(wordClickListener);
        }
    }

    /**
     * Sends one exposure for the word list as a whole (position 0) and one per word with 1-based
     * positions, so three words give four reports. A non-empty app list gives one report. Both use
     * the unfiltered lists from the reply.
     */
    private void reportSuggestExposure(List<String> words, List<OemSimpleAppInfo> apps) {
        if(words != null && words.size() > 0){
            BaseActivity activity = (BaseActivity) getActivity();
            StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(),activity.getSourceModule(),
                    activity.getSourceSlot(), 6004,
                    3,0,100, null, relatedKeyword, null));
            
            for(int position = 0; position < words.size(); position++){
                StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(),activity.getSourceModule(),activity.getSourceSlot(),
                        6004,3,position+1,
                        100,null,relatedKeyword,words.get(position)));
            }
        }
        if(apps!= null && apps.size() > 0){
            BaseActivity activity = (BaseActivity) getActivity();
            StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(),
                    activity.getSourceSlot(), 6004,
                    2,0,100, null, null, null));
        }
    }

    private class SuggestCallback extends SearchCallbackAdapter {
        @Override
        public void onSuggestWordsSuccess(List<String> words, List<OemSimpleAppInfo> apps, int appType, String keyword) {
            // For style 1 with at least two apps, the first app is always kept and only the rest
            // pass through filterInstalledApps. In every other case appInfos stays empty.
            List<OemSimpleAppInfo> appInfos = new ArrayList<OemSimpleAppInfo>();
            if(appType == 1 && apps != null && apps.size() > 1){
                appInfos.add(apps.get(0));
                appInfos.addAll(AppFilterManager.filterInstalledApps(apps.subList(1, apps.size())));
            }
            LogUtils.logInfo("GAME_CENTER_SearchRelatedFragment", "<onGetSuggestWordsSucceed> \nsuggestWords is:"+ StringUtils.listToString(words)
                          + "\nappList = " + formatAppNames(apps)+ "\nappListAfterFilter = " + formatAppNames(appInfos) + "\nstyle = " + appType + "\nname = " + keyword);
            // Example: style 1 with apps [A, B, C], where the filter returns neither B nor C,
            // leaves appInfos = [A] of size 1, so the else branch runs with the unfiltered apps.
            if(appType == 1 && appInfos.size() > 1){
                SearchRelatedAdapter2 adapter = new SearchRelatedAdapter2(activity);

                adapter.sourceTag = JceCmd.GetOemSearchSuggest.toString();
                adapter.setKeyword(relatedKeyword);
                // This adapter also receives the keyword returned in the reply, while setKeyword
                // receives the text that was typed.
                adapter.setKeyword2(keyword);
                // Each reply attaches a new adapter, which replaces the earlier one and its data.
                recyclerView.setAdapter(adapter);
                adapter.setData(words, ModelConverter.oemAppInfoListToAppModel(appInfos));
                adapter.notifyDataSetChanged();
                suggestAdapter = adapter;
            }else {
                SearchRelatedAdapter adapter = new SearchRelatedAdapter(activity);
                adapter.sourceTag = JceCmd.GetOemSearchSuggest.toString();
                adapter.setKeyword(relatedKeyword);
                recyclerView.setAdapter(adapter);
                adapter.setData(words, ModelConverter.oemAppInfoListToAppModel(apps));
                adapter.notifyDataSetChanged();
                suggestAdapter = adapter;
            }

            // Runs after either branch, so both kinds of adapter get the mode and the listener.
            suggestAdapter.setMode(sourceId);
            if (wordClickListener != null) {
                suggestAdapter.setKeywordListener(wordClickListener);
            }
            reportSuggestExposure(words,apps);
        }

        @Override
        public void onSuggestWordsFailed(int reason) {
            // 首次请求失败时还没有适配器
            if (suggestAdapter != null) {
                // Gives the current adapter empty word and app lists, so suggestions for an
                // earlier keyword are dropped.
                suggestAdapter.setData(new ArrayList<String>(),new ArrayList());
            }
        }
    }

    public interface WordClickListener {
        void onWordClick(String word);
    }

    /**
     * Builds a log string with a comma after each name, such as [A,B,], giving [] for an empty
     * list and [null] for a null one.
     */
    public static String formatAppNames(List<OemSimpleAppInfo> appInfos){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if(appInfos != null){
            for(OemSimpleAppInfo app : appInfos){
                sb.append(app.appName + ",");
            }
        }else{
            sb.append("null");
        }
        sb.append("]");
        return sb.toString();
    }

}
