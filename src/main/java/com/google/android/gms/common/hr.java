/*
 * Subclass of fb that passes its constructor bytes up and overrides zzmk with a call to c.zzbO.
 */
package com.google.android.gms.common;

final class hr extends fb {
    hr(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
