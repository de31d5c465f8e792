/*
 * Holds a static two-element c array of one fp and one fq, built when the class initializes.
 */
package com.google.android.gms.common;

final class fo {
    static final c[] zzVR = new c[]{new fp(c.zzbO("")), new fq(c.zzbO(""))};
}
