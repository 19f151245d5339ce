/*
 * Encodes an average rating as a JCE double at tag 0 and a count as a long at tag 1. Both are
 * always written and both are optional on read, falling back to the field's current value when
 * absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An app's rating.
 */
public final class RatingInfo extends JceStruct {
    public double averageRating = 0.0;
    public long ratingCount = 0L;

    public RatingInfo() {
    }

    public RatingInfo(double averageRating, long ratingCount) {
        this.averageRating = averageRating;
        this.ratingCount = ratingCount;
    }

    public void writeTo(JceOutputStream os) {
        os.write(averageRating, 0);
        os.write(ratingCount, 1);
    }

    public void readFrom(JceInputStream is) {
        averageRating = is.read(averageRating, 0, false);
        ratingCount = is.read(ratingCount, 1, false);
    }
}
