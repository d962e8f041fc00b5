/*
 * Wraps a raw int as an interactive ad id; fromInteger takes any value without checking and
 * returns a new object each time.
 */
package com.draviza.mediation.constants;

public final class InteractiveAdId {
    private final int value;

    private InteractiveAdId(int value) {
        this.value = value;
    }

    public static InteractiveAdId fromInteger(int value) {
        return new InteractiveAdId(value);
    }

    public int getValue() {
        return value;
    }
}
