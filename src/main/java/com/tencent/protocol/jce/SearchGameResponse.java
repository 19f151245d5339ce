/*
 * Carries the result of a game search: a return code, paging context, a next-page flag, a total
 * count and several lists of apps, correction words, result items, related words and cards. These
 * are encoded as JCE tagged fields 0 to 11. writeTo writes them in rising tag order and readFrom
 * consumes them in the same order, so a tag number must change on both sides at once. Reading
 * needs tags 0, 3 and 4. The static cache fields give the decoder one sample value each, so it
 * knows which struct, string or byte type to build for a field.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchGameResponse extends JceStruct {
    static byte[] cache_contextData = new byte[1];
    /**
     * Shared by every instance and filled once in the static block with exactly one sample
     * element, from which the decoder takes the element type of the matching list.
     */
    static ArrayList<SimpleGameAppInfo> cache_appList;
    static ArrayList<String> cache_correctList;
    static ArrayList<SearchCardItem> cache_cardList;
    static ArrayList<SearchRspItem> cache_resList;
    static ArrayList<String> cache_releatedWords;
    public ArrayList<SimpleGameAppInfo> appList;
    public ArrayList<SearchCardItem> cardList;
    public ArrayList<String> correctList;
    public byte[] contextData;
    public int correctIndex;
    public byte hasNext;
    public int hasRelatedApp;
    public int ret;
    public ArrayList<SearchRspItem> resList;
    public ArrayList<String> releatedWords;
    public long searchId;
    public int totalCount;

    static {
        cache_contextData[0] = 0;
        cache_appList = new ArrayList();
        cache_appList.add(new SimpleGameAppInfo());
        cache_correctList = new ArrayList();
        // An empty string is enough as a sample: only its String type tells the decoder to read
        // string elements for tag 4.
        cache_correctList.add("");
        cache_resList = new ArrayList();
        cache_resList.add(new SearchRspItem());
        cache_releatedWords = new ArrayList();
        cache_releatedWords.add("");
        cache_cardList = new ArrayList();
        cache_cardList.add(new SearchCardItem());
    }

    public SearchGameResponse() {
        this.ret = 0;
        this.contextData = null;
        this.appList = null;
        // -1 is the default here, so a response built without the full constructor still writes -1
        // at tag 3, and readFrom requires that tag.
        this.correctIndex = -1;
        this.correctList = null;
        this.hasNext = 0;
        this.searchId = 0;
        this.resList = null;
        this.releatedWords = null;
        this.cardList = null;
        this.totalCount = 0;
        this.hasRelatedApp = 0;
    }

    public SearchGameResponse(int ret, byte[] contextData, ArrayList<SimpleGameAppInfo> appList, int correctIndex, ArrayList<String> correctList, byte hasNext, long searchId, ArrayList<SearchRspItem> resList, ArrayList<String> releatedWords, ArrayList<SearchCardItem> cardList, int totalCount, int hasRelatedApp) {
        // Each default set here is overwritten below by the matching argument, so passing null for
        // a list stores null, and writeTo then leaves that tag out.
        this.ret = 0;
        this.contextData = null;
        this.appList = null;
        this.correctIndex = -1;
        this.correctList = null;
        this.hasNext = 0;
        this.searchId = 0;
        this.resList = null;
        this.releatedWords = null;
        this.cardList = null;
        this.totalCount = 0;
        this.hasRelatedApp = 0;
        this.ret = ret;
        this.contextData = contextData;
        this.appList = appList;
        this.correctIndex = correctIndex;
        this.correctList = correctList;
        this.hasNext = hasNext;
        this.searchId = searchId;
        this.resList = resList;
        this.releatedWords = releatedWords;
        this.cardList = cardList;
        this.totalCount = totalCount;
        this.hasRelatedApp = hasRelatedApp;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        if (this.contextData != null) {
            jceOutputStream.write(this.contextData, 1);
        }
        if (this.appList != null) {
            jceOutputStream.write(this.appList, 2);
        }
        jceOutputStream.write(this.correctIndex, 3);
        // correctList has no null check, unlike the other lists, which fits readFrom treating tag
        // 4 as required.
        jceOutputStream.write(this.correctList, 4);
        jceOutputStream.write(this.hasNext, 5);
        jceOutputStream.write(this.searchId, 6);
        if (this.resList != null) {
            jceOutputStream.write(this.resList, 7);
        }
        if (this.releatedWords != null) {
            jceOutputStream.write(this.releatedWords, 8);
        }
        if (this.cardList != null) {
            jceOutputStream.write(this.cardList, 9);
        }
        jceOutputStream.write(this.totalCount, 10);
        jceOutputStream.write(this.hasRelatedApp, 11);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // If tag 0, 3 or 4 is missing, the required reads fail. Each optional primitive read
        // passes the current value as its default, so with the no-arg constructor an absent tag 5
        // leaves hasNext at 0 and an absent tag 10 leaves totalCount at 0.
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.contextData = (byte[]) jceInputStream.read(cache_contextData, 1, false);
        // The raw ArrayList cast is unchecked. Its elements are SimpleGameAppInfo objects only
        // because cache_appList's sample element is one.
        this.appList = (ArrayList) jceInputStream.read(cache_appList, 2, false);
        this.correctIndex = jceInputStream.read(this.correctIndex, 3, true);
        this.correctList = (ArrayList) jceInputStream.read(cache_correctList, 4, true);
        this.hasNext = jceInputStream.read(this.hasNext, 5, false);
        this.searchId = jceInputStream.read(this.searchId, 6, false);
        this.resList = (ArrayList) jceInputStream.read(cache_resList, 7, false);
        this.releatedWords = (ArrayList) jceInputStream.read(cache_releatedWords, 8, false);
        this.cardList = (ArrayList) jceInputStream.read(cache_cardList, 9, false);
        this.totalCount = jceInputStream.read(this.totalCount, 10, false);
        this.hasRelatedApp = jceInputStream.read(this.hasRelatedApp, 11, false);
    }
}
