/*
 * Subclass of fb that hands its constructor bytes to the superclass and overrides zzmk to return
 * the result of c.zzbO.
 */
package com.google.android.gms.common;

final class fh extends fb {
    fh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
