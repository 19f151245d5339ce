/*
 * Wraps a list of SingleCmdRequest entries as one message under tag 0, which is always written and
 * required on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MultiCmdRequest extends JceStruct {
    static ArrayList<SingleCmdRequest> cache_multiCmds;
    public ArrayList<SingleCmdRequest> multiCmds = null;

    public MultiCmdRequest() {
    }

    public MultiCmdRequest(ArrayList<SingleCmdRequest> multiCmds) {
        this.multiCmds = multiCmds;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.multiCmds, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails if tag 0 is absent. The element template is built once, in the static
        // block, when the class loads.
        this.multiCmds = (ArrayList) jceInputStream.read(cache_multiCmds, 0, true);
    }

    static {
        // The reader takes the element type of a list from its first entry
        cache_multiCmds = new ArrayList();
        cache_multiCmds.add(new SingleCmdRequest());
    }
}
