/*
 * Implements NetworkService with an init that does nothing with the given Context.
 */
package com.tencent.basemodule.network;

import android.content.Context;

public class NoOpNetworkService implements NetworkService {

	@Override
	public void init(Context context) {
	}

}
