/*
 * Holds a static array zzVR of two c values, an ha and an hb, each built from c.zzbO output.
 */
package com.google.android.gms.common;

final class gz {
  static final c[] zzVR = new c[]{
    new ha(c.zzbO("")),
    new hb(c.zzbO(""))
  };
}
