/*
 * Wraps one string field, reserve, as a JCE struct with accessors, equality, cloning and two
 * text-dump forms. writeTo puts reserve under tag 0 only when it is non-null, and readFrom reads
 * tag 0 as optional. display and displaySimple both hand the field to a JceDisplayer that writes
 * into the caller's StringBuilder at the given indent level.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetNPCActivityInfoRequest extends JceStruct
  implements Cloneable
{
  public String reserve = "";

  public String className()
  {
    return "jce.GetNPCActivityInfoRequest";
  }

  public String fullClassName()
  {
    return "com.tencent.protocol.jce.GetNPCActivityInfoRequest";
  }

  public GetNPCActivityInfoRequest()
  {
  }

  public GetNPCActivityInfoRequest(String reserve)
  {
    this.reserve = reserve;
  }

  public String getReserve()
  {
    return this.reserve;
  }

  public void setReserve(String reserve)
  {
    this.reserve = reserve;
  }

  /**
   * Equality looks only at reserve, and the argument is cast directly, so callers must pass this
   * type.
   */
  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    else
      return JceUtil.equals(this.reserve, ((GetNPCActivityInfoRequest)other).reserve);
  }

  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return 0;
  }

  /**
   * Object.clone copies fields shallowly, so the copy refers to the same reserve string as the
   * original.
   */
  public Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      assert false;
    }
    return copy;
  }

  public void writeTo(JceOutputStream outputStream)
  {
    if (this.reserve != null)
      outputStream.write(this.reserve, 0);
  }

  public void readFrom(JceInputStream inputStream)
  {
    this.reserve = inputStream.readString(0, false);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.reserve, "reserve");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.reserve, false);
  }
}
