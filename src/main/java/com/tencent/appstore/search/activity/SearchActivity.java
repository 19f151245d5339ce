/*
 * Hosts the search screen: a SearchTitleBar on top and three fragments stacked in one container,
 * of which only currentFragment is visible. Each keyword change picks the page. Empty text returns
 * to RecommendFragment. Text arriving while autoSearch is set goes straight to
 * SearchResultFragment. Any other text goes to RelatedFragment for suggestions. The listeners
 * given to the child fragments set autoSearch and a search type code before writing the term into
 * the title bar. Searches normalise the term, save it to history and hide the keyboard. Leaving
 * plays a PageTransition whose phases go to a listener looked up by the intent id.
 */
package com.tencent.appstore.search.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.search.history.SearchHistoryManager;
import com.tencent.appstore.transition.ActivityTransitionListener;
import com.tencent.appstore.transition.page.PageManager;
import com.tencent.appstore.transition.page.PageTransition;
import com.tencent.appstore.transition.page.TransitionListener;
import com.tencent.appstore.search.view.SearchTitleBar;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;

/**
 * “搜索”页面
 */
public class SearchActivity extends BaseActivity {
    /**
     * Every page switch hides this fragment, shows the target and then reassigns this field. A
     * switch is skipped when the target is already current.
     */
    private Fragment currentFragment;
    private SearchTitleBar titleBar;
    private RecommendFragment recommendFragment;
    private RelatedFragment relatedFragment;
    private SearchResultFragment resultFragment;
    /**
     * Set by a tapped term or a direct search word so that the next non-empty keyword change
     * searches instead of suggesting; that branch resets it after one use.
     */
    private boolean autoSearch = false;
    /**
     * Non-empty only when the launching intent carried a search word; initViews then skips opening
     * the keyboard.
     */
    private String directSearchWord = "";
    private PageTransition transition;
    private ActivityTransitionListener transitionListener;
    /**
     * Key for fetching the transition listener from PageManager; it stays null if reading the
     * extra throws.
     */
    public String intentId;

