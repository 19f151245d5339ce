/*
 * Models one bookable game entry across 23 JCE tags numbered 0 to 22. These cover ids and names, a
 * string map, subscription and time fields, text blocks, lists of pictures, videos, labels and
 * subtitles, and status codes. writeTo emits the tags in ascending order, always writing
 * primitives and skipping null strings, maps and lists. readFrom marks every tag optional, so a
 * partial stream still decodes: missing primitives keep their current values and missing objects
 * come back null. The static cache_ prototypes supply the element types for the container reads.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class OneBookingGameInfo extends JceStruct {
    /**
     * Prototype containers shared by all instances and used only as type templates by readFrom.
     */
    static Map<String, String> cache_channelMap;
    static ArrayList<String> cache_labels;
    static ArrayList<String> cache_subTitles;
    static ArrayList<BookingGameVideoInfo> cache_vtVideos;
    static ArrayList<BookingGamePicManage> cache_vtPics;
    public long appId = 0;
    public String appName = "";
    public long beginTime = 0;
    public Map<String, String> channelMap = null;
    public int defaultNumber = 0;
    public String detail_url = "";
    public long endTime = 0;
    public String gameIntro = "";
    public int hasBookInfo = 0;
    public String icon_url = "";
    public ArrayList<String> labels = null;
    public int onlineStatus = 0;
    public String pkgName = "";
    public int priority = 0;
    public String priorityText = "";
    public String publicTime = "";
    public String recommendIntro = "";
    public int status = 0;
    public ArrayList<String> subTitles = null;
    public String userid = "";
    public ArrayList<BookingGameVideoInfo> vtVideos = null;
    public ArrayList<BookingGamePicManage> vtPics = null;
    public int yybSubscribeId = 0;

    static {
        // Filled once at class load, before any readFrom can run; each holds one entry (an
        // empty-string key and value for the map) because the reader infers key, value and element
        // types from the first entry.
        cache_channelMap = new HashMap();
        cache_channelMap.put("", "");
        cache_vtPics = new ArrayList();
        cache_vtPics.add(new BookingGamePicManage());
        cache_vtVideos = new ArrayList();
        cache_vtVideos.add(new BookingGameVideoInfo());
        cache_labels = new ArrayList();
        cache_labels.add("");
        cache_subTitles = new ArrayList();
        cache_subTitles.add("");
    }

    public OneBookingGameInfo() {
    }

    /**
     * Argument order follows the wire tags, appId at tag 0 through icon_url at tag 22, not the
     * order the fields are declared in.
     */
    public OneBookingGameInfo(long appId, String appName, int defaultNumber, Map<String, String> channelMap, int yybSubscribeId, long beginTime, long endTime, String publicTime, String gameIntro, String priorityText, String recommendIntro, ArrayList<BookingGamePicManage> vtPics, ArrayList<BookingGameVideoInfo> vtVideos, ArrayList<String> labels, ArrayList<String> subTitles, String pkgName, int onlineStatus, int hasBookInfo, int priority, String detail_url, String userid, int status, String icon_url) {
        this.appId = appId;
        this.appName = appName;
        this.defaultNumber = defaultNumber;
        this.channelMap = channelMap;
        this.yybSubscribeId = yybSubscribeId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.publicTime = publicTime;
        this.gameIntro = gameIntro;
        this.priorityText = priorityText;
        this.recommendIntro = recommendIntro;
        this.vtPics = vtPics;
        this.vtVideos = vtVideos;
        this.labels = labels;
        this.subTitles = subTitles;
        this.pkgName = pkgName;
        this.onlineStatus = onlineStatus;
        this.hasBookInfo = hasBookInfo;
        this.priority = priority;
        this.detail_url = detail_url;
        this.userid = userid;
        this.status = status;
        this.icon_url = icon_url;
    }

    /**
     * Tags go out in ascending order, matching the order readFrom asks for them, because the
     * reader scans forward to each tag number. Renumbering or reusing a tag would put values into
     * the wrong fields. Example: with appName and channelMap null, the stream holds tags 0, 2 and
     * 4 onward, and tags 1 and 3 are simply absent.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.appId, 0);
        if (this.appName != null) {
            _os.write(this.appName, 1);
        }
        _os.write(this.defaultNumber, 2);
        if (this.channelMap != null) {
            _os.write(this.channelMap, 3);
        }
        _os.write(this.yybSubscribeId, 4);
        _os.write(this.beginTime, 5);
        _os.write(this.endTime, 6);
        if (this.publicTime != null) {
            _os.write(this.publicTime, 7);
        }
        if (this.gameIntro != null) {
            _os.write(this.gameIntro, 8);
        }
        if (this.priorityText != null) {
            _os.write(this.priorityText, 9);
        }
        if (this.recommendIntro != null) {
            _os.write(this.recommendIntro, 10);
        }
        if (this.vtPics != null) {
            _os.write(this.vtPics, 11);
        }
        if (this.vtVideos != null) {
            _os.write(this.vtVideos, 12);
        }
        if (this.labels != null) {
            _os.write(this.labels, 13);
        }
        if (this.subTitles != null) {
            _os.write(this.subTitles, 14);
        }
        if (this.pkgName != null) {
            _os.write(this.pkgName, 15);
        }
        _os.write(this.onlineStatus, 16);
        _os.write(this.hasBookInfo, 17);
        _os.write(this.priority, 18);
        if (this.detail_url != null) {
            _os.write(this.detail_url, 19);
        }
        if (this.userid != null) {
            _os.write(this.userid, 20);
        }
        _os.write(this.status, 21);
        if (this.icon_url != null) {
            _os.write(this.icon_url, 22);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Unlike OemSubjectBaseInfo, even appId is optional here. Decoding an empty stream into a
        // freshly built object leaves zeros in the numbers and null in the strings, the map and
        // the lists.
        this.appId = _is.read(this.appId, 0, false);
        this.appName = _is.readString(1, false);
        this.defaultNumber = _is.read(this.defaultNumber, 2, false);
        this.channelMap = (Map) _is.read(cache_channelMap, 3, false);
        this.yybSubscribeId = _is.read(this.yybSubscribeId, 4, false);
        this.beginTime = _is.read(this.beginTime, 5, false);
        this.endTime = _is.read(this.endTime, 6, false);
        this.publicTime = _is.readString(7, false);
        this.gameIntro = _is.readString(8, false);
        this.priorityText = _is.readString(9, false);
        this.recommendIntro = _is.readString(10, false);
        // Tag 11 holds pictures and tag 12 videos, though the static prototypes are declared in
        // the opposite order; only the tag numbers matter to the stream.
        this.vtPics = (ArrayList) _is.read(cache_vtPics, 11, false);
        this.vtVideos = (ArrayList) _is.read(cache_vtVideos, 12, false);
        this.labels = (ArrayList) _is.read(cache_labels, 13, false);
        this.subTitles = (ArrayList) _is.read(cache_subTitles, 14, false);
        this.pkgName = _is.readString(15, false);
        this.onlineStatus = _is.read(this.onlineStatus, 16, false);
        this.hasBookInfo = _is.read(this.hasBookInfo, 17, false);
        this.priority = _is.read(this.priority, 18, false);
        this.detail_url = _is.readString(19, false);
        this.userid = _is.readString(20, false);
        this.status = _is.read(this.status, 21, false);
        this.icon_url = _is.readString(22, false);
    }
}
