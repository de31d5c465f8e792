/*
 * Certificate whose full bytes fb gets once from zzmk, through c.zzbO.
 */
package com.google.android.gms.common;

final class ha extends fb {
    ha(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
