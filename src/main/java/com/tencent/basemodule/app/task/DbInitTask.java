/*
 * Initialises the global database through GlobalDbHolder, then calls release on that same holder.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.db.GlobalDbHolder;

public class DbInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        GlobalDbHolder.getInstance().initDatabase();
        GlobalDbHolder.getInstance().release();
        return true;
    }
}
