/*
 * Wraps a raw int as a banner ad id; fromInteger accepts any value unchecked and makes a new
 * object on each call.
 */
package com.draviza.mediation.constants;

public final class BannerAdId {
    private final int value;

    private BannerAdId(int value) {
        this.value = value;
    }

    public static BannerAdId fromInteger(int value) {
        return new BannerAdId(value);
    }

    public int getValue() {
        return value;
    }
}
