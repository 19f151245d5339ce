/*
 * Static helpers that build and read the JCE packages exchanged with the server. fillRequestHead
 * copies device and session fields from the environment into a Request head; encryptRequest2 wraps
 * the request in an encrypted PkgReq, and packPkg serializes that package behind a seven-byte
 * header. On the way back parseRsp reads a PkgRsp from bytes, decryptResponse2 turns it into a
 * Response, and decodeStruct decodes a body into the response struct paired with a request by
 * class name. Failures in these paths return null rather than throwing, except where noted.
 */
package com.tencent.basemodule.network;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.environment.model.RequestInfo;
import com.tencent.basemodule.network.jni.CsCommManager;
import com.tencent.basemodule.network.support.NetLogger;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.Net;
import com.tencent.protocol.jce.PkgReq;
import com.tencent.protocol.jce.PkgReqHead;
import com.tencent.protocol.jce.PkgRsp;
import com.tencent.protocol.jce.ReqHead;
import com.tencent.protocol.jce.ReqHeadExternal;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 协议转换工具类
 */
public class ProtocolUtils {
    /**
     * Returns null when the request or its head is null; when no RequestInfo is available only the
     * net field is set.
     */
    public static Request fillRequestHead(Request req, Net net) {

        if (req == null || req.head == null) {
            return null;
        }
        final ReqHead reqHead = req.head;
        reqHead.net = net;
        RequestInfo entry = NetworkEnvironment.getInstance().getRequestInfo();
        if (entry != null) {
            reqHead.isForeground = entry.isForeground;
            reqHead.moloDeviceId = entry.moloDeviceId;
            reqHead.newAreaCode = entry.newAreaCode;
            reqHead.phoneGuid = entry.phoneGuid;
            reqHead.qua = entry.qua;
            reqHead.terminal = entry.terminal;
            reqHead.ticket = entry.ticket;
            reqHead.uin = entry.uin;
            reqHead.caller = entry.caller;
            reqHead.via = entry.via;
            reqHead.souceOrg = entry.sourceOrg;
            reqHead.terminalExtra = entry.terminalExtra;
            reqHead.qImei = entry.qImei;

            // A zero difference leaves svrTimestamp untouched; otherwise it is the local time in
            // seconds shifted by the stored server offset, e.g. an offset of 5 and a local time of
            // 1000 s gives 1005.
            long difference = NetworkEnvironment.getInstance().getSvrTimeDiff();
            if (difference != 0) {
                reqHead.svrTimestamp = difference + System.currentTimeMillis() / 1000;
            }
            reqHead.clientTimestamp = System.currentTimeMillis() / 1000;

            // A new list is built so the head does not share the environment's list object.
            ArrayList<ReqHeadExternal> externalArrayList = new ArrayList<ReqHeadExternal>();
            externalArrayList.addAll(entry.externalList);
            reqHead.externalList = externalArrayList;
        }
        return req;
    }

    /**
     * 组装Http协议包体
     */
    public static byte[] packPkg(PkgReq pkg, byte flag) {
        // Returns null for a null package, or when serialize fails and returns null.
        if (pkg == null)
            return null;

        byte[] buf = serialize(pkg);
        if (buf == null)
            return null;

        // The header is placed before the serialized body, so the result is always seven bytes
        // longer than the body.
        byte[] mByteHeader = buildHeader(flag);

        // http package
        ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(mByteHeader.length + buf.length);

        arrayBuffer.append(mByteHeader, 0, mByteHeader.length);
        arrayBuffer.append(buf, 0, buf.length);

        return arrayBuffer.toByteArray();
    }

    /**
     * Always seven bytes: the three letters, then 0, 0, 0 and the flag; flag 2 gives the bytes
     * 'Y','Y','B',0,0,0,2.
     */
    public static byte[] buildHeader(byte flag) {
        // first 3-byte is ASCII code 89,89,66 (YYB)
        byte[] firstThreeBytes = "YYB".getBytes();
        // last 4 bytes, the flag is the last byte
        byte[] lastIFourBytes = {
                0,
                0,
                0,
                flag
        };

        ByteArrayBuffer bab = new ByteArrayBuffer(firstThreeBytes.length + lastIFourBytes.length);

        bab.append(firstThreeBytes, 0, firstThreeBytes.length);
        bab.append(lastIFourBytes, 0, lastIFourBytes.length);
        return bab.toByteArray();
    }

