/*
 * Describes one user comment: time, score, user number, nickname, app version code, device and
 * brand text, body, comment id, replies, owner fields and icon address. It is serialized with JCE
 * tags 0 to 12. readFrom requires tags 0 to 7 and treats 8 to 12 as optional, while writeTo
 * null-checks only the reply list and the last two strings. The static cache_commentReplyList is
 * the shared element-type sample used when decoding the replies.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CommentDetail extends JceStruct
{

    public CommentDetail()
    {
        createdTime = 0L;
        score = 0;
        uin = 0L;
        nickName = "";
        versionCode = 0;
        deviceInfo = "";
        brand = "";
        content = "";
        commentId = 0L;
        commentReplyList = null;
        ownerType = 0;
        ownerId = "";
        userIconUrl = "";
    }

    /**
     * Defaults are assigned first and then replaced by the arguments, so the result reflects only
     * the arguments. The reply list is kept by reference, not copied.
     */
    public CommentDetail(long createdTime, int score, long uin, String nickName, int versionCode, String deviceInfo,
            String brand, String content, long commentId, ArrayList<CommentReply> commentReplyList, int ownerType, String ownerId,
            String userIconUrl)
    {
        this.createdTime = 0L;
        this.score = 0;
        this.uin = 0L;
        this.nickName = "";
        this.versionCode = 0;
        this.deviceInfo = "";
        this.brand = "";
        this.content = "";
        this.commentId = 0L;
        this.commentReplyList = null;
        this.ownerType = 0;
        this.ownerId = "";
        this.userIconUrl = "";
        this.createdTime = createdTime;
        this.score = score;
        this.uin = uin;
        this.nickName = nickName;
        this.versionCode = versionCode;
        this.deviceInfo = deviceInfo;
        this.brand = brand;
        this.content = content;
        this.commentId = commentId;
        this.commentReplyList = commentReplyList;
        this.ownerType = ownerType;
        this.ownerId = ownerId;
        this.userIconUrl = userIconUrl;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(createdTime, 0);
        jceoutputstream.write(score, 1);
        jceoutputstream.write(uin, 2);
        jceoutputstream.write(nickName, 3);
        jceoutputstream.write(versionCode, 4);
        jceoutputstream.write(deviceInfo, 5);
        jceoutputstream.write(brand, 6);
        jceoutputstream.write(content, 7);
        // commentId is always written, even though readFrom treats tag 8 as optional.
        jceoutputstream.write(commentId, 8);
        // A null reply list is left out entirely, so no tag 9 is written. The reader accepts this
        // because tag 9 is optional.
        if (commentReplyList != null)
        {
            jceoutputstream.write(commentReplyList, 9);
        }
        jceoutputstream.write(ownerType, 10);
        if (ownerId != null)
        {
            jceoutputstream.write(ownerId, 11);
        }
        if (userIconUrl != null)
        {
            jceoutputstream.write(userIconUrl, 12);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 to 7 are required, so a stream without any one of them fails to decode.
        createdTime = jceinputstream.read(createdTime, 0, true);
        score = jceinputstream.read(score, 1, true);
        uin = jceinputstream.read(uin, 2, true);
        nickName = jceinputstream.readString(3, true);
        versionCode = jceinputstream.read(versionCode, 4, true);
        deviceInfo = jceinputstream.readString(5, true);
        brand = jceinputstream.readString(6, true);
        content = jceinputstream.readString(7, true);
        // From tag 8 on, reads are optional. For example, a missing tag 10 leaves ownerType at its
        // prior value.
        commentId = jceinputstream.read(commentId, 8, false);
        // The static sample list only conveys the CommentReply element type. The decoded list is
        // assigned through an unchecked cast.
        commentReplyList = (ArrayList)jceinputstream.read(cache_commentReplyList, 9, false);
        ownerType = jceinputstream.read(ownerType, 10, false);
        ownerId = jceinputstream.readString(11, false);
        userIconUrl = jceinputstream.readString(12, false);
    }

    public long createdTime;
    public int score;
    public long uin;
    public String nickName;
    public int versionCode;
    public String deviceInfo;
    public String brand;
    public String content;
    public long commentId;
    public ArrayList<CommentReply> commentReplyList;
    public int ownerType;
    public String ownerId;
    public String userIconUrl;

    /**
     * Shared by all instances and used only as a type sample. It is populated once by the static
     * block below with a single default CommentReply.
     */
    static ArrayList<CommentReply> cache_commentReplyList;

    static 
    {
        cache_commentReplyList = new ArrayList<>();
        CommentReply commentreply = new CommentReply();
        cache_commentReplyList.add(commentreply);
    }
}
