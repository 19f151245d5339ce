/*
 * Request that carries a channel id and a list of package names as a JCE struct under tags 0 and
 * 1. Both fields are required on read. writeTo and readFrom must use the same tag numbers, because
 * the peer matches fields by tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetPresentByPkgNameRequest extends JceStruct {
    /**
     * One-element list of an empty string. readFrom passes it to the decoder only so the decoder
     * knows tag 1 holds Strings.
     */
    static ArrayList<String> cache_vcPkgname;
    public String channel_id;
    public ArrayList<String> vcPkgname;

    static {
        cache_vcPkgname = new ArrayList<>();
        cache_vcPkgname.add("");
    }

    public GetPresentByPkgNameRequest() {
        this.channel_id = "";
        this.vcPkgname = null;
    }

    public GetPresentByPkgNameRequest(String channelId, ArrayList<String> pkgNames) {
        this.channel_id = "";
        this.vcPkgname = null;
        this.channel_id = channelId;
        // The arguments replace the defaults set just above, so a null list is stored as given.
        this.vcPkgname = pkgNames;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.channel_id, 0);
        jceOutputStream.write(this.vcPkgname, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.channel_id = jceInputStream.readString(0, true);
        this.vcPkgname = (ArrayList) jceInputStream.read(cache_vcPkgname, 1, true);
    }
}
