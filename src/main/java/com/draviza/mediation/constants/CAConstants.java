/*
 * SDK version string and version id, both compile-time constants inlined into the code that uses
 * them.
 */
package com.draviza.mediation.constants;

public class CAConstants {
    public static final String DraviZaVersion = "1.0.0";
    public static final String sdkVersionID = "1";
}
