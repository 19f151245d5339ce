/*
 * Network-status statistics record of type 7. Its report text, fixed at construction, is the
 * status code and a detail string, each followed by a pipe.
 */
package com.tencent.basemodule.st.wsd.model;

public class STNetworkStatus extends STCommonInfoGC
{
    public int status;
    public String statusDetail;
    private String statusText;

    public STNetworkStatus(int status)
    {
        // Without a detail, status 3 gives the text 3||.
        this(status, "");
    }

    public STNetworkStatus(int status, String detail)
    {
        this.status = status;
        this.statusDetail = detail;
        buildStatusText();
    }

    private void buildStatusText()
    {
        // Later changes to status or statusDetail are not reflected, because the text is built
        // only here.
        this.statusText = (this.status + "|" + this.statusDetail + "|");
    }

    @Override
    public String toReportString()
    {
        return this.statusText;
    }

    @Override
    public int getType()
    {
        return 7;
    }
}
