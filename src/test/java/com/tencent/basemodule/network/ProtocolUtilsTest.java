/*
 * Feeds the response codec input it cannot read, and checks that parseRsp and decodeStruct answer
 * with null rather than throwing.
 */
package com.tencent.basemodule.network;

import com.tencent.protocol.jce.SearchGameRequest;
import com.tencent.protocol.jce.SearchGameResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertNull;

/**
 * A wrong or cut answer gives the codec's failure result (null) instead of a struct; the whole
 * path of a good packet is covered by BaseRequestEngineTest.
 */
public class ProtocolUtilsTest {

    @Test
    public void wrongOrShortBufferGivesNoResult() {
        assertNull(ProtocolUtils.parseRsp(new byte[]{1, 2, 3}));
        // A text page returned in place of a packet must fail the same way as too few bytes.
        assertNull(ProtocolUtils.parseRsp("<html>busy</html>".getBytes()));

        SearchGameResponse answer = new SearchGameResponse();
        answer.correctList = new ArrayList<String>();
        // Encoding a real struct gives a first field the decoder accepts, so only the cut can make
        // the decode fail.
        byte[] body = ProtocolUtils.serialize(answer);
        // cut after the first field: the required ones after it are missing
        assertNull(ProtocolUtils.decodeStruct(new SearchGameRequest(), Arrays.copyOf(body, 1), null));
    }
}
