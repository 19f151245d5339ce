/*
 * Abstract base for engines that send Jce request structs and turn finished replies into subclass
 * hooks. Every send overload funnels into the seven-argument send. That send records a RequestInfo
 * in seqMap under the request id, hands the structs to FlexManager, and drops the entry again if
 * FlexManager returns -1. The transport calls back through the byte-array finish methods, which
 * pick the structs (stored or parsed from the data) and decode them into ResponseItems. The
 * item-list finish methods then remove the seqMap entry and route to the single or multi-request
 * hooks. Because cancel also removes the entry, whichever of cancel or finish removes it first
 * wins, and the other sees nothing.
 */
package com.tencent.basemodule.network;

import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.common.callback.Listener;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.flex.FlexManager;
import com.tencent.basemodule.network.cssecurity.CmdFilter;
import com.tencent.basemodule.network.cssecurity.HttpRequestCallback;
import com.tencent.basemodule.network.cssecurity.ResponseItem;
import com.tencent.basemodule.network.support.SerialCounter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BaseRequestEngine 用于处理网络请求的类, 在使用的时候:
 *   - 使用发送接口发送请求
 *   - 处理网络响应数据
 *   - 通知注册的回调 (T), 在调用线程或主线程
 */
public abstract class BaseRequestEngine<T extends Listener> implements HttpRequestCallback{
	public static boolean sKipHtmlResponse;
	/**
	 * Static, so one CmdFilter is shared by every engine instance and passed to FlexManager on
	 * each send.
	 */
	static CmdFilter mRequestLevelController = new CmdFilter();	
	
	
	/**
	 * RequestInfo 用于保存请求信息的类
	 */
	public class RequestInfo implements Serializable {
		public int requestId;
		public boolean isMultiRequest;
		public ProtocolCodec responseDecoder;
		public List<JceStruct> structs;
		public byte encodeType;
		public String tag;
	}	
	
	/**
	 * Pending requests keyed by request id; an entry lives from send until a finish callback or
	 * cancel removes it. The concurrent map lets send, cancel and the callbacks touch it without
	 * extra locking.
	 */
	public Map<Integer, RequestInfo> seqMap = new ConcurrentHashMap<Integer, 
			RequestInfo>(2);

	/**
	 * Callbacks are held weakly, so the caller keeps its own reference.
	 */
	protected CallbackHelper<T> callbacks = new CallbackHelper<T>();

	public void register(T callback) {
		callbacks.register(callback);
	}

	public void unregister(T callback) {
		callbacks.unregister(callback);
	}

	/**
	 * Calls every registered callback on the calling (network) thread.
	 */
	protected void notifyDataChanged(CallbackHelper.Callback<T> callback) {
		callbacks.broadcast(callback);
	}

