/*
 * Interactive ad settings: skip-first flag, failover id and ordered ad ids.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InteractiveAdId;

public class InteractiveConfig {
    public boolean skipFirst;
    public InteractiveAdId failOverAdId;
    public InteractiveAdId[] adIds;
}
