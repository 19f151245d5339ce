/*
 * Defines no fields; writeTo writes nothing and readFrom reads nothing, so every instance
 * round-trips as an empty JCE struct.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A card of the search results.
 */
public final class SearchCardItem extends JceStruct {

    public SearchCardItem() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