	/**
	 * Posts the calls to the main thread.
	 */
	protected void notifyDataChangedInMainThread(final CallbackHelper.Callback<T> callback) {
		// The broadcast runs later on the main thread's handler, so this returns before any
		// listener is called.
		HandlerUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callbacks.broadcast(callback);
			}
		});
	}
	
	/**
	 * 用于发送网络请求的方法. 这里请求只允许发送一个JceStruct.
	 * 如果multi-cmd时, 请调用 <code>send(int requestId,
	 *   List<JceStruct> requests, byte encodeType, String tag)</code>
	 * 
	 * @param requestId
	 * 			请求ID. 当requestId不大于0时, 将生成新的requestId.
	 * @param request
	 * 			JceStruct对象. 请求的JceStruct的实例
	 * @return 返回 requestId, 发送失败时返回-1.
	 */
	protected int send(int requestId, JceStruct request, byte encodeType,
			String tag) {
		// requestId is passed through, so a value of 0 or less gets a fresh id inside the final
		// send; isMultiRequest is false, so the reply goes to processSingleRequestFinish.
		return request == null ? (-1) :send(requestId, wrapRequest(request),
		    DefaultResponseDecoder.getInstance(), false, encodeType, tag);
	}

	/**
	 * 用于发送网络请求的方法. 这里请求只允许发送一个JceStruct.
	 * 如果multi-cmd时, 请调用 <code>send(List<JceStruct> requests)</code>
	 * 
	 * @param request
	 * 			请求的JceStruct的实例
	 */
	protected int send(JceStruct request) {	
		// Defaults to encode type 1 and tag "100", always with a freshly drawn id.
		return send(request, (byte) 1, "100");
	}
	

	/**
	 * 用于发送网络请求的方法. 这里请求只允许发送一个JceStruct.
	 * 如果multi-cmd时, 请调用 <code>send(List<JceStruct> requests,
	 *   byte encodeType, String tag)</code>
	 * 
	 * @param request
	 * 			请求的JceStruct的实例
	 */
	protected int send(JceStruct request, byte encodeType, String tag) {		
		int seq;
		// Unlike the overload taking a requestId, this always draws a new id; a null request
		// returns -1 without touching seqMap.
		if (request == null) {
			seq = -1;
		} else {
			List<JceStruct> requests = wrapRequest(request);
			seq = send(getUniqueId(), requests, DefaultResponseDecoder.getInstance(), 
					false, encodeType, tag);
		}
		return seq;
	}
	
	protected int send(List<JceStruct> requests) {
		return send(requests, (byte) 1, "100");
	}

	/**
	 * 用于发送网络请求的方法. 这里多个请求列表. 
	 * 
	 * @param requests
	 * 			请求列表
	 */
	protected int send(List<JceStruct> requests, byte encodeType, String tag) {
		return send(getUniqueId(), requests, encodeType, tag);
	}
	
	/**
	 * 用于发送网络请求的方法. 这里多个请求列表
	 * 此处进行了处理，支持传多个请求
	 * @param requestId
	 * 			请求ID. 当requestId不大于0时, 将生成新的requestId
	 * @param requests
	 * 			请求列表
	 * @return 返回 requestId, 发送失败时返回-1. 
	 */
	protected int send(int requestId, List<JceStruct> requests, byte encodeType, String tag) {		
		// A null or empty list fails with -1 before any id is recorded. Even a one-element list is
		// sent as multi-cmd, so its reply goes to onMultiRequestFinish.
		if (requests == null || requests.size() == 0) {
			return (-1);
		} else {
			// The copy keeps later changes to the caller's list out of the structs stored in
			// RequestInfo and sent.
			ArrayList<JceStruct> tempStructs = new ArrayList<JceStruct>(requests);
			return send(requestId, tempStructs, DefaultResponseDecoder.getInstance(), 
					true, encodeType, tag);
		}
	}	
	
	/**
	 * 用于发送网络请求的方法. 
	 * 
	 * @param requestId
	 * 			请求ID. 当requestId不大于0时. 将生成新的requestId
	 * @param structs
	 * 			请求列表
	 * @param responseDecoder
	 * 			解析响应的类
	 * @param isMultiRequest
	 * 			是否multi-cmd, true表明是multi-cmd, false表明是单次请求
	 * @return 返回 requestId, 发送失败时返回-1. 
	 */
	protected final int send(int requestId, List<JceStruct> structs,
			ProtocolCodec responseDecoder, boolean isMultiRequest, 
			byte encodeType, String tag) {
		return send(requestId, structs, responseDecoder, isMultiRequest, encodeType, 
				tag, false);
	}	
	
	protected final int send(int requestId, List<JceStruct> structs,
			ProtocolCodec responseDecoder, boolean isMultiRequest, 
			byte encodeType, String tag, boolean isKeepAlive){
		
		// Ids of 0 or less are replaced, so callers can pass 0 to mean "assign one".
		if(requestId <= 0){
		    requestId = getUniqueId();
		}
		
		RequestInfo rInfo = new RequestInfo();
		rInfo.requestId = requestId;
		rInfo.isMultiRequest = isMultiRequest;
		rInfo.structs = structs;
		rInfo.responseDecoder = responseDecoder;
		rInfo.encodeType = encodeType;
		rInfo.tag = tag;
		
		// Stored before sendRequests so the finish callbacks, which look the id up here, can find
		// it however soon they fire.
		seqMap.put(requestId, rInfo);

		// seq is only compared with -1; on success the engine's requestId is returned, not seq.
		int seq = FlexManager.getInstance().sendRequests(
			requestId, structs, this, 
				responseDecoder, encodeType, 
				tag, mRequestLevelController, isKeepAlive);
		// STAT
		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			stRequestSend(requestId, structs);
		}
		// 如果没有正确发送的, 将映射删除
		if(seq == -1){
		    // On failure the entry is dropped and -1 returned, e.g. id 42 with seq -1 yields -1
		    // and seqMap no longer holds 42.
		    seqMap.remove(requestId);
		    requestId = seq;
		}
		
		return requestId;
	}
	
	/**
	 * Scans by value, matching rInfo.requestId; since send stores each entry under its own
	 * requestId, key and id coincide. The transport cancel runs later on TaskExecutor, but the
	 * entry is removed here at once, so a late reply finds nothing and fires no hook. Returns
	 * false when the id is unknown or already finished.
	 */
	protected boolean cancel(int requestId) {
		boolean result = false;
		RequestInfo rInfo = null;
		Iterator<Entry<Integer, RequestInfo>> it = seqMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, RequestInfo> next = it.next();
			rInfo = next.getValue();
			if (rInfo != null && rInfo.requestId == requestId) {
				final int key = next.getKey();
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						ProtocolFacade.cancelRequest(key);
					}
				});
				// STAT
				if (NetworkEnvironment.getInstance().isLogEnabled()) {
					stRequestCancle(key, rInfo);
				}
				// The iterator's remove is supported on a ConcurrentHashMap entry set, and break
				// stops after the first match.
				it.remove();
				result = true;
				break;
			}
		}
		return result;
	}		
	
	/**
	 * 子类可通过重写该方法来生成自己唯一的请求ID.
	 * Drawn from the same counter as the auth sequences, since both key the same pending maps.
	 */
	protected int getUniqueId() {
	    // The result becomes the seqMap key and the value returned to callers, so an override
	    // returning -1 could not be told apart from a failed send.
	    return SerialCounter.next();
	}
	
	public void onUpdateRspHeadData(RspHead rspHead) {}	

	/*
	 * 响应报文 构造响应报文, 一次性返回，包括所有
	 * s-> c s-> c s->c s-> c
	 */
	@Override
	public void onHttpProtocolRequestFinish(int requestSeq, int errCode,
			byte[] responseType, byte[] data) {
		// When the request's own structs are on record they drive decoding and data is not parsed;
		// only a missing entry or an empty struct list makes the structs come from the raw data.
		RequestInfo rInfo = seqMap.get(requestSeq);
		if(rInfo != null && rInfo.structs != null && rInfo.structs.size() > 0){
			onHttpProtocoRequestFinish(requestSeq, errCode, responseType,
					rInfo.structs);
		}else{
			List<JceStruct> rspStructs = com.tencent.basemodule.network.cssecurity.ProtocolCodec
					.parseMultiCmdRequest(data);
			onHttpProtocoRequestFinish(requestSeq, errCode, responseType,
					rspStructs);			
		}
	}
	
	@Override
	public void onKeepAliveProtocolRequestFinish(int requestSeq, int errCode,
			byte[] responseType, byte[] data) {
		// Same choice as the HTTP path, feeding the keep-alive decoder instead.
		RequestInfo rInfo = seqMap.get(requestSeq);
		if(rInfo != null && rInfo.structs != null && rInfo.structs.size() > 0){
			onKeepAliveProtocolRequestFinish(requestSeq, errCode, responseType,
					rInfo.structs);
		}else{
			List<JceStruct> rspStructs = com.tencent.basemodule.network.cssecurity.ProtocolCodec
					.parseMultiCmdRequest(data);
			onKeepAliveProtocolRequestFinish(requestSeq, errCode, responseType, 
					rspStructs);			
		}
	}	

	public void onHttpProtocoRequestFinish(int requestSeq, int errCode,
			byte[] responseType, List<JceStruct> rspStructs) {
		RequestInfo rInfo = seqMap.get(requestSeq);
		// With no entry the reply is ignored, since cancel or an earlier finish already consumed
		// it.
		if (rInfo == null) {
			// delete
			seqMap.remove(requestSeq);
		} else {
			// Falls back to the shared default decoder when the entry carries none.
			if(rInfo.responseDecoder == null) {
				rInfo.responseDecoder = DefaultResponseDecoder.getInstance();
			}
			List<ResponseItem> decodeMultiResponse;
			// If the passed structs are empty, the structs recorded at send time are used instead.
			if(rspStructs == null || rspStructs.size() == 0){
				decodeMultiResponse = com.tencent.basemodule.network.cssecurity.ProtocolCodec
						.decodeMultiResponse(errCode, rInfo.structs, responseType,
						rInfo.responseDecoder);				
			}else{
				decodeMultiResponse = com.tencent.basemodule.network.cssecurity.ProtocolCodec
						.decodeMultiResponse(errCode, rspStructs, responseType,
						rInfo.responseDecoder);
			}
			onHttpProtocoRequestFinish(requestSeq, errCode, decodeMultiResponse);			
		}
	}
	
	/**
	 * 处理解码后的响应, 按multi-cmd或单次请求分发.
	 */
	public void onHttpProtocoRequestFinish(int requestSeq, int errCode,
			List<ResponseItem> items) {
	    LogUtils.logWithCaller("---jqz---", "BaseModukeEngine onHttpProtocolRequestFinish: requestSeq:" + requestSeq + ",errCode" + errCode);
		//remove request data
		RequestInfo rInfo = seqMap.remove(requestSeq);
		// The entry is removed before any hook runs, so each stored request reaches its hooks at
		// most once.
		if (rInfo == null) {
			return;
		}
		
		// STAT
		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			stRequestFinish(requestSeq, errCode, items);
		}
		
		// -4 calls onForbidden first; the request's own hooks still run afterwards.
		if(errCode == -4){
			onForbidden();
		}else if(errCode == -803&&!sKipHtmlResponse){
		}		
		
		// Routing uses the flag set at send time: list sends get the whole item list,
		// single-struct sends get only the first item.
		if (rInfo.isMultiRequest) {		    
		    onMultiRequestFinish(rInfo.requestId, errCode, items);			
		} else {
		    processSingleRequestFinish(rInfo, items);
		    // Only single requests with errCode 0 post the success message; the multi path never
		    // does.
		    if(errCode == 0){
		    	sendEngineRequestSuccMsg();	
		    }		    
		}
	}

	/*
	 * 响应报文 构造响应报文, 一次性返回，包括所有 s-> c s-> c s->c s-> c
	 */
	public void onKeepAliveProtocolRequestFinish(int requestSeq,
			int errCode, byte[] responseType, List<JceStruct> rspStructs) {
	    LogUtils.logWithCaller("---jqz---", "BaseModukeEngine onKeepAliveProtocolRequestFinish: requestSeq:" + requestSeq + ",errCode" + errCode);
		RequestInfo rInfo = seqMap.get(requestSeq);
		// Mirrors the HTTP path: missing entries are ignored and empty rspStructs fall back to the
		// stored structs.
		if (rInfo == null) {
			// delete
			seqMap.remove(requestSeq);
		} else {
			if(rInfo.responseDecoder == null) {
				rInfo.responseDecoder = DefaultResponseDecoder.getInstance();
			}
			List<ResponseItem> decodeKeepAliveMultiResponse;
			if(rspStructs == null || rspStructs.size() == 0){
				decodeKeepAliveMultiResponse = com.tencent.basemodule.network.cssecurity.ProtocolCodec
						.decodeKeepAliveMultiResponse(errCode, rInfo.structs,
								responseType, rInfo.responseDecoder);				
			}else{
				decodeKeepAliveMultiResponse = com.tencent.basemodule.network.cssecurity.ProtocolCodec
						.decodeKeepAliveMultiResponse(errCode, rspStructs,
							responseType, rInfo.responseDecoder);
			}			
			onKeepAliveProtocolRequestFinish(requestSeq, errCode, 
					decodeKeepAliveMultiResponse);			
		}
	}	
	
	/*
	 * 响应报文 构造响应报文, 一次性返回，包括所有 s-> c s-> c s->c s-> c
	 */
	public void onKeepAliveProtocolRequestFinish(int requestSeq,
			int errCode, List<ResponseItem> items) {
		// remove request data
		RequestInfo rInfo = seqMap.remove(requestSeq);
		// Removed before dispatch, so a repeated or cancelled id does nothing here.
		if (rInfo == null) {
			return;
		}
		// STAT
		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			stRequestFinish(requestSeq, errCode, items);
		}
		
		if(errCode == -4){
			onForbidden();
		}else if(errCode == -803&&!sKipHtmlResponse){
		}		
		
		if (rInfo.isMultiRequest) {		    
		    onMultiRequestFinish(rInfo.requestId, errCode, items);			
		} else {
		    processSingleRequestFinish(rInfo, items);
		    if(errCode == 0){
		    	sendEngineRequestSuccMsg();
		    }		    
		}
	}	
	
    /**
     * Any pending 1205 is removed before a new one is posted 5000 ms out. A burst of successes
     * therefore yields one message, carrying the simple class name of the last engine to succeed.
     */
    public final void sendEngineRequestSuccMsg() {
	    MessageHandler.getInstance().removeMessages(1205);
	    Message msg = MessageHandler.getInstance().obtainMessage(1205, this.getClass().getSimpleName());
	    MessageHandler.getInstance().sendMessageDelayed(msg, (5 * 1000));
    } 	
    
	/**
	 * 处理禁止访问的情况, 即errCode=-4的情况, 可由子类覆盖
	 */
    public void onForbidden(){
    	// Posts message 1047 with no payload; subclasses can override this to handle the -4 case
    	// themselves.
    	MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1047));
    }

	/**
	 * 处理single request结果. 主要用于子类解析处理
	 * @param items
	 */
	public void processSingleRequestFinish(RequestInfo rInfo, List<ResponseItem> items) {
		// Only the first item is read. With no items errCode stays -840, so a null or empty list
		// goes to onRequestFailed with a null request and response. Otherwise the item's own
		// errorCode, not the transport code, decides success.
		JceStruct response = null, request = null;
		int errCode = -840;
		if (items != null && items.size() > 0) {
			response = items.get(0).responseStruct;
			request = items.get(0).requestStruct;
			errCode = items.get(0).errorCode;
		}
		if (errCode == 0) {
			onRequestSuccessed(rInfo.requestId, request, response);
		} else {
			onRequestFailed(rInfo.requestId, errCode, request, response);
		}
	}	
	
	/**
	 * 对JceStruct进行wrap, 放进List集合中
	 * @param request
	 * @return
	 */
	public List<JceStruct> wrapRequest(JceStruct request) {
		// Returns null for a null request; every send overload that calls this checks for null
		// first.
		List<JceStruct> requests = null;
		if (request != null) {
			requests = new ArrayList<JceStruct>(1);
			requests.add(request);
		}
		return requests;
	}
	
	
	/*
	 * 单次请求的回调同时返回request和response, 可由子类覆盖
	 */
	protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
	}
	
	protected void onRequestFailed(int requestId, int errCode, JceStruct request, JceStruct response) {
	}
	
	/**
	 * A success with null items calls neither hook, while a nonzero code reaches onRequestFailed
	 * even when items is null.
	 */
	protected void onMultiRequestFinish(int requestId, int errCode, List<ResponseItem> items) { 		
		if (errCode == 0) {
			if(items != null){
			    onRequestSuccessed(requestId, items);
			}
		} else {
		    onRequestFailed(requestId, errCode, items);
		}
	}	
	
	protected void onRequestSuccessed(int requestId, List<ResponseItem> items) {
	}
	
	protected void onRequestFailed(int requestId, int errCode, List<ResponseItem> items) {
	}
	
	// ----------------- stat --------------------
	public void stRequestSend(int requestId, List<JceStruct> requests) {
		// Nothing is reported for an empty list. The extra string lists each struct's cmd id, e.g.
		// ids 5 and 7 give "cmd: 5;7;".
		if (requests == null || requests.size() == 0) {
			return;
		}
		StatCSChannelData statData = new StatCSChannelData();
		statData.layerType = 1; // 网络层
		statData.behaviorType = 1; // 请求
		statData.behavior = 1; // 被发送
		statData.requestId = requestId;
		StringBuilder extStr = new StringBuilder();
		extStr.append("cmd: ");
		for (JceStruct request : requests) {
			extStr.append(ProtocolUtils.getCmdId(request)).append(";");
		}
		statData.extra = extStr.toString();
		NetworkEnvironment.getInstance().onChannelData(statData);
	}
	
	public void stRequestFinish(int requestId, int errCode, List<ResponseItem> items) {
		// Nothing is reported for an empty list. The extra string holds the overall code, then
		// each item's cmd and own code, e.g. "errorCode: 0;cmd: 5; errorCode: 0;".
		if(items == null || items.size() == 0){
			return;
		}
		StatCSChannelData statData = new StatCSChannelData();
		statData.layerType = 1; // 网络层
		statData.behaviorType = 1; // 请求
		statData.behavior = 2; // 收到响应
		statData.requestId = requestId;
		StringBuilder extStr = new StringBuilder();
		extStr.append("errorCode: ").append(errCode).append(";");
		for (ResponseItem ri : items) {
			extStr.append("cmd: ").append(
					ProtocolUtils.getCmdId(ri.requestStruct)).append(
					"; errorCode: ").append(ri.errorCode).append(";");
		}
		statData.extra = extStr.toString();
		NetworkEnvironment.getInstance().onChannelData(statData);
	}
	
	public void stRequestCancle(int requestId, RequestInfo rInfo) {
		// Unlike the send record, the extra string has no "cmd: " prefix, e.g. "5;7;".
		if(rInfo == null || rInfo.structs == null){
			return;
		}
		StatCSChannelData statData = new StatCSChannelData();
		statData.layerType = 1; // 网络层
		statData.behaviorType = 1; // 请求
		statData.behavior = 3; // 被取消
		statData.requestId = requestId;
		StringBuilder extStr = new StringBuilder();
		for (JceStruct request : rInfo.structs) {
			extStr.append(ProtocolUtils.getCmdId(request)).append(";");
		}
		statData.extra = extStr.toString();
		NetworkEnvironment.getInstance().onChannelData(statData);
	}	
}
