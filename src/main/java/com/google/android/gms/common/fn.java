/*
 * Same shape as fm: the constructor passes bytes to fb, and zzmk returns c.zzbO output.
 */
package com.google.android.gms.common;

final class fn extends fb {
    fn(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
