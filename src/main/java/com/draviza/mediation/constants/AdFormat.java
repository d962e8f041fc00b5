/*
 * Ad formats, each with a fixed integer code from 1 to 6 returned by getValue.
 */
package com.draviza.mediation.constants;

public enum AdFormat {
    Interstitial(1),
    RewardedVideo(2),
    Interactive(3),
    Native(4),
    Banner(5),
    Icon(6);

    private final int value;

    AdFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
