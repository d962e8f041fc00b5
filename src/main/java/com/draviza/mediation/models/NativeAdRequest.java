/*
 * Typed settings of one scene, named by placeholderName, with one config per ad format;
 * DraviZa.scenesArray holds these.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

public class NativeAdRequest {
    public PlaceholderName placeholderName;
    public InterstitialConfig interstitialConfig;
    public RewardedConfig rewardedConfig;
    public InteractiveConfig interactiveConfig;
    public NativeConfig nativeConfig;
    public BannerConfig bannerConfig;
    public IconConfig iconConfig;
}
