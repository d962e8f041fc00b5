/*
 * Rewarded ad settings: skip-first flag, failover id and ordered ad ids.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.RewardedAdId;

public class RewardedConfig {
    public boolean skipFirst;
    public RewardedAdId failOverAdId;
    public RewardedAdId[] adIds;
}
