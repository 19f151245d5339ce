package com.tencent.basemodule.network;

import com.nbc.appstore.stubserver.StubStoreServer;
import com.tencent.basemodule.network.jni.CsCommManager;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.protocol.jce.AuthRequest;
import com.tencent.protocol.jce.MultiCmdRequest;
import com.tencent.protocol.jce.MultiCmdResponse;
import com.tencent.protocol.jce.PkgReq;
import com.tencent.protocol.jce.PkgReqHead;
import com.tencent.protocol.jce.ReqHead;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.SearchGameRequest;
import com.tencent.protocol.jce.SearchGameResponse;
import com.tencent.protocol.jce.SimpleGameAppInfo;
import com.tencent.protocol.jce.SingleCmdRequest;
import com.tencent.protocol.jce.SingleCmdResponse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProtocolUtilsTest {

    @Test
    public void cmdIdComesFromTheRequestClassName() {
        assertEquals(2006, ProtocolUtils.getCmdId(new SearchGameRequest()));
        assertEquals(200, ProtocolUtils.getCmdId(new AuthRequest()));
    }

    @Test
    public void packedRequestIsAnsweredByTheStoreServerAndParsed() throws Exception {
        StubStoreServer server = new StubStoreServer();
        String url = server.start();
        try {
            SearchGameRequest search = new SearchGameRequest();
            search.keyword = "CHESS";
            search.pageSize = 30;
            search.contextData = new byte[0];
            ArrayList<SingleCmdRequest> cmds = new ArrayList<SingleCmdRequest>();
            cmds.add(new SingleCmdRequest(ProtocolUtils.getCmdId(search), ProtocolUtils.serialize(search)));
            Request request = new Request();
            request.head = new ReqHead();
            request.head.cmdId = 1000;
            request.body = ProtocolUtils.serialize(new MultiCmdRequest(cmds));
            PkgReq pkg = new PkgReq();
            pkg.pkgReqHead = new PkgReqHead(7, "guid");
            CsCommManager codec = CsCommManager.getInstance();
            assertEquals(0, codec.encryptRequest(request, pkg, (byte) 0, codec.getDictVer()));

            byte[] packet = ProtocolUtils.packPkg(pkg, (byte) 3);
            assertArrayEquals(new byte[]{'Y', 'Y', 'B', 0, 0, 0, 3}, Arrays.copyOf(packet, 7));
            EncodeResult decoded = ProtocolUtils.decryptResponse2(ProtocolUtils.parseRsp(post(url, packet)), (byte) 0);

            assertEquals(0, decoded.resultCode);
            Response response = (Response) decoded.payload;
            assertEquals(0, response.head.ret);
            SingleCmdResponse item = ((MultiCmdResponse) JceSerializer.decode(response.body, MultiCmdResponse.class)).multiCmds.get(0);
            assertEquals(2006, item.cmdId);
            SearchGameResponse found = (SearchGameResponse) ProtocolUtils.decodeStruct(search, item.body, null);
            List<String> names = new ArrayList<String>();
            for (SimpleGameAppInfo app : found.appList) {
                names.add(app.appName);
            }
            assertEquals(Arrays.asList("Chess Master", "Chess Puzzles"), names);
            assertEquals(Arrays.asList(2006), server.commands());

            assertNull(ProtocolUtils.decodeStruct(search, Arrays.copyOf(item.body, item.body.length - 1), null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongOrShortBufferGivesNoPacket() {
        assertNull(ProtocolUtils.parseRsp(new byte[]{1, 2, 3}));
        assertNull(ProtocolUtils.parseRsp("<html>busy</html>".getBytes()));
    }

    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body);
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
