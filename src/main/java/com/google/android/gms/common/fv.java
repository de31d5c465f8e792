/*
 * An fb subclass whose constructor forwards its bytes; zzmk supplies the output of c.zzbO.
 */
package com.google.android.gms.common;

final class fv extends fb {
    fv(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
