/*
 * Calls AppDetailRequest directly, with no screen, and collects listener callbacks in a
 * CallbackQueue that calls.next reads in order. Each callback is queued as a tag followed by its
 * arguments, so index 0 is the tag and the arguments start at index 1. Two instances share the
 * same listener: one with requestType 0 for the detail, one with 1 for comments.
 */
package com.tencent.appstore.appdetail.request;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.CallbackQueue;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.CommentDetail;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.OemChannelAppKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

/**
 * The detail page's requests, one engine for each kind as the detail page holds them: the app's
 * detail, then its comments page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDetailRequestTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    /**
     * Only the two callbacks under test are overridden; NoOpAppDetailListener supplies the rest.
     */
    private final AppDetailListener listener = new NoOpAppDetailListener() {
        @Override
        public void onAppDetailLoaded(int requestID, Map<String, OemADAppDetail> details) {
            calls.got("detail", details);
        }

        @Override
        public void onCommentListLoaded(int requestID, long total, int hasNext, byte[] contextData, ArrayList<CommentDetail> comments) {
            calls.got("comments", total, hasNext, contextData, comments);
        }
    };

    @Test
    public void detailOfTheAppAskedForThenItsCommentsPageOn() throws Exception {
        String pkg = "com.nbc.demo.chessmaster";
        AppDetailRequest detail = new AppDetailRequest();
        detail.requestType = 0;
        detail.register(listener);
        OemChannelAppKey key = new OemChannelAppKey();
        key.pkgName = pkg;
        key.channelId = "";
        ArrayList<OemChannelAppKey> keys = new ArrayList<OemChannelAppKey>();
        keys.add(key);
        detail.requestAppDetailBatch(keys, 0, "wifi");
        Map<String, OemADAppDetail> details = (Map<String, OemADAppDetail>) calls.next()[1];
        // The map must hold exactly the one package asked for, under its catalog name.
        assertEquals(1, details.size());
        assertEquals("Chess Master", details.get(pkg).appName);

        AppDetailRequest comments = new AppDetailRequest();
        comments.requestType = 1;
        comments.register(listener);
        // An empty context asks for the first page of 10.
        comments.requestCommentList(pkg, 10, new byte[0]);
        Object[] call = calls.next();
        // call[1] is the total of 12, call[2] the hasNext flag of 1, and call[4] the first 10
        // comments.
        assertEquals(12L, call[1]);
        assertEquals(1, call[2]);
        assertEquals(10, ((ArrayList<?>) call[4]).size());
        // The context bytes from the first answer are passed back to get the next page, which
        // holds the remaining 2 with hasNext 0.
        comments.requestCommentList(pkg, 10, (byte[]) call[3]);
        call = calls.next();
        assertEquals(0, call[2]);
        assertEquals(2, ((ArrayList<?>) call[4]).size());
    }
}
