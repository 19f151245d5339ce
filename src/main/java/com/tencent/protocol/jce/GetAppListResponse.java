/*
 * Holds the JCE reply to the game-list request: a result code, a next-page indicator, the
 * contextData buffer, plain and tag lists, a map of new-game lists keyed by integer, and promotion
 * text. Fields map to tags 0 to 8 in both writeTo and readFrom, with tags 0 to 2 required on read.
 * The static cache_ fields give readFrom the container and element types for the byte array, the
 * lists and the map.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 调用appList接口的返回包
 * 
 */
public final class GetAppListResponse extends JceStruct
{

	// 错误代码
	public int ret = 0;

	// 是否有下一页
	public int hasNext = 0;

	// 预留字段，用于拉取通用游戏列表分好buffer
	public byte[] contextData = null;

	// 游戏列表
	public java.util.ArrayList<SimpleGameAppInfo> appList = null;

	// 标签列表
	public java.util.ArrayList<TagItem> tagList = null;

	// 新游期列表 
	public java.util.Map<Integer, java.util.ArrayList<SimpleGameAppInfo>> newGameList = null;

	/**
	 * Tag 6, optional; a missing tag keeps the current value, which is 0 on a fresh instance.
	 */
	public int curDay = 0;

	//置顶推广图  
	public java.lang.String imgUrl = "";

	//置顶推广短描述
	public java.lang.String shortDesc = "";

	public GetAppListResponse ()
	{
	}

	public GetAppListResponse (int ret, int hasNext, byte[] contextData,
			java.util.ArrayList<SimpleGameAppInfo> appList, java.util.ArrayList<TagItem> tagList,
			java.util.Map<Integer, java.util.ArrayList<SimpleGameAppInfo>> newGameList, int curDay,
			java.lang.String imgUrl, java.lang.String shortDesc)
	{
		this.ret = ret;
		this.hasNext = hasNext;
		this.contextData = contextData;
		this.appList = appList;
		this.tagList = tagList;
		this.newGameList = newGameList;
		this.curDay = curDay;
		this.imgUrl = imgUrl;
		this.shortDesc = shortDesc;
	}

	@Override
	public void writeTo (JceOutputStream _os)
	{
		_os.write(ret, 0);
		_os.write(hasNext, 1);
		// contextData is written without a null check, while the lists, map and strings after it
		// are skipped when null.
		_os.write(contextData, 2);
		if (null != appList) {
			_os.write(appList, 3);
		}
		if (null != tagList) {
			_os.write(tagList, 4);
		}
		if (null != newGameList) {
			_os.write(newGameList, 5);
		}
		_os.write(curDay, 6);
		if (null != imgUrl) {
			_os.write(imgUrl, 7);
		}
		if (null != shortDesc) {
			_os.write(shortDesc, 8);
		}
	}

	@Override
	public void readFrom (JceInputStream _is)
	{
		this.ret = (int) _is.read(ret, 0, true);

		this.hasNext = (int) _is.read(hasNext, 1, true);

		this.contextData = (byte[]) _is.read(cache_contextData, 2, true);

		this.appList = (java.util.ArrayList<SimpleGameAppInfo>) _is.read(cache_appList, 3, false);

		this.tagList = (java.util.ArrayList<TagItem>) _is.read(cache_tagList, 4, false);

		// The unchecked cast relies on cache_newGameList, whose single entry gives the stream an
		// Integer key and a SimpleGameAppInfo list as the value.
		this.newGameList = (java.util.Map<Integer, java.util.ArrayList<SimpleGameAppInfo>>) _is.read(cache_newGameList,
				5, false);

		this.curDay = (int) _is.read(curDay, 6, false);

		this.imgUrl = _is.readString(7, false);

		this.shortDesc = _is.readString(8, false);

	}

	static byte[] cache_contextData;
	static
	{
		cache_contextData = new byte[1];
		cache_contextData[0] = (byte) 0;
	}

	static java.util.ArrayList<SimpleGameAppInfo> cache_appList = new java.util.ArrayList<SimpleGameAppInfo>();
	static
	{
		SimpleGameAppInfo info = new SimpleGameAppInfo();
		cache_appList.add(info);
	}

	static java.util.ArrayList<TagItem> cache_tagList = new java.util.ArrayList<TagItem>();
	static
	{
		TagItem item = new TagItem();
		cache_tagList.add(item);
	}

	/**
	 * Template for tag 5: a HashMap with one entry, key 0 mapped to a one-element
	 * SimpleGameAppInfo list, so both the key type and the nested list's element type are present.
	 */
	static java.util.Map<Integer, java.util.ArrayList<SimpleGameAppInfo>> cache_newGameList = new java.util.HashMap<Integer, java.util.ArrayList<SimpleGameAppInfo>>();
	static
	{
		int day = 0;
		java.util.ArrayList<SimpleGameAppInfo> list = new java.util.ArrayList<SimpleGameAppInfo>();
		{
			SimpleGameAppInfo info = new SimpleGameAppInfo();
			list.add(info);
		}
		cache_newGameList.put(day, list);
	}

}
