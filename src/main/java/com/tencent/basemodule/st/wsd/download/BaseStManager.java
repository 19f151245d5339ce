/*
 * Base for stat managers: a Callback holding an optional Reporter2 listener, null until
 * setListener is called.
 */
package com.tencent.basemodule.st.wsd.download;

import com.tencent.basemodule.st.wsd.listener.Callback;
import com.tencent.basemodule.st.wsd.listener.Reporter2;

public abstract class BaseStManager implements Callback {
    protected Reporter2 listener;

    protected BaseStManager() {
        this.listener = null;
    }

    public void setListener(Reporter2 reporter2) {
        this.listener = reporter2;
    }
}
