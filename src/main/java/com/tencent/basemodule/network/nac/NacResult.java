/*
 * Describes one connection target chosen by NacModeTracker: an IP address when one was picked,
 * otherwise the domain, together with port, path suffix, mode and area code. getUrl joins these
 * into a URL string, defaulting to http.
 */
package com.tencent.basemodule.network.nac;

import com.tencent.protocol.jce.IPDataAddress;

/**
 * nac result
 */
public class NacResult {

    public IPDataAddress ipAddress;//config ip
    public com.tencent.basemodule.network.nac.NacModeTracker.NacMode mode;
    public String domain;
    public int domainPort;
    public String domainFile;

    /**
     * Not set by the constructor; while it stays null, getProtocol returns "http".
     */
    public String protocol;
    public long areaCode;

    public NacResult(IPDataAddress ipDataAddress, com.tencent.basemodule.network.nac.NacModeTracker.NacMode nacMode, String domain, int domainPort, String domainFile, long areaCode) {
        this.ipAddress = ipDataAddress;
        this.mode = nacMode;
        this.domain = domain;
        this.domainPort = domainPort;
        this.domainFile = domainFile;
        this.areaCode = areaCode;
    }

    public String getUrl() {
        if (ipAddress == null) {
            return getProtocol() + "://" + this.domain + ":" + getPort() + getFileSuffix();
        }
        return getProtocol() + "://" + this.ipAddress.ip + ":" + this.ipAddress.port + getFileSuffix();
    }

    public String getFileSuffix() {
        if (this.domainFile == null) {
            return "";
        }
        return this.domainFile;
    }

    public int getPort() {
        // Only negative ports are replaced with 80; a port of 0 is returned as it is.
        if (this.domainPort < 0) {
            return 80;
        }
        return this.domainPort;
    }

    public String getProtocol() {
        if (this.protocol == null) {
            return "http";
        }
        return this.protocol;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder().append("NACResult{mIpDataAddress=").append(this.ipAddress != null ? this.ipAddress.ip + ":" + this.ipAddress.port : null).append(", mMode=").append(this.mode).append(", mDomain='").append(this.domain).append('\'').append(", mDomainPort=").append(this.domainPort).append(", mDomainFile='").append(this.domainFile).append('\'').append(", mDomainProtocol='").append(this.protocol).append('\'').append(", areaCode=").append(this.areaCode).append('}');
        return builder.toString();
    }
}
