/*
 * Holds a static two-element array, hu then hv, built during class initialization.
 */
package com.google.android.gms.common;

final class ht {
    static final c[] zzVR = new c[]{new hu(c.zzbO("")), new hv(c.zzbO(""))};
}
