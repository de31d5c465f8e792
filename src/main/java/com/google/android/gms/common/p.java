/*
 * Holds a static two-element array, q then r, built during class initialization.
 */
package com.google.android.gms.common;

final class p {
    static final c[] zzVR = new c[]{new q(c.zzbO("")), new r(c.zzbO(""))};
}
