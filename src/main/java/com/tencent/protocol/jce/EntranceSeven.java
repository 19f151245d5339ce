/*
 * Describes an entry point with numeric id and type, name, icon, an ActionUrl, a stats id, a flag,
 * a RedDot, a string map of extra data and a byte array, under JCE tags 0 to 9. Tags 0, 1, 2 and 6
 * are read as required and the rest as optional. writeTo checks each nullable optional field
 * before writing it. Four static samples supply the decoder with the types for the struct, map and
 * byte-array tags.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class EntranceSeven extends JceStruct
{

    public EntranceSeven()
    {
        id = 0;
        type = 0;
        name = "";
        icon = "";
        actionUrl = null;
        statsId = "";
        flag = 0;
        redDot = null;
        extData = null;
        recommend_id = null;
    }

    /**
     * Defaults are set first and then replaced by the arguments. The ActionUrl, RedDot, map and
     * byte array are stored by reference, without copying.
     */
    public EntranceSeven(int id, int type, String name, String icon, ActionUrl actionUrl, String statsId, int flag,
            RedDot redDot, Map<String, String> extData, byte recommend_id[])
    {
        this.id = 0;
        this.type = 0;
        this.name = "";
        this.icon = "";
        this.actionUrl = null;
        this.statsId = "";
        this.flag = 0;
        this.redDot = null;
        this.extData = null;
        this.recommend_id = null;
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.actionUrl = actionUrl;
        this.statsId = statsId;
        this.flag = flag;
        this.redDot = redDot;
        this.extData = extData;
        this.recommend_id = recommend_id;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(id, 0);
        jceoutputstream.write(type, 1);
        jceoutputstream.write(name, 2);
        if (icon != null)
        {
            jceoutputstream.write(icon, 3);
        }
        if (actionUrl != null)
        {
            jceoutputstream.write(actionUrl, 4);
        }
        if (statsId != null)
        {
            jceoutputstream.write(statsId, 5);
        }
        // flag is always written, while the nullable fields around it are written only when
        // non-null.
        jceoutputstream.write(flag, 6);
        if (redDot != null)
        {
            jceoutputstream.write(redDot, 7);
        }
        if (extData != null)
        {
            jceoutputstream.write(extData, 8);
        }
        if (recommend_id != null)
        {
            jceoutputstream.write(recommend_id, 9);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        id = jceinputstream.read(id, 0, true);
        type = jceinputstream.read(type, 1, true);
        name = jceinputstream.readString(2, true);
        icon = jceinputstream.readString(3, false);
        // cache_actionUrl and cache_redDot are passed as type samples for the nested structs, and
        // the results are cast back to their field types.
        actionUrl = (ActionUrl)jceinputstream.read(cache_actionUrl, 4, false);
        statsId = jceinputstream.readString(5, false);
        // Tag 6 is read as required even though tags 3 to 5 before it are optional. A stream that
        // carries only tags 0 to 2 therefore fails here.
        flag = jceinputstream.read(flag, 6, true);
        redDot = (RedDot)jceinputstream.read(cache_redDot, 7, false);
        extData = (Map)jceinputstream.read(cache_extData, 8, false);
        // The single-byte sample array marks tag 9 as a byte array, and the decoded array replaces
        // the field.
        recommend_id = (byte[])jceinputstream.read(cache_recommend_id, 9, false);
    }

    public int id;
    public int type;
    public String name;
    public String icon;
    public ActionUrl actionUrl;
    public String statsId;
    public int flag;
    public RedDot redDot;
    public Map<String, String> extData;
    public byte recommend_id[];

    static ActionUrl cache_actionUrl;
    static RedDot cache_redDot;
    static Map<String, String> cache_extData;
    static byte cache_recommend_id[];

    /**
     * Runs once at class load to build the shared samples. Each one only describes a type and is
     * never returned to callers by this code.
     */
    static 
    {
        cache_actionUrl = new ActionUrl();
        cache_redDot = new RedDot();
        cache_extData = new HashMap<>();
        cache_extData.put("", "");
        cache_recommend_id = (new byte[] {
            0
        });
    }
}
