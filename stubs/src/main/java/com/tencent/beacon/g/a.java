package com.tencent.beacon.g;

/**
 * Stand-in for the analytics SDK's start listener type (see com.tencent.beacon.f.a).
 */
public interface a {
    void a();

    void b();
}
