/*
 * Feeds vertical drags to the inherited refreshHeader while the list is at its start, and releases
 * it when the gesture ends. Events always continue to the parent's onTouchEvent.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BounceVRecyclerView extends LRecyclerView {
        public BounceVRecyclerView(Context context) {
            super(context);
        }

        public BounceVRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BounceVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        /**
         * Last raw screen Y; -1 marks that no gesture position is held.
         */
        private float lastRawY = -1;
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // If no position is held, the current one is used so the first delta is zero.
            if(lastRawY == -1)
            {
                lastRawY = event.getRawY();
            }
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastRawY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                {
                    // Half of the finger movement is applied to the header
                    float l = event.getRawY() - lastRawY;
                    // For example, moving from raw Y 300 to 360 gives 60, halved to 30, so onMove
                    // receives -30.
                    l = l / 2;
                    lastRawY = event.getRawY();
                    if(isScrolledToStart())
                    {
                        refreshHeader.onMove(-l);
                    }

                }
                break;
                default:
                {
                    // This covers every action other than DOWN and MOVE, since getAction() is not
                    // masked; it resets the sentinel and releases the header when at the start.
                    lastRawY = -1;
                    if(isScrolledToStart())
                        refreshHeader.release();
                }
                break;
            }
            return super.onTouchEvent(event);
        }
    }
