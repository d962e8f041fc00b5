/*
 * Builds server requests and runs each one on its own new thread with a fresh HttpConnection.
 * executeAsync hands error replies to ResponseHandler.handleResponse as fully read text, and hands
 * successful replies to dispatchResponse as the live stream, disconnecting in every case.
 * syncUserDevice and reportAdEvent fill a POST body from app identity, stored preferences and SDK
 * constants. The error callbacks here run on that background thread, not the caller's.
 */
package com.draviza.mediation.network;

import android.util.Log;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.CAConstants;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.helper.PreferencesHelper;

public class NetworkManager {
    public static String logTag = "info_NetworkManager";

    private static void executeAsync(final ServerRequest serverRequest, final RequestCallback requestCallback) {
        new Thread(new Runnable() {
            public void run() {
                HttpConnection connection = new HttpConnection();
                try {
                    connection.sendRequest(serverRequest);
                    ResponseHandler responseHandler = ResponseHandler.getInstance();
                    if (connection.isError()) {
                        // The body is read into a string before finally disconnects;
                        // dispatchResponse, in contrast, must finish reading before it returns,
                        // since the stream is closed right after.
                        String errorString = StreamUtils.readAll(connection.getInputStream());
                        responseHandler.handleResponse(StreamUtils.toStream(errorString), serverRequest);
                    } else {
                        responseHandler.dispatchResponse(connection.getInputStream(), serverRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only request type 2 reports failures to the listener, with code 1000 and the
                    // exception text; other types just print the trace.
                    if (serverRequest.getListener() != null && (serverRequest.getRequestType() == 2)) {
                        serverRequest.getListener().onSyncUserDeviceError(new ApiResponse(e.toString(), 1000, e.getMessage()));
                    }
                } finally {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Disconnect failures are reported the same way, so a type 2 request whose
                        // send and disconnect both fail gets two error callbacks.
                        if (serverRequest.getListener() != null && (serverRequest.getRequestType() == 2)) {
                            serverRequest.getListener().onSyncUserDeviceError(new ApiResponse(e.toString(), 1000, e.getMessage()));
                        }
                    }
                }
            }
        }).start();
    }

    public static void syncUserDevice(RequestCallback requestCallback, int requestType, String stats) {
        ServerRequest serverRequest = new ServerRequest(requestType, requestCallback);
        serverRequest.setMethod(ServerRequest.HttpMethod.POST);
        serverRequest.putBodyParam("package", DraviZa.Instance().getBundleIdentifier());
        serverRequest.putBodyParam("uniqueDeviceID", DraviZa.Instance().getDeviceUniqueIdentifier());
        serverRequest.putBodyParam("store", DraviZa.Instance().platform.getValue());
        serverRequest.putBodyParam("gssdkVersion", CAConstants.DraviZaVersion);
        serverRequest.putBodyParam("sdkVersionID", CAConstants.sdkVersionID);
        serverRequest.putBodyParam("sdkVersion", CAConstants.sdkVersionID);
        serverRequest.putBodyParam("nativeApp", "1");
        // Sends MediationSyncManager's sync-failed flag as "true" or "false".
        serverRequest.putBodyParam("isPrefrJson", MediationSyncManager.getInstance().isSyncFailed() + "");
        // Missing preferences are sent as empty strings.
        serverRequest.putBodyParam("appID", PreferencesHelper.getString("DraviZa_AppID",""));
        serverRequest.putBodyParam("deviceID", PreferencesHelper.getString("DraviZa_DeviceID",""));
        serverRequest.putBodyParam("region", PreferencesHelper.getString("DraviZa_Region",""));
        serverRequest.putBodyParam("sessionToken", PreferencesHelper.getString("sessionToken",""));
        // Any "[]" anywhere in stats omits the field, both for "[]" itself and for an object
        // holding an empty array; stats must be non-null.
        if(!stats.contains("[]")) {
            serverRequest.putBodyParam("adsQueueEventStats", stats);
        }else {
            Log.d(logTag, "startSyncUserDevice, stats are empty");
        }
        // The raw stats stay on the request as an attribute whether or not they went into the
        // body.
        serverRequest.putAttribute("adsQueueEventStats", stats);
        executeAsync(serverRequest, requestCallback);
    }

    public static void reportAdEvent(String packageName, AdFormat adFormat, int showAdStatus, PlaceholderName sceneName, RequestCallback requestCallback) {
        // Request type 4, so failures here are only printed and never reach the listener.
        ServerRequest serverRequest = new ServerRequest(4, requestCallback);
        serverRequest.setMethod(ServerRequest.HttpMethod.POST);
        serverRequest.putBodyParam("package", packageName);
        serverRequest.putBodyParam("sdkVersion", CAConstants.sdkVersionID);
        serverRequest.putBodyParam("nativeApp", "1");
        serverRequest.putBodyParam("store", DraviZa.Instance().platform.getValue());
        serverRequest.putBodyParam("sceneID", sceneName.getValue());
        serverRequest.putBodyParam("adType", adFormat.getValue());
        // Status and format ride along as request attributes rather than body params, so they are
        // not sent.
        serverRequest.putAttribute("showAdStatus", showAdStatus);
        serverRequest.putAttribute("adType", adFormat);
        executeAsync(serverRequest, requestCallback);
    }


}
