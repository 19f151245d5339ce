/*
 * Wraps an optional list of strings at JCE tag 0. A null list writes nothing, so an empty struct
 * is encoded with no fields.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SimulatorCheck extends JceStruct {
    /**
     * Decode template: its one empty-string element tells the decoder to read tag 0 as a list of
     * strings.
     */
    static ArrayList<String> cache_infoList = new ArrayList();
    public ArrayList<String> infoList;

    static {
        cache_infoList.add("");
    }

    public SimulatorCheck() {
        this.infoList = null;
    }

    public SimulatorCheck(ArrayList<String> infoList) {
        this.infoList = null;
        this.infoList = infoList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.infoList != null) {
            jceOutputStream.write(this.infoList, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The cast is unchecked, so the element type relies on cache_infoList's sample.
        this.infoList = (ArrayList) jceInputStream.read(cache_infoList, 0, false);
    }
}
