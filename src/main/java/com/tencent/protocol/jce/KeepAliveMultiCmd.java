/*
 * Batches several KeepAliveSingleCmd entries into one list at tag 0, which must be present when
 * read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class KeepAliveMultiCmd
  extends JceStruct
{
  static ArrayList<KeepAliveSingleCmd> cache_multiCmds = new ArrayList();
  public ArrayList<KeepAliveSingleCmd> multiCmds = null;
  
  public KeepAliveMultiCmd() {}
  
  public KeepAliveMultiCmd(ArrayList<KeepAliveSingleCmd> multiCmds)
  {
    this.multiCmds = multiCmds;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.multiCmds = ((ArrayList)stream.read(cache_multiCmds, 0, true));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.multiCmds, 0);
  }
  
  /**
   * Adds one sample element so the template list tells the stream what element type to decode.
   * This block runs after cache_multiCmds is created above, because static initializers run in
   * textual order.
   */
  static
  {
    KeepAliveSingleCmd cmd = new KeepAliveSingleCmd();
    cache_multiCmds.add(cmd);
  }
}
