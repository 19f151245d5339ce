package com.tencent.b.a;

/**
 * Stand-in for the crash SDK's crash-handle listener (see com.tencent.b.a.b). The stand-in calls
 * these, in this order, for each uncaught Java exception it records.
 */
public interface a_2 {
    /** Handling of a crash starts. */
    void a(boolean isNative);

    /** Extra text saved with the crash. */
    String b(boolean isNative, String type, String message, String stack, int code, long time);

    /** Extra bytes saved with the crash. */
    byte[] a(boolean isNative, String type, String message, String stack, int code, long time);

    /** The crash is about to be saved; false skips saving it. */
    boolean a(boolean isNative, String type, String message, String stack, int code, long time,
              String userId, String deviceId, String uuid, String process);

    /** Handling of a crash ends. */
    boolean b(boolean isNative);
}
