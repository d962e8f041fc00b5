/*
 * Outcome callback that a Request carries; within RequestSender only onCancel is called, for
 * exceptions, with code 1000.
 */
package com.draviza.sdk.network;

import com.draviza.sdk.campaign.AdSessionResponse;

public interface RequestCallback {

    void onSuccess(String response, AdSessionResponse adSessionResponse);

    void onFailure(RequestError error);

    void onTimeout(RequestError error);

    void onCancel(RequestError error);

    void onResponse(String callback, AdSessionResponse adSessionResponse);
}
