package com.tencent.basemodule.app.task;

import com.tencent.basemodule.db.DatabaseManager;

/**
 * Opens the database once so it is created or upgraded, then releases it.
 */
public class DbInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        DatabaseManager.getInstance().initDatabase();
        DatabaseManager.getInstance().release();
        return true;
    }
}
