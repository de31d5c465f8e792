/*
 * Holds a static array zzVR of two c values, an hi and an hj, each built from c.zzbO output.
 */
package com.google.android.gms.common;

final class hh {
  static final c[] zzVR = new c[]{
    new hi(c.zzbO("")),
    new hj(c.zzbO(""))
  };
}
