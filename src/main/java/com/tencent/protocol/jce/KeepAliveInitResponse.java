/*
 * Carries the keep-alive init reply: a required integer ret at tag 0 and four optional fields at
 * tags 1 to 4, namely a command list, two identifier strings and a Ticket. Reading tolerates any
 * optional tag being absent. Writing always emits ret and omits any optional field that is null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveInitResponse
  extends JceStruct
{
  /**
   * These static templates tell the stream which struct types to decode at tags 1 and 4. They are
   * shared by all instances.
   */
  static KeepAliveWhiteCmds cache_cmds = new KeepAliveWhiteCmds();
  static Ticket cache_ticket = new Ticket();
  public String botUid = "";
  public KeepAliveWhiteCmds cmds = null;
  public String phoneGuid = "";
  public int ret = 0;
  public Ticket ticket = null;
  
  public KeepAliveInitResponse() {}
  
  public KeepAliveInitResponse(int ret, KeepAliveWhiteCmds cmds, String phoneGuid, String botUid, Ticket ticket)
  {
    this.ret = ret;
    this.cmds = cmds;
    this.phoneGuid = phoneGuid;
    this.botUid = botUid;
    this.ticket = ticket;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.ret = stream.read(this.ret, 0, true);
    this.cmds = ((KeepAliveWhiteCmds)stream.read(cache_cmds, 1, false));
    this.phoneGuid = stream.readString(2, false);
    this.botUid = stream.readString(3, false);
    this.ticket = ((Ticket)stream.read(cache_ticket, 4, false));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.ret, 0);
    if (this.cmds != null) {
      stream.write(this.cmds, 1);
    }
    if (this.phoneGuid != null) {
      stream.write(this.phoneGuid, 2);
    }
    if (this.botUid != null) {
      stream.write(this.botUid, 3);
    }
    if (this.ticket != null) {
      stream.write(this.ticket, 4);
    }
  }
}
