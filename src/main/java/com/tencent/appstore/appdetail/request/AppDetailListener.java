/*
 * Callbacks that AppDetailRequest delivers through notifyDataChangedInMainThread. There is a
 * loaded and failed pair for each of its four request kinds, chosen by that request's requestType.
 * requestID is the id of the send that finished; failures pass only an error code.
 */
package com.tencent.appstore.appdetail.request;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.CommentDetail;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.SimpleADAppInfo;
import com.tencent.protocol.jce.TagMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * GameDetailActivity implements every method and tells the four kinds apart by which request
 * object called back.
 */
public interface AppDetailListener extends Listener {
    void onAppDetailLoaded(int requestID, Map<String, OemADAppDetail> mpRes);
    void onAppDetailFailed(int requestID, int errorCode);
    void onCommentListLoaded(int requestID, long total, int hasNext, byte[] contextData, ArrayList<CommentDetail> commentList);
    void onCommentListFailed(int requestID, int errorCode);
    void onRecommendLoaded(int requestID, ArrayList<SimpleADAppInfo> appInfo);
    void onRecommendFailed(int requestID, int errorCode);
    void onTagsLoaded(int requestID, String retMsg, Map<String, ArrayList<TagMap>> mpAppTagList);
    void onTagFailed(int requestID, int errorCode);
}
