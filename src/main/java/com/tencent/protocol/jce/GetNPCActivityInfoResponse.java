/*
 * Holds a status code, a status message and a list of NPCActivityInfo entries, with getters and
 * setters, equality, shallow cloning and JCE serialization. writeTo always emits ret under tag 0
 * but writes the message and the list under tags 1 and 2 only when they are non-null. readFrom
 * reads all three tags as optional. display writes each field alongside its name through
 * JceDisplayer, while displaySimple writes the values alone.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetNPCActivityInfoResponse extends JceStruct
  implements Cloneable
{
  /**
   * This template list holds one default NPCActivityInfo; readFrom passes it for tag 2 so the
   * stream knows the element type.
   */
  static ArrayList<NPCActivityInfo> cache_activityList = new ArrayList();
  public int ret = 0;
  public String retMsg = "success";
  public ArrayList<NPCActivityInfo> activityList = null;

  static
  {
    cache_activityList.add(new NPCActivityInfo());
  }

  public String className()
  {
    return "jce.GetNPCActivityInfoResponse";
  }

  public String fullClassName()
  {
    return "com.tencent.protocol.jce.GetNPCActivityInfoResponse";
  }

  public GetNPCActivityInfoResponse()
  {
  }

  public GetNPCActivityInfoResponse(int ret, String retMsg, ArrayList<NPCActivityInfo> activityList)
  {
    this.ret = ret;
    this.retMsg = retMsg;
    this.activityList = activityList;
  }

  public int getRet()
  {
    return this.ret;
  }

  public void setRet(int ret)
  {
    this.ret = ret;
  }

  public String getRetMsg()
  {
    return this.retMsg;
  }

  public void setRetMsg(String retMsg)
  {
    this.retMsg = retMsg;
  }

  public ArrayList<NPCActivityInfo> getActivityList()
  {
    return this.activityList;
  }

  public void setActivityList(ArrayList<NPCActivityInfo> activityList)
  {
    this.activityList = activityList;
  }

  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    // The argument is cast without a type check, then ret, retMsg and activityList must all match
    // through JceUtil.equals for the result to be true.
    GetNPCActivityInfoResponse response = (GetNPCActivityInfoResponse)other;
    return JceUtil.equals(this.ret, response.ret) && JceUtil.equals(this.retMsg, response.retMsg) && JceUtil.equals(this.activityList, response.activityList);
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

  public Object clone()
  {
    Object copy = null;
    try
    {
      // The copy shares the same retMsg string and the same activityList instance, along with its
      // elements, with the original.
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
    outputStream.write(this.ret, 0);
    if (this.retMsg != null)
      outputStream.write(this.retMsg, 1);
    if (this.activityList != null)
      outputStream.write(this.activityList, 2);
  }

  public void readFrom(JceInputStream inputStream)
  {
    this.ret = inputStream.read(this.ret, 0, false);
    this.retMsg = inputStream.readString(1, false);
    this.activityList = (ArrayList)inputStream.read(cache_activityList, 2, false);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.ret, "ret");
    displayer.display(this.retMsg, "retMsg");
    displayer.display(this.activityList, "activityList");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // The boolean tells JceDisplayer whether a separator follows the value, which is why only the
    // last field passes false.
    displayer.displaySimple(this.ret, true);
    displayer.displaySimple(this.retMsg, true);
    displayer.displaySimple(this.activityList, false);
  }
}
