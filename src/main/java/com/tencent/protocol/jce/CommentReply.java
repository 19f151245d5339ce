/*
 * Holds one reply to a comment: reply id, reply time, text, nickname, a numeric cpId, owner type
 * and owner id, under JCE tags 0 to 6. Tags 0 to 2 are required when reading and 3 to 6 are
 * optional. writeTo null-checks only the two optional strings and always writes the numeric
 * fields.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommentReply extends JceStruct
{

    public CommentReply()
    {
        replyId = 0L;
        replyTime = 0L;
        content = "";
        nickName = "";
        cpId = 0L;
        ownerType = 0;
        ownerId = "";
    }

    public CommentReply(long replyId, long replyTime, String content, String nickName, long cpId, int ownerType,
            String ownerId)
    {
        this.replyId = 0L;
        this.replyTime = 0L;
        this.content = "";
        this.nickName = "";
        this.cpId = 0L;
        this.ownerType = 0;
        this.ownerId = "";
        this.replyId = replyId;
        this.replyTime = replyTime;
        this.content = content;
        this.nickName = nickName;
        this.cpId = cpId;
        this.ownerType = ownerType;
        this.ownerId = ownerId;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(replyId, 0);
        jceoutputstream.write(replyTime, 1);
        jceoutputstream.write(content, 2);
        // A null nickName or ownerId is skipped, so its tag is absent from the output. The reader
        // tolerates this because both tags are optional.
        if (nickName != null)
        {
            jceoutputstream.write(nickName, 3);
        }
        jceoutputstream.write(cpId, 4);
        jceoutputstream.write(ownerType, 5);
        if (ownerId != null)
        {
            jceoutputstream.write(ownerId, 6);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 to 2 must be present or decoding fails.
        replyId = jceinputstream.read(replyId, 0, true);
        replyTime = jceinputstream.read(replyTime, 1, true);
        content = jceinputstream.readString(2, true);
        // From tag 3 on, a missing numeric tag leaves the field at its current value, for example
        // cpId stays 0 on a new object.
        nickName = jceinputstream.readString(3, false);
        cpId = jceinputstream.read(cpId, 4, false);
        ownerType = jceinputstream.read(ownerType, 5, false);
        ownerId = jceinputstream.readString(6, false);
    }

    public long replyId;
    public long replyTime;
    public String content;
    public String nickName;
    public long cpId;
    public int ownerType;
    public String ownerId;
}
