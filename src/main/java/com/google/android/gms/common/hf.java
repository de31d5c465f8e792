/*
 * Holds a static array zzVR of one c value, an hg built from c.zzbO output.
 */
package com.google.android.gms.common;

final class hf {
  static final c[] zzVR = new c[]{
    new hg(c.zzbO(""))
  };
}
