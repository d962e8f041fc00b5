/*
 * True only for a non-null string of at least one character; a string of spaces counts as not
 * empty.
 */
package com.draviza.mediation.helper;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
