/*
 * Wraps a list of NpcCfg entries under one optional tag 0. writeTo skips a null list, and readFrom
 * decodes it through an element template built on the first read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NpcListCfg extends JceStruct {
    static ArrayList<NpcCfg> cache_list;
    public ArrayList<NpcCfg> list = null;

    public NpcListCfg() {
    }

    public NpcListCfg(ArrayList<NpcCfg> list) {
        this.list = list;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.list != null) {
            jceOutputStream.write(this.list, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The template is built on the first read only. After that, every readFrom on any instance
        // reuses it.
        if (cache_list == null) {
            // The reader takes the element type of a list from its first entry
            cache_list = new ArrayList();
            cache_list.add(new NpcCfg());
        }
        this.list = (ArrayList) jceInputStream.read(cache_list, 0, false);
    }
}