    private SearchTitleBar.OnSearchActionListener searchActionListener = new SearchTitleBar.OnSearchActionListener() {
        @Override
        public void onKeywordChanged(String keyword) {
            // 关键字为空=》返回推荐页
            if (TextUtils.isEmpty(keyword)) {
                // Returning to recommendations reads history again, so terms saved by earlier
                // searches appear. The keyboard opens only when no auto search is pending.
                if (currentFragment != recommendFragment) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment)
                            .show(recommendFragment).commitAllowingStateLoss();
                    currentFragment = recommendFragment;
                    recommendFragment.refreshHistory();
                    LogUtils.logInfo("GAME_CENTER_SearchActivity", "mIsAutoSearch=" + autoSearch
                            + ",TextUtils.isEmpty(mDirectSearchWord)="
							+ TextUtils.isEmpty(directSearchWord));
                    // 弹出键盘
                    if(!autoSearch){
                        showKeyboardDelayed(500);                        
                    } 
                }
            } else if (autoSearch) {
                // 由热词、历史词或联想词触发，直接显示搜索结果
                autoSearch = false;
                if (currentFragment != resultFragment) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment)
                            .show(resultFragment).commitAllowingStateLoss();
                    currentFragment = resultFragment;
                }
                // Uses the type code that a term listener stored on titleBar, for example 03 after
                // a history tap.
                doSearch(keyword, titleBar.searchType);               
            } else {
                // 由手动输入触发搜索联想
                if (currentFragment != relatedFragment) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment)
                            .show(relatedFragment).commitAllowingStateLoss();
                    currentFragment = relatedFragment;
                }
                // Each typed change sends a new suggestion request, even when the suggestion page
                // is already visible.
                relatedFragment.showRelated(keyword);
            }
        }

        @Override
        public void onSearch(String word, String searchType) {
            // An empty submission does nothing; otherwise the result page is shown before the
            // search starts.
            if (!TextUtils.isEmpty(word)) {
                if (currentFragment != resultFragment) {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment)
                            .show(resultFragment).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
                    currentFragment = resultFragment;
                }
                doSearch(word, searchType);
            }
        }

        @Override
        public void onBackClick() {
            // The keyboard is hidden first and the exit transition is posted 200 ms later. Any
            // exception thrown while exiting is ignored.
            hideKeyboard();
            // 退出搜索页
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        transition.setDuration(150);
                        transition.exit(SearchActivity.this);
                    } catch (Exception e) {
                    }
                }
            }, 200);
        }
    };

    /**
     * Each tap marks the next keyword change as an auto search and sets the type code before
     * filling in the term: 03 for history and 01 for popular terms.
     */
    private RecommendFragment.SearchWordListener searchWordListener = new RecommendFragment.SearchWordListener() {
        @Override
        public void onHistoryWordClick(String word) {
            autoSearch = true;
            titleBar.searchType = "03";
            titleBar.setInputWords(word);
        }

        @Override
        public void onHotWordClick(String word) {
            autoSearch = true;
            titleBar.searchType = "01";
            titleBar.setInputWords(word);
        }
    };
    
    /**
     * A tapped suggestion works like the term listeners above, with type code 02.
     */
    private RelatedFragment.WordClickListener wordClickListener = new RelatedFragment.WordClickListener() {        
        @Override
        public void onWordClick(String word) {
            autoSearch = true;
            titleBar.searchType = "02";
            titleBar.setInputWords(word);
        }
    };
    
    /**
     * Set after showSoftInput succeeds and cleared after hideSoftInputFromWindow succeeds.
     */
    private boolean softInputShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        try {
            intentId = getIntent().getStringExtra("activity_intent_id");
        } catch (Exception e) {
            LogUtils.logError("GAME_CENTER_SearchActivity", "getStringExtra exception.");
        }
        // initViews needs the layout set just above, and initTransition runs last because it reads
        // intentId and starts the enter animation on the finished layout.
        setContentView(R.layout.aa);
        initViews();
        initTransition();
    }

    private void initViews() {
        titleBar = (SearchTitleBar) findViewById(R.id.fu);
        // The fragments are created only after this listener is attached, because their listeners
        // drive the title bar.
        titleBar.setOnSearchActionListener(searchActionListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        recommendFragment = new RecommendFragment();
        recommendFragment.setListener(searchWordListener);
        relatedFragment = new RelatedFragment();
        relatedFragment.setWordClickListener(wordClickListener);
        resultFragment = new SearchResultFragment();
        
        // All three fragments are added once into the same container, and two are hidden, so later
        // swaps only toggle visibility and each keeps its state. The first replaces any fragments
        // restored after a recreation.
        transaction.replace(R.id.gn, recommendFragment);
        transaction.add(R.id.gn, relatedFragment);
        transaction.add(R.id.gn, resultFragment);
        
        transaction.hide(relatedFragment);
        transaction.hide(resultFragment);

        transaction.commitAllowingStateLoss();
        currentFragment = recommendFragment;

        // Runs after titleBar is found because it writes the hint and may start a direct search
        // through titleBar.
        readSourceExtras();
        if (TextUtils.isEmpty(directSearchWord)) {
            showKeyboardDelayed(500);
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void readSourceExtras() {
        super.readSourceExtras();

        // A missing lastword extra falls back to the default hint. A non-empty searchword sets
        // autoSearch before titleBar.search, so the search goes straight to results, and the word
        // is then copied into the field, which this local variable shadows.
        final Intent intent = getIntent();
        String sourceHint = "";
        String directSearchWord = "";
        try {
            sourceHint = intent.getStringExtra("lastword");
            directSearchWord = intent.getStringExtra("searchword");
        } catch (Exception e) {
        }        
        
        if(!TextUtils.isEmpty(sourceHint)){
            titleBar.setHintWords(sourceHint);            
        }else{
            titleBar.setHintWords(SearchTitleBar.DEFAULT_HINT);
        }
        
        if (!TextUtils.isEmpty(directSearchWord)) {
            autoSearch = true;
            titleBar.search(directSearchWord);
            this.directSearchWord = directSearchWord;
        }
    }

    /**
     * Trims the term and then removes every underscore, so ' _ab_c ' becomes 'abc', while '_ a'
     * keeps its leading space as ' a'. A term that ends up empty, such as '__', shows a toast and
     * nothing is searched or saved. A valid term starts the search first, is then saved to
     * history, and the hint is reset to the default.
     */
    private void doSearch(String word, String type) {
        word = word.trim().replace("_", "");
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(this, "搜索内容无效", Toast.LENGTH_SHORT).show();
        } else {
            resultFragment.startSearch(word, type);
            SearchHistoryManager.getInstance().saveHistory(word);
            hideKeyboard();
            titleBar.setHintWords(SearchTitleBar.DEFAULT_HINT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from results or suggestions returns to recommendations, clears the input and opens
        // the keyboard again instead of leaving. Only back on the recommendations page exits, with
        // the same 200 ms delay that onBackClick uses.
        if (currentFragment != recommendFragment) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .show(recommendFragment).commitAllowingStateLoss();
            currentFragment = recommendFragment;
            recommendFragment.refreshHistory();
            titleBar.clearInput();
            showKeyboardDelayed(500);
            LogUtils.logInfo("GAME_CENTER_SearchActivity", "<onBackPressed> clear");
        } else {
            hideKeyboard();
            //退出搜索页
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        transition.setDuration(150);
                        transition.exit(SearchActivity.this);
                    } catch (Exception e) {                       
                    }
                }
            }, 200);
        }
    }

    /**
     * Clears focus from the input before asking the input method manager to hide the keyboard. If
     * the hide call throws, the stack trace is printed and softInputShown is left unchanged.
     */
    public void hideKeyboard() {
        if(titleBar != null && titleBar.inputEdit != null) {
            View mInputEdit = titleBar.inputEdit;
            mInputEdit.clearFocus();
            //将键盘隐藏
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    softInputShown = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Focus is requested now and again when the delayed task runs, so the input still has focus
     * when showSoftInput is called. Every caller here passes 500 ms, and a null titleBar skips
     * everything.
     */
    public void showKeyboardDelayed(long delayMillis) {
        if(titleBar != null) {
            titleBar.inputEdit.requestFocus();
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(titleBar != null) {
                        View mInputEdit = titleBar.inputEdit;
                        mInputEdit.requestFocus();
                        // 显示键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            try {
                                imm.showSoftInput(mInputEdit,InputMethodManager.SHOW_IMPLICIT);
                                softInputShown = true;
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 初始化转场动画，和持有转场动画监听器。
     */
    private void initTransition() {
        // Starts the enter animation at once and forwards its phases to the listener from
        // PageManager; each forwarding call is skipped when that listener is null.
        transition = new PageTransition();
        transitionListener = PageManager.getInstance().get(intentId);
        transition.setTransitionListener(new TransitionListener() {
            boolean notified = false; // 退出过程中只通知 [onExitProgress] 一次
            @Override
            public void onTransitionEnd(View view, Animator animation) {
                super.onTransitionEnd(view, animation);
                // forward tells entering from exiting. The title bar is shown only once the enter
                // animation ends, and onEnterEnd is posted to the main handler instead of being
                // called directly.
                if (transition.forward) {
                    if (titleBar != null) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                    if (transitionListener != null) {
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                transitionListener.onEnterEnd();
                            }
                        });
                    }
                } else {
                    if (transitionListener != null) {
                        transitionListener.onExitEnd();
                    }
                }
            }
            
            @Override
            public void onTransitionProgress(View view, ValueAnimator animation, float fraction) {
                super.onTransitionProgress(view, animation, fraction);
                if (!transition.forward) {
                    // While exiting, onExitProgress fires when the animation passes 95 percent,
                    // and setting notified stops later frames from sending it again.
                    if (fraction >= 0.95 && !notified) {
                        notified = true;
                        if (transitionListener != null) {
                            transitionListener.onExitProgress();
                        }
                    }
                }
            }

            @Override
            public void onTransitionStart(View view, Animator animation) {
                super.onTransitionStart(view, animation);
                if (transition.forward) {
                    if (transitionListener != null) {
                        transitionListener.onEnterStart();
                    }
                } else {
                    // If no progress notice has been sent when the exit starts, onExitProgress is
                    // sent here at the start.
                    if (!notified) {
                        if (transitionListener != null) {
                            transitionListener.onExitProgress();
                        }                        
                    } 
                }
            }

        });
        // The duration is set before start, and onBackClick and onBackPressed set it again just
        // before exit.
        transition.setDuration(150);
        transition.start(this, R.layout.aa);
    }

}
