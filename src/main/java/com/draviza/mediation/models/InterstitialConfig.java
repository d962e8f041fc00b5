/*
 * Interstitial ad settings: skip-first flag, failover id and ordered ad ids.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InterstitialAdId;

public class InterstitialConfig {
    public boolean skipFirst;
    public InterstitialAdId failOverAdId;
    public InterstitialAdId[] adIds;
}
