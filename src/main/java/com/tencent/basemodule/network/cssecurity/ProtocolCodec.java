/*
 * Packs business JCE requests into one MultiCmdRequest per network request and unpacks the answers
 * back into one ResponseItem per request. On the way out, buildMultiCmdRequest serialises each
 * struct into a SingleCmdRequest and wraps the batch in a NetServiceRequest, and buildRequest then
 * puts that body under a fixed ReqHead. On the way back, the decode methods re-parse the body that
 * was sent to recover the structs, seed results with the transport error code, and match each
 * answer to its request by command id. Normal answers use MultiCmdResponse and -841 for content
 * that cannot be decoded; keep-alive answers use KeepAliveMultiCmd and -941.
 */
package com.tencent.basemodule.network.cssecurity;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.network.DefaultResponseDecoder;
import com.tencent.basemodule.network.ProtocolUtils;
import com.tencent.basemodule.network.net.NetServiceRequest;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.protocol.jce.KeepAliveMultiCmd;
import com.tencent.protocol.jce.KeepAliveSingleCmd;
import com.tencent.protocol.jce.MultiCmdRequest;
import com.tencent.protocol.jce.MultiCmdResponse;
import com.tencent.protocol.jce.ReqHead;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.SingleCmdRequest;
import com.tencent.protocol.jce.SingleCmdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * CS协议的打包与解包。
 */
public class ProtocolCodec {
    
    /**
     * 编码后的对象
     */
    public static class EncodedRequest {
        /**
         * Taken as-is from the NetServiceRequest; ProtocolSecurityManager copies it into
         * PendingRequest.cmdIds when it sends.
         */
        List<Integer> cmdIds;
        /**
         * The wire Request, holding a ReqHead and the MultiCmdRequest body that was already
         * serialised.
         */
        Request request;
    }
    
    /**
     * 把多个命令打包成MultiCmdRequest
     */
    public static NetServiceRequest buildMultiCmdRequest(int requestSeq, byte priority, String flag,
                                                         List<JceStruct> userRequestProtocols, CmdFilter cmdFilter,
                                                         boolean useHead) {
        // Stays null when the list is null or empty, so an empty batch produces no network request
        // at all.
        NetServiceRequest netRequest = null;
        if (null != userRequestProtocols && userRequestProtocols.size() != 0) {
            // 发送一个MultiCmdRequest包，返回包也是MultiCmdResponse包，得到cmd id后使用MultiCmdResponse解析。
            List<SingleCmdRequest> singleReqList = new ArrayList<SingleCmdRequest>();
            List<Integer> cmdIds = new ArrayList<Integer>(userRequestProtocols.size());
            List<Integer> origialCmdIds = new ArrayList<Integer>();
            
            boolean isAuthReq = false;
            List<JceStruct> structs = userRequestProtocols;
            // The list is replaced only when no head is used, authentication is not done and at
            // least one command passes the whitelist. The replacement comes from
            // CsAuthManager.addAuthRequest. Because of short-circuiting, cmdFilter is consulted
            // only in that unauthenticated case and must then be non-null.
            if (!useHead
                && !CsAuthManager.getInstance().isAuthenticated() && cmdFilter.accepts(userRequestProtocols)) {
                // 未鉴权且命中白名单时，由鉴权管理器处理请求列表
                structs = CsAuthManager.addAuthRequest(userRequestProtocols);
            }
            // Each struct becomes one SingleCmdRequest that carries its command id and its
            // serialised bytes, in list order.
            for (int i = 0; i < structs.size(); i++) {
                // 把用户请求的协议Request转成SingleCmdRequest协议
                try {
                    JceStruct protocolRequest = structs.get(i);
                    SingleCmdRequest singleReq = new SingleCmdRequest();
                    int curCmdId = getCmdId(protocolRequest);
                    origialCmdIds.add(curCmdId);
                    singleReq.cmdId = curCmdId;
                    // A command id of 200 anywhere in the batch flags the whole NetServiceRequest
                    // as an auth request; buildRequest later turns that flag into cmdFlag 1.
                    if (singleReq.cmdId == 200) {
                        isAuthReq = true;
                    }
                    cmdIds.add(singleReq.cmdId);
                    byte[] serializeData = ProtocolUtils.serialize(protocolRequest);
                    singleReq.body = serializeData;
                    singleReqList.add(singleReq);
                } catch (Throwable e) {
                    MemoryTrimmer.getInstance().requestGc();
                }
            }
            
            // 组包
            MultiCmdRequest multiCmdRequest = new MultiCmdRequest();
            // The cast holds because singleReqList is the ArrayList created above.
            multiCmdRequest.multiCmds = (ArrayList<SingleCmdRequest>) singleReqList;
            
            // 封装为NetServiceRequest对象
            netRequest = new NetServiceRequest(requestSeq, priority, flag, ProtocolUtils.serialize(multiCmdRequest),
                isAuthReq, false, cmdIds, null, -1, false);
        }
        return netRequest;
    }
    
