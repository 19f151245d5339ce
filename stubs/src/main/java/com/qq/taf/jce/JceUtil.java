package com.qq.taf.jce;

import java.util.Objects;

/**
 * Stand-in for the JCE library's field comparison helper, as called by the generated equals()
 * methods: primitives by value, objects (arrays element by element) by content.
 */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
