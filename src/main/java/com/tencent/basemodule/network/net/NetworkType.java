/*
 * Each constant carries the byte that is sent; the values do not follow declaration order,
 * MOBILE_3G being 5, so use getValue rather than ordinal().
 */
package com.tencent.basemodule.network.net;

/**
 * Kind of the active network. The value goes into Net.netType and is the state that
 * NetworkUtil.getState gives (1 wifi, 2 and 5 the 2G/3G class, 3 the 4G class).
 */
public enum NetworkType {
    UNKNOWN(0), WIFI(1), MOBILE_2G(2), MOBILE_4G(3), NO_NETWORK(4), MOBILE_3G(5);

    private final byte value;

    NetworkType(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
