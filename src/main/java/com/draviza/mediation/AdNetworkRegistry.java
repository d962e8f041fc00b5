/*
 * Factory interface that returns an AdNetwork for a given AdNetworkName.
 */
package com.draviza.mediation;

import com.draviza.mediation.constants.AdNetworkName;

public interface AdNetworkRegistry {

    AdNetwork createAdNetwork(AdNetworkName name);
}
