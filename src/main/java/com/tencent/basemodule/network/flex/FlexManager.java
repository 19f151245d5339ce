/*
 * Sends single or batched JCE protocol requests and holds back the commands that the current flex
 * push data marks as limited. With no flex data, or no limited command in the batch, the packet
 * built for the whole list goes straight to ProtocolFacade with the caller's callback. Otherwise
 * the limited commands are dropped, a toast may be shown, and the rest are rebuilt into a new
 * packet. That packet is stored in pendingRequests under the request id and sent with
 * requestListener, which removes the entry when the response arrives and then calls the caller's
 * callback.
 */
package com.tencent.basemodule.network.flex;

import android.text.TextUtils;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.DefaultResponseDecoder;
import com.tencent.basemodule.network.ProtocolFacade;
import com.tencent.basemodule.network.net.NetServiceRequest;
import com.tencent.basemodule.network.cssecurity.CmdFilter;
import com.tencent.basemodule.network.cssecurity.HttpRequestCallback;
import com.tencent.basemodule.network.cssecurity.PendingRequest;
import com.tencent.basemodule.network.cssecurity.ProtocolCodec;
import com.tencent.basemodule.network.cssecurity.ResponseItem;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 协议Flex Mangager
 */
public class FlexManager{
    private static FlexManager instance = null;
    /**
     * Used only for filtered sends. Each callback removes the pending entry for its id, so an id
     * is answered at most once, and an id that is not in the map is dropped without any call.
     */
    private HttpRequestCallback requestListener = new HttpRequestCallback() {
        @Override
        public void onHttpProtocolRequestFinish(int nRequestId, int errorCode, byte[] errInfo, byte[] encrypedRsp) {
            PendingRequest pending = pendingRequests.remove(nRequestId);
            if (pending == null){
            	//得不到pending对象，也不需回调了
                return;
            }
            if (pending.structs == null || pending.listener == null) {
                //outter已经过了，不需回调了
                return;
            }

            //空body走这里，不需要解析了，直接回调
            if (errInfo == null || errInfo.length == 0) {
            	pending.listener.onHttpProtocolRequestFinish(nRequestId, errorCode, errInfo, encrypedRsp);
                return;
            }

            // Responses are matched against the stored original list when it has entries,
            // otherwise against the commands parsed back from encrypedRsp. If parsing yields
            // nothing, the stored list is used again.
            List<JceStruct> inner = null;
            if (pending != null && pending.structs != null && pending.structs.size() > 0) {
            	inner = pending.structs;
            }
            else {
            	inner = ProtocolCodec.parseMultiCmdRequest(encrypedRsp);
            }
            
            if (inner == null || inner.size() == 0){
            	inner = pending.structs;
            }
            // Splits errInfo into ResponseItems against the chosen requests, using the shared
            // decoder and the overall errorCode.
            List<ResponseItem> responseList = ProtocolCodec.decodeMultiResponse(errorCode, inner, errInfo, DefaultResponseDecoder.getInstance());
            List<ResponseItem> reslist = new ArrayList<ResponseItem>();
        	// Pairs each original request with its response by reference identity; a request with
        	// no response gets a new item with errorCode -1103. For requests [A, B] where only A
        	// is answered, the list is A's item followed by B marked -1103.
        	for (JceStruct struct : pending.structs){
        		ResponseItem item = null;
        		for (ResponseItem rs : responseList){
        			if (struct == rs.requestStruct){
        				item = rs;
        				break;
        			}
        		}
        		if (item != null){
        			reslist.add(item);
        		}else{
        			item = new ResponseItem();
        			item.requestStruct = struct;
        			item.errorCode = -1103;
        			reslist.add(item);
        		}
        	}
            
            // The caller's callback receives the raw arguments exactly as they arrived.
            pending.listener.onHttpProtocolRequestFinish(nRequestId, errorCode, errInfo, encrypedRsp);
        }

        @Override
        public  void onKeepAliveProtocolRequestFinish(int nRequestId, int errorCode, byte[] errInfo,
                byte[] encrypedRsp) {
            LogUtils.logWithCaller(TAG, "ProtocolFlexManager onKeepAliveProtocolRequestFinish: nRequestId:" + nRequestId + ", errorCode" + errorCode);
            // Uses the same lookup and removal rules as the HTTP path. Both branches below forward
            // the raw arguments to the caller's keep-alive callback.
            PendingRequest pending = pendingRequests.remove(nRequestId);
            if (pending == null){
                //得不到pending对象，也不需回调了
                return;
            }
            if (pending.structs == null || pending.listener == null) {
                //outter已经过了，不需回调了
                return;
            }

            if (errInfo != null
                    && (errInfo == null || errInfo.length != 0)) {
                pending.listener.onKeepAliveProtocolRequestFinish(nRequestId, errorCode, errInfo, encrypedRsp);
            }else {
                pending.listener.onKeepAliveProtocolRequestFinish(nRequestId, errorCode, errInfo, encrypedRsp);
            }

        }
    };
    private static final String TAG = "---xyz---";

