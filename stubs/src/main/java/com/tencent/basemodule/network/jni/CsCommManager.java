package com.tencent.basemodule.network.jni;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.protocol.jce.PkgReq;
import com.tencent.protocol.jce.PkgRsp;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;

/**
 * Stand-in for the native request codec (a JNI library that is not part of the project and exists
 * nowhere here). The native one compresses and encrypts; this one encodes plainly: the Request's
 * JCE bytes go into PkgReq.body, and PkgRsp.body holds the Response's JCE bytes. The stand-in
 * store server (stubs/server) reads and writes packets the same way. With no encryption there is
 * no session key or ticket to keep, so clearing the ticket has nothing to drop.
 * Both directions return 0 on success and -1 when the packet cannot be encoded or decoded.
 */
public class CsCommManager {
    private static final CsCommManager instance = new CsCommManager();

    public static CsCommManager getInstance() {
        return instance;
    }

    /** Version of the compression dictionary; the plain encoding uses none. */
    public String getDictVer() {
        return "0";
    }

    public int encryptRequest(Request request, PkgReq pkg, byte encryptType, String dictVer) {
        if (request == null || pkg == null) {
            return -1;
        }
        try {
            JceOutputStream os = new JceOutputStream();
            request.writeTo(os);
            pkg.body = os.toByteArray();
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int decryptResponse(PkgRsp pkg, Response response, byte encryptType) {
        if (pkg == null || pkg.body == null || response == null) {
            return -1;
        }
        try {
            response.readFrom(new JceInputStream(pkg.body));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void clearAuthTicket() {
    }
}
