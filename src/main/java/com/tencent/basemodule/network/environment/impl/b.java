/*
 * Default EnvironmentProvider, loaded by NetworkEnvironment through reflection and backed by
 * Global, Settings, NacManager and NetworkUtil. It keeps one shared DefaultHttpClient, created on
 * first demand and reconfigured when listener callbacks report a connection or a network change.
 * updateHead copies server-sent values from a response head into Global and NacManager, and
 * buildRequestInfo and buildNetInfo read them back to fill outgoing request and connection
 * descriptions. Timing statistics go to NacManager, while reportInvoking assembles per-call
 * StatApiInvoking records that can involve a blocking ping probe.
 */
package com.tencent.basemodule.network.environment.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor.NetworkListener;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.HttpClientUtils;
import com.tencent.basemodule.network.environment.EnvironmentProvider;
import com.tencent.basemodule.network.environment.model.ApiInvokingInfo;
import com.tencent.basemodule.network.environment.model.ConnectionInfo;
import com.tencent.basemodule.network.environment.model.NoneIdentityInfo;
import com.tencent.basemodule.network.environment.model.RequestInfo;
import com.tencent.basemodule.network.nac.NacManager;
import com.tencent.basemodule.network.nac.NacModeTracker.NacMode;
import com.tencent.basemodule.network.nac.NacResult;
import com.tencent.basemodule.network.net.NetworkState;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.SystemUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.IPData;
import com.tencent.protocol.jce.Net;
import com.tencent.protocol.jce.ReqHeadExternal;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatApiInvoking;
import com.tencent.protocol.jce.StatCSChannelData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

/** 默认环境提供器 */
public class b extends EnvironmentProvider implements NetworkListener {

    /**
     * Guarded here by the synchronized getHttpClient and reconnectHttpClient, which share this
     * object's monitor.
     */
    public DefaultHttpClient httpClient;

    /**
     * Registration happens for every instance created, so the onConnected and onNetworkChanged
     * callbacks below reach it.
     */
    public b() {
        MemoryTrimmer.getInstance().addNetworkListener(this);
    }

