/*
 * Holds a static two-element array, hx then hy, built during class initialization.
 */
package com.google.android.gms.common;

final class hw {
    static final c[] zzVR = new c[]{new hx(c.zzbO("")), new hy(c.zzbO(""))};
}
