/*
 * Wraps a raw int as a native ad id; fromInteger accepts any value unchecked and makes a new
 * object on each call.
 */
package com.draviza.mediation.constants;

public final class NativeAdId {
    private final int value;

    private NativeAdId(int value) {
        this.value = value;
    }

    public static NativeAdId fromInteger(int value) {
        return new NativeAdId(value);
    }

    public int getValue() {
        return value;
    }
}
