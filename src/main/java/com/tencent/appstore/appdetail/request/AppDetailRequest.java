/*
 * Builds four kinds of JCE request and sends each through BaseRequestEngine.send with its own
 * command string. It then turns the result into an AppDetailListener callback. One instance serves
 * one kind: the public requestType (0 detail, 1 comments, 2 recommend, 3 tags) decides which
 * response class is accepted and which callback fires. It must therefore match the send method
 * used and be set before a result arrives. Successful responses are saved into NacCache under a
 * key for each kind before listeners are notified.
 */
package com.tencent.appstore.appdetail.request;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetApplicationTagBatchRequest;
import com.tencent.protocol.jce.GetApplicationTagBatchResponse;
import com.tencent.protocol.jce.GetCommentListRequest;
import com.tencent.protocol.jce.GetCommentListResponse;
import com.tencent.protocol.jce.GetOemAppDetailBatchRequest;
import com.tencent.protocol.jce.GetOemAppDetailBatchResponse;
import com.tencent.protocol.jce.GetRecommendGameRequest;
import com.tencent.protocol.jce.GetRecommendGameResponse;
import com.tencent.protocol.jce.OemChannelAppKey;

import java.util.ArrayList;

public class AppDetailRequest extends BaseRequestEngine<AppDetailListener> {
    /**
     * Read only when a result arrives, in onRequestSuccessed and in the failure callback.
     */
    public int requestType;

    /**
     * The requestType parameter shadows the field and goes only into the protocol request.
     * networkType is passed through unchanged. Each send method returns send's result.
     */
    public int requestAppDetailBatch(ArrayList<OemChannelAppKey> appKeys, int requestType, String networkType) {
        GetOemAppDetailBatchRequest request = new GetOemAppDetailBatchRequest(appKeys, requestType, networkType);
        return send(request, (byte) 1, "334");
    }

    public int requestCommentList(String packageName, int pageSize, byte[] contextData) {
        // pageSize and contextData are passed unchanged; the caller chooses the page and the
        // context bytes.
        GetCommentListRequest request = new GetCommentListRequest(packageName, pageSize, contextData);
        return send(request, (byte) 1, "335");
    }

    public int requestRecommendGame(String packageName) {
        GetRecommendGameRequest request = new GetRecommendGameRequest(packageName, 0);
        return send(request, (byte) 1, "336");
    }

    public int requestTagBatch(ArrayList<String> packageNames) {
        GetApplicationTagBatchRequest request = new GetApplicationTagBatchRequest(packageNames);
        return send(request, (byte) 1, "337");
    }


    @Override
    protected void onRequestSuccessed(final int requestID, JceStruct request, final JceStruct response) {
        if (requestType == 0) {
            if (response instanceof GetOemAppDetailBatchResponse) {
                final GetOemAppDetailBatchResponse batchResponse = (GetOemAppDetailBatchResponse) response;
                // The cache write happens before notifying listeners, so the response is stored
                // even if no listener is registered.
                NacCache.getInstance().saveStruct("game_detail_batch", batchResponse);
                // call casts each registered listener to AppDetailListener and hands it to
                // notifyListener, which passes the response fields through unchanged.
                notifyDataChangedInMainThread(new Callback() {
                    @Override
                    public void call(Object listener) {
                        notifyListener((AppDetailListener) listener);
                    }

                    public void notifyListener(AppDetailListener listener) {
                        // The whole map is handed over; the listener picks its own entry by
                        // package name.
                        listener.onAppDetailLoaded(requestID, batchResponse.mpRes);
                    }
                });
            }
        } else if (requestType == 1) {
            if (response instanceof GetCommentListResponse) {
                final GetCommentListResponse commentResponse = (GetCommentListResponse) response;
                NacCache.getInstance().saveStruct("game_detail_comment_list", commentResponse);
                notifyDataChangedInMainThread(new Callback() {
                    @Override
                    public void call(Object listener) {
                        notifyListener((AppDetailListener) listener);
                    }

                    public void notifyListener(AppDetailListener listener) {
                        listener.onCommentListLoaded(requestID, commentResponse.total, commentResponse.hasNext,
                                commentResponse.contextData, commentResponse.commentList);
                    }
                });
            }
        } else if (requestType == 2) {
            if (response instanceof GetRecommendGameResponse) {
                final GetRecommendGameResponse recommendResponse = (GetRecommendGameResponse) response;
                NacCache.getInstance().saveStruct("game_detail_recommend_list", recommendResponse);
                notifyDataChangedInMainThread(new Callback() {
                    @Override
                    public void call(Object listener) {
                        notifyListener((AppDetailListener) listener);
                    }

                    public void notifyListener(AppDetailListener listener) {
                        listener.onRecommendLoaded(requestID, recommendResponse.appInfoList);
                    }
                });
            }
        }else if (requestType == 3) {
            if (response instanceof GetApplicationTagBatchResponse) {
                final GetApplicationTagBatchResponse tagResponse = (GetApplicationTagBatchResponse) response;
                NacCache.getInstance().saveStruct("game_detail_tags", tagResponse);
                notifyDataChangedInMainThread(new Callback() {
                    @Override
                    public void call(Object listener) {
                        notifyListener((AppDetailListener) listener);
                    }

                    public void notifyListener(AppDetailListener listener) {
                        listener.onTagsLoaded(requestID, tagResponse.retMsg, tagResponse.mpAppTagList);
                    }
                });

            }

        }
    }

    @Override
    protected void onRequestFailed(final int requestID, final int errorCode, JceStruct request, JceStruct response) {
        notifyDataChangedInMainThread(new Callback() {
            @Override
            public void call(Object listener) {
                notifyListener((AppDetailListener) listener);
            }

            public void notifyListener(AppDetailListener listener) {
                if (requestType == 0) {
                    listener.onAppDetailFailed(requestID, errorCode);
                } else if (requestType == 1) {
                    listener.onCommentListFailed(requestID, errorCode);
                } else if (requestType == 2) {
                    listener.onRecommendFailed(requestID, errorCode);
                }
                else if (requestType == 3) {
                    listener.onTagFailed(requestID, errorCode);
                }
            }
        });
    }

}
