/*
 * Holds a static two-element array, n then o, built during class initialization.
 */
package com.google.android.gms.common;

final class m {
    static final c[] zzVR = new c[]{new n(c.zzbO("")), new o(c.zzbO(""))};
}
