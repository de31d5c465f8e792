/*
 * Certificate whose full bytes fb builds on first use via c.zzbO.
 */
package com.google.android.gms.common;

final class hb extends fb {
    hb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
