/*
 * Request naming a subject by long id (tag 0) and carrying an int maxAppNum (tag 1). Both are
 * written every time and are optional on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSubjectAppListRequest extends JceStruct {
    public int maxAppNum = 0;
    public long subjectId = 0;

    public GetOemSubjectAppListRequest() {
    }

    /**
     * Takes subjectId before maxAppNum, the same order as their tags, which differs from the order
     * the fields are declared in.
     */
    public GetOemSubjectAppListRequest(long subjectId, int maxAppNum) {
        this.subjectId = subjectId;
        this.maxAppNum = maxAppNum;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.subjectId, 0);
        jceoutputstream.write(this.maxAppNum, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.subjectId = jceinputstream.read(this.subjectId, 0, false);
        this.maxAppNum = jceinputstream.read(this.maxAppNum, 1, false);
    }
}
