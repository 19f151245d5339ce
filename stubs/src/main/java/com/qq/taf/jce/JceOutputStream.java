package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the JCE library's writer (the real library is not served by any registry), written
 * from the project's callers. Each field is a header, the varint of (tag * 16 + type), then its value:
 * <ul>
 * <li>INT: boolean, byte, short, int and long as one zigzag varint;</li>
 * <li>DOUBLE: the 8 bytes of the IEEE value, high byte first;</li>
 * <li>STRING / BYTES: a varint length, then the bytes (strings in the server encoding, UTF-8 by default);</li>
 * <li>LIST (collections and arrays): a varint count, then each element as a field of tag 0;</li>
 * <li>MAP: a varint count, then each key as a field of tag 0 and its value as a field of tag 1;</li>
 * <li>STRUCT: the struct's own fields, closed by an END header.</li>
 * </ul>
 * Fields are written in the order the struct writes them (ascending tags), so a reader can skip
 * tags it does not know and tell an absent tag from a present one. A null value cannot be written.
 */
public class JceOutputStream {
    /**
     * These type codes belong to this stub alone. The real JCE library uses other numbers, for
     * example 10 and 11 to open and close a struct and 12 for a zero value, so bytes written here
     * cannot be read by a real JCE reader.
     */
    static final int INT = 0, DOUBLE = 1, STRING = 2, BYTES = 3, LIST = 4, MAP = 5, STRUCT = 6, END = 7;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Charset charset = Charset.forName("UTF-8");

    public JceOutputStream() {
    }

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void write(boolean value, int tag) {
        write(value ? 1L : 0L, tag);
    }

    public void write(byte value, int tag) {
        write((long) value, tag);
    }

    public void write(short value, int tag) {
        write((long) value, tag);
    }

    public void write(int value, int tag) {
        write((long) value, tag);
    }

    public void write(long value, int tag) {
        header(tag, INT);
        // The real library writes an integer at a fixed width of 1, 2, 4 or 8 bytes, chosen by its
        // range, not as a zigzag varint.
        varint((value << 1) ^ (value >> 63));
    }

    public void write(double value, int tag) {
        header(tag, DOUBLE);
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (bits >>> shift));
        }
    }

    public void write(String value, int tag) {
        header(tag, STRING);
        bytes(value.getBytes(charset));
    }

    public void write(byte[] value, int tag) {
        header(tag, BYTES);
        bytes(value);
    }

    public <T> void write(T[] value, int tag) {
        header(tag, LIST);
        varint(value.length);
        for (T element : value) {
            write((Object) element, 0);
        }
    }

    public <T> void write(Collection<T> value, int tag) {
        header(tag, LIST);
        varint(value.size());
        for (T element : value) {
            write((Object) element, 0);
        }
    }

    public <K, V> void write(Map<K, V> value, int tag) {
        header(tag, MAP);
        varint(value.size());
        for (Map.Entry<K, V> entry : value.entrySet()) {
            write((Object) entry.getKey(), 0);
            write((Object) entry.getValue(), 1);
        }
    }

    public void write(JceStruct value, int tag) {
        header(tag, STRUCT);
        value.writeTo(this);
        header(0, END);
    }

    /** Writes a container's element by its run-time type. */
    private void write(Object value, int tag) {
        if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Double || value instanceof Float) {
            write(((Number) value).doubleValue(), tag);
        } else if (value instanceof Number) {
            write(((Number) value).longValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof byte[]) {
            write((byte[]) value, tag);
        } else if (value instanceof Object[]) {
            write((Object[]) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else {
            throw new IllegalArgumentException("cannot write " + value + " at tag " + tag);
        }
    }

    private void header(int tag, int type) {
        // The real library packs tag and type into a single header byte, with the tag in the high
        // four bits, when the tag is below 15; it does not write this varint.
        varint(tag * 16L + type);
    }

    private void bytes(byte[] value) {
        varint(value.length);
        out.write(value, 0, value.length);
    }

    private void varint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
