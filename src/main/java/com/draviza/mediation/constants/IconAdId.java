/*
 * Wraps a raw int as an icon ad id; fromInteger accepts any value unchecked and makes a new object
 * on each call.
 */
package com.draviza.mediation.constants;

public final class IconAdId {
    private final int value;

    private IconAdId(int value) {
        this.value = value;
    }

    public static IconAdId fromInteger(int value) {
        return new IconAdId(value);
    }

    public int getValue() {
        return value;
    }
}
