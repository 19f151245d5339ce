/*
 * Builds a readable text of struct fields into the shared StringBuilder, either one indented
 * "name: value" line per field or one '|'-separated line, recursing one level deeper into nested
 * structs.
 */
package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Stand-in for the JCE library's debug printer, as called by the structs' display() and
 * displaySimple(): one "name: value" line per field, indented by level, or the values in one line
 * separated by '|'. Nested structs print themselves one level deeper.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(int value, String name) {
        return display((Object) value, name);
    }

    public JceDisplayer display(long value, String name) {
        return display((Object) value, name);
    }

    public JceDisplayer display(Object value, String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (value instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) value).display(sb, level + 1);
            sb.append("}");
        } else {
            sb.append(text(value));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer displaySimple(int value, boolean separator) {
        return displaySimple((Object) value, separator);
    }

    public JceDisplayer displaySimple(long value, boolean separator) {
        return displaySimple((Object) value, separator);
    }

    public JceDisplayer displaySimple(Object value, boolean separator) {
        if (value instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) value).displaySimple(sb, level + 1);
            sb.append('}');
        } else {
            sb.append(text(value));
        }
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private static String text(Object value) {
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        }
        return String.valueOf(value);
    }
}
