/*
 * Response returning ret (tag 0), a list of PermissionSolution entries (tag 1), version (tag 2)
 * and phoneTypeId (tag 3). Only ret is required on read; the rest are optional. On write, a null
 * solutions list is left out.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetPermissionSolutionResponse extends JceStruct {
    /**
     * Sample list of one PermissionSolution, added in the static block, that tells the decoder the
     * element type for tag 1.
     */
    static ArrayList<PermissionSolution> cache_solutions;
    public int phoneTypeId = 0;
    public int ret = 0;
    public ArrayList<PermissionSolution> solutions = null;
    public int version = 0;

    public GetPermissionSolutionResponse() {
    }

    public GetPermissionSolutionResponse(int ret, ArrayList<PermissionSolution> solutions, int version, int phoneTypeId) {
        this.ret = ret;
        this.solutions = solutions;
        this.version = version;
        this.phoneTypeId = phoneTypeId;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        if (this.solutions != null) {
            jceoutputstream.write(this.solutions, 1);
        }
        // version and phoneTypeId are always written, even when they are 0.
        jceoutputstream.write(this.version, 2);
        jceoutputstream.write(this.phoneTypeId, 3);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, true);
        this.solutions = (ArrayList) jceinputstream.read(cache_solutions, 1, false);
        this.version = jceinputstream.read(this.version, 2, false);
        this.phoneTypeId = jceinputstream.read(this.phoneTypeId, 3, false);
    }

    static {
        cache_solutions = new ArrayList<>();
        cache_solutions.add(new PermissionSolution());
    }
}
