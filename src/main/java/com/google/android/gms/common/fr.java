/*
 * Holds a static two-element c array of one fs and one ft, each built from c.zzbO bytes.
 */
package com.google.android.gms.common;

final class fr {
    static final c[] zzVR = new c[]{new fs(c.zzbO("")), new ft(c.zzbO(""))};
}
