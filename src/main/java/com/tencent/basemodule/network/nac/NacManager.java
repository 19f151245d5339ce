/*
 * Routes address lookups to the NacModeTracker list kept for each domain, and picks the tracker by
 * engine type. The shared instance registers three domains: the server address, the default domain
 * and the data domain. It applies cached lists 50 ms later on the default handler, and it handles
 * message 1187 by rebuilding the entries for the server and default domain. IP lists from the
 * server are merged by type, then applied to trackers under the current network key. They are then
 * saved on a TaskExecutor thread as NacIpListInfo records through NacCache. Loading runs the other
 * way through toIPData and applyNacInfos. paramsByDomain is read and replaced from callers, the
 * handler thread and the executor thread.
 */
package com.tencent.basemodule.network.nac;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.network.nac.NacParameters.NacParameter.IpInfoContainer;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.IPData;
import com.tencent.protocol.jce.IPDataAddress;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NacManager implements MessageHandler {


    /**
     * Created lazily by getInstance under the class lock.
     */
    protected static NacManager instance = null;//单例
    protected ReferenceQueue<Object> refQueue = new ReferenceQueue();
    protected ArrayList<WeakReference<Object>> weakRefs = new ArrayList();

    /**
     * Set by addDomain only when the domain being added equals the server address, ignoring case.
     */
    protected NacParameters serverParameter;
    /**
     * Maps a domain to one tracker for each entry in its NacParameters.parametersMap. With the
     * constructor shown, that is a single tracker with engine type 1. Lookups here are
     * case-sensitive.
     */
    protected Map<String, List<NacModeTracker>> paramsByDomain = new HashMap(3);

    public static synchronized NacManager getInstance() {
        if (instance == null) {
            instance = new NacManager();
        }
        return instance;
    }

    public NacManager() {
        addDomain(com.tencent.basemodule.common.Global.getServerAddress());
        addDomain(NacParameters.getDefaultDomain());
        addDomain(getDataDomain());
        // Cached lists can be applied only after the trackers above exist; the loading runs on the
        // default handler's thread, not inside the constructor.
        HandlerUtil.getDefaultHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCachedNacInfos();//恢复iplist数据
            }
        }, 50l);// 延时50ms
        MessageCenter.getInstance().register(1187, this);
    }

    /**
     * Replaces the trackers of the server and default domains with fresh ones, which drops their
     * cached IP lists, modes and indexes. It then saves each domain. The new parameters have no
     * ipListMap, so buildNacInfos returns an empty list, and the saved cache for both keys is
     * overwritten with nothing.
     */
    public void clearServerCache() {
        if (this.paramsByDomain != null) {
           com.tencent.basemodule.network.nac.NacModeTracker nacModeTracker = findTracker(1, com.tencent.basemodule.common.Global.getServerAddress());
            if (this.paramsByDomain.get(com.tencent.basemodule.common.Global.getServerAddress()) != null) {
                try {
                    this.paramsByDomain.get(com.tencent.basemodule.common.Global.getServerAddress()).remove(nacModeTracker);
                } catch (Exception e) {
                }
            }
            // addDomain puts a new tracker list under the same key, so the old list, and the
            // tracker removed from it, are no longer reachable.
            addDomain(com.tencent.basemodule.common.Global.getServerAddress());
            persistNacInfos(com.tencent.basemodule.common.Global.getServerAddress());
            try {
                NacModeTracker findTracker = this.findTracker(1, NacParameters.getDefaultDomain());
                if (this.paramsByDomain.get(NacParameters.getDefaultDomain()) != null) {
                    this.paramsByDomain.get(NacParameters.getDefaultDomain()).remove(findTracker);
                }
            } catch (Exception e2) {

            }
            addDomain(NacParameters.getDefaultDomain());
            persistNacInfos(NacParameters.getDefaultDomain());
        }
    }



    public void addDomain(String domain) {

        // Empty or null domains are ignored. A domain that is already present gets a new list of
        // trackers with no cached IPs.
        if (!TextUtils.isEmpty(domain)) {
            List mTrackers = new ArrayList();
            // The flag is true only for the default domain, which makes NacParameters attach the
            // alternate fallback address table.
            NacParameters parameters = new NacParameters(domain, domain.equalsIgnoreCase(NacParameters.getDefaultDomain()));

            for (Map.Entry<String, NacParameters.NacParameter> entry : parameters.parametersMap.entrySet()) {
                //创建mode追踪器，通过mode跟踪ip来源
                mTrackers.add(new NacModeTracker(entry.getValue()));
            }
            paramsByDomain.put(domain, mTrackers);
            if (domain.equalsIgnoreCase(com.tencent.basemodule.common.Global.getServerAddress())) {
                serverParameter = parameters;
            }
        }
    }



    /**
     * domainId does not change the lookup, because getCurrentDomain always returns the server
     * address. Returns null when no tracker has the engine type.
     */
    public NacResult getNacResult(int engineType, int domainId) {
        NacResult nacResult;
        com.tencent.basemodule.network.nac.NacModeTracker nacModeTracker = findTracker(engineType, getCurrentDomain(domainId));
        if (nacModeTracker != null) {
            nacResult = nacModeTracker.getNacResult();
            // The global area code follows every result, so a result from domain or fallback mode,
            // which carries 0, resets it to 0. For example, a global value of 5 becomes 0.
            if (nacResult.areaCode != com.tencent.basemodule.common.Global.getAreacode()) {
                com.tencent.basemodule.common.Global.setAreacode(nacResult.areaCode);
            }
        } else {
            nacResult = null;
        }
        return nacResult;
    }

    /**
     * id is unused; every id maps to the server address.
     */
    public String getCurrentDomain(int id) {
        return com.tencent.basemodule.common.Global.getServerAddress();
    }

    public void updateNacTimeout(int engineType, boolean state, long timestamp, int domainId) {
        // The tracker moves to its next address only when state is false and the timestamp is
        // later than its last mode change.
        NacModeTracker nacModeTracker = findTracker(engineType, getCurrentDomain(domainId));
        if (nacModeTracker != null) {
            nacModeTracker.advanceOnTimeout(state, timestamp);
        }
    }




    /**
     * Synchronized so that concurrent updates merge and apply one at a time. An empty list skips
     * merging and is not applied, so nothing is saved.
     */
    public synchronized void updateIpDataList(ArrayList<IPData> list, long areaCode, String domain) {
        if (applyIpDataList(list != null && list.size() > 0 ? mergeIpDataTypes(list) : list, areaCode, domain)) {
            persistNacInfos(domain);
        }
    }

    /**
     * Each entry is applied under the network key that is current now, not the key from when the
     * list was requested. Entries whose type has no tracker are skipped, yet any non-empty list
     * still returns true.
     */
    protected boolean applyIpDataList(ArrayList<IPData> ipDataList, long areaCode, String domain) {
        boolean applied = false;
        if (!(ipDataList == null || ipDataList.size() == 0)) {
            String networkType = com.tencent.basemodule.network.nac.NacUtil.getNetworkType();
            Iterator it = ipDataList.iterator();
            while (it.hasNext()) {
                IPData ipData = (IPData) it.next();
                NacModeTracker findTracker = this.findTracker(ipData.type, domain);
                if (findTracker != null) {
                    findTracker.applyIpData(networkType, ipData, areaCode);
                }
            }
            applied = true;
        }
        return applied;
    }

    // Sorts by type and folds the addresses of type 3 entries into the preceding type 1 entry
    public ArrayList<IPData> mergeIpDataTypes(ArrayList<IPData> ipDataList) {
        // Sorts the caller's list in place, in ascending type order; the type 1 entry's address
        // list is also extended in place below.
        Collections.sort(ipDataList, new Comparator<IPData>() {
            public int compare(IPData first, IPData second) {
                return compareByType(first, second);
            }

            public int compareByType(IPData first, IPData second) {
                return first.type - second.type;
            }
        });
        ArrayList merged = new ArrayList(ipDataList.size());
        IPData primary = null;
        Iterator it = ipDataList.iterator();
        // Example: types [3, 2, 1, 3] sort to [1, 2, 3, 3]. The output is the type 1 entry holding
        // its own addresses plus those of both type 3 entries, followed by the type 2 entry.
        while (true) {
            IPData currentPrimary = primary;
            if (!it.hasNext()) {
                return merged;
            }
            IPData current = (IPData) it.next();
            if (current.type == 1) {
                currentPrimary = current;
            }
            if (current.type != 3) {
                merged.add(current);
            } else if (currentPrimary != null) {
                if (currentPrimary.addrList == null) {
                    currentPrimary.addrList = new ArrayList(6);
                }
                if (current.addrList != null) {
                    currentPrimary.addrList.addAll(current.addrList);
                }
            } else {
                // With no type 1 entry before it, a type 3 entry is relabelled to type 1 and kept
                // as its own entry. It does not become the primary, so with [3, 3] both are
                // relabelled and both are kept.
                current.type = 1;
                merged.add(current);
            }
            primary = currentPrimary;
        }
    }

    /**
     * Returns the first tracker whose engine type matches. Returns null for an empty domain, a
     * domain not in the map (matched by exact case) or an unknown type.
     */
    protected NacModeTracker findTracker(int engineType, String domain) {
        if (!TextUtils.isEmpty(domain)) {
            ArrayList<NacModeTracker> trackers = (ArrayList) this.paramsByDomain.get(domain);
            if (trackers != null) {
                Iterator it = trackers.iterator();
                while (it.hasNext()) {
                    NacModeTracker nacModeTracker = (NacModeTracker) it.next();
                    if (nacModeTracker.getEngineType() == engineType) {
                        return nacModeTracker;
                    }
                }
            }
        }
        return null;
    }



    /**
     * Emits one record for each cached network key that still has addresses. Entries whose
     * addresses were cleared on expiry are skipped. Returns an empty list when nothing is cached.
     */
    public List<NacIpListInfo> buildNacInfos(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        List nacInfos = new ArrayList();
        for (NacModeTracker nacModeTracker : this.paramsByDomain.get(domain)) {
            if (!(nacModeTracker.parameter == null || nacModeTracker.parameter.getAllIpInfos() == null)) {
                List<IpInfoContainer> allIpInfos = nacModeTracker.parameter.getAllIpInfos();
                if (allIpInfos != null && allIpInfos.size() > 0) {
                    for (IpInfoContainer ipInfoContainer : allIpInfos) {
                        if (!(ipInfoContainer.ipDataAddresses == null || ipInfoContainer.ipDataAddresses.size() <= 0)) {
                            ArrayList<String> addresses = new ArrayList(allIpInfos.size());
                            // The record holds the addresses list itself, so the strings added
                            // below end up in the record.
                            NacIpListInfo nacIpListInfo = new NacIpListInfo(ipInfoContainer.nacKey, nacModeTracker.getEngineType(), addresses, ipInfoContainer.areaCode, ipInfoContainer.ipListExpirationTime);
                            for (IPDataAddress ipDataAddress : ipInfoContainer.ipDataAddresses) {
                                addresses.add(ipDataAddress.ip + ":" + ipDataAddress.port);
                            }
                            nacInfos.add(nacIpListInfo);
                        }
                    }
                    continue;
                }
            }
        }
        return nacInfos;
    }

    /**
     * Uses updateIpData, which stores the list without changing the tracker's mode or index.
     * Records that toIPData drops as expired, and types with no tracker, are skipped.
     */
    public void applyNacInfos(List<NacIpListInfo> list, String domain) {
        if (list != null && list.size() > 0) {
            for (Object next : list) {
                IPData toIPData = toIPData((NacIpListInfo) next);
                NacModeTracker findTracker = findTracker(((NacIpListInfo) next).type, domain);
                if (!(findTracker == null || toIPData == null)) {
                    findTracker.updateIpData(((NacIpListInfo) next).nacKey, toIPData, ((NacIpListInfo) next).areaCode);
                }
            }
        }
    }

    public void loadCachedNacInfos() {
        // Reads the key that persistNacInfos uses for the server address, and applies it to the
        // current server address.
        List loadNacData = NacCache.getInstance().loadNacData("");
        if (loadNacData != null) {
            applyNacInfos(loadNacData, Global.getServerAddress());
        }
        loadNacData = NacCache.getInstance().loadNacData(NacParameters.getDefaultDomain());
        if (loadNacData != null) {
            applyNacInfos(loadNacData, NacParameters.getDefaultDomain());
        }
    }

    // The server address is stored under an empty key
    public void persistNacInfos(final String domain) {
        // Runs later on the executor thread and reads the trackers as they are at that moment, not
        // as they were when this was called.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                List buildNacInfos = NacManager.this.buildNacInfos(domain);
                if (buildNacInfos != null) {
                    String cacheKey;
                    // The server address, matched ignoring case, maps to the empty key; any other
                    // domain, or an empty one, is used as its own key.
                    if (TextUtils.isEmpty(domain) || !domain.equalsIgnoreCase(Global.getServerAddress())) {
                        cacheKey = domain;
                    } else {
                        cacheKey = "";
                    }
                    NacCache.getInstance().saveNacData(buildNacInfos, cacheKey);
                }
            }
        });
    }

    /**
     * Returns null for a null record or an expired one. expirationTime is in seconds and is
     * compared with the server time divided by 1000; 0 never expires. For example, an
     * expirationTime of 1000 against 999500 ms gives 1000 > 999, so the record is kept.
     */
    public IPData toIPData(NacIpListInfo nacIpListInfo) {
        IPData ipData = null;
        if (nacIpListInfo != null) {
            if (nacIpListInfo.expirationTime == 0 || nacIpListInfo.expirationTime > com.tencent.basemodule.network.nac.NacUtil.getServerTime() / 1000) {
                ipData = new IPData();
                ipData.type = nacIpListInfo.type;
                ipData.expirationTime = nacIpListInfo.expirationTime;
                ArrayList ipList = nacIpListInfo.ipList;
                if (!(ipList == null || ipList.size() <= 0 )) {
                    ArrayList addresses = new ArrayList(ipList.size());
                    Iterator it = ipList.iterator();
                    while (it.hasNext()) {
                        String[] splitByDelimiter = StringUtils.splitByDelimiter((String) it.next(), ":");
                        // A string that does not split into exactly two parts is dropped. A port
                        // that cannot be parsed falls back to 80 and is then cast to short.
                        if (splitByDelimiter != null && splitByDelimiter.length == 2) {
                            addresses.add(new IPDataAddress(splitByDelimiter[0], (short) StringUtils.parseIntOrDefault(splitByDelimiter[1], 80)));
                        }
                    }
                    ipData.addrList = addresses;
                }
            }
        }
        return ipData;
    }

    public String getDataDomain() {
        // Returns the test or the formal name, depending on Global.isFormalServerAddress.
        return !Global.isFormalServerAddress() ? "report-test.example" : "report.example";
    }




    @Override
    public void handleMessage(Message msg) {
        // Only code 1187 has an effect; it rebuilds the server and default domain caches.
        switch (msg.what) {
            case 1187:
                clearServerCache();
                return;
            default:
                return;
        }
    }





}
