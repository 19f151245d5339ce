/*
 * Emulates an enum of three IP data types. Each instance pairs an integer wire value with a name
 * and registers itself in a fixed three-slot lookup array. The two convert methods map a value or
 * a name back to that shared instance by a linear search from index 0.
 */
package com.tencent.protocol.jce;

import java.io.Serializable;

public final class IPDataType
  implements Serializable
{
  public static final int _IPDATA_TYPE_API = 1;
  public static final int _IPDATA_TYPE_DEFAULT = 3;
  public static final int _IPDATA_TYPE_IMAGE_DOWNLOAD = 2;
  public static final IPDataType IPDATA_TYPE_API;
  public static final IPDataType IPDATA_TYPE_DEFAULT;
  public static final IPDataType IPDATA_TYPE_IMAGE_DOWNLOAD;
  private static IPDataType[] __values = new IPDataType[3];
  private String __T = new String();
  private int __value;
  
  static
  {
    // The array position and the wire value differ: this entry sits at index 0 but has value 1, so
    // convert(1) returns it.
    IPDATA_TYPE_API = new IPDataType(0, 1, "IPDATA_TYPE_API");
    IPDATA_TYPE_IMAGE_DOWNLOAD = new IPDataType(1, 2, "IPDATA_TYPE_IMAGE_DOWNLOAD");
    IPDATA_TYPE_DEFAULT = new IPDataType(2, 3, "IPDATA_TYPE_DEFAULT");
  }
  
  private IPDataType(int index, int value, String name)
  {
    this.__T = name;
    this.__value = value;
    __values[index] = this;
  }
  
  public static IPDataType convert(int value)
  {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value) {
        return __values[i];
      }
    }
    // An unmatched value ends up here. With assertions enabled this throws AssertionError;
    // otherwise the method returns null, so convert(4) yields null.
    assert (false);
    return null;
  }
  
  public static IPDataType convert(String name)
  {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].toString().equals(name)) {
        return __values[i];
      }
    }
    assert (false);
    return null;
  }
  
  public int value()
  {
    return this.__value;
  }
  
  public String toString()
  {
    return this.__T;
  }
}
