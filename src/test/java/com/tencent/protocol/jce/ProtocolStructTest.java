/*
 * Builds a list response that holds one nested app struct both in a list and in a map, encodes it
 * with JceSerializer and decodes it back. It then checks that a negative int, a byte, byte arrays,
 * a non-ASCII string, a long above 32 bits, a double and the nested collections all come back
 * equal, and what unset fields decode to.
 */
package com.tencent.protocol.jce;

import com.tencent.basemodule.network.support.JceSerializer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProtocolStructTest {

    @Test
    public void structWithNestedStructListMapAndBytesSurvivesWriteAndRead() {
        SimpleGameAppInfo app = new SimpleGameAppInfo();
        app.pkgName = "com.nbc.demo.chessmaster";
        app.appName = "国际象棋";
        app.appId = 101;
        // 1L << 33 is 8589934592, which does not fit in an int.
        app.fileSize = 1L << 33;
        app.averageRating = 4.5;
        // Holds zero and a negative value, so signed bytes must round-trip unchanged.
        app.recommendId = new byte[]{1, 0, -1};
        ArrayList<SimpleGameAppInfo> apps = new ArrayList<SimpleGameAppInfo>();
        apps.add(app);
        GetAppListResponse rsp = new GetAppListResponse();
        rsp.ret = -7;
        rsp.hasNext = 1;
        rsp.contextData = "10".getBytes();
        rsp.appList = apps;
        rsp.newGameList = new HashMap<Integer, ArrayList<SimpleGameAppInfo>>();
        rsp.newGameList.put(20240101, apps);
        rsp.imgUrl = null; // optional, so it is left out

        GetAppListResponse back = (GetAppListResponse) JceSerializer.decode(JceSerializer.encode(rsp), GetAppListResponse.class);

        assertEquals(-7, back.ret);
        assertEquals(1, back.hasNext);
        assertArrayEquals("10".getBytes(), back.contextData);
        SimpleGameAppInfo read = back.newGameList.get(20240101).get(0);
        assertEquals("国际象棋", read.appName);
        assertEquals(1L << 33, read.fileSize);
        assertEquals(4.5, read.averageRating, 0);
        assertArrayEquals(new byte[]{1, 0, -1}, read.recommendId);
        assertEquals("com.nbc.demo.chessmaster", back.appList.get(0).pkgName);
        assertNull(back.tagList);
        assertNull(back.imgUrl);
        // shortDesc was never set on the response, yet the test expects it to decode as an empty
        // string, while tagList and imgUrl stay null.
        assertEquals("", back.shortDesc);
    }
}
