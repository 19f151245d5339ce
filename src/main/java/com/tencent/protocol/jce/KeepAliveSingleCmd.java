/*
 * Carries one command: a required id at tag 0, a required byte body at tag 1 and an optional int
 * ret at tag 2.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveSingleCmd
  extends JceStruct
{
  static byte[] cache_body = new byte[1];
  public byte[] body = null;
  public int cmdId = 0;
  public int ret = 0;
  
  public KeepAliveSingleCmd() {}
  
  public KeepAliveSingleCmd(int cmdId, byte[] body, int ret)
  {
    this.cmdId = cmdId;
    this.body = body;
    this.ret = ret;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.cmdId = stream.read(this.cmdId, 0, true);
    this.body = ((byte[])stream.read(cache_body, 1, true));
    // If tag 2 is absent, ret keeps its current value, 0 on a fresh instance, because that value
    // is passed as the default.
    this.ret = stream.read(this.ret, 2, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.cmdId, 0);
    stream.write(this.body, 1);
    stream.write(this.ret, 2);
  }
  
  static
  {
    cache_body[0] = 0;
  }
}
