/*
 * Text view that shows hot words one at a time, stepping every cycleDelay milliseconds with
 * animations. setHotWords chooses the list to cycle, falling back to a one-entry list holding a
 * randomly picked placeholder word, and startCycle, pause, resume and stop drive the loop through
 * state, running and two posted runnables. Each step in showNextWord either switches the word at
 * once on the first show or starts inAnimation, whose end callback switches the word and plays
 * outAnimation. The next step is posted cycleDelay later. While real hot words are set, each step
 * also queues an exposure report through ExposureStrategy.
 */
package com.tencent.appstore.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.helper.StatModelHelper;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.st.wsd.strategy.ExposureStrategy;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.AppHotWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索框里面的自动循环滚动的热词控件
 */
public class SearchTxtCycleShowView extends CycleShowView implements Animation.AnimationListener {
    public final String TAG = SearchTxtCycleShowView.class.getSimpleName();

    /**
     * 热词数据
     */
    public List<AppHotWord> hotWords;

    /**
     * 切换动作前动画
     */
    public Animation inAnimation;

    /**
     * 切换动作后动画
     */
    public Animation outAnimation;

    /**
     * 循环切换当前索引号
     **/
    public int curIndex;

    /**
     * 循环暂停标志
     **/
    public volatile boolean paused = true;
    /**
     * Set by startCycle and cleared by stop; autoAdvanceRunnable only steps while it is true, and
     * resume does nothing while it is false.
     */
    public volatile boolean running = false;

    /**
     * 控件状态：
     * -1 未初始化
     * 0 运行中
     * 1 暂停中
     **/
    public volatile int state = -1;

    /**
     * 最后展示的热词
     */
    public AppHotWord lastItem = null;

    /**
     * 第一条显示模式
     **/
    public boolean firstShow = true;

    /**
     * 热词列表是否与上次设置的相同
     */
    public boolean sameList = false;

    /**
     * 第一条输入框提示词
     */
    public AppHotWord placeholderWord;

    /**
     * The list actually cycled: hotWords itself when it is non-empty, otherwise a fresh list
     * holding only placeholderWord. paused follows this and is false only while real hot words are
     * in use.
     */
    public List<AppHotWord> words;


    /**
     * Milliseconds from the start of one step to the next.
     */
    public final long cycleDelay = 3000;

    public String sourceId = "";
    public ExposureStrategy exposureReporter = new ExposureStrategy();
    /**
     * Scene of the last type-100 exposure; a report with a different scene clears the strategy
     * first.
     */
    public int lastExposureId = -9999;


    public SearchTxtCycleShowView(Context context) {
        this(context, null);
    }

    public SearchTxtCycleShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // words is still null here, so resetIndex sets curIndex to -1 and the first
        // getNextPosition yields 0.
        resetIndex();
        running = false;
        state = -1;
        firstShow = true;
        paused = true;

        placeholderWord = new AppHotWord();

        // The placeholder is one random entry of the string array, or a fixed string when the
        // array is empty.
        String[]arr = getResources().getStringArray(R.array.e);
        Random rand = new Random();
        if (arr.length > 0) {
            placeholderWord.word = arr[rand.nextInt(arr.length)];
        } else {
            placeholderWord.word = getResources().getString(R.string.a85);
        }

        words = new ArrayList<>();
        words.add(placeholderWord);

        inAnimation = AnimationUtils.loadAnimation(
                context, R.anim.ab);
        // Only inAnimation reports its end to this view; outAnimation has no listener, so playing
        // it never triggers another switch.
        if (inAnimation != null) {
            inAnimation.setAnimationListener(this);
        }

