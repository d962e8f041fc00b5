/*
 * Wraps a raw int as an icon size; fromInteger accepts any value unchecked and makes a new object
 * on each call.
 */
package com.draviza.mediation.constants;

public final class IconSize {
    private final int value;

    private IconSize(int value) {
        this.value = value;
    }

    public static IconSize fromInteger(int value) {
        return new IconSize(value);
    }

    public int getValue() {
        return value;
    }
}