    /**
     * 解析MultiCmdRequest包
     */
    public static List<JceStruct> parseMultiCmdRequest(byte[] content) {
        // Reverses buildMultiCmdRequest: it rebuilds request structs from a body that was sent. It
        // returns an empty list, never null, when the body cannot be decoded or holds no commands.
        List<JceStruct> protocolRequestList = new ArrayList<JceStruct>();
        MultiCmdRequest multiCmdRequest = (MultiCmdRequest) JceSerializer.decode(content, MultiCmdRequest.class);
        if (multiCmdRequest != null && multiCmdRequest.multiCmds != null && multiCmdRequest.multiCmds.size() > 0) {
            for (SingleCmdRequest singleReq : multiCmdRequest.multiCmds) {
                String cmdName = ProtocolUtils.getCmdName(singleReq.cmdId);
                // The class is found by name: the package prefix, then the command name from
                // ProtocolUtils, then the suffix Request. For example, the name Foo resolves to
                // com.tencent.protocol.jce.FooRequest.
                String requestClassName = "com.tencent.protocol.jce." + cmdName + "Request";
                try {
                    JceStruct struct = ProtocolUtils.newStructByName(requestClassName, null);
                    protocolRequestList.add(JceSerializer.decode(singleReq.body, struct.getClass()));
                } catch (Throwable e) {
                    continue;
                }
            }
        }
        return protocolRequestList;
    }
    
    /**
     * 编码NetServiceRequest对象为 Request对象
     */
    public static EncodedRequest buildRequest(int requestSeq, NetServiceRequest netRequest) {
        
        // 生成Request对象
        Request request = new Request();
        // Every outgoing request carries head cmdId 1000; the per-command ids travel inside the
        // MultiCmdRequest body.
        ReqHead reqHead = new ReqHead();
        reqHead.cmdId = 1000;
        // buildPendingRequest reads this flag back, and cmdFlag 1 there sets
        // PendingRequest.isAuthRequest.
        if (netRequest.isAuthRequest) {
            reqHead.cmdFlag = 1;
        } else {
            reqHead.cmdFlag = 0x0;
        }
        request.head = reqHead;
        request.body = netRequest.body;
        
        EncodedRequest response = new EncodedRequest();
        response.request = request;
        response.cmdIds = netRequest.cmdIds;
        
        return response;
    }
    
    /**
     * 把业务命令封装成返回结果列表。
     */
    public static List<ResponseItem> buildResultList(int errorCode, List<JceStruct> requests) {
        // Seeds one item per request struct with its command id and the shared transport error
        // code. The matching methods later overwrite items that find an answer. Null or empty
        // input yields an empty list.
        List<ResponseItem> responseItems = new ArrayList<ResponseItem>();
        if (null == requests || requests.size() == 0) {
            return responseItems;
        }
        for (int i = 0; i < requests.size(); i++) {
            ResponseItem responseItem = new ResponseItem();
            responseItem.requestStruct = requests.get(i);
            responseItem.cmdId = getCmdId(requests.get(i));
            responseItem.errorCode = errorCode;
            responseItems.add(responseItem);
        }
        return responseItems;
    }
    
    /**
     * 对MultiCmdResponse进行解析
     */
    public static List<ResponseItem> decodeMultiResponse(int errorCode, List<JceStruct> userRequestProtocols,
                                                         byte[] content, com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        // Returns null when there are no request structs; otherwise it returns at least the seeded
        // list.
        List<ResponseItem> responseItems = null;
        if (null != userRequestProtocols && userRequestProtocols.size() != 0) {
            // 首先初始化一个ResponseItem
            responseItems = ProtocolCodec.buildResultList(errorCode, userRequestProtocols);
            // 解析返回结果，如果结果有，则从结果中获取对应的SingleCmdResponse
            if (content != null) {
                // Reached only with non-null content; when content is null, every seeded item
                // keeps the transport error code.
                MultiCmdResponse multiCmdResponse = parseStruct(MultiCmdResponse.class, content);
                if (multiCmdResponse == null) {
                    // 内容解析错误
                    for (ResponseItem responseItem : responseItems) {
                        // Only items still at 0 change, so an existing transport error is kept.
                        // For example, errorCode 0 becomes -841, while -5 stays -5.
                        if (responseItem.errorCode == 0) {
                            responseItem.errorCode = -841;
                        }
                    }
                } else if (multiCmdResponse.multiCmds != null) {
                    // When multiCmds is null, the seeded items are returned unchanged, including
                    // any zero codes.
                    List<SingleCmdResponse> cmdResponses = multiCmdResponse.multiCmds;
                    // 对单个SingleCmdResponse返回结果，进行匹配整理
                    responseItems = matchSingleResponses(responseItems, cmdResponses, sendOptions);
                }
            }
        }
        
        return responseItems;
    }
    
