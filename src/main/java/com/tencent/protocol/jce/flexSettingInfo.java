/*
 * Carries one flow-control rule as a JCE struct: a long on tag 0 and, on tags 1 to 3, a byte array
 * and two integer lists that are written only when not null. readFrom decodes these containers by
 * handing the stream the static cache_ prototypes.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Flow control pushed by the store: the scenes, functions and commands limited, and for how long.
 */
public final class flexSettingInfo extends JceStruct {
    /**
     * The one-element prototypes tell the stream what type to build, with each list's single
     * Integer 0 giving the element type. They are shared by every instance and never hold read
     * data, so they must not be changed.
     */
    static byte[] cache_sceneIds = new byte[1];
    static ArrayList<Integer> cache_functionIds;
    static {
        cache_functionIds = new ArrayList<Integer>();
        cache_functionIds.add(0);
    }
    static ArrayList<Integer> cache_cmds;
    static {
        cache_cmds = new ArrayList<Integer>();
        cache_cmds.add(0);
    }

    public long timespan = 0L;
    public byte[] sceneIds = null;
    public ArrayList<Integer> functionIds = null;
    public ArrayList<Integer> cmds = null;

    public flexSettingInfo() {
    }

    public flexSettingInfo(long timespan, byte[] sceneIds, ArrayList<Integer> functionIds, ArrayList<Integer> cmds) {
        this.timespan = timespan;
        this.sceneIds = sceneIds;
        this.functionIds = functionIds;
        this.cmds = cmds;
    }

    public void writeTo(JceOutputStream os) {
        os.write(timespan, 0);
        if (sceneIds != null) {
            os.write(sceneIds, 1);
        }
        if (functionIds != null) {
            os.write(functionIds, 2);
        }
        if (cmds != null) {
            os.write(cmds, 3);
        }
    }

    public void readFrom(JceInputStream is) {
        timespan = is.read(timespan, 0, false);
        // Each read returns the decoded object, which replaces the field, so the casts rely on the
        // prototype's type matching what the tag holds.
        sceneIds = (byte[]) is.read(cache_sceneIds, 1, false);
        functionIds = (ArrayList<Integer>) is.read(cache_functionIds, 2, false);
        cmds = (ArrayList<Integer>) is.read(cache_cmds, 3, false);
    }
}
