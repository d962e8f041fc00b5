/*
 * Wraps a raw int as a native ad position; fromInteger takes any value without checking and
 * returns a new object each time.
 */
package com.draviza.mediation.constants;

public final class NativeAdPosition {
    private final int value;

    private NativeAdPosition(int value) {
        this.value = value;
    }

    public static NativeAdPosition fromInteger(int value) {
        return new NativeAdPosition(value);
    }

    public int getValue() {
        return value;
    }
}
