/*
 * Runs a per-parameter state machine that chooses where the next request goes. DOMAIN uses the
 * plain domain name, ADV uses the built-in fallback addresses, and IPLIST uses the server-sent
 * list for the current network key; the last two are walked by modeListIndex. Failures reported
 * through advanceOnTimeout move through each list one index at a time and then on to the next
 * mode: DOMAIN, then ADV, then IPLIST, then back to DOMAIN. setNacMode falls back to DOMAIN
 * whenever the target list is empty. getNacResult switches to IPLIST whenever the network key
 * changes, and it clears an expired list before choosing an address.
 */
package com.tencent.basemodule.network.nac;

import android.util.Pair;

import com.tencent.protocol.jce.IPData;
import com.tencent.protocol.jce.IPDataAddress;

public class NacModeTracker {
    /**
     * Network key seen by the last getNacResult. It starts as null, so the first call with a
     * non-null key tries IPLIST.
     */
    protected String nacKey = null;
    protected NacParameters.NacParameter parameter;
    protected NacMode mode;
    /**
     * Compared with timeout timestamps, so failures reported with a time before the last switch do
     * not advance the mode again.
     */
    protected long lastModeChangeTime;
    protected int modeListIndex;

    public NacModeTracker(NacParameters.NacParameter nacParameter) {
        this.parameter = nacParameter;
        this.mode = NacMode.NACMODE_DOMAIN;
        this.lastModeChangeTime = System.currentTimeMillis();
        this.modeListIndex = 0;
    }

    /**
     * Stores or removes the list without touching mode or index; NacManager uses it when restoring
     * cached lists.
     */
    public synchronized void updateIpData(String nackey, IPData ipData, long areaCode) {
        if (ipData != null) {
            if (ipData.addrList == null || ipData.addrList.isEmpty()) {
                this.parameter.removeIpList(nackey);
            } else {
                this.parameter.removeIpList(nackey);
                this.parameter.putIpData(nackey, areaCode, ipData);
            }
        }
    }

    /**
     * Unlike updateIpData, this also resets the index and switches mode: a non-empty list selects
     * IPLIST, and an empty or null address list removes the entry and selects DOMAIN.
     */
    public synchronized void applyIpData(String nackey, IPData ipData, long areaCode) {
        if (ipData == null) {
            return;
        }
        if (ipData.addrList == null || ipData.addrList.isEmpty()) {
            this.parameter.removeIpList(nackey);
            setNacMode(NacMode.NACMODE_DOMAIN);
        } else {
            this.parameter.removeIpList(nackey);
            this.parameter.putIpData(nackey, areaCode, ipData);
            this.modeListIndex = 0;
            setNacMode(NacMode.NACMODE_IPLIST);
        }
    }

    public void checkIpListExpired(String nackey) {
        // Only in IPLIST mode; an expired list has its addresses cleared but the mode stays the
        // same, so getCachedAddress then returns null.
        if (this.mode == NacMode.NACMODE_IPLIST && this.parameter.expireIpList(nackey)) {
        }
    }

    /**
     * Only IPLIST mode supplies an area code; ADV and DOMAIN return 0. A null address means the
     * caller falls back to the domain name (see NacResult.getUrl).
     */
    public synchronized NacResult getNacResult() {
        IPDataAddress ipDataAddress;
        ipDataAddress = null;
        long areaCode = 0;
        String networkType = NacUtil.getNetworkType();
        // Example: moving from WiFi to mobile changes the key, so IPLIST is tried from index 0
        // with the mobile list, or DOMAIN is used if that list is empty.
        if (networkType != null && !networkType.equals(this.nacKey)) {
            setNacMode(NacMode.NACMODE_IPLIST);
        }
        this.nacKey = networkType;
        checkIpListExpired(networkType);
        switch (this.mode) {
            case NACMODE_ADV:
                ipDataAddress = this.parameter.getAdvIpAddress(this.modeListIndex);
                break;
            case NACMODE_IPLIST:
                Pair cachedAddress = this.parameter.getCachedAddress(networkType, this.modeListIndex);
                if (cachedAddress != null) {
                    areaCode = ((Long) cachedAddress.first);
                    ipDataAddress = (IPDataAddress) cachedAddress.second;
                    break;
                }
                break;
        }
        return new NacResult(ipDataAddress, this.mode, this.parameter.domainString, this.parameter.domainPort, this.parameter.domainFile, areaCode);
    }

    public synchronized void advanceOnTimeout(boolean state, long timestamp) {
        // Only a false state with a timestamp later than lastModeChangeTime advances the mode.
        if (!state && timestamp > this.lastModeChangeTime) {
            advanceMode();
        }

    }

    public void setNacMode(NacMode nacMode) {
        String networkType = NacUtil.getNetworkType();
        // Every call resets the index to 0 and stamps the time, even when the mode does not
        // change.
        switch (nacMode) {
            case NACMODE_ADV:
                // The network key has no effect on this check, because hasNoAdvIps does not use
                // it.
                if (!this.parameter.hasNoAdvIps(networkType)) {
                    this.mode = NacMode.NACMODE_ADV;
                    break;
                } else {
                    this.mode = NacMode.NACMODE_DOMAIN;
                    break;
                }
            case NACMODE_DOMAIN:
                this.mode = NacMode.NACMODE_DOMAIN;
                break;
            case NACMODE_IPLIST:
                if (!this.parameter.isIpListEmpty(networkType)) {
                    this.mode = NacMode.NACMODE_IPLIST;
                    break;
                } else {
                    setNacMode(NacMode.NACMODE_DOMAIN);
                    break;
                }
        }
        this.modeListIndex = 0;
        this.lastModeChangeTime = System.currentTimeMillis();
    }

    public short getEngineType() {
        return this.parameter.engineType;
    }

    public String toString() {
        return "nac mode:" + this.mode + ",nackey:" + NacUtil.getNetworkType() + ",mode list index:" + this.modeListIndex + ",nac paramter:" + this.parameter + "," + super.toString();
    }

    public void advanceMode() {
        String networkType;
        networkType = NacUtil.getNetworkType();
        switch (this.mode) {
            case NACMODE_ADV:
                // With 12 fallback addresses, indexes 0 to 10 step forward and index 11 moves on
                // to IPLIST. With none, 0 >= -1 moves on at once.
                if (this.modeListIndex >= this.parameter.getAdvIpCount() - 1) {
                    setNacMode(NacMode.NACMODE_IPLIST);
                    return;
                } else {
                    this.modeListIndex++;
                    return;
                }
            case NACMODE_DOMAIN:
                setNacMode(NacMode.NACMODE_ADV);
                return;
            case NACMODE_IPLIST:
                // With 3 cached addresses, indexes 0 and 1 step forward and index 2 returns to
                // DOMAIN; a missing list has size 0 and returns to DOMAIN straight away.
                if (this.modeListIndex >= this.parameter.getIpListSize(networkType) - 1) {
                    setNacMode(NacMode.NACMODE_DOMAIN);
                    return;
                } else {
                    this.modeListIndex++;
                    return;
                }
            default:
                return;
        }
    }

    public enum NacMode {
        NACMODE_ADV,//0
        NACMODE_IPLIST,//1
        NACMODE_DOMAIN;//2
    }
}
