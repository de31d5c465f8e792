/*
 * Holds a static two-element array, k then l, built during class initialization.
 */
package com.google.android.gms.common;

final class j {
    static final c[] zzVR = new c[]{new k(c.zzbO("")), new l(c.zzbO(""))};
}
