/*
 * Builds the JCE request for a list of games, mapping listType, pageSize, contextData, categoryId,
 * tagId and identification to tags 0 to 5. readFrom requires tags 0 to 2, and writeTo null-checks
 * only identification.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 调用appList接口的请求报文
 * 
 */
public final class GetAppListRequest extends JceStruct
{

	// 列表类型
	public int listType = 0;

	// 返回记录数
	public int pageSize = 0;

	// 预留字段，用于拉取通用游戏列表分好buffer
	public byte[] contextData = null;

	// 游戏分类ID
	public int categoryId = 0;

	// 标签ID
	public long tagId = 0L;

	// app标识 
	public java.lang.String identification = "";

	public GetAppListRequest ()
	{
	}

	public GetAppListRequest (int listType, int pageSize, byte[] contextData, int categoryId, long tagId,
			java.lang.String identification)
	{
		this.listType = listType;
		this.pageSize = pageSize;
		this.contextData = contextData;
		this.categoryId = categoryId;
		this.tagId = tagId;
		this.identification = identification;
	}

	@Override
	public void writeTo (JceOutputStream _os)
	{
		_os.write(listType, 0);
		_os.write(pageSize, 1);
		_os.write(contextData, 2);
		_os.write(categoryId, 3);
		_os.write(tagId, 4);
		if (null != identification) {
			_os.write(identification, 5);
		}
	}

	@Override
	public void readFrom (JceInputStream _is)
	{
		this.listType = (int) _is.read(listType, 0, true);

		this.pageSize = (int) _is.read(pageSize, 1, true);

		// cache_contextData, a one-byte zero array declared below, tells the stream to decode tag
		// 2 as a byte array.
		this.contextData = (byte[]) _is.read(cache_contextData, 2, true);

		this.categoryId = (int) _is.read(categoryId, 3, false);

		this.tagId = (long) _is.read(tagId, 4, false);

		this.identification = _is.readString(5, false);

	}

	/**
	 * Static and shared by all instances; readFrom uses it as the byte-array template for tag 2.
	 */
	static byte[] cache_contextData;
	static
	{
		cache_contextData = new byte[1];
		cache_contextData[0] = (byte) 0;
	}
}
