/*
 * Holds one shared static final c array of two entries, an fm followed by an fn, each built from a
 * c.zzbO result.
 */
package com.google.android.gms.common;

final class fl {
    static final c[] zzVR = new c[]{
            new fm(c.zzbO("")),
            new fn(c.zzbO("")),
    };
}