        outAnimation = AnimationUtils.loadAnimation(context,
                R.anim.aa);
    }


    public void setHotWords(List<AppHotWord> hotWordList, String sourceId) {
        this.sourceId = sourceId;
        // sourceId is stored in every case. An equal list changes nothing else. No path resets
        // curIndex, and the modulo in getNextPosition brings a stale index back inside the new
        // size.
        if (this.hotWords != null && this.hotWords.equals(hotWordList)) {
            sameList = true;
        } else {
            sameList = false;
            this.hotWords = hotWordList;

            if (hotWords == null || hotWords.isEmpty()) {
                paused = true;
                words = new ArrayList<>();
                words.add(placeholderWord);

            } else {
                paused = false;
                // The caller's list is used as is, not copied.
                words = hotWords;
            }
        }
    }

    @Override
    public int getCount() {
        return (words == null ? 0 : words.size());
    }

    public Object getItemAt(int pos) {
        Object ret = null;
        if (words != null && pos >= 0) {
            if (pos <= words.size() - 1) {
                ret = words.get(pos);
            }
        }
        return ret;
    }

    @Override
    public int getCurIndex() {
        return curIndex;
    }

    @Override
    public Object getCurItem() {
        return getItemAt(getCurIndex());
    }

    public Object getLastItem() {
        return lastItem;
    }

    /**
     * 显示下一个热词
     * 第一条显示和其他显示后动画不同
     */
    public void showNextWord() {
        if (state == 0) {
            // With a single word, once the first show is done no animation runs and the text
            // stays, but the loop keeps rescheduling itself.
            if (firstShow || getCount() > 1) {
                if (firstShow) {
                    // 第一条先切换热词数据再播放动画
                    switchWord();
                    // On the first step the word is switched before outAnimation so it appears at
                    // once; no inAnimation is played.
                    startAnimation(outAnimation);
                } else {
                    if (inAnimation != null) {
                        startAnimation(inAnimation);
                    }
                }
            }

            if (!paused) {
                // On the first step lastItem is the word just switched in; on later steps the
                // switch only happens in onAnimationEnd, so lastItem is still the word being
                // animated out.
                reportExposure(lastItem, 100);
            }
            // Scheduled even when no animation ran; pause and stop remove it.
            postDelayed(autoAdvanceRunnable, cycleDelay);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 在动画结束时执行切换热词的逻辑，这样在动画播放结束后直接看到热词展示
        switchWord();
        // This callback does not check state, so an inAnimation already playing when pause or stop
        // is called still switches the word.
        startAnimation(outAnimation);

        // Runs once per animated switch, after the new text is set and outAnimation has started.
        onCycleComplete();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 切换热词
     */
    public void switchWord() {
        // getNextPosition advances curIndex before the lookup, so each call moves one word
        // forward; with an empty list it returns 0, the item is null and the text stays unchanged.
        Object item = getItemAt(getNextPosition());
        if (item != null) {
            try {
                AppHotWord word = (AppHotWord) item;
                setText(word.word);
            } catch (Exception e) {

            }
        }
        // lastItem follows item even when it is null.
        lastItem = (AppHotWord) item;
        firstShow = false;
    }


    /**
     * Runner to move to the next word
     */
    public Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted only by startCycle; unlike autoAdvanceRunnable it does not check running.
            showNextWord();
        }
    };


    public Runnable autoAdvanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                showNextWord();
            }
        }
    };

    /**
     * Starts from a random word: resetIndex, then firstShow so the first step switches without
     * inAnimation, after delayTime milliseconds.
     */
    public void startCycle(long delayTime) {
        resetIndex();
        running = true;
        state = 0;
        firstShow = true;
        postDelayed(advanceRunnable, delayTime);
    }

    public void resume() {
        // Only a cycle that was started and not stopped resumes; the step runs right away instead
        // of after cycleDelay, and firstShow keeps its value.
        if (running && state != 0) {
            state = 0;
            post(autoAdvanceRunnable);
        }
    }

    public void pause() {
        // running stays true, so resume can restart the loop after both runnables are removed.
        state = 1;
        if (advanceRunnable != null) {
            removeCallbacks(advanceRunnable);
        }

        if (autoAdvanceRunnable != null) {
            removeCallbacks(autoAdvanceRunnable);
        }
    }

    public void stop() {
        // Unlike pause, running is cleared, so only startCycle can begin again.
        resetIndex();
        running = false;
        state = -1;

        if (advanceRunnable != null) {
            removeCallbacks(advanceRunnable);
        }

        if (autoAdvanceRunnable != null) {
            removeCallbacks(autoAdvanceRunnable);
        }
    }

    /**
     * 标识初始化状态
     **/
    public boolean initialized = true;

    /**
     * 准备显示下一条热词
     */
    public int getNextPosition() {
        int ret = 0;
        if (getCount() > 0) {
            // Example with three words: curIndex -1 becomes 0 and 2 becomes 0; if the list shrank
            // from five words to two, curIndex 4 becomes 5 % 2 = 1. A negative result is returned
            // as 0.
            curIndex = ++curIndex % getCount();
            curIndex = curIndex % getCount();
            ret = (curIndex >= 0 ? curIndex : 0);
        }
        return ret;
    }

    public void reportExposure(final AppHotWord word, final int exposureType) {
        if (word == null) {
            return;
        }

        // Reports only when the view sits in a BaseActivity; any other context returns without
        // reporting.
        final Context context = getContext();
        if (!(context instanceof BaseActivity)) {
            return;
        }

        // Building and marking the info run through TaskExecutor, not within this call.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                STInfoV2 info = StInfoFactory.buildCommonInfo(getContext(), exposureType);
                if (info != null) {
                    info.slotId = StatModelHelper.joinKey("01", "001");

                    if (exposureType == 100) {
                        if (exposureReporter == null) {
                            exposureReporter = new ExposureStrategy();
                        }

                        // Type-100 exposures are kept per scene: a new scene clears the strategy
                        // before the info is marked.
                        if (lastExposureId != info.scene) {
                            lastExposureId = info.scene;
                            exposureReporter.clear();
                        }
                        exposureReporter.markExposure(info);
                    }
                }

            }
        });
    }

    public void resetIndex() {

        if (getCount() > 0) {
            Random rand = new Random();
            // nextInt gives 0 to count-1, minus one gives -1 to count-2, so the next
            // getNextPosition lands on any word from 0 to count-1; with four words a draw of 0
            // gives -1 and then word 0.
            curIndex = rand.nextInt(getCount()) - 1;
        } else {
            curIndex = -1;
        }

    }

}
