/*
 * Asks for a ranked list of games as a JCE struct with three fields on tags 0 to 2: a count, a
 * category ID and a flag choosing whether to filter by category. Every tag is optional on read, so
 * decoding empty input leaves size at 5 and the other two fields at 0. display and displaySimple
 * render the same three fields in tag order as text.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 查询分类下的游戏排行请求报文
 * 
 */
public final class GetAppRankListAllRequest extends JceStruct implements Cloneable
{

	// 拉取游戏数量
	public int size = 5;

	// 类别 ID
	public long categoryId = 0L;

	// 是否根据类别拉取
	public int isCategoryFlag = 0;

	public GetAppRankListAllRequest ()
	{
	}

	/**
	 * Both name methods return fixed strings, so they do not follow a rename of the class.
	 */
	public java.lang.String className ()
	{
		return "jce.GetAppRankListAllRequest";
	}

	public java.lang.String fullClassName ()
	{
		return "com.tencent.protocol.jce.GetAppRankListAllRequest";
	}

	public int getSize ()
	{
		return size;
	}

	public void setSize (int size)
	{
		this.size = size;
	}

	public long getCategoryId ()
	{
		return categoryId;
	}

	public void setCategoryId (long categoryId)
	{
		this.categoryId = categoryId;
	}

	public int getIsCategoryFlag ()
	{
		return isCategoryFlag;
	}

	public void setIsCategoryFlag (int isCategoryFlag)
	{
		this.isCategoryFlag = isCategoryFlag;
	}

	public GetAppRankListAllRequest (int size, long categoryId, int isCategoryFlag)
	{
		this.size = size;
		this.categoryId = categoryId;
		this.isCategoryFlag = isCategoryFlag;
	}

	@Override
	public boolean equals (java.lang.Object o)
	{
		if (o == null) {
			return false;
		}
		GetAppRankListAllRequest t = (GetAppRankListAllRequest) o;
		return (JceUtil.equals(this.size, t.size) && JceUtil.equals(this.categoryId, t.categoryId) && JceUtil.equals(
				this.isCategoryFlag, t.isCategoryFlag));
	}

	@Override
	public int hashCode ()
	{
		try {
			throw new Exception("Need define key first!");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * super.clone copies the three primitive fields, so the clone shares no state with the
	 * original; the class implements Cloneable, so the catch branch is not reached.
	 */
	@Override
	public java.lang.Object clone ()
	{
		java.lang.Object o = null;
		try {
			o = super.clone();
		}
		catch (CloneNotSupportedException ex) {
			assert false; // 不可能走到这里!
		}
		return o;
	}

	@Override
	public void writeTo (JceOutputStream _os)
	{
		_os.write(size, 0);
		_os.write(categoryId, 1);
		_os.write(isCategoryFlag, 2);
	}

	@Override
	public void readFrom (JceInputStream _is)
	{
		// Each field's current value is passed as the fallback, so tags absent from the input
		// leave that field unchanged.
		this.size = (int) _is.read(size, 0, false);

		this.categoryId = (long) _is.read(categoryId, 1, false);

		this.isCategoryFlag = (int) _is.read(isCategoryFlag, 2, false);

	}

	@Override
	public void display (java.lang.StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(size, "size");
		_ds.display(categoryId, "categoryId");
		_ds.display(isCategoryFlag, "isCategoryFlag");
	}

	@Override
	public void displaySimple (java.lang.StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(size, true);
		_ds.displaySimple(categoryId, true);
		// The boolean argument is true for the first two fields and false for the last one only.
		_ds.displaySimple(isCategoryFlag, false);
	}

}
