/*
 * Pairs an OemSubjectBaseInfo header at tag 0 with a list of OemSimpleAppInfo entries at tag 1.
 * Both are optional: they are left out of the stream when null and left null when absent on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OemSubjectInfo extends JceStruct {
    /**
     * Static prototypes for readFrom: the list's single element gives the element type, and the
     * empty base info tells the reader which struct to build.
     */
    static ArrayList<OemSimpleAppInfo> cache_appList = new ArrayList();
    static OemSubjectBaseInfo cache_baseInfo;
    public ArrayList<OemSimpleAppInfo> appList = null;
    public OemSubjectBaseInfo baseInfo = null;

    static {
        cache_baseInfo = new OemSubjectBaseInfo();
        cache_appList.add(new OemSimpleAppInfo());
    }

    public OemSubjectInfo() {
    }

    public OemSubjectInfo(OemSubjectBaseInfo baseInfo, ArrayList<OemSimpleAppInfo> appList) {
        this.baseInfo = baseInfo;
        this.appList = appList;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.baseInfo != null) {
            _os.write(this.baseInfo, 0);
        }
        if (this.appList != null) {
            _os.write(this.appList, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.baseInfo = (OemSubjectBaseInfo) _is.read(cache_baseInfo, 0, false);
        this.appList = (ArrayList) _is.read(cache_appList, 1, false);
    }
}