    public static synchronized FlexManager getInstance(){
        if (instance == null)
            instance = new FlexManager();
        return instance;
    }

    private FlexManager(){

    }

    /**
     * 请求单个或批量协议
     * @param nRequestId					该批量请求的ID
     * @param structs						协议结构，可能有多个协议组成
     * @param pcallback						请求监听对象
     * @param sendOptions					请求参数
     * @param sceneType						场景ID
     * @param tag							功能id
     * @param cmdFilter						命令过滤对象
     * @param shouldForceHttp				是否强制使用http请求协议
     * @return								发送结果
     */
    public int sendRequests(int nRequestId, List<JceStruct> structs, HttpRequestCallback pcallback,
            com.tencent.basemodule.network.ProtocolCodec sendOptions, byte sceneType, String tag, 
            CmdFilter cmdFilter, boolean shouldForceHttp){
    	LogUtils.logWithCaller(TAG, "ProtocolFlexManager sendRequests: nRequestId:" + nRequestId + ", sceneType" + sceneType + ",functionId:" + tag + ",forceHttp:" + shouldForceHttp + ",isKeepAliveTask:");
        // Built for the whole list up front and sent unchanged whenever nothing is filtered.
        NetServiceRequest netRequest = ProtocolCodec.buildMultiCmdRequest(nRequestId, sceneType, tag, structs, cmdFilter, false );
        int resultId = -1;
        // Without flex data there is no filtering and no pending entry, and the caller's callback
        // gets the response directly.
        if(FlexPushHandler.getInstance().hasFlexData() == false) {
            resultId = ProtocolFacade.sendRequest(nRequestId, netRequest,
                    pcallback, sendOptions, sceneType, tag);
        }else{
        	// Works on a copy so the caller's list stays whole; the original list is still needed
        	// for the pending entry and for the retry.
        	List<JceStruct> Structs = new ArrayList<JceStruct>(structs);
        	List<JceStruct> validStructs = new ArrayList<JceStruct>();//受Flex限制的协议
        	for(JceStruct sturct: Structs){
        		int cmdid = ProtocolCodec.getCmdId(sturct);
        		// A command is limited when its id is in the pushed command list.
        		if(FlexPushHandler.getInstance().isCmdEnabled(cmdid)){
        			validStructs.add(sturct);
        		}
        	}
        	StringBuilder sb = new StringBuilder();
        	if(validStructs.isEmpty()){//不在FLEX范围协议直接发送
        		for(JceStruct sturct:structs){
        			int cmdid = ProtocolCodec.getCmdId(sturct);
        			sb.append(cmdid);
        			sb.append("|");
        		}
        		resultId = ProtocolFacade.sendRequest(nRequestId, netRequest,
                        pcallback, sendOptions, sceneType, tag);
        	}else{//在范围内的协议 毁结构
        		Structs.removeAll(validStructs);
        		//弹出Toast
                showFlexToast(sceneType, validStructs);
        		// When every command is limited, nothing is sent, -4 is returned, no pending entry
        		// is stored and the caller's callback is never called.
        		if(Structs.isEmpty()){
        			// 全部协议都被Flex限制
        			resultId = -4;
        		}else{
        			 // The packet holds only the commands that are not limited (the copy already
        			 // holds any auth request added above, so none is added again). It is registered
        			 // before sending so the response callback can find it; the stored list is the
        			 // full original list, not only the unlimited commands.
        			 netRequest = ProtocolCodec.buildMultiCmdRequest(nRequestId, sceneType, tag, Structs, cmdFilter, true);
        			 PendingRequest pending = buildPendingRequest(nRequestId, netRequest, structs, pcallback, sendOptions, sceneType, tag, cmdFilter);
        	         pendingRequests.put(nRequestId, pending);
        	         for(JceStruct sturct:Structs){
         	        	int cmdId = ProtocolCodec.getCmdId(sturct);
         	        	sb.append(cmdId);
         	        	sb.append("|");
         	         }
        	         // Sent with requestListener instead of the caller's callback, so the response
        	         // goes through the pending entry stored just above.
        	         resultId = ProtocolFacade.sendRequest(nRequestId, netRequest,
        	                 requestListener, sendOptions, sceneType, tag);
        	         // A -2 result retries the whole batch once through this method with the force-HTTP
        	         // flag set.
        	         if (resultId == -2 && !shouldForceHttp){
        	                // The retry passes true for shouldForceHttp, which is read only in
        	                // this check, so at most one retry happens. The retry stores a fresh
        	                // pending entry under the same id, which replaces the first one.
        	                resultId = getInstance().sendRequests( nRequestId, structs,  pcallback,
        	                        sendOptions, sceneType,  tag,
        	        	            cmdFilter, true);
        	            }
        			 
        		}
        	}

        }
        return resultId;
    }
    
