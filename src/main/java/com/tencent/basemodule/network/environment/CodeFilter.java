/*
 * Predicate over integer return codes, handed out by NetworkEnvironment.getCodeFilter.
 */
package com.tencent.basemodule.network.environment;

public interface CodeFilter {
    public boolean accepts(int code);
}
