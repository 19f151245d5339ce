/*
 * Accepts only the return codes present in a list seeded from defaultCodes at construction.
 */
package com.tencent.basemodule.network.environment.impl;

import com.tencent.basemodule.network.environment.CodeFilter;

import java.util.ArrayList;

/** 默认网络返回码 */
public class DefaultCodeFilter implements CodeFilter {
	/**
	 * Public and mutable: codes added later are accepted, but editing defaultCodes after
	 * construction has no effect.
	 */
	public ArrayList<Integer> codes = new ArrayList<Integer>();
	public int[] defaultCodes = new int[] { 2008, 2010, 2004 };
	
	public DefaultCodeFilter() {
		for (int i : defaultCodes) {
			codes.add(Integer.valueOf(i));
		}
	}
	
	@Override
	public boolean accepts(int code) {
		return codes.contains(code);
	}

}
