/*
 * Static conversions between entity fields and SQLite column values: a string list to and from one
 * comma-separated string, three download enums to and from their ordinals, and a SimpleAppModel to
 * and from a Java-serialized byte array. The serialization pair catches exceptions, logs them, and
 * falls back to an empty array or a default model.
 */
package com.tencent.basemodule.db.converter;

import android.text.TextUtils;

import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbConverters {

    /**
     * Appends a comma after every element, so ["a","b"] becomes "a,b,". A null or empty list
     * becomes "", and a null element is written as "null".
     */
    public static String joinStrings(List<String> dataList) {
        StringBuilder dataBuilder = new StringBuilder();
        if (dataList != null) {
            for (String str : dataList) {
                dataBuilder.append(str + ",");
            }
        }
        return dataBuilder.toString();
    }

    /**
     * Splits on commas and drops empty pieces, so "a,,b," gives [a, b] and null or "" gives an
     * empty list. As a result, empty strings do not survive a round trip, and an element that
     * contains a comma comes back as two.
     */
    public static List<String> splitStrings(String data) {
        List<String> resultList = new ArrayList<String>();
        if (!TextUtils.isEmpty(data)) {
            String[] segments = data.split(",");
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (!TextUtils.isEmpty(segment)) {
                    resultList.add(segment);
                }
            }
        }
        return resultList;
    }

    /**
     * Stores the ordinal, so reordering or inserting constants changes what existing rows decode
     * to; a null argument throws.
     */
    public static int stateToInt(SimpleDownloadInfo.FileType state) {
        return state.ordinal();
    }

    /**
     * A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public static SimpleDownloadInfo.FileType intToState(int value) {
        return SimpleDownloadInfo.FileType.values()[value];
    }

    public static int typeToInt(SimpleDownloadInfo.DownloadScene type) {
        return type.ordinal();
    }

    public static SimpleDownloadInfo.DownloadScene intToType(int value) {
        return SimpleDownloadInfo.DownloadScene.values()[value];
    }

    public static int categoryToInt(SimpleDownloadInfo.DownloadState category) {
        return category.ordinal();
    }

    public static SimpleDownloadInfo.DownloadState intToCategory(int value) {
        return SimpleDownloadInfo.DownloadState.values()[value];
    }

    /**
     * A null model gives a zero-length array, and so does any exception while writing, such as a
     * referenced object that is not Serializable.
     */
    public static byte[] serializeAppModel(SimpleAppModel appModel) {
        byte[] bytes = {};
        if (appModel == null) {
            bytes = new byte[0];
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(appModel);
                oos.flush();
                bytes = bos.toByteArray();
                oos.close();
                bos.close();
                LogUtils.logInfo("nemo_downloadstatinfo", "save simple app model succ");
            } catch (Exception e) {
                bytes = new byte[0];
                LogUtils.logError("nemo_downloadstatinfo", "save simple app model failed,msg = " + e.getMessage());
            }
        }
        return bytes;
    }

    /**
     * Starts from a fresh SimpleAppModel and returns it for null, empty or unreadable input,
     * including a wrong class in the stream.
     */
    public static SimpleAppModel deserializeAppModel(byte[] data) {
        SimpleAppModel m = new SimpleAppModel();
        if (data != null && data.length > 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                SimpleAppModel read = (SimpleAppModel) ois.readObject();
                ois.close();
                bais.close();
                // only take the read model once the streams closed cleanly
                m = read;
                LogUtils.logInfo("nemo_downloadstatinfo", "read simple app model succ");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("nemo_downloadstatinfo", "read simple app model failed,msg = " + e.getMessage());
            }
        }
        return m;
    }
}
