package com.google.android.gms.common;

final class r extends fb {
    r(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] zzmk() {
        return c.zzbO("");
    }
}
