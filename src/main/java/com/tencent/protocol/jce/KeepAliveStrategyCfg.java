/*
 * Holds five keep-alive settings, four ints and an active flag, at tags 0 to 4. All are optional
 * on read and all are written unconditionally.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveStrategyCfg
  extends JceStruct
{
  public int busi_request_timeout = 0;
  public int heartbeat_interval = 0;
  public int heartbeat_request_timeout = 0;
  /**
   * The default is true, so a decoded config that lacks tag 2 stays active.
   */
  public boolean isActive = true;
  public int reconnection_interval = 0;
  
  public KeepAliveStrategyCfg() {}
  
  public KeepAliveStrategyCfg(int heartbeat_interval, int reconnection_interval, boolean isActive, int busi_request_timeout, int heartbeat_request_timeout)
  {
    this.heartbeat_interval = heartbeat_interval;
    this.reconnection_interval = reconnection_interval;
    this.isActive = isActive;
    this.busi_request_timeout = busi_request_timeout;
    this.heartbeat_request_timeout = heartbeat_request_timeout;
  }
  
  public void readFrom(JceInputStream stream)
  {
    // Each read passes the field's current value as its default. So a stream holding only tag 0
    // updates heartbeat_interval, and on a new instance the other fields stay at 0 and true.
    this.heartbeat_interval = stream.read(this.heartbeat_interval, 0, false);
    this.reconnection_interval = stream.read(this.reconnection_interval, 1, false);
    this.isActive = stream.read(this.isActive, 2, false);
    this.busi_request_timeout = stream.read(this.busi_request_timeout, 3, false);
    this.heartbeat_request_timeout = stream.read(this.heartbeat_request_timeout, 4, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.heartbeat_interval, 0);
    stream.write(this.reconnection_interval, 1);
    stream.write(this.isActive, 2);
    stream.write(this.busi_request_timeout, 3);
    stream.write(this.heartbeat_request_timeout, 4);
  }
}
