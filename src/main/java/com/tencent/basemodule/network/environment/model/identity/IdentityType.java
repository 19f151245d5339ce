/*
 * Two values; NoneIdentityInfo reports NONE for a user who has not signed in.
 */
package com.tencent.basemodule.network.environment.model.identity;

/**
 * Kind of account the requests are made for.
 */
public enum IdentityType {
    NONE, MOBILEQ
}
