/*
 * Implements every AppDetailListener callback with an empty body. It can be registered where a
 * listener is required but results should be ignored, or extended to override only the needed
 * callbacks.
 */
package com.tencent.appstore.appdetail.request;

import com.tencent.protocol.jce.CommentDetail;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.SimpleADAppInfo;
import com.tencent.protocol.jce.TagMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds no state. Loaded and failed callbacks alike are ignored, and no error code is logged.
 */
public class NoOpAppDetailListener implements AppDetailListener {
    @Override
    public void onAppDetailLoaded(int requestID, Map<String, OemADAppDetail> mpRes) {

    }

    @Override
    public void onAppDetailFailed(int requestID, int errorCode) {

    }

    @Override
    public void onCommentListLoaded(int requestID, long total, int hasNext, byte[] contextData, ArrayList<CommentDetail> commentList) {

    }

    @Override
    public void onCommentListFailed(int requestID, int errorCode) {

    }

    @Override
    public void onRecommendLoaded(int requestID, ArrayList<SimpleADAppInfo> appInfo) {

    }

    @Override
    public void onRecommendFailed(int requestID, int errorCode) {

    }

    @Override
    public void onTagsLoaded(int requestID, String retMsg, Map<String, ArrayList<TagMap>> mpAppTagList) {

    }

    @Override
    public void onTagFailed(int requestID, int errorCode) {

    }
}