    @Override
    public void updateHead(RspHead head) {
        // A null head is ignored entirely. A non-null head always triggers the push message at the
        // end, even when pushInfo is null.
        if (head != null) {
            if (head.ipData != null) {
                // The server clock offset is applied only when ipData is present and the timestamp
                // is non-zero. svrTimestamp is in seconds and is scaled to milliseconds first:
                // 2005 gives 2005000, and a local clock of 2000000 gives an offset of 5000 ms.
                if (head.svrTimestamp != 0) {
                    long svrTime = head.svrTimestamp * 1000;
                    long timeOffset = svrTime - System.currentTimeMillis();
                    Global.setServerTimeOffset(timeOffset);
                }

                // The IP map is read only inside the ipData check, so a head with a map but null
                // ipData updates nothing in NacManager. Each map key is passed as the third
                // argument, together with the head's newAreaCode.
                if (head.ipDataMap != null) {
                    for (Map.Entry<String, ArrayList<IPData>> entry : head.ipDataMap.entrySet()) {
                        if (entry != null) {
                            NacManager.getInstance().updateIpDataList(entry.getValue(), head.newAreaCode, entry.getKey());
                        }
                    }
                }
            }

            // 手机GUID
            if (!TextUtils.isEmpty(head.phoneGuid)) {
                // This field and those below are overwritten only when the head carries a
                // non-empty value, so empty fields keep what was stored earlier.
                Global.setPhoneGuid(head.phoneGuid);
            }

            // 手机号码的Areacode
            if (head.newAreaCode > 0) {
                // Zero or negative area codes leave the stored one unchanged.
                Global.setAreacode(head.newAreaCode);
            }

            // 客户端IP地址
            if (!TextUtils.isEmpty(head.clientIp))
                Global.setClientIp(head.clientIp);

            // 授权票据
            if (head.ticket != null) {
            }

            // 每次服务器下发的IMEI
            if (!TextUtils.isEmpty(head.imei)) {
                Global.setServerImei(head.imei);
            }

            // 每次服务器下发的MAC地址
            if (!TextUtils.isEmpty(head.mac)) {
                Global.setServerMac(head.mac);
            }

            // 每次服务器下发的推送初始化信息
            MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(13031, head.pushInfo));
        }
    }

    @Override
    public synchronized DefaultHttpClient getHttpClient() {
        // Created once and then reused. Synchronization keeps concurrent first calls from building
        // two clients.
        if (httpClient == null)
            httpClient = HttpClientUtils.createHttpClient();
        return httpClient;
    }

    @Override
    public void onConnected(NetworkType mNetworkType) {
        // Each new connection reapplies the proxy and timeout settings to the shared client.
        reconnectHttpClient();
    }

    /**
     * Disconnecting does nothing; the existing client is kept and reconfigured on the next
     * connect.
     */
    @Override
    public void onDisconnected(NetworkType type) {

    }

    @Override
    public void onNetworkChanged(NetworkType oldNetworkType, NetworkType newNetworkType) {
        // Handled exactly like onConnected.
        reconnectHttpClient();
    }

    public synchronized void reconnectHttpClient() {
        // An existing client is updated in place rather than replaced, so references already
        // returned by getHttpClient get the new proxy and timeouts.
        if (httpClient != null) {
            HttpClientUtils.setProxy(httpClient);
            HttpClientUtils.setTimeouts(httpClient, 0);
        } else {
            try {
                httpClient = this.getHttpClient();
            } catch (OutOfMemoryError oom) {
                System.gc();
                try {
                    Thread.sleep(50);
                } catch (Exception e) {

                }
                httpClient = this.getHttpClient();
            }
        }
    }

    @Override
    public RequestInfo buildRequestInfo() {
        // Builds a fresh RequestInfo on every call from values stored in Global, including those
        // written by updateHead.
        RequestInfo requestInfo = new RequestInfo();

        // 基础信息
        requestInfo.moloDeviceId = Global.getMoloDeviceId();
        requestInfo.newAreaCode = Global.getAreacode();
        requestInfo.phoneGuid = Global.getPhoneGuid();
        requestInfo.qua = Global.getQUA();
        requestInfo.terminal =Global.getPhoneTerminal();

        // 如果IDENTITY的值为空，则使用服务器下发的IMEI和MAC地址
        if (requestInfo.terminal != null) {
            // An empty device IMEI is replaced by the one the server last sent.
            if (TextUtils.isEmpty(requestInfo.terminal.imei))
                requestInfo.terminal.imei = Global.getServerImei();

            String serverMac = Global.getServerMac();
            // A non-empty server MAC always wins: it fills an empty value and replaces a different
            // one. A local "AA:BB" with a server "aa:bb" is kept because the comparison ignores
            // case, while a server "CC:DD" replaces it.
            if (TextUtils.isEmpty(requestInfo.terminal.macAdress)) {
                requestInfo.terminal.macAdress = Global.getServerMac();
            } else if (!TextUtils.isEmpty(serverMac)) {
                if (!requestInfo.terminal.macAdress.equalsIgnoreCase(serverMac)) {
                    requestInfo.terminal.macAdress = Global.getServerMac();
                }
            }
        }

        // 基础身份信息
        requestInfo.ticket = NoneIdentityInfo.getInstance().getInfo();
        // Always 0 here, whatever offset updateHead stored in Global.
        requestInfo.timeOffset = 0;

        // 业务透传信息
        requestInfo.terminalExtra = Global.getTerminalExtra();

        // A new list is built on each call, with Global.extral first and then the phone status
        // entry.
        requestInfo.externalList = new ArrayList<ReqHeadExternal>();
        requestInfo.externalList.add(Global.extral);

        // 手机状态信息
        ReqHeadExternal ex = new ReqHeadExternal();
        ex.id = 6;
        // Phone status is turned into bytes by JceSerializer.encode, which gives null content for
        // a null status.
        ex.content = JceSerializer.encode(Global.getPhoneRealStatus());
        requestInfo.externalList.add(ex);

        return requestInfo;
    }

    @Override
    public ConnectionInfo buildNetInfo(int domainType) {
        // With no NAC result for this domain type there is no connection info at all, so callers
        // of NetworkEnvironment.getNetInfo must handle null.
        NacResult nacResult = NacManager.getInstance().getNacResult(1, domainType);
        if (nacResult == null) {
            return null;
        }

        int version = 0;
        // version stays 0 when there is no IP address.
        if (nacResult.ipAddress != null)
            version = SystemUtils.parseVersion(nacResult.ipAddress.ip);

        // ipType is -1 without a mode and the mode's ordinal otherwise. When a mode exists but no
        // IP address was resolved, it is the NACMODE_DOMAIN ordinal.
        byte ipType = (byte) -1;
        if (nacResult.mode != null) {
            ipType = (byte) (nacResult.mode.ordinal());
            if (nacResult.ipAddress == null) {
                ipType = (byte) NacMode.NACMODE_DOMAIN.ordinal();
            }
        }

        NetworkState networkInfo =  NetworkUtil.getNetworkInfo();

        Net net = new Net();
        net.netType = networkInfo.type.getValue();
        net.extNetworkOperator = networkInfo.operator;
        net.extNetworkType = networkInfo.subType;
        net.isWap = networkInfo.isWap ? (byte)1 : (byte)0;
        net.nacMode = version;
        net.ipType = ipType;
        // Any "|" in the BSSID or SSID becomes "?", so "home|5G" gives "home?5G". Both strings
        // must be non-null, or this throws NullPointerException.
        net.wifiBssid = networkInfo.bssid.replace("|", "?");
        net.wifiSsid = networkInfo.ssid.replace("|", "?");

        ConnectionInfo cboInfo = new ConnectionInfo();
        cboInfo.areaCode = nacResult.areaCode;
        cboInfo.net = net;
        cboInfo.domain = nacResult.domain;
        cboInfo.url = nacResult.getUrl();

        return cboInfo;
    }

    @Override
    public void reportStat(boolean isSuccess, long useTimes, int retryTimes) {
        // Forwards to NacManager with the same first argument, 1, that buildNetInfo passes to
        // getNacResult.
        NacManager.getInstance().updateNacTimeout(1, isSuccess, useTimes, retryTimes);
    }

    @Override
    public void reportInvoking(ApiInvokingInfo apiinvoking, boolean isSample) {
        // Null info is ignored.
        if (apiinvoking == null) {
            return;
        }
        boolean isForce = isForceReport();
        // In this class isForceReport returns false, so a record is built only for codes that
        // shouldReport accepts, which excludes 0 and -800.
        if (isForce || shouldReport(apiinvoking.code)) {
            Exception exception = apiinvoking.exception;

            // Building the record can run pingSucceeds, which blocks the calling thread for up to
            // the ping's 5 second deadline.
            StatApiInvoking invoking = buildStatInvoking(apiinvoking.code, apiinvoking.cmdId, apiinvoking.startTime, apiinvoking.url, apiinvoking.net, apiinvoking.cmdList, isForce);
            if (apiinvoking.extraData != null && apiinvoking.extraData.size() > 0) {
                // Extra data is stored as the bytes of its toString() form, in the platform
                // default charset.
                invoking.extraData = apiinvoking.extraData.toString().getBytes();
            }
        }
    }

    @Override
    public String getGuid() {
        return Global.getPhoneGuid();
    }

    @Override
    public void onChannelData(StatCSChannelData data) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Codes 0 and -800 are excluded both from reporting and from the ping check in
     * buildStatInvoking. Every other code counts, negative ones included.
     */
    public boolean shouldReport(int code) {
        if (code == 0) {
            return false;
        }
        if (code == -800) {
            return false;
        }
        return true;
    }

    /**
     * Fixed at false, so in this class reportInvoking depends on shouldReport alone and isSample
     * is 0.
     */
    public boolean isForceReport() {
        return false;
    }

    public StatApiInvoking buildStatInvoking(int code, int cmdId, long startTime, String url, Net net, List<Integer> cmdList, boolean isForce) {
        StatApiInvoking invoking = new StatApiInvoking();
        invoking.cmdId = cmdId;
        // Both times are shifted by the same Settings offset. endtime is taken at build time, not
        // supplied by the caller.
        long timeOffset = Settings.get().getServerTimeOffset();
        invoking.startTime = startTime + timeOffset;
        invoking.endtime = System.currentTimeMillis() + timeOffset;
        invoking.url = url;
        invoking.clientIp = Global.getClientIp();
        // Narrowed to short, so values outside -32768..32767 wrap: 40000 becomes -25536.
        invoking.code = (short) code;

        // The ping runs only for reportable codes; when it fails, code -1 is reported as -10001.
        if (shouldReport(code) && !pingSucceeds()) {
            // code 是错误代码，减10000后不在有效的错误代码范围内，表示ping不通
            invoking.code = (short) (code - 10000);
        }

        NetworkState networkInfo =  NetworkUtil.getNetworkInfo();
        // Without a Net, netType and isEmbedIp keep their defaults. The other network fields
        // always come from the current NetworkUtil state, not from net.
        if(net != null) {
            invoking.netType = net.netType;
            invoking.isEmbedIp = net.ipType;
        }

        invoking.networkOperator =  networkInfo.operator;
        invoking.networkType =  networkInfo.subType;
        invoking.isWap = networkInfo.isWap ? (byte)1 : (byte)0;
        if (cmdList != null) {
            // Copied, so later changes to the caller's list do not alter the record.
            invoking.cmdList = new ArrayList<Integer>(cmdList);
        }
        invoking.isSample = isForce ? (byte)1 : (byte)0;

        WifiManager wifiManager = (WifiManager) Global.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 获取WIFI信号强度和速度
        int wifiLevel = 0;
        int wifiSpeed = 0;
        // Wi-Fi level and speed stay 0 when there is no BSSID. Otherwise the RSSI is bucketed into
        // levels 0 to 4, and the link speed is taken as reported.
        if (wifiInfo.getBSSID() != null) {
            int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            int speed = wifiInfo.getLinkSpeed();
            wifiInfo.getSSID();
            wifiLevel = strength;
            wifiSpeed = speed;
        }
        invoking.wifilevel = wifiLevel;
        invoking.wifispeed = wifiSpeed;
        return invoking;
    }

    /** 返回请求端信息 userAgent */
    @Override
    public String getUserAgent() {
        return "TMA/7.1.3";
    }

    /**
     * Runs the system ping binary once with a 5 second deadline and blocks until it exits. It
     * counts as success only when the exit code is 0, output was read, and the output does not
     * show "100%" without also containing "exceed". An IOException or an interruption leaves
     * result at -1, so the method returns false.
     */
    public boolean pingSucceeds() {
        Runtime runtime = Runtime.getRuntime();
        String cmd = "/system/bin/ping -c 1 -w 5 qq.com";

        Process process = null;
        String str = "";
        int result = -1;

        try {
            process = runtime.exec(cmd);
            // Output is read only after the process has exited.
            result = process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));

            StringBuffer buffer = new StringBuffer();
            while ((str = reader.readLine()) != null) {
                str = str + "\r\n";
                buffer.append(str);
            }

            reader.close();
            str = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        boolean ok = false;
        if ((result == 0) && (str != null) && (str.length() > 0)) {
            str = str.toLowerCase();
            if ((str.contains("100%")) && (!str.contains("exceed")))
                ok = false;
            else {
                ok = true;
            }
        }

        return ok;
    }

    @Override
    public int getNetType() {
        // Checked in the order Wi-Fi, 3G, 2G. NetworkEnvironment.getTimeout maps 1 to 15 s, 2 to
        // 30 s and anything else, 3 and -1 included, to 45 s.
        if (NetworkUtil.isWifi()) {
            return 1;
        } else if (NetworkUtil.is3G()) {
            return 2;
        } else if (NetworkUtil.is2G()) {
            return 3;
        }
        return -1;
    }
}
