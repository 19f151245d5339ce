/*
 * Sends requests through a minimal BaseRequestEngine subclass. Every callback is pushed onto a
 * blocking queue as an array of request id, error code and payload, which the test takes with
 * next. Results are checked together with the list of commands the server saw. Cases cover answers
 * after a single auth, a server error code, an unreachable server with shortened retries, a cancel
 * racing a decoded answer, and a flex push that stops a command from being sent.
 */
package com.tencent.basemodule.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.callback.Listener;
import com.tencent.basemodule.network.cssecurity.ResponseItem;
import com.tencent.basemodule.network.flex.FlexPushHandler;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.protocol.jce.FlexPushInfo;
import com.tencent.protocol.jce.GetNewCategoryListRequest;
import com.tencent.protocol.jce.GetNewCategoryListResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.RetryCfg;
import com.tencent.protocol.jce.SearchGameRequest;
import com.tencent.protocol.jce.SearchGameResponse;
import com.tencent.protocol.jce.SettingInfo;
import com.tencent.protocol.jce.flexSettingInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A request sent through BaseRequestEngine travels FlexManager, the auth gate, ProtocolManager and
 * the HTTP task to the stand-in server, and its decoded answer or error comes back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRequestEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** An engine as the app's engines are made: it sends a struct and keeps what comes back. */
    static class Engine extends BaseRequestEngine<Listener> {
        /**
         * Filled from callback threads and drained by next on the test thread; success entries
         * carry error code 0.
         */
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

        int request(JceStruct request) {
            return send(request);
        }

        int request(List<JceStruct> requests) {
            return send(requests);
        }

        /**
         * Blocks up to 30 seconds and fails with "no callback" if nothing arrives.
         */
        Object[] next() throws InterruptedException {
            Object[] result = results.poll(30, TimeUnit.SECONDS);
            assertTrue("no callback", result != null);
            return result;
        }

        @Override
        protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
            results.add(new Object[] {requestId, 0, response});
        }

        @Override
        protected void onRequestFailed(int requestId, int errCode, JceStruct request, JceStruct response) {
            results.add(new Object[] {requestId, errCode, response});
        }

        /**
         * A batch request succeeds with one callback carrying a ResponseItem list rather than a
         * single struct.
         */
        @Override
        protected void onRequestSuccessed(int requestId, List<ResponseItem> items) {
            results.add(new Object[] {requestId, 0, items});
        }
    }

    private static SearchGameRequest search(String keyword) {
        SearchGameRequest request = new SearchGameRequest();
        request.keyword = keyword;
        request.pageSize = 30;
        return request;
    }

    @Test
    public void requestsAreAnsweredAfterOneAuth() throws Exception {
        Engine engine = new Engine();

        int id = engine.request(search("chess"));
        Object[] result = engine.next();
        assertEquals(id, result[0]);
        assertEquals(0, result[1]);
        assertEquals(2, ((SearchGameResponse) result[2]).totalCount);

        GetNewCategoryListRequest categories = new GetNewCategoryListRequest();
        categories.reqType = -2;
        engine.request(categories);
        GetNewCategoryListResponse answer = (GetNewCategoryListResponse) engine.next()[2];
        assertEquals("Puzzle", answer.categoryList.get(0).categoryName);

        // Only one _Auth precedes both requests, so the second request goes out without a new
        // auth.
        assertEquals(Arrays.asList(JceCmd._Auth, JceCmd._SearchGame, JceCmd._GetNewCategoryList),
                stub.server.commands());
    }

    @Test
    public void serverErrorReachesTheFailureCallback() throws Exception {
        // The server answers _SearchGame with -5, which must arrive as the errCode of the failure
        // callback.
        stub.server.failCommand(JceCmd._SearchGame, -5);
        Engine engine = new Engine();

        engine.request(search("chess"));
        assertEquals(-5, engine.next()[1]);
    }

    @Test
    public void unreachableServerReachesTheFailureCallback() throws Exception {
        stub.server.stop();
        // Limits retries to 2 at 10 ms intervals, with a 20-second cap, so the failure arrives
        // within next's 30-second wait.
        RetryCfg cfg = new RetryCfg();
        cfg.maxRetryCount = 2;
        cfg.maxWaitDuration = 20000;
        cfg.retryInterval = 10;
        cfg.noNetworkRetryInterval = 10;
        cfg.retryRatio = 1;
        RetryConfig.getInstance().applyConfig(cfg);
        Engine engine = new Engine();

        engine.request(search("chess"));
        assertEquals(-825, engine.next()[1]);
    }

    @Test
    public void aRequestCancelledWhileItsAnswerIsDecodedGetsNoCallback() throws Exception {
        Engine engine = new Engine();
        int id = engine.request(search("chess"));
        // Cancelling a pending request returns true.
        assertTrue(engine.cancel(id));

        // the network thread had found the request before the cancel and now hands over the decoded answer
        engine.onHttpProtocoRequestFinish(id, 0, new ArrayList<ResponseItem>());
        assertTrue(engine.results.isEmpty());
    }

    @Test
    public void flexLimitedCommandsAreNotSent() throws Exception {
        flexSettingInfo limits = new flexSettingInfo();
        limits.cmds = new ArrayList<Integer>(Arrays.asList(JceCmd._GetNewCategoryList));
        FlexPushInfo push = new FlexPushInfo();
        push.version = 7;
        // The limits struct is encoded and wrapped in a SettingInfo, then pushed with version 7.
        push.SettingInfo = new ArrayList<SettingInfo>(Arrays.asList(new SettingInfo((byte) 1, JceSerializer.encode(limits))));
        FlexPushHandler.getInstance().onPushInfo(push);
        try {
            Engine engine = new Engine();
            engine.request(Arrays.<JceStruct>asList(search("chess"), new GetNewCategoryListRequest()));

            // The batch comes back as one callback; only the search's item is checked here.
            List<ResponseItem> items = (List<ResponseItem>) engine.next()[2];
            assertEquals(2, ((SearchGameResponse) items.get(0).responseStruct).totalCount);
            // The limited command never reached the server: only auth and the search were sent.
            assertEquals(Arrays.asList(JceCmd._Auth, JceCmd._SearchGame), stub.server.commands());
        } finally {
            // Runs in finally so this second push follows the limit push even when an assertion
            // above fails.
            FlexPushInfo clear = new FlexPushInfo();
            clear.version = -1;
            FlexPushHandler.getInstance().onPushInfo(clear);
        }
    }
}
