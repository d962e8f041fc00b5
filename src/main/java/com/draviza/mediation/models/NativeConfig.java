/*
 * Native ad settings with width and height as floats, not the strings used in
 * AppMediationDetail.AdDetail.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.NativeAdId;
import com.draviza.mediation.constants.NativeAdPosition;

public class NativeConfig {
    public boolean enabled;
    public NativeAdId adId;
    public float width;
    public float height;
    public NativeAdPosition position;
}
