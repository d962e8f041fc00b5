/*
 * Wraps a raw int as an interstitial ad id; fromInteger takes any value without checking and
 * returns a new object each time.
 */
package com.draviza.mediation.constants;

public final class InterstitialAdId {
    private final int value;

    private InterstitialAdId(int value) {
        this.value = value;
    }

    public static InterstitialAdId fromInteger(int value) {
        return new InterstitialAdId(value);
    }

    public int getValue() {
        return value;
    }
}
