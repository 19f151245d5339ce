/*
 * Request that names a subject by a long id (tag 0) and caps the number of returned apps with an
 * int (tag 1). Both fields are always written, and both are optional on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUnionSubjectDetailRequest extends JceStruct {
    public int maxAppNum;
    public long subjectId;

    public GetUnionSubjectDetailRequest() {
        this.subjectId = 0;
        this.maxAppNum = 0;
    }

    public GetUnionSubjectDetailRequest(long subjectId, int maxAppNum) {
        this.subjectId = 0;
        this.maxAppNum = 0;
        this.subjectId = subjectId;
        this.maxAppNum = maxAppNum;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subjectId, 0);
        jceOutputStream.write(this.maxAppNum, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.subjectId = jceInputStream.read(this.subjectId, 0, false);
        // Example: a stream holding only tag 0 with the value 42 yields subjectId 42. maxAppNum
        // keeps its current value, 0 for a fresh instance.
        this.maxAppNum = jceInputStream.read(this.maxAppNum, 1, false);
    }
}
