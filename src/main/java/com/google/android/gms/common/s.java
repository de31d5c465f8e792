/*
 * Holds a static two-element array, t then u, built during class initialization.
 */
package com.google.android.gms.common;

final class s {
    static final c[] zzVR = new c[]{new t(c.zzbO("")), new u(c.zzbO(""))};
}
