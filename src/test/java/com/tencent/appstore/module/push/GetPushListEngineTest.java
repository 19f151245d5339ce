/*
 * Checks that GetPushListEngine reports the server's push list through the registered
 * GetPushListCallback, and that ids sent in a later request leave those pushes out. Each callback
 * is recorded in the CallbackQueue, and the test reads the calls in order with next(). Element 0
 * of a call is the tag and element 1 is the list.
 */
package com.tencent.appstore.module.push;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.CallbackQueue;
import com.tencent.appstore.module.callback.GetPushListCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.PushInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetPushListEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final GetPushListCallback callback = new GetPushListCallback() {
        public void onGetPushInfoFailed(int errorCode) {
            calls.got("failed", errorCode);
        }

        public void onGetPushInfoSuccess(List<PushInfo> pushes) {
            calls.got("pushes", pushes);
        }
    };

    @Test
    public void pushesNotShownYetArriveWithTheirLinks() throws Exception {
        GetPushListEngine engine = new GetPushListEngine();
        engine.register(callback);

        // An empty id list excludes nothing, so the StubServerRule's server answers with both of
        // its pushes.
        engine.sendRequest(new ArrayList<Long>());
        List<PushInfo> pushes = (List<PushInfo>) calls.next()[1];
        assertEquals(2, pushes.size());
        PushInfo push = pushes.get(0);
        assertEquals("Word Hunt", push.title);
        assertEquals("New animal word pack is here", push.content);
        // The button link must be the action link with the auto-download flag appended, so a
        // change to either link breaks this check.
        assertEquals(push.actionUrl + "&auto_download=true", push.buttonActionUrl);

        // Sending the first push's id back drops that push, which leaves the one push from another
        // package.
        engine.sendRequest(new ArrayList<Long>(Arrays.asList(push.id)));
        pushes = (List<PushInfo>) calls.next()[1];
        assertEquals(1, pushes.size());
        assertEquals("com.nbc.demo.weatherwire", pushes.get(0).pkgName);
    }
}
