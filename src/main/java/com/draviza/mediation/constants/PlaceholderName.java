/*
 * Wraps a raw int as a scene placeholder; fromInteger takes any value, even one with no configured
 * scene, and returns a new object each time.
 */
package com.draviza.mediation.constants;

public final class PlaceholderName {
    private final int value;

    private PlaceholderName(int value) {
        this.value = value;
    }

    public static PlaceholderName fromInteger(int value) {
        return new PlaceholderName(value);
    }

    public int getValue() {
        return value;
    }
}
