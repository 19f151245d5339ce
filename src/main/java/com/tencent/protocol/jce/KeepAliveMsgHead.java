/*
 * Encodes a keep-alive message header of eight tagged fields. Tags 0 to 3 (request id, ticket,
 * encryption flag, checksum) are required on read, and tags 4 to 7 are optional. writeTo emits the
 * fields in tag order. It always writes the numeric fields and skips only the two optional strings
 * when they are null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KeepAliveMsgHead
  extends JceStruct
{
  static Ticket cache_csTicket = new Ticket();
  public String busiId = "";
  public String checkSum = "";
  public Ticket csTicket = null;
  public int csTicketState = 0;
  public String dictVersion = "";
  public byte encryptWithPack = 0;
  public int requestId = 0;
  public int ret = 0;
  
  public KeepAliveMsgHead() {}
  
  public KeepAliveMsgHead(int requestId, Ticket csTicket, byte encryptWithPack, String checkSum, String dictVersion, int ret, String busiId, int csTicketState)
  {
    this.requestId = requestId;
    this.csTicket = csTicket;
    this.encryptWithPack = encryptWithPack;
    this.checkSum = checkSum;
    this.dictVersion = dictVersion;
    this.ret = ret;
    this.busiId = busiId;
    this.csTicketState = csTicketState;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.requestId = stream.read(this.requestId, 0, true);
    this.csTicket = ((Ticket)stream.read(cache_csTicket, 1, true));
    this.encryptWithPack = stream.read(this.encryptWithPack, 2, true);
    this.checkSum = stream.readString(3, true);
    this.dictVersion = stream.readString(4, false);
    // The current field value is passed as the default. If tag 5 or tag 7 is missing, ret or
    // csTicketState keeps the value it already had.
    this.ret = stream.read(this.ret, 5, false);
    this.busiId = stream.readString(6, false);
    this.csTicketState = stream.read(this.csTicketState, 7, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.requestId, 0);
    // csTicket and checkSum are written without a null check, unlike dictVersion and busiId.
    stream.write(this.csTicket, 1);
    stream.write(this.encryptWithPack, 2);
    stream.write(this.checkSum, 3);
    if (this.dictVersion != null) {
      stream.write(this.dictVersion, 4);
    }
    stream.write(this.ret, 5);
    if (this.busiId != null) {
      stream.write(this.busiId, 6);
    }
    stream.write(this.csTicketState, 7);
  }
}
