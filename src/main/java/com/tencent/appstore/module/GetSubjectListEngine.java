/*
 * Requests a page of subjects and reports to GetSubjectListCallback listeners through
 * notifyDataChanged. The caller supplies page size and paging context. A missing or wrongly typed
 * response fails with -1001, and a null or empty subject list fails with the server's ret code.
 * Only a non-empty list succeeds, and then the whole response is handed to listeners. A transport
 * failure is reported with its error code.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetOemSubjectListRequest;
import com.tencent.protocol.jce.GetOemSubjectListResponse;

public class GetSubjectListEngine extends BaseRequestEngine<GetSubjectListCallback> {

	private static final String TAG = "GetSubjectListEngine";

	/**
	 * <br>功能详述:请求专题列表信息
	 * @param pageSize 页大小
	 * @param pageContext 翻页上下文
	 */
	public void requestSubjectList(int pageSize, byte[] pageContext) {
		GetOemSubjectListRequest request = new GetOemSubjectListRequest();
		request.pageSize = pageSize;
		request.pageContext = pageContext;
		// Concatenating the byte array logs its type and identity hash, not its contents.
		LogUtils.logInfo(TAG, "requestSubjectList pageSize = " + pageSize + " pageContext = " + pageContext);
		this.send(request);
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request,
			JceStruct response) {
		if (response == null || !(response instanceof GetOemSubjectListResponse)) {
			LogUtils.logInfo(TAG, "onRequestSuccessed response is null");
			notifyDataChanged(new Callback<GetSubjectListCallback>() {

				@Override
				public void call(GetSubjectListCallback back) {
					back.onGetSubjectListFailed(-1001, "response is null");
				}
			});
		} else {
			final GetOemSubjectListResponse realResponse = (GetOemSubjectListResponse) response;
			// An empty last page is reported as a failure, so callers cannot tell the end of the
			// list from an error by callback type alone.
			if (realResponse.subjectList == null || realResponse.subjectList.size() <= 0) {
				LogUtils.logInfo(TAG, "onRequestSuccessed subject list is null");
				notifyDataChanged(new Callback<GetSubjectListCallback>() {

					@Override
					public void call(GetSubjectListCallback back) {
						back.onGetSubjectListFailed(realResponse.ret, "subject list is null");
					}
				});
			} else {
				LogUtils.logInfo(TAG, "onRequestSuccessed result ok");
				notifyDataChanged(new Callback<GetSubjectListCallback>() {

					@Override
					public void call(GetSubjectListCallback back) {
						// Listeners get the full response rather than just the list, so anything
						// else it carries, such as paging data, is available to them.
						back.onGetSubjectListSuccess(realResponse);
					}
				});
			}
		}
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode,
			JceStruct request, JceStruct response) {
		LogUtils.logInfo(TAG, "onRequestFailed errorCode = " + errorCode);
		// The message is fixed, so errorCode alone tells transport failures apart from the -1001
		// and ret-code failures above.
		notifyDataChanged(new Callback<GetSubjectListCallback>() {

			@Override
			public void call(GetSubjectListCallback back) {
				back.onGetSubjectListFailed(errorCode, "onRequestFailed");
			}
		});
	}

}
