/*
 * Describes a device's storage and root state for an install report as a JCE struct of three long
 * and four byte fields. writeTo puts them under tags 0 to 6 in declaration order, and readFrom
 * reads the same tags back in the same ascending order. Every field is a primitive, so all seven
 * tags are written on each encode.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StExtraDeviceInfo4Install extends JceStruct {

    /**
     * 内存总大小
     */
    public long innerMemoryTotal = 0L;

    /**
     * 内置空间的可用大小
     */
    public long innerMemoryLeft = 0L;

    /**
     * 外置空间的可用大小
     */
    public long outterMemoryLeft = 0L;

    /**
     * Stored as a single byte on the wire (tag 3); the code assigns no meaning to its values.
     */
    public byte preferInstallLocation = 0;

    /**
     * rootStatus1 : 0无root，1有root
     */
    public byte rootStatus1 = 0;

    public byte rootStatus2 = 0;

    /**
     * isRootAuthoried: 已授权root
     */
    public byte isRootAuthoried = 0;

    /**
     * Leaves every field at its zero default, which readFrom then overwrites tag by tag.
     */
    public StExtraDeviceInfo4Install() {
        super();
    }

    /**
     * Takes the seven values in tag order, so the parameter list matches the wire layout 0 to 6.
     */
    public StExtraDeviceInfo4Install(long innerMemoryTotal, long innerMemoryLeft, long outterMemoryLeft,
            byte preferInstallLocation, byte rootStatus1, byte rootStatus2, byte isRootAuthoried) {
        super();
        this.innerMemoryTotal = innerMemoryTotal;
        this.innerMemoryLeft = innerMemoryLeft;
        this.outterMemoryLeft = outterMemoryLeft;
        this.preferInstallLocation = preferInstallLocation;
        this.rootStatus1 = rootStatus1;
        this.rootStatus2 = rootStatus2;
        this.isRootAuthoried = isRootAuthoried;
    }

    /**
     * Writes unconditionally because no field can be null; readers therefore always find tags 0 to
     * 6 in data produced here.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.innerMemoryTotal, 0);
        _os.write(this.innerMemoryLeft, 1);
        _os.write(this.outterMemoryLeft, 2);
        _os.write(this.preferInstallLocation, 3);
        _os.write(this.rootStatus1, 4);
        _os.write(this.rootStatus2, 5);
        _os.write(this.isRootAuthoried, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.innerMemoryTotal = _is.read(this.innerMemoryTotal, 0, false);
        this.innerMemoryLeft = _is.read(this.innerMemoryLeft, 1, false);
        this.outterMemoryLeft = _is.read(this.outterMemoryLeft, 2, false);
        this.preferInstallLocation = _is.read(this.preferInstallLocation, 3, false);
        this.rootStatus1 = _is.read(this.rootStatus1, 4, false);
        this.rootStatus2 = _is.read(this.rootStatus2, 5, false);
        this.isRootAuthoried = _is.read(this.isRootAuthoried, 6, false);
    }
}
