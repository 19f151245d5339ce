/*
 * Holds one app record in the JCE tagged binary format: names, descriptions, ranks, timestamps,
 * image, video and download addresses, counters, and a list of TGoodNewAppDetail entries. writeTo
 * emits each field under a fixed numeric tag from 0 to 42, and readFrom reads them back under the
 * same tags, so a tag changed in one method must be changed in the other. readFrom treats tags 0
 * to 22 as required and 23 to 42 as optional. The static cache_content_list is shared by all
 * instances and is only passed to the decoder as a sample of the list's element type.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CGoodNewAppData extends JceStruct
{
    public long appid;
    public String package_name;
    public String id;
    public String app_name;
    public String app_desc;
    public int app_rank;
    public int content_type;
    public int status;
    public int app_type;
    public String app_type_desc;
    public long start_timestamp;
    public long end_timestamp;
    /**
     * Tag 12. Both constructors start it as null, and only readFrom or an explicit argument
     * replaces it. writeTo passes it to the stream with no null check, unlike the optional string
     * fields.
     */
    public ArrayList<TGoodNewAppDetail> content_list;
    public String picture_url1;
    public String picture_url2;
    public String video_url;
    public String video_pic_url;
    public String banner_url;
    public String banner_title;
    public long create_timestamp;
    public long update_timestamp;
    public String modifier;
    public String openid;
    /**
     * Tag 23, the first field that readFrom treats as optional; every field declared after it is
     * optional as well.
     */
    public long upload_timestamp;
    public int categoryID;
    public String categoryName;
    public int praise;
    public String iconUrl;
    public long sizeByte;
    public String apkUrl;
    public int good_new_app_type;
    public int version_code;
    public String signatureMd5New;
    public String page_title;
    public String banner_link_url;
    public String picture_link_url1;
    public String picture_link_url2;
    public int sort_rank;
    public int ad_app;
    public String channel;
    public String recommend_id;
    public long goodCommentNum;
    public long totalCommentNum;

    /**
     * Strings start as "", numbers as 0 and content_list as null. These starting values also
     * become the results for optional numeric tags missing from a decoded stream, because each
     * read call returns the value passed in when its tag is absent.
     */
    public CGoodNewAppData()
    {
        appid = 0L;
        package_name = "";
        id = "";
        app_name = "";
        app_desc = "";
        app_rank = 0;
        content_type = 0;
        status = 0;
        app_type = 0;
        app_type_desc = "";
        start_timestamp = 0L;
        end_timestamp = 0L;
        content_list = null;
        picture_url1 = "";
        picture_url2 = "";
        video_url = "";
        video_pic_url = "";
        banner_url = "";
        banner_title = "";
        create_timestamp = 0L;
        update_timestamp = 0L;
        modifier = "";
        openid = "";
        upload_timestamp = 0L;
        categoryID = 0;
        categoryName = "";
        praise = 0;
        iconUrl = "";
        sizeByte = 0L;
        apkUrl = "";
        good_new_app_type = 0;
        version_code = 0;
        signatureMd5New = "";
        page_title = "";
        banner_link_url = "";
        picture_link_url1 = "";
        picture_link_url2 = "";
        sort_rank = 0;
        ad_app = 0;
        channel = "";
        recommend_id = "";
        goodCommentNum = 0L;
        totalCommentNum = 0L;
    }

    /**
     * Each field is first reset to its default and then overwritten with its argument, so the
     * final state is exactly the arguments. Object arguments are stored by reference, so a caller
     * that later changes the list it passed in also changes this record's content_list.
     */
    public CGoodNewAppData(long appid, String package_name, String id, String app_name, String app_desc, int app_rank,
            int content_type, int status, int app_type, String app_type_desc, long start_timestamp, long end_timestamp,
            ArrayList<TGoodNewAppDetail> content_list, String picture_url1, String picture_url2, String video_url, String video_pic_url, String banner_url,
            String banner_title, long create_timestamp, long update_timestamp, String modifier, String openid, long upload_timestamp,
            int categoryID, String categoryName, int praise, String iconUrl, long sizeByte, String apkUrl,
            int good_new_app_type, int version_code, String signatureMd5New, String page_title, String banner_link_url, String picture_link_url1,
            String picture_link_url2, int sort_rank, int ad_app, String channel, String recommend_id, long goodCommentNum,
            long totalCommentNum)
    {
        this.appid = 0L;
        this.package_name = "";
        this.id = "";
        this.app_name = "";
        this.app_desc = "";
        this.app_rank = 0;
        this.content_type = 0;
        this.status = 0;
        this.app_type = 0;
        this.app_type_desc = "";
        this.start_timestamp = 0L;
        this.end_timestamp = 0L;
        this.content_list = null;
        this.picture_url1 = "";
        this.picture_url2 = "";
        this.video_url = "";
        this.video_pic_url = "";
        this.banner_url = "";
        this.banner_title = "";
        this.create_timestamp = 0L;
        this.update_timestamp = 0L;
        this.modifier = "";
        this.openid = "";
        this.upload_timestamp = 0L;
        this.categoryID = 0;
        this.categoryName = "";
        this.praise = 0;
        this.iconUrl = "";
        this.sizeByte = 0L;
        this.apkUrl = "";
        this.good_new_app_type = 0;
        this.version_code = 0;
        this.signatureMd5New = "";
        this.page_title = "";
        this.banner_link_url = "";
        this.picture_link_url1 = "";
        this.picture_link_url2 = "";
        this.sort_rank = 0;
        this.ad_app = 0;
        this.channel = "";
        this.recommend_id = "";
        this.goodCommentNum = 0L;
        this.totalCommentNum = 0L;
        this.appid = appid;
        this.package_name = package_name;
        this.id = id;
        this.app_name = app_name;
        this.app_desc = app_desc;
        this.app_rank = app_rank;
        this.content_type = content_type;
        this.status = status;
        this.app_type = app_type;
        this.app_type_desc = app_type_desc;
        this.start_timestamp = start_timestamp;
        this.end_timestamp = end_timestamp;
        this.content_list = content_list;
        this.picture_url1 = picture_url1;
        this.picture_url2 = picture_url2;
        this.video_url = video_url;
        this.video_pic_url = video_pic_url;
        this.banner_url = banner_url;
        this.banner_title = banner_title;
        this.create_timestamp = create_timestamp;
        this.update_timestamp = update_timestamp;
        this.modifier = modifier;
        this.openid = openid;
        this.upload_timestamp = upload_timestamp;
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.praise = praise;
        this.iconUrl = iconUrl;
        this.sizeByte = sizeByte;
        this.apkUrl = apkUrl;
        this.good_new_app_type = good_new_app_type;
        this.version_code = version_code;
        this.signatureMd5New = signatureMd5New;
        this.page_title = page_title;
        this.banner_link_url = banner_link_url;
        this.picture_link_url1 = picture_link_url1;
        this.picture_link_url2 = picture_link_url2;
        this.sort_rank = sort_rank;
        this.ad_app = ad_app;
        this.channel = channel;
        this.recommend_id = recommend_id;
        this.goodCommentNum = goodCommentNum;
        this.totalCommentNum = totalCommentNum;
    }

    /**
     * Writes fields in ascending tag order, 0 through 42, the same order readFrom consumes them.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Tags 0 to 24 are written unconditionally, including the string fields, because readFrom
        // requires most of them.
        jceoutputstream.write(appid, 0);
        jceoutputstream.write(package_name, 1);
        jceoutputstream.write(id, 2);
        jceoutputstream.write(app_name, 3);
        jceoutputstream.write(app_desc, 4);
        jceoutputstream.write(app_rank, 5);
        jceoutputstream.write(content_type, 6);
        jceoutputstream.write(status, 7);
        jceoutputstream.write(app_type, 8);
        jceoutputstream.write(app_type_desc, 9);
        jceoutputstream.write(start_timestamp, 10);
        jceoutputstream.write(end_timestamp, 11);
        jceoutputstream.write(content_list, 12);
        jceoutputstream.write(picture_url1, 13);
        jceoutputstream.write(picture_url2, 14);
        jceoutputstream.write(video_url, 15);
        jceoutputstream.write(video_pic_url, 16);
        jceoutputstream.write(banner_url, 17);
        jceoutputstream.write(banner_title, 18);
        jceoutputstream.write(create_timestamp, 19);
        jceoutputstream.write(update_timestamp, 20);
        jceoutputstream.write(modifier, 21);
        jceoutputstream.write(openid, 22);
        jceoutputstream.write(upload_timestamp, 23);
        jceoutputstream.write(categoryID, 24);
        // From tag 25 on, string fields are written only when non-null. A null one simply leaves
        // its tag out of the output, which the reader accepts because these tags are read as
        // optional.
        if (categoryName != null)
            jceoutputstream.write(categoryName, 25);
        // Numeric fields are always written. For example, a praise of 0 still goes out under tag
        // 26.
        jceoutputstream.write(praise, 26);
        if (iconUrl != null)
            jceoutputstream.write(iconUrl, 27);
        jceoutputstream.write(sizeByte, 28);
        if (apkUrl != null)
            jceoutputstream.write(apkUrl, 29);
        jceoutputstream.write(good_new_app_type, 30);
        jceoutputstream.write(version_code, 31);
        if (signatureMd5New != null)
            jceoutputstream.write(signatureMd5New, 32);
        if (page_title != null)
            jceoutputstream.write(page_title, 33);
        if (banner_link_url != null)
            jceoutputstream.write(banner_link_url, 34);
        if (picture_link_url1 != null)
            jceoutputstream.write(picture_link_url1, 35);
        if (picture_link_url2 != null)
            jceoutputstream.write(picture_link_url2, 36);
        jceoutputstream.write(sort_rank, 37);
        jceoutputstream.write(ad_app, 38);
        if (channel != null)
            jceoutputstream.write(channel, 39);
        if (recommend_id != null)
            jceoutputstream.write(recommend_id, 40);
        // The two comment counters are the last tags, 41 and 42, and are written even when they
        // are 0.
        jceoutputstream.write(goodCommentNum, 41);
        jceoutputstream.write(totalCommentNum, 42);
    }

    /**
     * Overwrites every field from the stream. Reads go in ascending tag order to match the writer,
     * and the field's current value is passed to each numeric read as its fallback.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        // The true flag marks tags 0 to 22 as required, so a stream missing any of them makes the
        // decode fail instead of keeping the old value.
        appid = jceinputstream.read(appid, 0, true);
        package_name = jceinputstream.readString(1, true);
        id = jceinputstream.readString(2, true);
        app_name = jceinputstream.readString(3, true);
        app_desc = jceinputstream.readString(4, true);
        app_rank = jceinputstream.read(app_rank, 5, true);
        content_type = jceinputstream.read(content_type, 6, true);
        status = jceinputstream.read(status, 7, true);
        app_type = jceinputstream.read(app_type, 8, true);
        app_type_desc = jceinputstream.readString(9, true);
        start_timestamp = jceinputstream.read(start_timestamp, 10, true);
        end_timestamp = jceinputstream.read(end_timestamp, 11, true);
        // cache_content_list is passed only to tell the decoder the element type. The decoded list
        // replaces the field through an unchecked cast.
        content_list = (ArrayList)jceinputstream.read(cache_content_list, 12, true);
        picture_url1 = jceinputstream.readString(13, true);
        picture_url2 = jceinputstream.readString(14, true);
        video_url = jceinputstream.readString(15, true);
        video_pic_url = jceinputstream.readString(16, true);
        banner_url = jceinputstream.readString(17, true);
        banner_title = jceinputstream.readString(18, true);
        create_timestamp = jceinputstream.read(create_timestamp, 19, true);
        update_timestamp = jceinputstream.read(update_timestamp, 20, true);
        modifier = jceinputstream.readString(21, true);
        openid = jceinputstream.readString(22, true);
        // From here on the flag is false. If, say, tag 26 is absent, praise keeps whatever value
        // it had before readFrom ran, which is 0 on a freshly constructed object.
        upload_timestamp = jceinputstream.read(upload_timestamp, 23, false);
        categoryID = jceinputstream.read(categoryID, 24, false);
        categoryName = jceinputstream.readString(25, false);
        praise = jceinputstream.read(praise, 26, false);
        iconUrl = jceinputstream.readString(27, false);
        sizeByte = jceinputstream.read(sizeByte, 28, false);
        apkUrl = jceinputstream.readString(29, false);
        good_new_app_type = jceinputstream.read(good_new_app_type, 30, false);
        version_code = jceinputstream.read(version_code, 31, false);
        signatureMd5New = jceinputstream.readString(32, false);
        page_title = jceinputstream.readString(33, false);
        banner_link_url = jceinputstream.readString(34, false);
        picture_link_url1 = jceinputstream.readString(35, false);
        picture_link_url2 = jceinputstream.readString(36, false);
        sort_rank = jceinputstream.read(sort_rank, 37, false);
        ad_app = jceinputstream.read(ad_app, 38, false);
        channel = jceinputstream.readString(39, false);
        recommend_id = jceinputstream.readString(40, false);
        goodCommentNum = jceinputstream.read(goodCommentNum, 41, false);
        totalCommentNum = jceinputstream.read(totalCommentNum, 42, false);
    }

    /**
     * Shared by every instance and never written by readFrom itself; it exists only as the
     * element-type sample for tag 12.
     */
    static ArrayList<TGoodNewAppDetail> cache_content_list;

    /**
     * Runs once when the class loads. It fills the sample list with a single default
     * TGoodNewAppDetail so the decoder has an element to inspect.
     */
    static 
    {
        cache_content_list = new ArrayList<>();
        TGoodNewAppDetail tgoodnewappdetail = new TGoodNewAppDetail();
        cache_content_list.add(tgoodnewappdetail);
    }
}
