/*
 * Encodes the request head as 23 JCE tags, 0 through 22, in field declaration order. It mixes
 * numbers, strings, nested structs (FlexPushInfo, Net, Terminal, TerminalExtra and Ticket) and a
 * list of ReqHeadExternal entries. writeTo always writes numbers and booleans and skips any null
 * string, struct or list. readFrom requires only requestId and cmdId and accepts every other tag
 * as absent. Adding a field means giving it the next free tag in both methods, plus a static
 * template if it is a struct or container.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Head of a Request. cmdFlag is 1 when the batch holds an auth command; the timestamps are in seconds.
 */
public final class ReqHead extends JceStruct {
    /**
     * Static templates for the struct and list tags. readFrom passes them only so the decoder
     * knows which type to build, and they are shared across all instances.
     */
    static FlexPushInfo cache_pushInfo = new FlexPushInfo();
    static Net cache_net = new Net();
    static ArrayList<ReqHeadExternal> cache_externalList;
    static {
        // The one default ReqHeadExternal in this list fixes the element type used when decoding
        // tag 9.
        cache_externalList = new ArrayList<ReqHeadExternal>();
        cache_externalList.add(new ReqHeadExternal());
    }
    static Terminal cache_terminal = new Terminal();
    static TerminalExtra cache_terminalExtra = new TerminalExtra();
    static Ticket cache_ticket = new Ticket();

    public int requestId = 0;
    public int cmdId = 0;
    public int cmdFlag = 0;
    public byte sceneFlag = 0;
    public String funId = "";
    public FlexPushInfo pushInfo = null;
    public Net net = null;
    /**
     * Both timestamps go out as longs at tags 7 and 8 and are written even when 0.
     */
    public long svrTimestamp = 0L;
    public long clientTimestamp = 0L;
    public ArrayList<ReqHeadExternal> externalList = null;
    public String moloDeviceId = "";
    public String phoneGuid = "";
    public String qua = "";
    public Terminal terminal = null;
    public TerminalExtra terminalExtra = null;
    public long newAreaCode = 0L;
    public Ticket ticket = null;
    public boolean isForeground = false;
    public String uin = "";
    public String caller = "";
    public String via = "";
    public String souceOrg = "";
    public String qImei = "";

    public ReqHead() {
    }

    public ReqHead(int requestId, int cmdId, int cmdFlag, byte sceneFlag, String funId, FlexPushInfo pushInfo, Net net, long svrTimestamp, long clientTimestamp, ArrayList<ReqHeadExternal> externalList, String moloDeviceId, String phoneGuid, String qua, Terminal terminal, TerminalExtra terminalExtra, long newAreaCode, Ticket ticket, boolean isForeground, String uin, String caller, String via, String souceOrg, String qImei) {
        this.requestId = requestId;
        this.cmdId = cmdId;
        this.cmdFlag = cmdFlag;
        this.sceneFlag = sceneFlag;
        this.funId = funId;
        this.pushInfo = pushInfo;
        this.net = net;
        this.svrTimestamp = svrTimestamp;
        this.clientTimestamp = clientTimestamp;
        this.externalList = externalList;
        this.moloDeviceId = moloDeviceId;
        this.phoneGuid = phoneGuid;
        this.qua = qua;
        this.terminal = terminal;
        this.terminalExtra = terminalExtra;
        this.newAreaCode = newAreaCode;
        this.ticket = ticket;
        this.isForeground = isForeground;
        this.uin = uin;
        this.caller = caller;
        this.via = via;
        this.souceOrg = souceOrg;
        this.qImei = qImei;
    }

    public void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        os.write(cmdId, 1);
        os.write(cmdFlag, 2);
        os.write(sceneFlag, 3);
        // Null strings, structs and the list are omitted instead of written. Because readFrom
        // reads all of these tags as optional, an omitted tag decodes without error.
        if (funId != null) {
            os.write(funId, 4);
        }
        if (pushInfo != null) {
            os.write(pushInfo, 5);
        }
        if (net != null) {
            os.write(net, 6);
        }
        os.write(svrTimestamp, 7);
        os.write(clientTimestamp, 8);
        if (externalList != null) {
            os.write(externalList, 9);
        }
        if (moloDeviceId != null) {
            os.write(moloDeviceId, 10);
        }
        if (phoneGuid != null) {
            os.write(phoneGuid, 11);
        }
        if (qua != null) {
            os.write(qua, 12);
        }
        if (terminal != null) {
            os.write(terminal, 13);
        }
        if (terminalExtra != null) {
            os.write(terminalExtra, 14);
        }
        // newAreaCode is a primitive long, so tag 15 is written on every call, even when 0.
        os.write(newAreaCode, 15);
        if (ticket != null) {
            os.write(ticket, 16);
        }
        os.write(isForeground, 17);
        if (uin != null) {
            os.write(uin, 18);
        }
        if (caller != null) {
            os.write(caller, 19);
        }
        if (via != null) {
            os.write(via, 20);
        }
        if (souceOrg != null) {
            os.write(souceOrg, 21);
        }
        if (qImei != null) {
            os.write(qImei, 22);
        }
    }

    public void readFrom(JceInputStream is) {
        // requestId and cmdId are the only required tags. If either is absent the decode fails,
        // whereas every later read falls back to a default.
        requestId = is.read(requestId, 0, true);
        cmdId = is.read(cmdId, 1, true);
        cmdFlag = is.read(cmdFlag, 2, false);
        sceneFlag = is.read(sceneFlag, 3, false);
        funId = is.readString(4, false);
        // Each struct read yields the decoded object for that tag, cast back to the field type;
        // the template passed in only selects which type is built.
        pushInfo = (FlexPushInfo) is.read(cache_pushInfo, 5, false);
        net = (Net) is.read(cache_net, 6, false);
        svrTimestamp = is.read(svrTimestamp, 7, false);
        clientTimestamp = is.read(clientTimestamp, 8, false);
        // The list cast relies on cache_externalList holding ReqHeadExternal elements.
        externalList = (ArrayList<ReqHeadExternal>) is.read(cache_externalList, 9, false);
        moloDeviceId = is.readString(10, false);
        phoneGuid = is.readString(11, false);
        qua = is.readString(12, false);
        terminal = (Terminal) is.read(cache_terminal, 13, false);
        terminalExtra = (TerminalExtra) is.read(cache_terminalExtra, 14, false);
        newAreaCode = is.read(newAreaCode, 15, false);
        ticket = (Ticket) is.read(cache_ticket, 16, false);
        // The boolean read also keeps the current value when tag 17 is missing, which is false on
        // a fresh instance.
        isForeground = is.read(isForeground, 17, false);
        uin = is.readString(18, false);
        caller = is.readString(19, false);
        via = is.readString(20, false);
        souceOrg = is.readString(21, false);
        qImei = is.readString(22, false);
    }
}
