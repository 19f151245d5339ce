/*
 * Holds an IP string and a short port and writes them to a JCE stream under tags 0 and 1, both of
 * which are required when read back.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IPDataAddress
  extends JceStruct
{
  public String ip = "";
  /**
   * The port is a signed Java short, so a port above 32767 is held as a negative number: 65535 is
   * stored as -1.
   */
  public short port = 0;
  
  public IPDataAddress() {}
  
  public IPDataAddress(String ip, short port)
  {
    this.ip = ip;
    this.port = port;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.ip = stream.readString(0, true);
    this.port = stream.read(this.port, 1, true);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.ip, 0);
    stream.write(this.port, 1);
  }
}
