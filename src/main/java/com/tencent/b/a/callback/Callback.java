/*
 * Marker interface with no methods; ListenerRegistry stores one as its listener.
 */
package com.tencent.b.a.callback;

public interface Callback {

}