    /**
     * Returns null for input shorter than four bytes and for any exception while reading, so a
     * null result does not say which failure happened.
     */
    public static PkgRsp parseRsp(byte[] buff) {
        // 最少也应该有4byte
        if (buff == null || buff.length < 4)
            return null;

        try {
            PkgRsp varPack = new PkgRsp();
            JceInputStream jis = new JceInputStream(buff);
            jis.setServerEncoding("utf-8");
            varPack.readFrom(jis);
            return varPack;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops the last seven characters, the length of "Request", without checking the suffix:
     * "GetAppRequest" becomes "GetApp", while a simple name shorter than seven characters makes
     * substring throw.
     */
    public static int getCmdId(JceStruct request) {
        String name = request.getClass().getSimpleName();
        String tail = name.substring(0, name.length() - "Request".length());
        int cmd = JceCmd.convert(tail).value();
        return cmd;
    }

    public static String getCmdName(int cmd) {
        return JceCmd.convert(cmd).toString();
    }

    /**
     * 通过类名创建JceStruct对象
     */
    public static JceStruct newStructByName(String requestClassName, ClassLoader classLoader) {
        JceStruct requestStruct = null;
        if (requestClassName != null) {
            try {
                Class requestClass;
                if (classLoader == null) {
                    requestClass = Class.forName(requestClassName);
                } else {
                    requestClass = Class.forName(requestClassName, true, classLoader);
                }
                requestStruct = (JceStruct) requestClass.newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
        return requestStruct;
    }

    /**
     * Returns null when either argument is null, when no paired response class can be created, or
     * when decoding throws.
     */
    public static JceStruct decodeStruct(JceStruct reqStruct, byte[] pkgRspData, ClassLoader classLoader) {
        if (reqStruct == null || pkgRspData == null) {
            return null;
        }

        JceStruct rspStruct = newResponseStruct(reqStruct, classLoader);
        if (rspStruct != null) {
            try {
                JceInputStream jis = new JceInputStream(pkgRspData);
                jis.setServerEncoding("utf-8");
                rspStruct.readFrom(jis);
                return rspStruct;
            } catch (Exception e) {
            }
        }
        return null;
    }


    /**
     * Returns null on a null struct or any write failure. The stack trace goes into a local stream
     * that is then logged.
     */
    public static byte[] serialize(JceStruct structData) {
        byte[] buf = null;
        if (null != structData) {
            // encode body
            JceOutputStream jos = new JceOutputStream();
            jos.setServerEncoding("utf-8");
            try {
                structData.writeTo(jos);
                buf = jos.toByteArray();
            } catch (Throwable e) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 内存流不需要手动关闭释放
                PrintStream printStream = new PrintStream(baos);
                e.printStackTrace(printStream);
                printStream.flush();
                NetLogger.log("ProtocolUtils", baos.toString());
                try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return buf;
    }

    /**
     * Uses the fully qualified name, so the response class must be in the same package:
     * "a.b.GetAppRequest" maps to "a.b.GetAppResponse".
     */
    public static JceStruct newResponseStruct(JceStruct reqStruct, ClassLoader classLoader) {
        JceStruct rspStruct = null;
        if (reqStruct != null) {
            String reqClassName = reqStruct.getClass().getName();
            String rspClassName = reqClassName.substring(0, reqClassName.length() - "Request".length()) + "Response";
            try {
                Class rspClass;
                if (classLoader == null) {
                    rspClass = Class.forName(rspClassName);
                } else {
                    rspClass = Class.forName(rspClassName, true, classLoader);
                }
                rspStruct = (JceStruct) rspClass.newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
        return rspStruct;
    }

    /**
     * Returns null only for a null package; otherwise a result whose payload is the Response is
     * always returned, even when the decrypt code signals failure, so callers must check
     * resultCode.
     */
    public static EncodeResult decryptResponse2(PkgRsp pkg, byte encryptType) {
        EncodeResult encodeResult = null;

        if (pkg == null) {
            return encodeResult;
        } else {
            encodeResult = new EncodeResult();
        }

        Response rsp = new Response();

        int result = CsCommManager.getInstance().decryptResponse(pkg, rsp, encryptType);
        encodeResult.resultCode = result;
        encodeResult.payload = rsp;

        return encodeResult;
    }


    /**
     * req and req.head must be non-null, since the request id is read from the head before
     * anything else.
     */
    public static EncodeResult encryptRequest2(Request req, byte encryptType) {
        EncodeResult encodeResult = new EncodeResult();

        PkgReq pkg = new PkgReq();
        PkgReqHead head = new PkgReqHead();
        head.requestId = req.head.requestId;
        pkg.pkgReqHead = head;


        // 获取字典版本
        String dictVersion = CsCommManager.getInstance().getDictVer();
        // 加密请求
        int result = CsCommManager.getInstance().encryptRequest(req, pkg, encryptType, dictVersion);

        // The GUID is written after encryptRequest returns, on the package head.
        if (pkg != null && pkg.pkgReqHead != null) {
            pkg.pkgReqHead.cguid = NetworkEnvironment.getInstance().getGuid();
        }
        NetLogger.log("ProtocolPackage", "GUID IS: " + NetworkEnvironment.getInstance().getGuid());

        encodeResult.resultCode = result;
        encodeResult.payload = pkg;

        return encodeResult;
    }
}
