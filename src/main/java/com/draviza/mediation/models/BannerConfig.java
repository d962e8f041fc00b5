/*
 * Typed banner settings of one scene: enabled flag plus ad id, size and position wrappers, each
 * null until set.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.BannerAdId;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;

public class BannerConfig {
    public boolean enabled;
    public BannerAdId adId;
    public BannerSize size;
    public BannerPosition position;
}
