/*
 * Wraps a raw int as a banner position; fromInteger takes any value without checking and returns a
 * new object each time.
 */
package com.draviza.mediation.constants;

public final class BannerPosition {
    private final int value;

    private BannerPosition(int value) {
        this.value = value;
    }

    public static BannerPosition fromInteger(int value) {
        return new BannerPosition(value);
    }

    public int getValue() {
        return value;
    }
}
