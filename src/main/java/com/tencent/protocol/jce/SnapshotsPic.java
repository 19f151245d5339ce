/*
 * Carries one screenshot URL string at JCE tag 0. writeTo skips it when null and readFrom reads it
 * as optional, so an empty encoding still decodes, to an instance whose URL was not supplied.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A screenshot of an app.
 */
public final class SnapshotsPic extends JceStruct {
    public String size550Url = "";

    public SnapshotsPic() {
    }

    public SnapshotsPic(String size550Url) {
        this.size550Url = size550Url;
    }

    public void writeTo(JceOutputStream os) {
        if (size550Url != null) {
            os.write(size550Url, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        size550Url = is.readString(0, false);
    }
}
