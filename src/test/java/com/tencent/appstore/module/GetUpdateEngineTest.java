/*
 * Builds the request list with installed(), then reads the answer twice: once from the queued
 * callback and once from the NacCache list "game_update_info_list". The cache is read right after
 * next() returns, so the engine must have written it before calling back.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.callback.GetUpdateCallback;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GameInfoForUpdate;
import com.tencent.protocol.jce.GameUpdateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check answers the apps whose catalog version is newer, and keeps them where the
 * update manager reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetUpdateEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final GetUpdateCallback callback = new GetUpdateCallback() {
        public void onGetUpdateInfoFailed(int errorCode) {
            calls.got("failed", errorCode);
        }

        public void onGetUpdateInfoSuccess(List<SimpleAppModel> apps) {
            calls.got("updates", apps);
        }
    };

    /**
     * Builds the request entry for one installed app; only the package name and version code are
     * set.
     */
    private static GameInfoForUpdate installed(String pkg, int versionCode) {
        GameInfoForUpdate info = new GameInfoForUpdate();
        info.packageName = pkg;
        info.versionCode = versionCode;
        return info;
    }

    @Test
    public void newerVersionsAreAnsweredAndCachedForTheUpdateManager() throws Exception {
        GetUpdateEngine engine = new GetUpdateEngine();
        engine.register(callback);
        ArrayList<GameInfoForUpdate> apps = new ArrayList<GameInfoForUpdate>();
        // chessmaster at version 1 is behind the catalog's version 3, which the cache check below
        // shows; sudoku at 7 gets no update, so exactly one model comes back.
        apps.add(installed("com.nbc.demo.chessmaster", 1));
        apps.add(installed("com.nbc.demo.sudoku", 7));

        engine.sendRequest(apps);
        Object[] call = calls.next();
        assertEquals("updates", call[0]);
        List<SimpleAppModel> updates = (List<SimpleAppModel>) call[1];
        assertEquals(1, updates.size());
        assertEquals("com.nbc.demo.chessmaster", updates.get(0).packageName);

        List<GameUpdateInfo> cached = (List<GameUpdateInfo>) NacCache.getInstance().loadList("game_update_info_list", GameUpdateInfo.class);
        assertEquals(1, cached.size());
        assertEquals(3, cached.get(0).versionCode);
    }
}
