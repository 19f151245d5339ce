package com.tencent.b.a;

/**
 * Stand-in for the crash SDK's strategy settings (see com.tencent.b.a.b).
 */
public class c {
    public boolean enabled;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
