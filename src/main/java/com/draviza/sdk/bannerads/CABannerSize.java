package com.draviza.sdk.bannerads;

public enum CABannerSize {
    SMARTBANNER,
    LEADERBOARDBANNER,
    FULLBANNER;

    /**
     * @return the IAB dimensions ("widthxheight") of a banner size; null for SMARTBANNER, which has none of its own
     */
    public static String getBannerDimentions(CABannerSize size) {
        // A null size throws from the switch. Callers must handle the null returned for
        // SMARTBANNER.
        switch (size) {
            case LEADERBOARDBANNER:
                return "728x90";
            case FULLBANNER:
                return "468x60";
            default:
                return null;
        }
    }
}
