/*
 * Holds a static array zzVR of two c values, an hd and an he, each built from c.zzbO output.
 */
package com.google.android.gms.common;

final class hc {
  static final c[] zzVR = new c[]{
    new hd(c.zzbO("")),
    new he(c.zzbO(""))
  };
}
