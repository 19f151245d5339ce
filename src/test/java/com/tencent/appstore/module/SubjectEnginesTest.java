/*
 * Checks the subject list and subject detail engines on the stub server. It gets one page of two
 * subjects with more to follow, then the detail of the second subject by its id, then a detail
 * request for an id the catalog lacks. Both callbacks feed one CallbackQueue, and every request
 * waits for its reply, so the replies come back in the order the requests were made.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.GetOemSubjectListResponse;
import com.tencent.protocol.jce.OemSubjectInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubjectEnginesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final GetSubjectListCallback listCallback = new GetSubjectListCallback() {
        public void onGetSubjectListFailed(int errorCode, String message) {
            calls.got("listFailed", errorCode);
        }

        public void onGetSubjectListSuccess(GetOemSubjectListResponse response) {
            calls.got("list", response);
        }
    };
    private final GetSubjectDetailCallback detailCallback = new GetSubjectDetailCallback() {
        public void onGetSubjectDetailFailed(int errorCode, String message) {
            calls.got("detailFailed", errorCode);
        }

        public void onGetSubjectDetailSuccess(OemSubjectInfo info) {
            calls.got("detail", info);
        }
    };

    @Test
    public void aPageOfSubjectsThenTheAppsOfOneAndAnUnknownOneFails() throws Exception {
        GetSubjectListEngine list = new GetSubjectListEngine();
        list.register(listCallback);
        // A page size of 2 with an empty context asks for the first page; hasNext is an int in
        // this response, where 1 means more pages follow.
        list.requestSubjectList(2, new byte[0]);
        Object[] call = calls.next();
        assertEquals("list", call[0]);
        GetOemSubjectListResponse page = (GetOemSubjectListResponse) call[1];
        assertEquals(2, page.subjectList.size());
        assertEquals(1, page.hasNext);

        GetSubjectDetailEngine detail = new GetSubjectDetailEngine();
        detail.register(detailCallback);
        // The id is taken from the list reply rather than fixed in the test, and the detail must
        // echo it back.
        long id = page.subjectList.get(1).baseInfo.subjectId;
        detail.requestSubjectDetail(id);
        call = calls.next();
        assertEquals("detail", call[0]);
        OemSubjectInfo info = (OemSubjectInfo) call[1];
        assertEquals(id, info.baseInfo.subjectId);
        assertEquals(4, info.appList.size()); // the catalog's second subject has four apps

        // The stub server holds no subject 999, so the failure arrives at detailFailed with -1;
        // only the code is recorded, not the message.
        detail.requestSubjectDetail(999);
        call = calls.next();
        assertEquals("detailFailed", call[0]);
        assertEquals(-1, call[1]);
    }
}
