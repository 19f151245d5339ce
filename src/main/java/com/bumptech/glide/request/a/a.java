package com.bumptech.glide.request.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A simple animation factory that uses {@link android.view.animation.AlphaAnimation} to perform simple fade in
 * animations.
 *
 */
public class a<T extends Drawable> implements d<T> {

    private final int duration;
    private final g<T> factory;

    private b<T> animatedCache;
    private b<T> plainCache;

    public a() {
        // Default fade duration is 300 ms.
        this(300);
    }

    /**
     * Create a new factory that produces transitions that animate view contents from 0 to 100 percent opacity with the
     * given duration.
     *
     * @param duration The duration the fade animation should run in ms.
     */
    public a(int duration) {
        this(new g<T>(new FadeInFactory(duration)), duration);
    }

    public a(Context context, int animationId, int duration) {
        this(new g<T>(context, animationId), duration);
    }

    public a(Animation animation, int duration) {
        this(new g<T>(animation), duration);
    }

    a(g<T> viewAnimator, int duration) {
        this.factory = viewAnimator;
        this.duration = duration;
    }

    @Override
    public c<T> a(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache) {
            return e.b();
        } else if (isFirstResource) {
            return animatedTransition();
        } else {
            return plainTransition();
        }
    }

    private c<T> animatedTransition() {
        // Built lazily on first use and then reused for every later call, so the factory's
        // transition is created at most once.
        if (animatedCache == null) {
            c<T> transition = factory.a(false /*isFromMemoryCache*/, true /*isFirstResource*/);
            animatedCache = new b<T>(transition, duration);
        }
        return animatedCache;
    }

    private c<T> plainTransition() {
        // Same lazy build-once caching as animatedTransition, but for non-first resources.
        if (plainCache == null) {
            c<T> transition = factory.a(false /*isFromMemoryCache*/, false /*isFirstResource*/);
            plainCache = new b<T>(transition, duration);
        }
        return plainCache;
    }

    private static class FadeInFactory implements f.a {
        private final int duration;

        FadeInFactory(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation a() {
            // Opacity goes from 0 to 1, so the view starts fully transparent.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);

            return animation;
        }
    }
}
