/*
 * Certificate whose full bytes fb gets once from zzmk, through c.zzbO.
 */
package com.google.android.gms.common;

final class fq extends fb {
    fq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
