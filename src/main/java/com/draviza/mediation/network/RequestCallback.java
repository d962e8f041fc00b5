/*
 * Callback that receives each server result: raw response text on success, a parsed ApiResponse on
 * error, with the ad format, show status and queued-event stats carried back from the request.
 */
package com.draviza.mediation.network;

import com.draviza.mediation.constants.AdFormat;

public interface RequestCallback {

    void onSyncUserDeviceError(ApiResponse apiResponse);

    void onSaveNetworkStatsError(ApiResponse apiResponse);

    void onAdResponse(String response, AdFormat adType, int showAdStatus);

    void onSceneAdReady(AdFormat adType, int showAdStatus);

    void onSyncUserDeviceResponse(String response, String queueEventStats);

    void onSaveNetworkStatsResponse(String response, String queueEventStats);
}