    /**
     * 对KeepAliveMultiCmd进行解析
     */
    public static List<ResponseItem> decodeKeepAliveMultiResponse(int errorCode, List<JceStruct> userRequestProtocols,
                                                                  byte[] content, com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        // Follows the same steps as decodeMultiResponse, but the answer is parsed as a
        // KeepAliveMultiCmd and unreadable content turns zero codes into -941.
        List<ResponseItem> responseItems = null;
        if (null != userRequestProtocols && userRequestProtocols.size() != 0) {
            // 首先初始化一个ResponseItem
            responseItems = ProtocolCodec.buildResultList(errorCode, userRequestProtocols);
            // 解析返回结果，如果结果有，则从结果中获取对应的KeepAliveSingleCmd
            if (content != null) {
                KeepAliveMultiCmd multiCmdResponse = parseStruct(KeepAliveMultiCmd.class, content);
                if (multiCmdResponse == null) {
                    // 内容解析错误
                    for (ResponseItem responseItem : responseItems) {
                        if (responseItem.errorCode == 0) {
                            responseItem.errorCode = -941;
                        }
                    }
                } else if (multiCmdResponse.multiCmds != null) {
                    List<KeepAliveSingleCmd> cmdResponses = multiCmdResponse.multiCmds;
                    // 对单个KeepAliveSingleCmd返回结果，进行匹配整理
                    responseItems = matchKeepAliveResponses(responseItems, cmdResponses, sendOptions);
                }
            }
        }
        
        return responseItems;
    }
    
    /**
     * 解析返回包
     */
    public static List<ResponseItem> decodeResponse(int errorCode, NetServiceRequest request, Response response,
                                                    com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        // Returns null when the request has no body. Otherwise it rebuilds the structs from that
        // body and decodes response.body against them, so response must be non-null.
        List<ResponseItem> responses = null;
        if (request == null || request.body == null || request.body.length == 0) {
            return null;
        }
        if (request != null && request.body != null && request.body.length != 0) {
            byte[] content = request.body;
            
            List<JceStruct> structs = ProtocolCodec.parseMultiCmdRequest(content);
            
            // 拆包，并解析
            responses = ProtocolCodec.decodeMultiResponse(errorCode, structs, response.body, sendOptions);
        }
        return responses;
    }
    
    public static List<ResponseItem> decodeKeepAliveResponse(int errorCode, NetServiceRequest request,
                                                             byte[] keepAliveRsp, com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        List<ResponseItem> responses = null;
        if (request == null || request.body == null || request.body.length == 0) {
            return null;
        }
        if (request != null && request.body != null && request.body.length != 0) {
            byte[] content = request.body;
            
            // The body that was sent is read as a KeepAliveMultiCmd. If parsing fails, structs
            // stays empty and decodeKeepAliveMultiResponse then returns null.
            KeepAliveMultiCmd multiCmd = parseStruct(KeepAliveMultiCmd.class, content);
            List<JceStruct> structs = new ArrayList<JceStruct>();
            if (multiCmd != null && multiCmd.multiCmds != null && multiCmd.multiCmds.size() > 0) {
                for (KeepAliveSingleCmd singleReq : multiCmd.multiCmds) {
                    String cmdName = ProtocolUtils.getCmdName(singleReq.cmdId);
                    String requestClassName = "com.tencent.protocol.jce." + cmdName + "Request";
                    JceStruct struct = ProtocolUtils.newStructByName(requestClassName, null);
                    structs.add(JceSerializer.decode(singleReq.body, struct.getClass()));
                }
            }
            // 拆包，并解析
            responses = ProtocolCodec.decodeKeepAliveMultiResponse(errorCode, structs, keepAliveRsp, sendOptions);
        }
        return responses;
    }
    
