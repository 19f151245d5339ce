/*
 * Request sending three ints: localVersion (tag 0), scene (tag 1) and phoneTypeId (tag 2). All
 * three are written every time, and each is optional on read, keeping its current value when its
 * tag is absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetPermissionSolutionRequest extends JceStruct {
    public int localVersion = 0;
    public int phoneTypeId = 0;
    public int scene = 0;

    public GetPermissionSolutionRequest() {
    }

    /**
     * Arguments go in tag order, which differs from the field declarations. Since all three are
     * ints, swapping scene and phoneTypeId in a call still compiles.
     */
    public GetPermissionSolutionRequest(int localVersion, int scene, int phoneTypeId) {
        this.localVersion = localVersion;
        this.scene = scene;
        this.phoneTypeId = phoneTypeId;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.localVersion, 0);
        jceoutputstream.write(this.scene, 1);
        jceoutputstream.write(this.phoneTypeId, 2);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.localVersion = jceinputstream.read(this.localVersion, 0, false);
        this.scene = jceinputstream.read(this.scene, 1, false);
        this.phoneTypeId = jceinputstream.read(this.phoneTypeId, 2, false);
    }
}
