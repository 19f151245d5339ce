/*
 * Caches typefaces by family name, loading fonts/<name>.ttf from the assets on the first request.
 */
package com.tencent.basemodule.viewcomponent.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache
{
	private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(Context ctx, String name)
	{
		// The lock covers both check and load, so concurrent first requests for one name load it
		// only once.
		synchronized (typefaces)
		{
			// If every attempt fails, nothing is stored, so null is returned and the next call
			// tries again.
			if (!typefaces.containsKey(name))
			{
				long start = System.currentTimeMillis();
				// 最多尝试加载三次
				for (int i=0; i<3; i++)
				{
					try
					{
						Typeface t = Typeface.createFromAsset(ctx.getAssets(), String.format("fonts/%s.ttf", name));
						typefaces.put(name, t);
						break;
					}
					catch (Throwable e)
					{
					}
				}
				long cost = (System.currentTimeMillis()-start);
			}
			return typefaces.get(name);
		}
	}
}
