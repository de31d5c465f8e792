/*
 * Caches the bytes zzmk builds, so each certificate builds them once.
 */
package com.google.android.gms.common;

/**
 * A table certificate whose full bytes are made on first use by zzmk() and then kept.
 */
abstract class fb extends c {
    private byte[] bytes;

    fb(byte[] head) {
        super(head);
    }

    @Override
    final synchronized byte[] getBytes() {
        if (bytes == null) {
            bytes = zzmk();
        }
        return bytes;
    }

    protected abstract byte[] zzmk();
}
