/*
 * Checks GetAppListEngine's new-game, must-have and Tencent list requests against the stub server.
 * Only the three callback methods overridden from DefaultGetAppListCallback record anything. A
 * reply through any other callback adds nothing to the queue, so next() would fail on its timeout.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.appstore.module.callback.DefaultGetAppListCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetAppListEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    /**
     * Recorded in this order: newGames as hasNext and games; necessary as hasNext, desc and apps,
     * with img dropped. That puts desc at call[2] and apps at call[3].
     */
    private final DefaultGetAppListCallback callback = new DefaultGetAppListCallback() {
        @Override
        public void onGetNewGameAppSucceeded(int seq, boolean hasNext, List<SimpleGameAppInfo> games) {
            calls.got("newGames", hasNext, games);
        }

        @Override
        public void onGetNecessaryAppSucceed(int seq, boolean hasNext, String img, String desc, List<SimpleGameAppInfo> apps) {
            calls.got("necessary", hasNext, desc, apps);
        }

        @Override
        public void onGetTencentAppFailed(int errorCode) {
            calls.got("tencentFailed", errorCode);
        }
    };

    @Test
    public void newGamesAndMustHaveAppsArrive() throws Exception {
        GetAppListEngine engine = new GetAppListEngine();
        engine.register(callback);

        engine.requestNewGame(true);
        Object[] call = calls.next();
        assertEquals("newGames", call[0]);
        assertFalse(((List<?>) call[2]).isEmpty());

        engine.requestNecessaryApp(true);
        call = calls.next();
        assertEquals("necessary", call[0]);
        assertEquals("The apps every phone needs", call[2]);
        assertEquals("com.nbc.demo.filebox", ((List<SimpleGameAppInfo>) call[3]).get(0).pkgName);
    }

    @Test
    public void aFailedTencentListReachesItsFailureCallback() throws Exception {
        // Makes the stub server answer the Tencent list command with error -5 before the request;
        // the same code must reach the failure callback, showing the engine passes the server's
        // code through unchanged.
        stub.server.failCommand(JceCmd._GetTencentGameList, -5);
        GetAppListEngine engine = new GetAppListEngine();
        engine.register(callback);

        engine.requestTencent(1, true);
        Object[] call = calls.next();
        assertEquals("tencentFailed", call[0]);
        assertEquals(-5, call[1]);
    }
}
