/*
 * Issues increasing ids seeded from the class-load time in milliseconds.
 */
package com.tencent.basemodule.st.wsd.report;

public class IdGenerator
{
  public static long lastId = System.currentTimeMillis();

  public static long nextId()
  {
    return lastId += 1L;
  }
}
