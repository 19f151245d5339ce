/*
 * Pages its children horizontally. Each child is measured to the layout's full size and placed one
 * width to the right of the previous one, so screen n sits at scrollX = n × width. Touches go
 * through onInterceptTouchEvent and onTouchEvent, which share the down point and the slop test. A
 * recognised horizontal drag scrolls directly; on release snapToScreen starts a Scroller animation
 * that computeScroll advances frame by frame. currentScreen changes only in snapToScreen and
 * refreshScreens, and the listener hears of screen changes, drag offsets and idle/dragging state.
 */
package com.tencent.gclib.HorizonScrollLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children horizontally, one screen each: a drag moves the pages, letting go settles on
 * the nearest screen (or the next one after a fling), and scrollToNextScreen advances by one. In
 * circle mode the last screen is followed by the first.
 */
public class HorizonScrollLayout extends ViewGroup {

    public interface OnTouchScrollListener {
        void onScroll(View view, float xOffset, float yOffset);

        void onScreenChanged(int currentScreen);

        /**
         * newState is 1 while a finger drags the pages and 0 once they rest.
         */
        void onScrollStateChanged(int newState, int oldState);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_TOUCH_SCROLLING = 1;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnTouchScrollListener listener;
    private int currentScreen;
    private int scrollState = STATE_IDLE;
    private boolean circle;
    private boolean enableOverScroll;
    private boolean lockAllWhenTouch;
    /**
     * With the default of 1, the horizontal distance must merely exceed the vertical one; a value
     * of 2 needs twice as much.
     */
    private float scrollSlop = 1f;
    private float downX;
    private float downY;
    private float lastX;

    public HorizonScrollLayout(Context context) {
        this(context, null);
    }

    public HorizonScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnTouchScrollListener(OnTouchScrollListener listener) {
        this.listener = listener;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /**
     * A drag pages only when its horizontal distance exceeds the vertical one times this ratio.
     */
    public void setScrollSlop(float slop) {
        scrollSlop = slop;
    }

    /**
     * While the pages are dragged, no parent may take the touch over (e.g. a list scrolling).
     */
    public void setLockAllWhenTouch(boolean lock) {
        lockAllWhenTouch = lock;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * Lays the screens out again after children were added or removed.
     */
    public void refreshScreens() {
        // After children are removed, the current index may point past the end, so it falls back
        // to the first screen.
        if (currentScreen >= getChildCount()) {
            currentScreen = 0;
        }
        requestLayout();
        // Jumps at once rather than animating, so the view does not wait for the next layout pass
        // to show the right screen.
        scrollTo(currentScreen * getWidth(), 0);
    }

    public void scrollToNextScreen() {
        // Ignored while a finger is dragging, so an automatic advance cannot fight the user.
        if (getChildCount() > 1 && scrollState == STATE_IDLE) {
            snapToScreen(currentScreen + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly the layout's own measured size, which is what makes one child
        // equal one screen.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // For example, with width 1080, child 2 occupies 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // While a snap animation is running, re-laying out must not jump to its end.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    private void snapToScreen(int screen) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        if (circle) {
            // Wraps in both directions. With 3 children, -1 becomes 2 and 3 becomes 0. Outside
            // circle mode the index is clamped to 0..count-1.
            screen = (screen % count + count) % count;
        } else {
            screen = Math.max(0, Math.min(screen, count - 1));
        }
        int dx = screen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, capped at 600. A distance of
        // 0 gives an animation that ends at once.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 600));
        // onScreenChanged fires only when the index really changes, although the snap animation
        // still runs to settle a partial drag.
        boolean changed = screen != currentScreen;
        currentScreen = screen;
        invalidate();
        if (changed && listener != null) {
            listener.onScreenChanged(screen);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's next position and asks for another frame until the
        // animation reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            int old = scrollState;
            scrollState = state;
            if (listener != null) {
                listener.onScrollStateChanged(state, old);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX is set here as well, because onTouchEvent may not see the down event when
                // a child takes it first.
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Returning true takes the gesture away from the child under the finger; from then
                // on the events go to onTouchEvent.
                if (dx > touchSlop && dx > dy * scrollSlop) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag() {
        // Stops any running snap, so the drag continues from wherever the pages currently are.
        scroller.forceFinished(true);
        if (lockAllWhenTouch && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(STATE_TOUCH_SCROLLING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down event, moves arrive here directly, so the same slop
                // test has to be applied again.
                if (scrollState != STATE_TOUCH_SCROLLING) {
                    float dx = Math.abs(event.getX() - downX);
                    if (dx <= touchSlop || dx <= Math.abs(event.getY() - downY) * scrollSlop) {
                        break;
                    }
                    startDrag();
                }
                // A finger moving left gives a positive delta, which scrolls toward later screens.
                int delta = (int) (lastX - event.getX());
                lastX = event.getX();
                int max = (getChildCount() - 1) * getWidth();
                int target = getScrollX() + delta;
                // Clamps between the first and last screen unless over-scroll or circle mode is
                // on. For example, 3 screens of width 1000 allow 0..2000.
                if (!enableOverScroll && !circle) {
                    target = Math.max(0, Math.min(target, max));
                }
                scrollTo(target, 0);
                if (listener != null) {
                    listener.onScroll(this, event.getX() - downX, event.getY() - downY);
                }
                break;
            default:
                if (scrollState == STATE_TOUCH_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int width = Math.max(1, getWidth());
                    // Rounds to the closest screen. With width 1000, scrollX 1400 gives 1 and 1600
                    // gives 2; the max(1, …) avoids dividing by zero before layout.
                    int nearest = (getScrollX() + width / 2) / width;
                    if (getScrollX() < 0) {
                        // Integer division would round a negative scroll such as -300 up to screen
                        // 0. Choosing -1 instead lets circle mode wrap to the last screen, while
                        // normal mode clamps back to 0.
                        nearest = -1;
                    }
                    // Positive velocity means the finger moved right, which goes to the previous
                    // screen. The fling must exceed ten times the system's minimum fling speed;
                    // such a fling overrides the nearest-screen choice.
                    if (velocity > minFlingVelocity * 10) {
                        nearest = currentScreen - 1;
                    } else if (velocity < -minFlingVelocity * 10) {
                        nearest = currentScreen + 1;
                    }
                    snapToScreen(nearest);
                }
                // Runs for every up or cancel, dragged or not. The listener is told only if the
                // state really changes.
                setScrollState(STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
