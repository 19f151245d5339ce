/*
 * Factory for the CodeFilter that NetworkEnvironment.getCodeFilter returns.
 */
package com.tencent.basemodule.network.environment;

public abstract class FilterProvider {
    public abstract CodeFilter getCodeFilter();
}
