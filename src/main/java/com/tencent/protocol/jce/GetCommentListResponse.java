/*
 * Replies with a page of comments: a return code, a total count, a has-next flag, a continuation
 * token and CommentDetail entries under tags 0 to 4. All five fields are written without null
 * checks and read as required, so a message lacking any tag fails to decode. The two static
 * templates tell the decoder that tag 3 is a byte array and that tag 4 holds CommentDetail
 * elements.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetCommentListResponse extends JceStruct {
    /**
     * One-byte template for tag 3. Its single zero byte is never data.
     */
    static byte[] cache_contextData;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    /**
     * Template whose default CommentDetail element tells the decoder the element type of tag 4.
     */
    static ArrayList<CommentDetail> cache_commentList;

    static {
        cache_commentList = new ArrayList<CommentDetail>();
        CommentDetail commentDetail = new CommentDetail();
        cache_commentList.add(commentDetail);
    }

    public int ret = 0;
    /**
     * total is a long, so it is encoded as a 64-bit JCE value, unlike the int hasNext.
     */
    public long total = 0L;
    public int hasNext = 0;
    public byte[] contextData = null;
    public ArrayList<CommentDetail> commentList = null;

    public GetCommentListResponse() {
    }

    public GetCommentListResponse(int retValue, long totalValue, int hasNextValue, byte[] contextDataValue, ArrayList<CommentDetail> commentListValue) {
        this.ret = retValue;
        this.total = totalValue;
        this.hasNext = hasNextValue;
        this.contextData = contextDataValue;
        this.commentList = commentListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        outputStream.write(this.total, 1);
        outputStream.write(this.hasNext, 2);
        // contextData and commentList must be non-null before writeTo, because neither is
        // null-checked.
        outputStream.write(this.contextData, 3);
        outputStream.write(this.commentList, 4);
    }

    public void readFrom(JceInputStream inputStream) {
        this.ret = inputStream.read(this.ret, 0, true);
        this.total = inputStream.read(this.total, 1, true);
        this.hasNext = inputStream.read(this.hasNext, 2, true);
        this.contextData = ((byte[]) inputStream.read(cache_contextData, 3, true));
        this.commentList = ((ArrayList) inputStream.read(cache_commentList, 4, true));
    }
}
