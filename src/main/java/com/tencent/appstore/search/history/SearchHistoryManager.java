/*
 * Keeps the last few search keywords in one Settings string under key_search_history, newest
 * first, each entry followed by an underscore. saveHistory rebuilds that string with the new
 * keyword in front, getSearchHistory splits it back into a list, and clearHistory stores an empty
 * string, all through the shared instance from getInstance.
 */
package com.tencent.appstore.search.history;

import android.text.TextUtils;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
    /**
     * 保存的搜索历史词最大总数
     */
    private static final int MAX_HISTORV_COUNT = 4;

    /**
     * 单例
     */
    private static volatile SearchHistoryManager instance;
    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SearchHistoryManager getInstance(){
        if(instance == null){
            synchronized(SearchHistoryManager.class){
                if(instance == null){
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    public List<String> getSearchHistory(){
        List<String> histories = new ArrayList<>();

        String saveHistory = Settings.get().getString("key_search_history", "");
        LogUtils.logWithCaller("GAME_CENTER_SearchHistoryManager", "<getSearchHistory> saved history :" + saveHistory);

        // When nothing is stored the list comes back empty, with no padding.
        if(!TextUtils.isEmpty(saveHistory)){
            String[] realHistory = saveHistory.split("_");

            for(int i = 0; i < realHistory.length; i++){
                // Empty pieces between two underscores are skipped; the trailing underscore adds
                // no piece because split drops trailing empty strings.
                if(!TextUtils.isEmpty(realHistory[i])){
                    histories.add(realHistory[i]);
                }
            }

            // Pads to four entries, e.g. stored a_b_ gives [a, b, "", ""].
            while(histories.size() < MAX_HISTORV_COUNT){
                histories.add("");
            }

        }

        LogUtils.logWithCaller("GAME_CENTER_SearchHistoryManager", "<getSearchHistory> getting history :" + histories);

        return histories;
    }

    /**
     * 保存用户搜索的词到缓存
     */
    public void saveHistory(String keyword){
        LogUtils.logWithCaller("GAME_CENTER_SearchHistoryManager", "<saveHistory> saving history :" + keyword);

        String saveHistory = Settings.get().getString("key_search_history", "");

        StringBuilder newHistory = new StringBuilder();

        newHistory.append(keyword);
        newHistory.append("_");


        if(!TextUtils.isEmpty(saveHistory)){
            String[] sh = saveHistory.split("_");

            // At most three older entries follow the new keyword. Example: stored a_b_c_d_ and
            // keyword b gives b_a_c_, because b is skipped as a duplicate and d lies outside the
            // first three.
            int count = Math.min(sh.length, MAX_HISTORV_COUNT -1);

            for(int i = 0; i < count; i++){
                if(!TextUtils.isEmpty(sh[i]) && !keyword.equals(sh[i])){
                    newHistory.append(sh[i]);
                    newHistory.append("_");
                }
            }
        }

        String history = newHistory.toString();
        LogUtils.logWithCaller("GAME_CENTER_SearchHistoryManager", "<saveHistory> new history string:" + history);
        Settings.get().setAsync("key_search_history", history);

    }

    public void clearHistory(){
        Settings.get().setAsync("key_search_history", "");
    }
}
