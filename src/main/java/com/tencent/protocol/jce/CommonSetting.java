/*
 * Wraps a single string-to-string map stored under JCE tag 0. Both writing and reading treat it as
 * optional: a null map is not written.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class CommonSetting extends JceStruct
{

    public CommonSetting()
    {
        commonCfg = null;
    }

    public CommonSetting(Map<String, String> commonCfg)
    {
        this.commonCfg = null;
        this.commonCfg = commonCfg;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if (commonCfg != null)
        {
            jceoutputstream.write(commonCfg, 0);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        commonCfg = (Map)jceinputstream.read(cache_commonCfg, 0, false);
    }

    public Map<String, String> commonCfg;

    static Map<String, String> cache_commonCfg;

    /**
     * Fills the shared sample map with one String key and String value once at class load. It
     * tells the decoder what key and value types to produce for tag 0.
     */
    static 
    {
        cache_commonCfg = new HashMap<>();
        cache_commonCfg.put("", "");
    }
}
