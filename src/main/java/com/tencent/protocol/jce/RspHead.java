/*
 * Encodes the response head as tags 0 to 12: a return code, ticket state and TTL, server time, an
 * IPData, a map from string keys to IPData lists, an area code, several strings, and nested Ticket
 * and FlexPushInfo structs. Only ret is required on read, and every other tag may be absent.
 * writeTo always writes the numeric fields and skips null strings, structs and the map, so the two
 * methods stay in step only while their tags match.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Head of a Response. svrTimestamp is in seconds; ipDataMap (address lists by domain) is applied only with ipData.
 */
public final class RspHead extends JceStruct {
    /**
     * Static templates that tell readFrom which types to decode the struct and map tags into.
     */
    static IPData cache_ipData = new IPData();
    static Map<String, ArrayList<IPData>> cache_ipDataMap;
    static {
        // Builds a nested template: one placeholder key mapped to a one-element IPData list, so
        // the decoder learns both the key type and the list's element type for tag 5.
        cache_ipDataMap = new HashMap<String, ArrayList<IPData>>();
        ArrayList<IPData> cache_ipDataMapValue = new ArrayList<IPData>();
        cache_ipDataMapValue.add(new IPData());
        cache_ipDataMap.put("", cache_ipDataMapValue);
    }
    static Ticket cache_ticket = new Ticket();
    static FlexPushInfo cache_pushInfo = new FlexPushInfo();

    public int ret = 0;
    public int csTicketState = 0;
    public int csTicketTTL = 0;
    public long svrTimestamp = 0L;
    public IPData ipData = null;
    public Map<String, ArrayList<IPData>> ipDataMap = null;
    public long newAreaCode = 0L;
    public String phoneGuid = "";
    public String clientIp = "";
    public Ticket ticket = null;
    public String imei = "";
    public String mac = "";
    public FlexPushInfo pushInfo = null;

    public RspHead() {
    }

    public RspHead(int ret, int csTicketState, int csTicketTTL, long svrTimestamp, IPData ipData, Map<String, ArrayList<IPData>> ipDataMap, long newAreaCode, String phoneGuid, String clientIp, Ticket ticket, String imei, String mac, FlexPushInfo pushInfo) {
        this.ret = ret;
        this.csTicketState = csTicketState;
        this.csTicketTTL = csTicketTTL;
        this.svrTimestamp = svrTimestamp;
        this.ipData = ipData;
        this.ipDataMap = ipDataMap;
        this.newAreaCode = newAreaCode;
        this.phoneGuid = phoneGuid;
        this.clientIp = clientIp;
        this.ticket = ticket;
        this.imei = imei;
        this.mac = mac;
        this.pushInfo = pushInfo;
    }

    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        os.write(csTicketState, 1);
        os.write(csTicketTTL, 2);
        os.write(svrTimestamp, 3);
        // Null structs, the null map and null strings are omitted, leaving the tag absent;
        // readFrom accepts that because these reads are optional.
        if (ipData != null) {
            os.write(ipData, 4);
        }
        if (ipDataMap != null) {
            os.write(ipDataMap, 5);
        }
        os.write(newAreaCode, 6);
        if (phoneGuid != null) {
            os.write(phoneGuid, 7);
        }
        if (clientIp != null) {
            os.write(clientIp, 8);
        }
        if (ticket != null) {
            os.write(ticket, 9);
        }
        if (imei != null) {
            os.write(imei, 10);
        }
        if (mac != null) {
            os.write(mac, 11);
        }
        if (pushInfo != null) {
            os.write(pushInfo, 12);
        }
    }

    public void readFrom(JceInputStream is) {
        // ret is the only required tag, so a head without it fails to decode. Missing numeric tags
        // keep the field's current value.
        ret = is.read(ret, 0, true);
        csTicketState = is.read(csTicketState, 1, false);
        csTicketTTL = is.read(csTicketTTL, 2, false);
        svrTimestamp = is.read(svrTimestamp, 3, false);
        ipData = (IPData) is.read(cache_ipData, 4, false);
        // The cast to the nested map type holds only while cache_ipDataMap keeps that key and
        // value shape.
        ipDataMap = (Map<String, ArrayList<IPData>>) is.read(cache_ipDataMap, 5, false);
        newAreaCode = is.read(newAreaCode, 6, false);
        phoneGuid = is.readString(7, false);
        clientIp = is.readString(8, false);
        ticket = (Ticket) is.read(cache_ticket, 9, false);
        imei = is.readString(10, false);
        mac = is.readString(11, false);
        pushInfo = (FlexPushInfo) is.read(cache_pushInfo, 12, false);
    }
}
