/*
 * Stateless singleton created eagerly at class load. getInfo builds a new Ticket on every call, so
 * a caller may change the result without affecting later calls.
 */
package com.tencent.basemodule.network.environment.model;

import com.tencent.basemodule.network.environment.model.identity.IdentityType;
import com.tencent.protocol.jce.Ticket;

/**
 * The identity of a user who has not signed in: an empty ticket.
 */
public class NoneIdentityInfo {
    private static final NoneIdentityInfo instance = new NoneIdentityInfo();

    public static NoneIdentityInfo getInstance() {
        return instance;
    }

    public Ticket getInfo() {
        return new Ticket();
    }

    public IdentityType getIdentityType() {
        return IdentityType.NONE;
    }
}
