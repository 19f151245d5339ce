/*
 * Supplies NetworkEnvironment's code filter; each call builds a new DefaultCodeFilter with its own
 * code list.
 */
package com.tencent.basemodule.network.environment.impl;

import com.tencent.basemodule.network.environment.CodeFilter;
import com.tencent.basemodule.network.environment.FilterProvider;

/** 筛选器提供器 */
public class c extends FilterProvider {

	@Override
	public CodeFilter getCodeFilter() {
		return new DefaultCodeFilter();
	}

}