    /**
     * 对单个SingleCmdResponse返回结果，进行匹配整理
     */
    public static List<ResponseItem> matchSingleResponses(List<ResponseItem> responseItems,
                                                          List<SingleCmdResponse> cmdResponses,
                                                          com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        // Items are updated in place and the same list is returned; a null answer list leaves the
        // seeded items untouched.
        if (null == responseItems || responseItems.size() == 0 || null == cmdResponses) {
            return responseItems;
        }
        // When the caller gives no decoder, DefaultResponseDecoder decodes each body.
        com.tencent.basemodule.network.ProtocolCodec options = sendOptions;
        if (null == options) {
            options = DefaultResponseDecoder.getInstance();
        }
        for (int j = 0; j < responseItems.size(); j++) {
            ResponseItem response = responseItems.get(j);
            JceStruct request = response.requestStruct;
            if (request != null) {
                int cmdId = getCmdId(request);
                // Searches linearly for the first answer with the same command id that decodes. A
                // match that fails to decode still sets errorCode, and the search continues, so a
                // later answer with the same id can still fill responseStruct. Two requests with
                // the same id both take the first decodable answer.
                for (int i = 0; i < cmdResponses.size(); i++) {
                    SingleCmdResponse single = cmdResponses.get(i);
                    if (cmdId == single.cmdId) {
                        // The server's per-command ret replaces the seeded transport code.
                        response.errorCode = single.ret;
                        response.cmdId = cmdId;
                        
                        JceStruct sendStruct = response.requestStruct;
                        
                        JceStruct responseStruct = options.decodeStruct(sendStruct, single.body);
                        // A zero ret whose body cannot be decoded becomes -841; a non-zero ret is
                        // kept as the error.
                        if (responseStruct == null && response.errorCode == 0) {
                            response.errorCode = -841;
                        }
                        
                        response.responseStruct = responseStruct;
                    }
                    if (null != response.responseStruct) {
                        break;
                    }
                    
                }
                // Also covers a command id that never appears among the answers: an item still at
                // 0 with no response struct ends as -841.
                if (response.responseStruct == null && response.errorCode == 0) {
                    
                    response.errorCode = -841;
                }
                
            }
        }
        return responseItems;
    }
    
    /**
     * 对单个KeepAliveSingleCmd返回结果，进行匹配整理
     */
    public static List<ResponseItem> matchKeepAliveResponses(List<ResponseItem> responseItems,
                                                             List<KeepAliveSingleCmd> cmdResponses,
                                                             com.tencent.basemodule.network.ProtocolCodec sendOptions) {
        // Works like matchSingleResponses with the same matching rules, but an item that keeps
        // code 0 with no decoded answer becomes -941.
        if (null == responseItems || responseItems.size() == 0 || null == cmdResponses) {
            return responseItems;
        }
        com.tencent.basemodule.network.ProtocolCodec options = sendOptions;
        if (null == options) {
            options = DefaultResponseDecoder.getInstance();
        }
        for (int j = 0; j < responseItems.size(); j++) {
            ResponseItem response = responseItems.get(j);
            JceStruct request = response.requestStruct;
            if (request != null) {
                int cmdId = getCmdId(request);
                for (int i = 0; i < cmdResponses.size(); i++) {
                    KeepAliveSingleCmd single = cmdResponses.get(i);
                    if (cmdId == single.cmdId) {
                        response.errorCode = single.ret;
                        response.cmdId = cmdId;
                        
                        JceStruct sendStruct = response.requestStruct;
                        
                        JceStruct responseStruct = options.decodeStruct(sendStruct, single.body);
                        if (responseStruct == null && response.errorCode == 0) {
                            response.errorCode = -941;
                        }
                        response.responseStruct = responseStruct;
                    }
                    if (null != response.responseStruct) {
                        break;
                    }
                    
                }
                if (response.responseStruct == null && response.errorCode == 0) {
                    
                    response.errorCode = -941;
                }
                
            }
        }
        return responseItems;
    }
    
    /**
     * 获取CMDID
     */
    public static int getCmdId(JceStruct request) {
        // CmdFilter, the matching methods and the reports all read command ids through this
        // method.
        return (ProtocolUtils.getCmdId(request));
    }
    
    /**
     * 解析返回体成对应的协议类
     */
    public static <T extends JceStruct> T parseStruct(Class<T> cls, byte[] content) {
        // Returns null for null content, or for any exception while creating or reading the
        // struct, after printing the stack trace. String fields are decoded as UTF-8, because the
        // server encoding is set before readFrom.
        T result = null;
        if (null == content) {
            return null;
        }
        try {
            result = cls.newInstance();
            JceInputStream is = new JceInputStream(content);
            is.setServerEncoding("utf-8");
            result.readFrom(is);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
