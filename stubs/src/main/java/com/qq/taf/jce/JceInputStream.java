/*
 * Decodes a tagged byte buffer for the structs' readFrom by moving one position forward through
 * it. Each read first calls find to reach its tag, skipping lower tags, and then decodes the
 * value. Lists, maps and nested structs recurse through readValue and element, sharing that same
 * position, so callers must read tags in ascending order.
 */
package com.qq.taf.jce;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.BYTES;
import static com.qq.taf.jce.JceOutputStream.DOUBLE;
import static com.qq.taf.jce.JceOutputStream.END;
import static com.qq.taf.jce.JceOutputStream.INT;
import static com.qq.taf.jce.JceOutputStream.LIST;
import static com.qq.taf.jce.JceOutputStream.MAP;
import static com.qq.taf.jce.JceOutputStream.STRING;
import static com.qq.taf.jce.JceOutputStream.STRUCT;

/**
 * Stand-in for the JCE library's reader (the real library is not served by any registry), written
 * from the project's callers; it reads what {@link JceOutputStream} writes.
 * A struct reads its tags in ascending order: fields of lower tags that it does not ask for are
 * skipped, and a tag that is not there is absent. An absent tag read as required throws; read as
 * optional it gives the value passed in for a primitive, and null for a string, byte array, array,
 * list, map or struct. Non-primitive reads take a prototype that only gives the type: a list's
 * element type is that of its first element, a map's key and value types those of its first entry,
 * and a struct is read into a new instance of the prototype's class.
 * A short or malformed buffer throws an IllegalArgumentException.
 */
