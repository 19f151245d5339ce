/*
 * Initialises CrashReporter with true; its 500 ms delay makes TaskQueue run it after the
 * zero-delay tasks.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.st.crash.CrashReporter;

public class CrashInitTask extends AbstractTask {
    @Override
    public boolean doInit() throws Exception {
        CrashReporter.init(true);
        return true;
    }

    @Override
    public int getDelay() {
        return 500;
    }

}
