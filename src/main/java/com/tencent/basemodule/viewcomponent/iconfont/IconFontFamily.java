/*
 * Lists icon font families, whose names TypefaceCache turns into font asset files. fromValue maps
 * 1 to 4 onto them and returns null for anything else.
 */
package com.tencent.basemodule.viewcomponent.iconfont;

public enum IconFontFamily
{
    common,
    nuclear,
    pangu,
    cloud;
	public static IconFontFamily fromValue(int val)
	{
		switch(val)
		{
			case 1:
				return common;
			case 2:
				return nuclear;
			case 3:
				return pangu;
			case 4:
				return cloud;
			default:
				break;
		}
		return null;
	}
}
