/*
 * Holds a required list of KeepAliveWhiteCmd entries at tag 0. KeepAliveInitResponse embeds this
 * struct at its tag 1.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class KeepAliveWhiteCmds
  extends JceStruct
{
  static ArrayList<KeepAliveWhiteCmd> cache_cmds = new ArrayList();
  public ArrayList<KeepAliveWhiteCmd> cmds = null;
  
  public KeepAliveWhiteCmds() {}
  
  public KeepAliveWhiteCmds(ArrayList<KeepAliveWhiteCmd> cmds)
  {
    this.cmds = cmds;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.cmds = ((ArrayList)stream.read(cache_cmds, 0, true));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.cmds, 0);
  }
  
  /**
   * Seeds the static template list with one element so decoding knows the element type.
   */
  static
  {
    KeepAliveWhiteCmd cmd = new KeepAliveWhiteCmd();
    cache_cmds.add(cmd);
  }
}
