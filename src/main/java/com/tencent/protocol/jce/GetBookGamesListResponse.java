/*
 * Replies with a page of booking entries, a has-next flag and a continuation token under JCE tags
 * 0 to 2. Here the list is the first field, at tag 0. hasNext is always written, the list and
 * token only when they are non-null, and all three tags are optional on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetBookGamesListResponse extends JceStruct {
    /**
     * Template whose single default OneBookingGameInfo gives the decoder the element type of tag
     * 0.
     */
    static ArrayList<OneBookingGameInfo> cache_bookList;

    static {
        cache_bookList = new ArrayList<OneBookingGameInfo>();
        OneBookingGameInfo bookingInfo = new OneBookingGameInfo();
        cache_bookList.add(bookingInfo);
    }

    /**
     * One-byte template marking tag 2 as a byte array.
     */
    static byte[] cache_contextData;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public ArrayList<OneBookingGameInfo> bookList = null;
    public int hasNext = 0;
    public byte[] contextData = null;

    public GetBookGamesListResponse() {
    }

    public GetBookGamesListResponse(ArrayList<OneBookingGameInfo> bookListValue, int hasNextValue, byte[] contextDataValue) {
        this.bookList = bookListValue;
        this.hasNext = hasNextValue;
        this.contextData = contextDataValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        if (this.bookList != null)
            outputStream.write(this.bookList, 0);
        // hasNext is written even when it is 0, so a reader always receives tag 1.
        outputStream.write(this.hasNext, 1);
        if (this.contextData != null)
            outputStream.write(this.contextData, 2);
    }

    /**
     * Tags are read in the ascending order they were written, each one optional.
     */
    public void readFrom(JceInputStream inputStream) {
        this.bookList = ((ArrayList) inputStream.read(cache_bookList, 0, false));
        this.hasNext = inputStream.read(this.hasNext, 1, false);
        this.contextData = ((byte[]) inputStream.read(cache_contextData, 2, false));
    }
}
