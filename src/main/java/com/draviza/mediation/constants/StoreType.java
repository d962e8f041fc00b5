/*
 * App stores with integer codes, Google 1 and Amazon 2; fromInteger scans them and returns null
 * for any other code, such as 0.
 */
package com.draviza.mediation.constants;

public enum StoreType {
    Google(1),
    Amazon(2);

    private final int value;

    StoreType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StoreType fromInteger(int value) {
        for (StoreType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
