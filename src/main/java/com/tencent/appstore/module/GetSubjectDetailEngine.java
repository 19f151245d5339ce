/*
 * Requests the detail of one subject by id and reports to GetSubjectDetailCallback listeners
 * through notifyDataChanged. The success handler has three outcomes: a missing or wrongly typed
 * response fails with -1001, a response without info fails with the server's ret code, and
 * otherwise listeners get the info. A transport failure is reported with its error code and the
 * message "onRequestFailed".
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetOemSubjectAppListRequest;
import com.tencent.protocol.jce.GetOemSubjectAppListResponse;

public class GetSubjectDetailEngine extends BaseRequestEngine<GetSubjectDetailCallback> {

	public static final String TAG = "GetSubjectDetailEngine";

	/**
	 * <br>功能详述:请求专题详情信息
	 */
	public void requestSubjectDetail(long subjectId) {
		LogUtils.logInfo(TAG, "requestSubjectDetail subjectId = " + subjectId );
		GetOemSubjectAppListRequest request = new GetOemSubjectAppListRequest();
		request.subjectId = subjectId;
		this.send(request);
	}

	@Override
	protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
		LogUtils.logInfo(TAG, "onRequestSuccessed");

		// instanceof is already false for null; both cases get the local code -1001, not a server
		// code.
		if (response == null || !(response instanceof GetOemSubjectAppListResponse)) {
			LogUtils.logInfo(TAG, "onRequestSuccessed response is null");
			notifyDataChanged(new Callback<GetSubjectDetailCallback>() {
				@Override
				public void call(GetSubjectDetailCallback back) {
					back.onGetSubjectDetailFailed(-1001, "response is null");
				}
			});
		} else {
			final GetOemSubjectAppListResponse realResponse = (GetOemSubjectAppListResponse) response;
			// A typed response without info is still a failure for listeners, reported with the
			// server's ret value.
			if (realResponse.info == null) {
				LogUtils.logInfo(TAG, "onRequestSuccessed response.info is null");
				notifyDataChanged(new Callback<GetSubjectDetailCallback>() {
					@Override
					public void call(GetSubjectDetailCallback back) {
						back.onGetSubjectDetailFailed(realResponse.ret, "response.info is null");
					}
				});
			} else {
				LogUtils.logInfo(TAG, "onRequestSuccessed ok");
				notifyDataChanged(new Callback<GetSubjectDetailCallback>() {
					@Override
					public void call(GetSubjectDetailCallback back) {
						// Only the info object is passed on, not the rest of the response.
						back.onGetSubjectDetailSuccess(realResponse.info);
					}
				});
			}
		}
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode,
			JceStruct request, JceStruct response) {
		LogUtils.logInfo(TAG, "onRequestFailed errorCode is " + errorCode);
		// The failure message is a fixed string; only errorCode distinguishes failures.
		notifyDataChanged(new Callback<GetSubjectDetailCallback>() {

			@Override
			public void call(GetSubjectDetailCallback back) {
				back.onGetSubjectDetailFailed(errorCode, "onRequestFailed");
			}
		});
	}

}
