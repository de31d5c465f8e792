/*
 * Holds a static array zzVR of two c values, an hl and an hm, each built from c.zzbO output.
 */
package com.google.android.gms.common;

final class hk {
  static final c[] zzVR = new c[]{
    new hl(c.zzbO("")),
    new hm(c.zzbO(""))
  };
}
