/*
 * Callbacks the app implements to hear ad responses, scene readiness, the end of a mediation fetch
 * and sync responses.
 */
package com.draviza.mediation.events;

import com.draviza.mediation.constants.AdFormat;

public interface AdEventListener {

    void onAdResponse(String message, AdFormat adFormat, int showAdStatus);

    void onSceneAdReady(AdFormat adFormat, int showAdStatus);

    void onPostFetchMediation();

    void onSyncUserResponse(String json);
}
