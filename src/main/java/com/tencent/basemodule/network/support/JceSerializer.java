/*
 * Converts between JCE structs, or lists of them, and byte arrays, with utf-8 as the server string
 * encoding in every method. Both decoders and encodeList return null on null input or on any
 * caught failure, while encode returns null only for null input. encodeList and decodeList both
 * use tag 0, so output from one can be read back by the other.
 */
package com.tencent.basemodule.network.support;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;

public class JceSerializer {
    /**
     * One prototype instance of clazz tells the reader which element type to build. The list is
     * read at tag 0 as not required, so a missing field gives the default result rather than an
     * error.
     */
    public static List<? extends JceStruct> decodeList(final byte[] jceData, final Class<? extends JceStruct> clazz) {
        if (jceData == null) {
            return null;
        }
        List result = null;
        try {
            final JceInputStream jceInputStream = new JceInputStream(jceData);
            jceInputStream.setServerEncoding("utf-8");
            final List arrayList = new ArrayList();
            arrayList.add((JceStruct)clazz.newInstance());
            result = (List)jceInputStream.read(arrayList, 0, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static byte[] encodeList(final List<? extends JceStruct> list) {
        byte[] byteArray = null;
        if (list == null) {
            return byteArray;
        }
        try {
            final JceOutputStream jceOutputStream = new JceOutputStream();
            jceOutputStream.setServerEncoding("utf-8");
            // Written at tag 0, matching what decodeList reads.
            jceOutputStream.write(list, 0);
            byteArray = jceOutputStream.toByteArray();
            return byteArray;
        }
        catch (Exception ex) {
            return byteArray;
        }
    }
    
    public static JceStruct decode(final byte[] array, final Class<? extends JceStruct> clazz) {
        JceStruct jceStruct = null;
        if (array != null) {
            // Empty input is treated like null and returns null without reading.
            if (array.length == 0) {
                return jceStruct;
            }
            try {
                final JceInputStream jceInputStream = new JceInputStream(array);
                jceInputStream.setServerEncoding("utf-8");
                final JceStruct jceStruct2 = clazz.newInstance();
                jceStruct2.readFrom(jceInputStream);
                return jceStruct2;
            }
            catch (Throwable t) {
                // Any Throwable, including errors thrown by readFrom or newInstance, yields null
                // after the stack trace is printed.
                t.printStackTrace();
            }
        }
        return jceStruct;
    }
    
    public static byte[] encode(final JceStruct jceStruct) {
        byte[] byteArray = null;
        if (jceStruct == null) {
            return byteArray;
        }
        final JceOutputStream jceOutputStream = new JceOutputStream();
        jceOutputStream.setServerEncoding("utf-8");
        // Unlike the other three methods, exceptions from writeTo are not caught and reach the
        // caller.
        jceStruct.writeTo(jceOutputStream);
        return jceOutputStream.toByteArray();
    }
}
