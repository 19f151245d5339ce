/*
 * Response with a return code and a list of AppHotWord, both required on read, plus optional
 * description and label strings under tags 2 and 3. writeTo always emits the first two tags and
 * skips either string when it is null. A skipped string decodes as null on the other side.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetSearchHotWordsResponse extends JceStruct {
    /**
     * One-element prototype used only to tell the decoder that tag 1 holds AppHotWord structs.
     */
    static ArrayList<AppHotWord> cache_hotWords;
    public String desc;
    public ArrayList<AppHotWord> hotWords;
    public String label;
    public int ret;

    static {
        cache_hotWords = new ArrayList<>();
        cache_hotWords.add(new AppHotWord());
    }

    public GetSearchHotWordsResponse() {
        this.ret = 0;
        this.hotWords = null;
        this.desc = "";
        this.label = "";
    }

    public GetSearchHotWordsResponse(int ret, ArrayList<AppHotWord> hotWords, String desc, String label) {
        this.ret = 0;
        this.hotWords = null;
        this.desc = "";
        this.label = "";
        this.ret = ret;
        this.hotWords = hotWords;
        this.desc = desc;
        this.label = label;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.hotWords, 1);
        if (this.desc != null) {
            jceOutputStream.write(this.desc, 2);
        }
        if (this.label != null) {
            jceOutputStream.write(this.label, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        // This read is required, so a message lacking tag 1 is rejected even when ret reports a
        // failure. An encoder must always put a list, even an empty one, under tag 1 for the
        // message to decode.
        this.hotWords = (ArrayList) jceInputStream.read(cache_hotWords, 1, true);
        this.desc = jceInputStream.readString(2, false);
        this.label = jceInputStream.readString(3, false);
    }
}
