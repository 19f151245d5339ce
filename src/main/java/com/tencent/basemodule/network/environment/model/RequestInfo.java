/*
 * Mutable holder filled field by field. The string fields start empty and externalList starts as
 * an empty list, so they are never null unless reassigned, while terminal, terminalExtra and
 * ticket start null.
 */
package com.tencent.basemodule.network.environment.model;

import com.tencent.protocol.jce.ReqHeadExternal;
import com.tencent.protocol.jce.Terminal;
import com.tencent.protocol.jce.TerminalExtra;
import com.tencent.protocol.jce.Ticket;

import java.util.ArrayList;

/**
 * Identity of this client, built by the environment provider and copied into every ReqHead.
 */
public class RequestInfo {
    public boolean isForeground;
    public String moloDeviceId;
    public long newAreaCode;
    public String phoneGuid;
    public String qua;
    public Terminal terminal;
    /** The signed-in identity; an empty ticket when nobody is signed in. */
    public Ticket ticket;
    public String uin = "";
    public String caller = "";
    public String via = "";
    public String sourceOrg = "";
    public TerminalExtra terminalExtra;
    public String qImei = "";
    public long timeOffset;
    public ArrayList<ReqHeadExternal> externalList = new ArrayList<ReqHeadExternal>();
}
