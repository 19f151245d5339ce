/*
 * Declares a JCE struct with no fields, so writeTo adds nothing to the stream and readFrom
 * consumes nothing from it.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The session ticket of a signed-in user; a user who has not signed in has an empty one.
 */
public final class Ticket extends JceStruct {

    public Ticket() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}
