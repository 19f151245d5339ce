/*
 * Maps string keys to SimulatorCheck entries, encoded as an optional JCE map at tag 0. The map is
 * omitted when null and is read back as optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SimulatorCheckCfg extends JceStruct {
    /**
     * Decode template with one entry. The decoder takes the key type from its "" key and builds
     * each value as a SimulatorCheck from the sample value.
     */
    static Map<String, SimulatorCheck> cache_simulatorCheckMap = new HashMap();
    public Map<String, SimulatorCheck> simulatorCheckMap;

    static {
        cache_simulatorCheckMap.put("", new SimulatorCheck());
    }

    public SimulatorCheckCfg() {
        this.simulatorCheckMap = null;
    }

    public SimulatorCheckCfg(Map<String, SimulatorCheck> simulatorCheckMap) {
        this.simulatorCheckMap = null;
        this.simulatorCheckMap = simulatorCheckMap;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.simulatorCheckMap != null) {
            jceOutputStream.write(this.simulatorCheckMap, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The unchecked Map cast depends on the template entry for its key and value types.
        this.simulatorCheckMap = (Map) jceInputStream.read(cache_simulatorCheckMap, 0, false);
    }
}
