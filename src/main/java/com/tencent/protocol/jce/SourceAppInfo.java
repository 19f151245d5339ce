/*
 * Carries one app's identity (numeric id, name, icon URL, package name, version code) as a JCE
 * struct. writeTo encodes the fields under tags 0 to 4 and readFrom decodes the same tags, so the
 * tag numbers are the only link between stored bytes and fields.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SourceAppInfo extends JceStruct {
    public long   appId       = 0L;
    public String appName     = "";

    public String iconUrl     = "";

    public String packageName = "";

    public int    versionCode = 0;

    public SourceAppInfo() {
        super();
    }

    public SourceAppInfo(long appId, String appName, String iconUrl, String packageName, int versionCode) {
        super();
        this.appId = appId;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.appId, 0);
        // A null string is skipped, so its tag is absent from the output; tags 0 and 4 are always
        // written.
        if (null != this.appName) {
            _os.write(this.appName, 1);
        }
        if (null != this.iconUrl) {
            _os.write(this.iconUrl, 2);
        }
        if (null != this.packageName) {
            _os.write(this.packageName, 3);
        }
        _os.write(this.versionCode, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current value is passed as the default, so an absent optional tag leaves it
        // unchanged. The string reads take no default and get whatever readString yields for a
        // missing tag.
        this.appId = _is.read(this.appId, 0, false);
        this.appName = _is.readString(1, false);
        this.iconUrl = _is.readString(2, false);
        this.packageName = _is.readString(3, false);
        this.versionCode = _is.read(this.versionCode, 4, false);
    }
}
