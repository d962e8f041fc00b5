/*
 * Wraps a raw int as a banner size; fromInteger accepts any value unchecked and makes a new object
 * on each call.
 */
package com.draviza.mediation.constants;

public final class BannerSize {
    private final int value;

    private BannerSize(int value) {
        this.value = value;
    }

    public static BannerSize fromInteger(int value) {
        return new BannerSize(value);
    }

    public int getValue() {
        return value;
    }
}
