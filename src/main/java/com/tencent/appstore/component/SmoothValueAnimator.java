/*
 * Drives a float property of a target object toward a goal value in small, smooth steps. The
 * constructor looks up a one-float setter by reflection: "set" plus the property name with its
 * first letter capitalised. animateTo applies decreases and near-complete values at once.
 * Otherwise it runs an ObjectAnimator from currentValue to animValue, which stops just short of
 * the goal. When that animation ends without being cancelled, or at once on SDK 10 and below, the
 * handler creeps animValue up by 0.01 per message until it passes targetValue. currentValue,
 * animValue, targetValue and cancelled are shared between animateTo, the animator listener, the
 * handler and stop.
 */
package com.tencent.appstore.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.tencent.basemodule.common.systemevent.MemoryTrimmer;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * 平滑动画
 */
@SuppressLint("NewApi")
public class SmoothValueAnimator {

    public Object target;
    public String propertyName;
    public Method setterMethod;

    /**
     * Read once per instance; on SDK 10 and below, animateTo skips ObjectAnimator and relies on
     * the handler's steps alone.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Time of the previous animateTo call; it stays 0 until the first call, so the first measured
     * gap is huge and falls back to defaultDuration.
     */
    public long startTime;
    public long defaultDuration = 500;
    public long duration = defaultDuration;

    public float currentValue;
    public float targetValue;
    public float animValue;

    public SmoothValueAnimator(Object obj, String propertyName) {
        this.target = obj;
        this.propertyName = propertyName;

        try {
            if (!TextUtils.isEmpty(propertyName)) {
                String spName = null;
                if (propertyName.length() > 1) {
                    // For example, "progress" becomes "setProgress".
                    spName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                } else {
                    // A one-letter name such as "x" becomes "setX".
                    spName = "set" + propertyName.substring(0, 1).toUpperCase();
                }

                // getDeclaredMethod sees only methods declared on the target's own class, not
                // inherited ones. If none matches, setterMethod stays null and invokeSetter does
                // nothing.
                this.setterMethod = obj.getClass().getDeclaredMethod(spName, new Class<?>[]{float.class});
            }
        } catch (NoSuchMethodException e1) {
        }
    }

    /**
     * Does nothing when no setter was found or the target is null, and swallows any exception from
     * the reflective call.
     */
    public void invokeSetter(float value) {
        if (this.setterMethod != null) {
            try {
                if (target != null) {
                    setterMethod.invoke(target, value);
                }
            } catch (Exception e) {

            }
        }
    }

    public ObjectAnimator animator;

    public Random random = new Random();

    public void animateTo(float targetValue, float maxValue) {

        // Zero counts as "not started yet", so the first call snaps currentValue to the goal and
        // nothing animates.
        if (currentValue == 0.0F) {
            currentValue = targetValue;
        }

        // A decrease is applied immediately with no animation, and becomes the new starting point.
        if (currentValue > targetValue) {
            invokeSetter(targetValue);
            currentValue = targetValue;
            return;
        } else if (targetValue >= maxValue * completeRatio) {
            // Values at or above completeRatio of maxValue finish at once: with max 100, a goal of
            // 99.5 is at least 99, so pending steps and the animator are cancelled and the goal is
            // set directly.
            stop();
            invokeSetter(targetValue);
            return;
        } else {
            this.targetValue = targetValue;
            invokeSetter(currentValue);
        }

        float value = targetValue - currentValue;
        if (value < 0.0F) {
            return;
        }

        // The animator covers all but the last 0.5 of the gap, and the handler steps cover the
        // rest. From 10 to 20 the animator runs to 19.5. From 10 to 10.4 the gap is 0.4, so it
        // runs to 10 + 0.4 × 0.8 = 10.32.
        if (value > 0.5D) {
            animValue = (float) (targetValue - 0.5D);
        } else {
            animValue = currentValue + value * 0.8F;
        }
        // The duration is 1.5 times the time since the previous call, so a caller reporting every
        // 400 ms gets 600 ms animations. A gap of 0 ms, or one over 10 s (including the first
        // call), falls back to defaultDuration.
        duration = Math.abs((long) ((System.currentTimeMillis() - startTime) * 1.5));
        startTime = System.currentTimeMillis();
        if (duration == 0 || duration > 10000) {
            duration = defaultDuration;
        }

        if (target != null) {
            if (sdkVersion > 10) {
                try {
                    if (animator != null) {
                        // Cancelling the old animator fires its onAnimationCancel, setting
                        // cancelled, so its onAnimationEnd does not post a step message.
                        animator.cancel();
                    }
                    // ObjectAnimator resolves the setter from propertyName by itself; the
                    // reflective setterMethod is only used for the direct jumps and handler steps.
                    animator = ObjectAnimator.ofFloat(target,
                            propertyName, currentValue, animValue);
                    if (animator != null) {
                        animator.setDuration(duration);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // A new run drops any step messages still queued from the previous
                                // one and clears the cancelled flag.
                                handler.removeMessages(1);

                                cancelled = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!cancelled) {
                                    // 动画结束且未被取消时，由handler继续逐步推进
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                cancelled = true;
                            }
                        });

                        try {
                            animator.start();
                        } catch (Throwable ex) {
                        }
                    }
                } catch (Throwable ex) {
                    // Any throwable while building the animator only triggers a GC request.
                    // currentValue below still advances to animValue.
                    MemoryTrimmer.getInstance().requestGc();
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }


        // currentValue moves to the animation's end value right away, so the next call's animator
        // starts where this one is heading, not where it visually is.
        currentValue = animValue;
    }

    public boolean cancelled = false;
    /**
     * Fraction of maxValue at which animateTo stops animating and sets the value directly.
     */
    public float completeRatio = 0.99f;

    /**
     * A Handler created with the no-argument constructor is bound to the looper of the thread that
     * builds this object, so steps run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each step adds 0.01. Going from 19.5 to 20 takes about 50 steps of 90–140
                    // ms, roughly 5–7 seconds. The loop ends once animValue passes targetValue,
                    // because the exact-equality check rarely holds with float sums.
                    animValue += 0.01;

                    if (animValue <= targetValue) {
                        invokeSetter(animValue);

                        if (Float.compare(animValue, targetValue) != 0) {
                            // The delay is randomised between 90 and 140 ms.
                            handler.sendEmptyMessageDelayed(1,
                                    (long) (90 + random.nextFloat() * 50));
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 停止动画
     */
    public void stop() {
        // Keeps the last stepped value as the starting point for the next animateTo, then cancels
        // both the queued steps and the animator.
        this.currentValue = this.animValue;
        handler.removeMessages(1);
        if (animator != null) {
            animator.cancel();
        }
    }
}
