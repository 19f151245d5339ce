/*
 * Carries an identity string and its namespace as two optional JCE fields, tags 0 and 1, so
 * readFrom accepts a stream that lacks either tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IdentityInfo
  extends JceStruct
{
  public String identity = "";
  public String identity_namespace = "";
  
  public IdentityInfo() {}
  
  public IdentityInfo(String identity, String identity_namespace)
  {
    this.identity = identity;
    this.identity_namespace = identity_namespace;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.identity = stream.readString(0, false);
    this.identity_namespace = stream.readString(1, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // A null field is skipped rather than written, so a reader finds that tag absent.
    if (this.identity != null) {
      stream.write(this.identity, 0);
    }
    if (this.identity_namespace != null) {
      stream.write(this.identity_namespace, 1);
    }
  }
}
