/*
 * Kinds of ad id a mediation config can carry, one per network key, app id or ad unit. Each has a
 * distinct integer code from 1 to 62, in declaration order, reachable only through fromInteger.
 */
package com.draviza.mediation.constants;

public enum AdIdType {
    DravizaAppKey(1),
    AdmobAppID(2),
    AdmobBannerAdUnitID(3),
    AdmobInterstitialAdUnitID(4),
    AdmobRewardedVideoAdUnitID(5),
    AdmobNativeAdID(6),
    HeyzapID(7),
    LeadboltAppKey(8),
    RevmobMediaID(9),
    UnityAdsID(10),
    AdColonyAppID(11),
    AdColonyInterstitialZoneID(12),
    AdColonyRewardedZoneID(13),
    SupersonicAppKey(14),
    AppLovinID(15),
    VungleAdID(16),
    TapJoyAdID(17),
    TapJoyPlacement(18),
    MintegralAPPID(19),
    MintegralAppKey(20),
    MintegralInterstitialID(21),
    MintegralRewardedID(22),
    FacebookBannerID(23),
    FacebookInterstitialUnitID(24),
    FacebookRewardedUnitID(25),
    FacebookNativeID(26),
    StartAppDeveloperID(27),
    StartAppApplicationID(28),
    KidozPubID(29),
    KidozSecToken(30),
    MopubIntesrstialAdUnit(31),
    MopubRewardedAdUnit(32),
    VunglePlacementID(33),
    InmobiAccountID(34),
    InmobiInterstitialPlacement(35),
    InmobiRewardedVideoPlacement(36),
    InmobiBannerAdPlacement(37),
    MobfoxInterstitialAdUnit(38),
    MobfoxRewardedVideoAdUnit(39),
    MobfoxBannerAdUnit(40),
    MyTargetInterstitialSlotID(41),
    MyTargetBannerAdSlotID(42),
    OguryAPIKey(43),
    OguryInterstitialAdUnit(44),
    OguryRewardedVideoAdUnit(45),
    ChartboostAppID(46),
    ChartboostAppSignature(47),
    MintegralVideoID(48),
    MintegralNativeID(49),
    MintegralInteractiveID(50),
    AtmosplayAPPID(51),
    AtmosplayInterstitialAdUnitID(52),
    AtmosplayRewardedVideoAdUnitID(53),
    AtmosplayNativeAdUnitID(54),
    UnityAdsBannerPlacement(55),
    MopubBannerAdUnit(56),
    MopubNativeAdUnit(57),
    InmobiNativeAdPlacement(58),
    MyTargetNativeAdSlotID(59),
    MyTargetRewardedAdSlotID(60),
    TapJoyRewardedPlacement(61),
    VungleRewardedPlacementID(62);

    private final int value;

    AdIdType(int value) {
        this.value = value;
    }

    /**
     * A linear scan of values(); any code without a constant, such as 0 or 63, returns null, so
     * callers must handle null.
     */
    public static AdIdType fromInteger(int value) {
        for (AdIdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
