/*
 * Maps classes to integer SMM ids through a static table that setRegistry replaces as a whole.
 * idFor scans the table in order, returns the first entry whose class equals the argument, and
 * throws IllegalArgumentException when none does.
 */
package com.jm.co.shallwead.sdk.serialization;

public final class SmmClassRegistry {
    private static SmmClassRegistry[] registry = null;

    public static int idFor(Class clazz) {
        // registry stays null until setRegistry runs, so an earlier call throws
        // NullPointerException here.
        int length = registry.length;
        int idx = 0;
        while (idx < length) {
            SmmClassRegistry entry = registry[idx];
            if (!entry.clazz.equals(clazz)) {
                idx += 1;
            } else {
                return entry.smmId;
            }
        }
        throw new IllegalArgumentException("Invalid SMM Class: " + clazz);
    }

    public static void setRegistry(SmmClassRegistry[] registry) {
        SmmClassRegistry.registry = registry;
    }

    private int smmId;
    private Class clazz;

    public SmmClassRegistry(int smmId, Class clazz) {
        this.smmId = smmId;
        this.clazz = clazz;
    }
}
