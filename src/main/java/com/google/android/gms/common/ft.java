/*
 * Certificate whose full bytes fb gets once from zzmk, through c.zzbO.
 */
package com.google.android.gms.common;

final class ft extends fb {
    ft(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
