/*
 * Holds one shared static c array of two entries, an fj followed by an fk, each built from a
 * c.zzbO result.
 */
package com.google.android.gms.common;

final class fi {
    final static c[] zzVR = new c[]{
            new fj(c.zzbO("")),
            new fk(c.zzbO("")),
    };
}
