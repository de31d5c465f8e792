/*
 * Holds a static two-element array, z then aa, built during class initialization.
 */
package com.google.android.gms.common;

final class y {
    static final c[] zzVR = new c[]{new z(c.zzbO("")), new aa(c.zzbO(""))};
}