    /**
     * Copies the send arguments into a PendingRequest; sceneType is kept as priority and
     * functionId as tag.
     */
    private PendingRequest buildPendingRequest(int requestSeq, NetServiceRequest request, List<JceStruct> structs, HttpRequestCallback pcallback,
    		com.tencent.basemodule.network.ProtocolCodec sendOptions, byte sceneType, String functionId, CmdFilter cmdFilter){
    	PendingRequest pendingRequest = new PendingRequest();
    	pendingRequest.requestSeq = requestSeq;
    	pendingRequest.request = request;
    	pendingRequest.structs = structs;
    	pendingRequest.listener = pcallback;
    	pendingRequest.sendOptions = sendOptions;
    	pendingRequest.priority = sceneType;
    	pendingRequest.tag = functionId;
    	pendingRequest.cmdFilter = cmdFilter;
    	return pendingRequest;
    }
    
    protected  ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Filled by sendRequests and emptied by requestListener, keyed by request id; a concurrent map
     * lets the put and the remove come from different threads.
     */
    protected ConcurrentHashMap<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();
    
    /**
     * 显示Toast
     */
    private void showFlexToast(byte sceneType,List<JceStruct> structs){
    	if(!(FlexPushHandler.getInstance().hasFlexData())){
			return;
		}
		if(!(sceneType == 1)){
			return;
		}
		// Toast
		String flexToast = Settings.get().get("flex_toast", " ");
		if(TextUtils.isEmpty(flexToast)){
			return;
		}
		boolean isFlexToast = false;
		String[] cmds = StringUtils.splitByDelimiter(flexToast, ",");
		if(cmds != null){
			for(JceStruct strut: structs){
				if(isFlexToast){
					break;
				}
				String cmd = String.valueOf(ProtocolCodec.getCmdId(strut));
				if(!TextUtils.isEmpty(cmd)){
					for(String cm:cmds){
						if(cmd.equals(cm)){
							isFlexToast = true;
							break;
						}
					}
				}
			}
		}
		if(!isFlexToast){
			return;
		}
		if(!isFlexToast){
			return;
		}
		//弹出次数控制
		long lastLimitShowApp = Settings.get().getFlexAppShowTime();
		// 2 * 60 * 1000 is 120000 ms. Recording the show time right after posting keeps further
		// calls within that window from showing it again.
		if(System.currentTimeMillis() - lastLimitShowApp >= (2 * 60 * 1000)){
			// Posted to the main handler so the Toast is made on the main thread, whichever thread
			// sends the request.
			HandlerUtil.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(Global.getApp(), "小宝打个盹，请休息一下稍后回来", Toast.LENGTH_SHORT).show();
				}
			});
			Settings.get().recordFlexTipShowTime();
		}
    }
}
