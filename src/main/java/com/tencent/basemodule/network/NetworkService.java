package com.tencent.basemodule.network;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Declares no methods of its own and extends ARouter's IProvider so implementations can be looked
 * up as providers.
 */
public interface NetworkService extends IProvider {
}
