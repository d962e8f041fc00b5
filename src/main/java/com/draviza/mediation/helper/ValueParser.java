/*
 * Lenient parsing that trims and then parses, giving 0 for null or unparsable text: " 42 " yields
 * 42 and "4x" yields 0, the same as a real zero. toDimension parses "1.5" to 1.5f.
 */
package com.draviza.mediation.helper;

public class ValueParser {

    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toDimension(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
