/*
 * Holds one display configuration under tags 0 to 11: an id, a title, start and end times, a jump
 * link, an image list, several int and byte settings, and a byte array. writeTo always emits the
 * primitives and skips null references, while readFrom treats every tag as optional. The list and
 * the byte array are decoded through static templates built when the class loads.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NpcCfg extends JceStruct {
    static ArrayList<String> cache_imageList = new ArrayList();
    static byte[] cache_recommend_id;
    public int animation = 0;
    /**
     * Start and end times are longs written under tags 2 and 3. This class checks neither their
     * unit nor their order.
     */
    public long endTime = 0;
    public ArrayList<String> imageList = null;
    public byte imgType = (byte) 0;
    public int id = 0;
    public String jumpUrl = "";
    /**
     * Starts at 2, unlike the other numeric fields, which start at 0. readFrom keeps this value
     * when tag 9 is absent.
     */
    public int picDensity = 2;
    public byte[] recommend_id = null;
    public int showTime = 0;
    public long startTime = 0;
    public String title = "";
    public int type = 0;

    static {
        // Templates that tell the reader the list element type and the byte array type
        cache_imageList.add("");
        cache_recommend_id = new byte[1];
        cache_recommend_id[0] = (byte) 0;
    }

    public NpcCfg() {
    }

    public NpcCfg(int id, String title, long startTime, long endTime, String jumpUrl, ArrayList<String> imageList, byte imgType, int showTime, int animation, int picDensity, int type, byte[] recommend_id) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.jumpUrl = jumpUrl;
        this.imageList = imageList;
        this.imgType = imgType;
        this.showTime = showTime;
        this.animation = animation;
        this.picDensity = picDensity;
        this.type = type;
        this.recommend_id = recommend_id;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        jceOutputStream.write(this.startTime, 2);
        jceOutputStream.write(this.endTime, 3);
        if (this.jumpUrl != null) {
            jceOutputStream.write(this.jumpUrl, 4);
        }
        if (this.imageList != null) {
            jceOutputStream.write(this.imageList, 5);
        }
        jceOutputStream.write(this.imgType, 6);
        jceOutputStream.write(this.showTime, 7);
        jceOutputStream.write(this.animation, 8);
        jceOutputStream.write(this.picDensity, 9);
        jceOutputStream.write(this.type, 10);
        if (this.recommend_id != null) {
            jceOutputStream.write(this.recommend_id, 11);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes the current field as the fallback. A fresh object decoding a
        // stream without tag 9 keeps picDensity at 2, and an object reused after an earlier read
        // keeps the earlier values for any absent tags.
        this.id = jceInputStream.read(this.id, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.startTime = jceInputStream.read(this.startTime, 2, false);
        this.endTime = jceInputStream.read(this.endTime, 3, false);
        this.jumpUrl = jceInputStream.readString(4, false);
        this.imageList = (ArrayList) jceInputStream.read(cache_imageList, 5, false);
        this.imgType = jceInputStream.read(this.imgType, 6, false);
        this.showTime = jceInputStream.read(this.showTime, 7, false);
        this.animation = jceInputStream.read(this.animation, 8, false);
        this.picDensity = jceInputStream.read(this.picDensity, 9, false);
        this.type = jceInputStream.read(this.type, 10, false);
        // The cast relies on the one-byte template, which makes the reader return a byte array.
        this.recommend_id = (byte[]) jceInputStream.read(cache_recommend_id, 11, false);
    }
}
