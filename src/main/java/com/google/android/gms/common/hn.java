/*
 * Holds a static array zzVR of two c values, an ho and an hp, each built from c.zzbO output.
 */
package com.google.android.gms.common;

final class hn {
  static final c[] zzVR = new c[]{
    new ho(c.zzbO("")),
    new hp(c.zzbO(""))
  };
}
