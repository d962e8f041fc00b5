package com.draviza.mediation.network;

import com.draviza.mediation.constants.AdFormat;

public interface RequestCallback {

    void onRequestStarted(ApiResponse apiResponse);

    void onRequestFailed(ApiResponse apiResponse);

    void onAdResponse(String t, AdFormat adType, int sceneIndex);

    void onSceneAdReady(AdFormat adType, int sceneIndex);

    void onResponseReceived(String response, String queueEventStats);

    void onResponseFailed(String response, String queueEventStats);
}
