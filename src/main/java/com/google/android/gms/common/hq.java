/*
 * Holds a static two-element array, hr then hs, built during class initialization.
 */
package com.google.android.gms.common;

final class hq {
    static final c[] zzVR = new c[]{new hr(c.zzbO("")), new hs(c.zzbO(""))};
}
