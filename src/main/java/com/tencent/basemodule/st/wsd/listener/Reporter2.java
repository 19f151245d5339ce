/*
 * Empty interface with no methods; implementing it only adds a type that code can test with
 * instanceof.
 */
package com.tencent.basemodule.st.wsd.listener;

public interface Reporter2 {
}
