/*
 * Wraps a single required ReqHead under tag 0. readFrom decodes it by passing the shared static
 * cache_head to the stream as the template for the struct type.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveInitRequest
  extends JceStruct
{
  static ReqHead cache_head = new ReqHead();
  public ReqHead head = null;
  
  public KeepAliveInitRequest() {}
  
  public KeepAliveInitRequest(ReqHead head)
  {
    this.head = head;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.head = ((ReqHead)stream.read(cache_head, 0, true));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.head, 0);
  }
}
