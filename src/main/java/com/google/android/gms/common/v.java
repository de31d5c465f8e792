/*
 * Holds a static two-element array, w then x, built during class initialization.
 */
package com.google.android.gms.common;

final class v {
    static final c[] zzVR = new c[]{new w(c.zzbO("")), new x(c.zzbO(""))};
}
