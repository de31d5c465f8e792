/*
 * Holds a static two-element c array pairing an fv and an fw, each built from c.zzbO bytes.
 */
package com.google.android.gms.common;

final class fu {
    static final c[] zzVR = new c[]{new fv(c.zzbO("")), new fw(c.zzbO(""))};
}
