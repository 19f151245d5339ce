/*
 * Pairs a required message head at tag 0 with an optional raw byte payload at tag 1. The payload
 * is written only when it is non-null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveMsgBody
  extends JceStruct
{
  static KeepAliveMsgHead cache_head = new KeepAliveMsgHead();
  /**
   * This one-element array serves only as a template, so the stream decodes tag 1 as a byte array.
   * The static block below sets its single byte.
   */
  static byte[] cache_body = new byte[1];
  public byte[] body = null;
  public KeepAliveMsgHead head = null;
  
  public KeepAliveMsgBody() {}
  
  public KeepAliveMsgBody(KeepAliveMsgHead head, byte[] body)
  {
    this.head = head;
    this.body = body;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.head = ((KeepAliveMsgHead)stream.read(cache_head, 0, true));
    this.body = ((byte[])stream.read(cache_body, 1, false));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.head, 0);
    if (this.body != null) {
      stream.write(this.body, 1);
    }
  }
  
  static
  {
    cache_body[0] = 0;
  }
}
