/*
 * Checks a batch of JCE requests against the command-id whitelist that NetworkEnvironment
 * supplies, and reports a match when at least one request's command id is accepted.
 */
package com.tencent.basemodule.network.cssecurity;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.environment.CodeFilter;
import com.tencent.basemodule.network.environment.NetworkEnvironment;

import java.util.List;

/**
 * 命令字白名单过滤器。
 */
public class CmdFilter {
    /**
     * Fetched once when the filter is constructed; if it is null, accepts returns false for every
     * list.
     */
    CodeFilter whitelist = NetworkEnvironment.getInstance().getCodeFilter();
    
    public boolean accepts(List<JceStruct> requestList) {
        if (null == requestList) {
            return false;
        }
        
        if (null != whitelist) {
            // Stops at the first accepted id, so one whitelisted command is enough for the whole
            // batch. An empty list matches nothing.
            for (JceStruct jceStruct : requestList) {
                int cmdId = ProtocolCodec.getCmdId(jceStruct);
                if (whitelist.accepts(cmdId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
