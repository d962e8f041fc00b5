/*
 * Wraps a raw int as a rewarded ad id; fromInteger accepts any value unchecked and makes a new
 * object on each call.
 */
package com.draviza.mediation.constants;

public final class RewardedAdId {
    private final int value;

    private RewardedAdId(int value) {
        this.value = value;
    }

    public static RewardedAdId fromInteger(int value) {
        return new RewardedAdId(value);
    }

    public int getValue() {
        return value;
    }
}
