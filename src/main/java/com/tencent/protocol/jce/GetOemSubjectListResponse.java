/*
 * Response with one page of OemSubjectInfo entries and paging fields: ret (0), subjectList (1),
 * pageContext (2), hasNext (3) and retMsg (4). ret and subjectList are required on read and
 * written without null checks. The last three are optional on read, and pageContext and retMsg are
 * skipped on write when null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemSubjectListResponse extends JceStruct {
    /**
     * Sample list with one OemSubjectInfo, added in the static block, that fixes the element type
     * for tag 1.
     */
    static ArrayList<OemSubjectInfo> cache_subjectList;
    static byte[] cache_pageContext = new byte[1];
    public byte hasNext = 0;
    public byte[] pageContext = null;
    public int ret = 0;
    public String retMsg = "success";
    public ArrayList<OemSubjectInfo> subjectList = null;

    public GetOemSubjectListResponse() {
    }

    /**
     * Parameter order (ret, subjectList, pageContext, hasNext, retMsg) follows tag order, not the
     * order the fields are declared in.
     */
    public GetOemSubjectListResponse(int ret, ArrayList<OemSubjectInfo> subjectList, byte[] pageContext, byte hasNext, String retMsg) {
        this.ret = ret;
        this.subjectList = subjectList;
        this.pageContext = pageContext;
        this.hasNext = hasNext;
        this.retMsg = retMsg;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        jceoutputstream.write(this.subjectList, 1);
        if (this.pageContext != null) {
            jceoutputstream.write(this.pageContext, 2);
        }
        jceoutputstream.write(this.hasNext, 3);
        if (this.retMsg != null) {
            jceoutputstream.write(this.retMsg, 4);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, true);
        this.subjectList = (ArrayList) jceinputstream.read(cache_subjectList, 1, true);
        this.pageContext = (byte[]) jceinputstream.read(cache_pageContext, 2, false);
        this.hasNext = jceinputstream.read(this.hasNext, 3, false);
        this.retMsg = jceinputstream.readString(4, false);
    }

    static {
        cache_subjectList = new ArrayList<>();
        cache_subjectList.add(new OemSubjectInfo());
        cache_pageContext[0] = 0;
    }
}
