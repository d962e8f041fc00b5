/*
 * Builds the SDK's three kinds of POST request and runs each on a background AsyncTask.
 * recordClick, recordInstall and startNewAdSession fill a Request with body parameters and pass it
 * to executeRequest, which starts a RequestTask. The task runs an HttpConnection and hands the
 * response or error body to ResponseHandler. It reports exceptions to the request's callback
 * through onCancel and always closes the connection.
 */
package com.draviza.sdk.network;

import android.os.AsyncTask;
import android.util.Log;

import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SessionManager;
import com.draviza.sdk.consent.ConsentManager;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.logging.AppLogger;

import java.io.InputStream;

public class RequestSender {

    /**
     * Sent with no callback. The body's session token comes from SessionManager rather than the
     * sessionToken argument, and deviceId is sent as advertising_id. Null values, such as a
     * missing click id, are dropped by addBodyParam.
     */
    public static void recordClick(int type, Campaign campaign, String sceneId, String clickId, String sessionToken, String fullDeviceId, String deviceId, String sha1AdvertisingId) {
        Request request = new Request(type, null);
        request.setMethod(Request.HttpMethod.POST);
        request.addBodyParam("campaignID", campaign.getCampaignId());
        request.addBodyParam("clickID", clickId);
        request.addBodyParam("sceneID", sceneId);
        request.addBodyParam("sdkVersion", SdkConfig.sdkVersion);
        request.addBodyParam("sessionToken", SessionManager.getInstance().getSessionToken());
        request.addBodyParam("advertising_id", deviceId);
        request.addBodyParam("sha1_advertising_id", sha1AdvertisingId);
        request.addBodyParam("appKey", SdkConfig.appKey);
        request.addBodyParam("appToPromoteID", campaign.getAppToPromote().getAppToPromoteId());
        executeRequest(request, null);
    }

    /**
     * The callback given here travels inside the Request, and sourceID is always 1.
     */
    public static void recordInstall(long campaignId, String sceneId, String currentApp, String appKey, String sessionToken, String fullDeviceId, RequestCallback call, int type) {
        Request request = new Request(type, call);
        request.setMethod(Request.HttpMethod.POST);
        request.addBodyParam("campaignID", campaignId);
        request.addBodyParam("sceneID", sceneId);
        request.addBodyParam("sdkVersion", SdkConfig.sdkVersion);
        request.addBodyParam("sessionToken", sessionToken);
        request.addBodyParam("packageName", currentApp);
        request.addBodyParam("appKey", appKey);
        request.addBodyParam("advertising_id", fullDeviceId);
        request.addBodyParam("sourceID", 1);
        executeRequest(request, call);
    }

    /**
     * call is not used here; the task reaches the callback through request.getListener(). Each
     * call starts a new task.
     */
    private static void executeRequest(Request request, RequestCallback call) {
        new RequestTask().execute(request);
    }

    public static void startNewAdSession(String appKey, String deviceId, int currentWidth, int currentHeight, String sessionToken, String stats, RequestCallback call, int type, int isMac, boolean isUserConsent) {
        AppLogger.getInstance().log("info_NetworkManager", "Entering startNewAdSession" + SdkConfig.appKey, AppLogger.LogLevel.INFO, AppLogger.LogTarget.SENTRY);
        AppLogger.getInstance().log("info_NetworkManager", "Entering startNewAdSession device id" + deviceId, AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
        Request request = new Request(type, call);
        request.setMethod(Request.HttpMethod.POST);
        request.addBodyParam("appKey", appKey);
        request.addBodyParam("deviceID", deviceId);
        request.addBodyParam("sdkVersion", SdkConfig.sdkVersion);
        request.addBodyParam("is_mac", isMac);
        // Screen size is sent only for a new session, when sessionToken is null; that null token
        // is then left out of the body by addBodyParam.
        if (sessionToken == null) {
            request.addBodyParam("width", currentWidth);
            request.addBodyParam("height", currentHeight);
        }
        // Type 6 marks the call as made on pause and sends no consent fields. Other types send
        // userConsent 1 plus ConsentManager's params, or userConsent 0.
        if (type == 6)
            request.addBodyParam("isOnPause", 1);
        else if(isUserConsent){
            request.addBodyParam("userConsent",1);
            request.addBodyParams(ConsentManager.getInstance().getConsentParams());
        }
        else {
            request.addBodyParam("userConsent",0);
        }
        request.addBodyParam("sessionToken", sessionToken);
        // getBody writes stats unquoted, so it must already be a JSON value.
        request.addBodyParam("stats", stats);
        // These copies go into Request's lookup table through addParam, not into the URL.
        request.addParam("appKey", appKey);
        request.addParam("deviceID", deviceId);
        executeRequest(request, call);
        AppLogger.getInstance().log("info_NetworkManager", "Exiting startNewAdSession" + SdkConfig.appKey, AppLogger.LogLevel.INFO, AppLogger.LogTarget.SENTRY);

    }


    /**
     * Each task handles exactly one Request, the first argument passed to execute.
     */
    private static class RequestTask extends AsyncTask<Request, Void, Void> {

        Request request;
        HttpConnection connection;
        ResponseHandler responseHandler = null;

        /**
         * Runs on the background thread through doInBackground. A failed connection's body is read
         * fully to text and rewrapped as a fresh stream before handleError; a successful body is
         * passed straight to handleResponse. Any exception, including gzip or URL errors, becomes
         * onCancel with code 1000 when a callback exists. The finally block closes the connection
         * in every case.
         */
        protected Void runRequest(Request... requests) {
            this.request = requests[0];
            this.connection = new HttpConnection();

            try {
                connection.execute(request);
                responseHandler = ResponseHandler.getInstance();

                if (connection != null && connection.isFailed()) {
                    InputStream is = StreamUtils.toInputStream(StreamUtils.readText(connection.getInputStream()));
                    responseHandler.handleError(is, request);
                    Log.e("AdSdk", "NM: Error! while executing Request");
                } else {
                    Log.i("AdSdk", "NM: Processing Response " + request.getType());
                    responseHandler.handleResponse(connection.getInputStream(), request);
                }

            }catch (Exception e){
                Log.e("AdSdk", "NM: " + e.getMessage());
                if (request.getListener() != null) {
                    request.getListener().onCancel(new RequestError(e.toString(), 1000, e.getMessage()));
                }
            } finally {
                closeConnection();
            }

            return null;
        }

        /**
         * A failure while closing is printed and also reported as onCancel with code 1000, so a
         * callback can get onCancel even after its response was handled.
         */
        private void closeConnection() {
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();

                if (request != null && request.getListener() != null) {
                    request.getListener().onCancel(new RequestError(e.toString(), 1000, e.getMessage()));
                }
            }
        }

        protected void onPreExecute() {}

        protected void handleProgress(Void... values) {}

        /**
         * Runs on the main thread after runRequest; only the default post-execute step happens
         * here.
         */
        protected void handleResult(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Request... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            handleProgress(values);
        }


    }
}
