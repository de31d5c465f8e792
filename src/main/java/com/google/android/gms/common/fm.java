/*
 * Forwards its byte array to fb; zzmk returns the bytes from c.zzbO.
 */
package com.google.android.gms.common;

final class fm extends fb {
    fm(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