public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private Charset charset = Charset.forName("UTF-8");

    public JceInputStream(byte[] buf) {
        this.buf = buf;
    }

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    public boolean read(boolean value, int tag, boolean required) {
        return find(tag, INT, required) ? readLong() != 0 : value;
    }

    public byte read(byte value, int tag, boolean required) {
        return find(tag, INT, required) ? (byte) readLong() : value;
    }

    public short read(short value, int tag, boolean required) {
        return find(tag, INT, required) ? (short) readLong() : value;
    }

    public int read(int value, int tag, boolean required) {
        return find(tag, INT, required) ? (int) readLong() : value;
    }

    public long read(long value, int tag, boolean required) {
        return find(tag, INT, required) ? readLong() : value;
    }

    public double read(double value, int tag, boolean required) {
        return find(tag, DOUBLE, required) ? readDouble() : value;
    }

    public String readString(int tag, boolean required) {
        return find(tag, STRING, required) ? new String(readBytes(), charset) : null;
    }

    /**
     * Reads a byte[], an array, a list, a map or a struct of the prototype's type; the caller
     * casts the result.
     */
    public Object read(Object prototype, int tag, boolean required) {
        return find(tag, typeOf(prototype), required) ? readValue(prototype) : null;
    }

    /**
     * Moves to the field of the tag, skipping lower tags, and consumes its header when it is there
     * with the expected type. The stream ends at its last byte or at the END of the current struct.
     */
    private boolean find(int tag, int type, boolean required) {
        while (pos < buf.length) {
            int start = pos;
            // Headers and integers here are varints, and signed values are zigzag-encoded. The JCE
            // library instead uses a head byte holding the tag and the type, and writes integers
            // in 1, 2, 4 or 8 bytes, so these bytes do not match that library's wire format.
            long header = readVarint();
            int fieldType = (int) (header & 15);
            long fieldTag = header >>> 4;
            if (fieldType == END || fieldTag > tag) {
                pos = start;
                break;
            }
            if (fieldTag == tag) {
                if (fieldType != type) {
                    throw new IllegalArgumentException("tag " + tag + " has type " + fieldType + ", expected " + type);
                }
                return true;
            }
            skip(fieldType);
        }
        if (required) {
            // A missing required tag throws IllegalArgumentException here, whereas the JCE library
            // throws its own JceDecodeException.
            throw new IllegalArgumentException("required tag " + tag + " is missing");
        }
        return false;
    }

    private static int typeOf(Object prototype) {
        if (prototype instanceof Boolean || prototype instanceof Byte || prototype instanceof Short
                || prototype instanceof Integer || prototype instanceof Long) {
            return INT;
        }
        if (prototype instanceof Double || prototype instanceof Float) {
            return DOUBLE;
        }
        if (prototype instanceof String) {
            return STRING;
        }
        if (prototype instanceof byte[]) {
            return BYTES;
        }
        if (prototype instanceof Object[] || prototype instanceof List) {
            return LIST;
        }
        if (prototype instanceof Map) {
            return MAP;
        }
        if (prototype instanceof JceStruct) {
            return STRUCT;
        }
        throw new IllegalArgumentException("cannot read a " + (prototype == null ? null : prototype.getClass()));
    }

    /** Reads the value of a field whose header was consumed, as the prototype's type. */
    private Object readValue(Object prototype) {
        if (prototype instanceof Boolean) {
            return readLong() != 0;
        } else if (prototype instanceof Byte) {
            return (byte) readLong();
        } else if (prototype instanceof Short) {
            return (short) readLong();
        } else if (prototype instanceof Integer) {
            return (int) readLong();
        } else if (prototype instanceof Long) {
            return readLong();
        } else if (prototype instanceof Float) {
            return (float) readDouble();
        } else if (prototype instanceof Double) {
            return readDouble();
        } else if (prototype instanceof String) {
            return new String(readBytes(), charset);
        } else if (prototype instanceof byte[]) {
            return readBytes();
        } else if (prototype instanceof Object[]) {
            Object[] array = (Object[]) prototype;
            List<Object> list = readList(array.length > 0 ? array[0] : null);
            return list.toArray((Object[]) Array.newInstance(array.getClass().getComponentType(), list.size()));
        } else if (prototype instanceof List) {
            List<?> list = (List<?>) prototype;
            return readList(list.isEmpty() ? null : list.get(0));
        } else if (prototype instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) prototype).entrySet().iterator();
            Map.Entry<?, ?> first = entries.hasNext() ? entries.next() : null;
            int count = readCount();
            Map<Object, Object> map = new HashMap<Object, Object>();
            for (int i = 0; i < count; i++) {
                Object key = element(first == null ? null : first.getKey(), 0);
                map.put(key, element(first == null ? null : first.getValue(), 1));
            }
            return map;
        } else {
            JceStruct struct;
            try {
                struct = (JceStruct) prototype.getClass().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + prototype.getClass(), e);
            }
            struct.readFrom(this);
            while (true) {
                if (pos >= buf.length) {
                    throw new IllegalArgumentException("struct has no end");
                }
                int type = (int) (readVarint() & 15);
                if (type == END) {
                    return struct;
                }
                skip(type);
            }
        }
    }

    private ArrayList<Object> readList(Object elementPrototype) {
        int count = readCount();
        ArrayList<Object> list = new ArrayList<Object>(count);
        for (int i = 0; i < count; i++) {
            list.add(element(elementPrototype, 0));
        }
        return list;
    }

    /** Reads one element of a list or map, which is a field of the given tag. */
    private Object element(Object prototype, int tag) {
        if (prototype == null) {
            throw new IllegalArgumentException("no prototype for the elements of a container");
        }
        find(tag, typeOf(prototype), true);
        return readValue(prototype);
    }

    private void skip(int type) {
        switch (type) {
            case INT:
                readVarint();
                break;
            case DOUBLE:
                take(8);
                break;
            case STRING:
            case BYTES:
                take(readCount());
                break;
            case LIST:
            case MAP:
                for (int n = readCount() * (type == MAP ? 2 : 1); n > 0; n--) {
                    skip((int) (readVarint() & 15));
                }
                break;
            case STRUCT:
                for (int t; (t = (int) (readVarint() & 15)) != END; ) {
                    skip(t);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown field type " + type);
        }
    }

    private long readLong() {
        long n = readVarint();
        return (n >>> 1) ^ -(n & 1);
    }

    private double readDouble() {
        int at = take(8);
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = (bits << 8) | (buf[at + i] & 0xFF);
        }
        return Double.longBitsToDouble(bits);
    }

    private byte[] readBytes() {
        int length = readCount();
        int at = take(length);
        byte[] bytes = new byte[length];
        System.arraycopy(buf, at, bytes, 0, length);
        return bytes;
    }

    /** A length or element count; each counted item takes at least one byte of what is left. */
    private int readCount() {
        long n = readVarint();
        if (n > buf.length - pos) {
            throw new IllegalArgumentException("count " + n + " exceeds the buffer");
        }
        return (int) n;
    }

    /** Consumes n bytes and returns where they start. */
    private int take(int n) {
        if (n > buf.length - pos) {
            throw new IllegalArgumentException("buffer too short");
        }
        pos += n;
        return pos - n;
    }

    private long readVarint() {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = buf[take(1)];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("malformed varint");
    }
}
