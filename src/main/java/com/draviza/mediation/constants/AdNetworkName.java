/*
 * Names of the native ad networks an AdNetworkRegistry can create.
 */
package com.draviza.mediation.constants;

public enum AdNetworkName {
    MOBFOXNATIVE,
    MOPUBNATIVE,
    MYTARGETNATIVE,
    STARTAPPNATIVE
}
