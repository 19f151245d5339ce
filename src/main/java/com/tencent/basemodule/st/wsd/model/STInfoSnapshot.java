/*
 * Serializable, cloneable record of only the scene, slot, status and model-type positions of a
 * statistics info, using the same 6000 and -1 defaults.
 */
package com.tencent.basemodule.st.wsd.model;

import java.io.Serializable;

public class STInfoSnapshot
  implements Serializable, Cloneable
{
  public int modleType = -1;
  public int scene = 6000;
  public String slotId = "-1";
  public int sourceModleType = -1;
  public int sourceScene = 6000;
  public String sourceSlotId = "-1";
  public String status = "-1";
}
