/*
 * Reverses the byte order of 16-, 32- and 64-bit values, turning big-endian DataInputStream reads
 * into the little-endian values that ZIP stores. Each step masks one byte and ORs it into the
 * mirrored position; for example, reverseInt(0x11223344) gives 0x44332211.
 */
package com.tencent.basemodule.localres.apk;

public class ByteSwap {
    public static short reverseShort(short short1) {
        short short2 = 0;
        short2 = (short) (short2 | ((short1 >> 0 & 0xFF) << 8) << 0);
        short2 = (short) (short2 | ((short1 >> 8 & 0xFF) << 0) << 0);
        return short2;
    }

    public static int reverseInt(int int1) {
        int int2 = 0;
        int2 |= ((int1 >> 0 & 0xFF) << 24) << 0;
        int2 |= ((int1 >> 8 & 0xFF) << 16) << 0;
        int2 |= ((int1 >> 16 & 0xFF) << 8) << 0;
        int2 |= ((int1 >> 24 & 0xFF) << 0) << 0;
        return int2;
    }

    public static long reverseLong(long long1) {
        long long2 = 0;
        // The 0xFF mask drops the copies of the sign bit that the arithmetic right shift brings
        // in.
        long2 |= ((long1 >> 0 & 0xFF) << 56) << 0;
        long2 |= ((long1 >> 8 & 0xFF) << 48) << 0;
        long2 |= ((long1 >> 16 & 0xFF) << 40) << 0;
        long2 |= ((long1 >> 24 & 0xFF) << 32) << 0;
        long2 |= ((long1 >> 32 & 0xFF) << 24) << 0;
        long2 |= ((long1 >> 40 & 0xFF) << 16) << 0;
        long2 |= ((long1 >> 48 & 0xFF) << 8) << 0;
        long2 |= ((long1 >> 56 & 0xFF) << 0) << 0;
        return(long2);
    }
}
