/*
 * Pairs an OemSimpleAppInfo with an ADMaterialInfo as two optional nested structs under tags 0 and
 * 1.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MaterialADItem extends JceStruct {
    /**
     * These templates are created when the class loads rather than on first read. All instances
     * use them as the type the reader decodes for each tag.
     */
    static OemSimpleAppInfo cache_appinfo = new OemSimpleAppInfo();
    static ADMaterialInfo cache_materialInfo = new ADMaterialInfo();
    public OemSimpleAppInfo appinfo = null;
    public ADMaterialInfo materialInfo = null;

    public MaterialADItem() {
    }

    public MaterialADItem(OemSimpleAppInfo appinfo, ADMaterialInfo materialInfo) {
        this.appinfo = appinfo;
        this.materialInfo = materialInfo;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.appinfo != null) {
            jceOutputStream.write(this.appinfo, 0);
        }
        if (this.materialInfo != null) {
            jceOutputStream.write(this.materialInfo, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Both tags are optional, and each field takes whatever the reader returns for its tag.
        this.appinfo = (OemSimpleAppInfo) jceInputStream.read(cache_appinfo, 0, false);
        this.materialInfo = (ADMaterialInfo) jceInputStream.read(cache_materialInfo, 1, false);
    }
}
