/*
 * Callback for a status code and for per-request figures: time cost, speed and success.
 */
package com.tencent.b.report;

public interface ReportListener {

    public void onStatus(int status);

    public void onReport(int requestNum, int piece, long timeCost, long speed,
            boolean isSuccess, String errorMsg);

}
