/*
 * Describes how to reach each domain. NacParameters builds one NacParameter keyed by the domain
 * string, with engine type 1, host, port and an optional table of built-in fallback addresses. A
 * NacParameter keeps server-sent address lists for each network key in IpInfoContainer entries.
 * These sit in a ConcurrentHashMap that is created on the first put and trimmed by last access
 * time. It answers the index- and key-based questions that NacModeTracker asks while it walks its
 * modes. Expiration times are in seconds, are compared with NacUtil.getServerTime() divided by
 * 1000, and never expire when they are 0.
 */
package com.tencent.basemodule.network.nac;

import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.protocol.jce.IPData;
import com.tencent.protocol.jce.IPDataAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NacParameters {

    /**
     * Fallback table that ADV mode walks by index, attached only when the formal server address is
     * in use.
     */
    public static final IPDataAddress[] advIpDatas = {new IPDataAddress("203.0.113.1", (short) 80),
            new IPDataAddress("203.0.113.2", (short) 80),
            new IPDataAddress("203.0.113.3", (short) 80),
            new IPDataAddress("203.0.113.4", (short) 80),
            new IPDataAddress("203.0.113.5", (short) 80),
            new IPDataAddress("203.0.113.6", (short) 80),
            new IPDataAddress("203.0.113.7", (short) 80),
            new IPDataAddress("203.0.113.8", (short) 80),
            new IPDataAddress("203.0.113.9", (short) 80),
            new IPDataAddress("203.0.113.10", (short) 80),
            new IPDataAddress("203.0.113.11", (short) 80),
            new IPDataAddress("203.0.113.12", (short) 80)};


    /**
     * Table attached instead of the first one when the constructor's alter flag is true.
     */
    public static final IPDataAddress[] advIpDatasAlt = {
            new IPDataAddress("203.0.113.13", (short) 80),
            new IPDataAddress("203.0.113.14", (short) 80),
            new IPDataAddress("203.0.113.15", (short) 80),
            new IPDataAddress("203.0.113.16", (short) 80),
            new IPDataAddress("203.0.113.17", (short) 80),
            new IPDataAddress("203.0.113.18", (short) 80),
            new IPDataAddress("203.0.113.19", (short) 80),
            new IPDataAddress("203.0.113.20", (short) 80),
            new IPDataAddress("203.0.113.21", (short) 80),
            new IPDataAddress("203.0.113.22", (short) 80),
            new IPDataAddress("203.0.113.23", (short) 80),
            new IPDataAddress("203.0.113.24", (short) 80)};

    public static String getDefaultDomain() {
        return !com.tencent.basemodule.common.Global.isFormalServerAddress() ? "metrics-test.example" : "metrics.example";
    }

    /**
     * The constructor puts exactly one entry here, keyed by the full domain string, including any
     * ":port".
     */
    public HashMap<String, NacParameter> parametersMap = new HashMap<>();


    public NacParameters(String domain, boolean alter) {
        // Engine type 1 and port 80 with no file path; a domain given as "host:port" (such as a
        // developer environment on this machine) keeps its port. Adv IPs are attached only when
        // the formal server address is in use.
        String[] hostPort = StringUtils.splitByDelimiter(domain, ":");
        // "localhost:8080" gives host "localhost" and port 8080. A port that cannot be parsed
        // gives 80. A string with no colon or more than one colon is kept whole as the host, with
        // port 80.
        NacParameter nacParameter = hostPort != null && hostPort.length == 2
                ? new NacParameter((short) 1, hostPort[0], StringUtils.parseIntOrDefault(hostPort[1], 80), null)
                : new NacParameter((short) 1, domain, 80, null);
        // On a non-formal address advIpDatas stays null, so setNacMode never enters ADV.
        if (com.tencent.basemodule.common.Global.isFormalServerAddress()) {
            nacParameter.advIpDatas = advIpDatas;
            if (alter) {
                nacParameter.advIpDatas = advIpDatasAlt;
            }
        }
        parametersMap.put(domain, nacParameter);
    }



    public String toString() {
        return "NACEngineParameter{mParametersMap=" + this.parametersMap + "}";
    }


    public static class NacParameter {

        public short engineType = 0;
        public String domainString = null;
        public int domainPort = 0;
        /**
         * Appended after the port in NacResult URLs; null here means no suffix.
         */
        public String domainFile = null;

        /**
         * Keyed by network key; null until the first putIpData, so every reader checks for null
         * before using it.
         */
        public Map<String, IpInfoContainer> ipListMap;
        public IPDataAddress[] advIpDatas = null;


        public NacParameter(short engineType, String domainString, int domainPort, String domainFile) {
            this.engineType = engineType;
            this.domainString = domainString;
            this.domainPort = domainPort;
            this.domainFile = domainFile;
        }




        /**
         * Ignored unless there is an address list. The entry keeps the IPData's own address list,
         * not a copy, and starts with a fresh access time so that it survives the next trim.
         */
        public void putIpData(String nackey, long areacode, IPData ipData) {
            if (ipData != null && ipData.addrList != null) {
                if (ipListMap == null) {
                    ipListMap = new ConcurrentHashMap<>(2);
                }
                trimIpList();
                ipListMap.put(nackey, new IpInfoContainer(nackey, areacode, System.currentTimeMillis(), ipData.addrList, ipData.expirationTime));
            }
        }

        // Keeps the cache small by dropping the least recently accessed entries
        public void trimIpList() {
            List<IpInfoContainer> allIpInfos = getAllIpInfos();
            // Example: with 10 entries, the sort puts the newest first and index 9 is removed,
            // leaving 9. putIpData then adds one, so the map holds at most 10.
            if (allIpInfos != null && allIpInfos.size() >= 10) {
                Collections.sort(allIpInfos, new Comparator<IpInfoContainer>() {
                    public int compare(IpInfoContainer first, IpInfoContainer second) {
                        return compareByTime(first, second);
                    }
                    public int compareByTime(IpInfoContainer first, IpInfoContainer second) {
                        // Orders the entries with the most recently accessed first.
                        return (int) (second.lastAccessTime - first.lastAccessTime);
                    }
                });
                for (int i = 9; i < allIpInfos.size(); i++) {
                    String nacKey = allIpInfos.get(i).nacKey;
                    this.ipListMap.remove(nacKey);
                }
            }

        }

        public void removeIpList(String nackey) {
            if (ipListMap != null) {
                ipListMap.remove(nackey);
            }
        }

        public boolean hasNoAdvIps(String nackey) {
            // The key is unused; the answer depends only on whether a fallback table is attached.
            return advIpDatas == null || advIpDatas.length == 0;
        }


        public int getAdvIpCount() {
            return this.advIpDatas == null ? 0 : this.advIpDatas.length;
        }

        public boolean isIpListEmpty(String nackey) {
            boolean empty;
            // True for a missing map, a missing key, or an entry whose addresses are null or
            // empty, which includes entries cleared by expireIpList.
            if (ipListMap == null || !ipListMap.containsKey(nackey)) {
                empty = true;
            } else {
                IpInfoContainer ipInfoContainer = ipListMap.get(nackey);
                empty = (ipInfoContainer == null || ipInfoContainer.ipDataAddresses == null || ipInfoContainer.ipDataAddresses.isEmpty());
            }
            return empty;
        }


        /**
         * Returns null when the index is past the end. Reading an entry refreshes its access time,
         * which keeps it from being trimmed.
         */
        public Pair<Long, IPDataAddress> getCachedAddress(String nackey, int index) {
            Pair<Long, IPDataAddress> result;
            if (ipListMap == null) {
                result = null;
            } else {
                IpInfoContainer ipInfoContainer = (IpInfoContainer) this.ipListMap.get(nackey);
                if (ipInfoContainer == null || ipInfoContainer.ipDataAddresses == null || ipInfoContainer.ipDataAddresses.size() <= index) {
                    result = null;
                } else {
                    ipInfoContainer.lastAccessTime = System.currentTimeMillis();
                    result = Pair.create(ipInfoContainer.areaCode, ipInfoContainer.ipDataAddresses.get(index));
                }
            }
            return result;
        }


        public boolean expireIpList(String nackey) {
            boolean expired = false;
            // Expects ipListMap to be non-null. NacModeTracker calls this only in IPLIST mode,
            // which setNacMode enters only after a list was stored.
            IpInfoContainer ipInfoContainer = (IpInfoContainer) this.ipListMap.get(nackey);
            if (ipInfoContainer == null) {
                expired = false;
            } else if (ipInfoContainer.ipListExpirationTime == 0 || ipInfoContainer.ipListExpirationTime >= com.tencent.basemodule.network.nac.NacUtil.getServerTime() / 1000) {
                expired = false;
            } else {
                // The entry stays in the map with null addresses, so buildNacInfos skips it and
                // isIpListEmpty reports it as empty.
                ipInfoContainer.ipDataAddresses = null;
                expired = true;
            }
            return expired;
        }

        public IPDataAddress getAdvIpAddress(int index) {
            if (advIpDatas == null || advIpDatas.length <= index) {
                return null;
            }
            return advIpDatas[index];
        }


        public int getIpListSize(String nackey) {
            if (ipListMap == null) {
                return 0;
            }
            IpInfoContainer ipInfoContainer = (IpInfoContainer) this.ipListMap.get(nackey);
            // A missing entry, or one cleared on expiry, counts as size 0.
            return (ipInfoContainer == null || ipInfoContainer.ipDataAddresses == null) ? 0 : ipInfoContainer.ipDataAddresses.size();
        }

        /**
         * Returns a new list, so sorting it in trimIpList does not reorder the map. Returns null
         * rather than an empty list when there is nothing cached.
         */
        public List<IpInfoContainer> getAllIpInfos() {
            if (ipListMap == null || ipListMap.size() <= 0) {
                return null;
            }
            ArrayList infos = new ArrayList(ipListMap.size());
            for (Map.Entry entry : ipListMap.entrySet()) {
                infos.add(entry.getValue());
            }
            return infos;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder().append("Parameter{mEngineType=").append(this.engineType).append(", mDomainString='").append(this.domainString).append('\'').append(", mDomainPort=").append(this.domainPort).append(", mDomainFile='").append(this.domainFile).append('\'').append(", iplist size=").append(this.ipListMap != null ? this.ipListMap.size() : 0).append(", advIpDatas size=");
            int advCount;
            if (this.advIpDatas != null) {
                advCount = this.advIpDatas.length;
            } else {
                advCount = 0;
            }
            return builder.append(advCount).append('}').toString();
        }

        /**
         * Fields are package-private: getCachedAddress updates lastAccessTime and expireIpList
         * clears ipDataAddresses directly.
         */
        public static class IpInfoContainer {
            String nacKey;
            long areaCode;
            long lastAccessTime;
            ArrayList<IPDataAddress> ipDataAddresses;
            long ipListExpirationTime;

            public IpInfoContainer(String nacKey, long areaCode, long lastAccessTime, ArrayList<IPDataAddress> ipDataAddresses, long ipListExpirationTime) {
                this.nacKey = nacKey;
                this.areaCode = areaCode;
                this.lastAccessTime = lastAccessTime;
                this.ipDataAddresses = ipDataAddresses;
                this.ipListExpirationTime = ipListExpirationTime;
            }

            public String toString() {
                return "IpInfoContainer{nackey='" + this.nacKey + '\'' + ", areacode=" + this.areaCode + ", lastAccessTime=" + this.lastAccessTime + ", ipDataAddress=" + this.ipDataAddresses + ", iplistExpirationTime=" + this.ipListExpirationTime + '}';
            }
        }
    }
}
