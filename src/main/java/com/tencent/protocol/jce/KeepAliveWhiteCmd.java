/*
 * Wraps one command id at tag 0, required when read, as an element of the KeepAliveWhiteCmds list.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveWhiteCmd
  extends JceStruct
{
  public int cmdId = 0;
  
  public KeepAliveWhiteCmd() {}
  
  public KeepAliveWhiteCmd(int cmdId)
  {
    this.cmdId = cmdId;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.cmdId = stream.read(this.cmdId, 0, true);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.cmdId, 0);
  }
}
