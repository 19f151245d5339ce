/*
 * Checks GetNPCActivityEngine through NPCCallback. A plain request yields the "Racing week"
 * activity under the "npc" tag. Once the server is told to fail the command, the failure code
 * arrives unchanged under "failed". Results are read from the CallbackQueue in arrival order.
 */
package com.tencent.appstore.npc;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.CallbackQueue;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.NPCActivityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetNPCActivityEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final NPCCallback callback = new NPCCallback() {
        public void onGetNPCSuccess(NPCActivityInfo info) {
            calls.got("npc", info);
        }

        public void onGetNPCFailed(int errorCode) {
            calls.got("failed", errorCode);
        }
    };

    @Test
    public void theActivityOfHighestPriorityIsPickedAndAFailureIsReported() throws Exception {
        GetNPCActivityEngine engine = new GetNPCActivityEngine();
        engine.register(callback);

        engine.requestNPCData();
        Object[] call = calls.next();
        assertEquals("npc", call[0]);
        assertEquals("Racing week", ((NPCActivityInfo) call[1]).activityName);

        // From here on the server answers this command with -7, so the second request takes the
        // failure path and must pass that exact code to the callback.
        stub.server.failCommand(JceCmd._GetNPCActivityInfo, -7);
        engine.requestNPCData();
        call = calls.next();
        assertEquals("failed", call[0]);
        assertEquals(-7, call[1]);
    }
}
