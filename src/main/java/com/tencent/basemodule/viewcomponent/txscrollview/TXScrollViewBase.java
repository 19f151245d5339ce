/*
 * Declares ScrollMode, the two ends a loading view can serve, and how a layout attribute value
 * maps to one of them.
 */
package com.tencent.basemodule.viewcomponent.txscrollview;

/**
 * Base of the pull-to-refresh scroll views; holds which end of the list a loading view serves.
 */
public abstract class TXScrollViewBase {

    public enum ScrollMode {
        /** header, pulled down from the start of the list */
        PULL_FROM_START,
        /** footer, pulled up from the end of the list */
        PULL_FROM_END;

        /**
         * Maps the TXScrollView_ScrollMode attribute: 2 is the footer, anything else the header.
         */
        public static ScrollMode fromValue(int value) {
            // Example: 2 gives PULL_FROM_END; 0, 1 or any other value gives PULL_FROM_START.
            return value == 2 ? PULL_FROM_END : PULL_FROM_START;
        }
    }
}
