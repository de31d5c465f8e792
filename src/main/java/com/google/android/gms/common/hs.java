/*
 * Subclass of fb that passes its constructor bytes up and overrides zzmk with a call to c.zzbO.
 */
package com.google.android.gms.common;

final class hs extends fb {
    hs(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
