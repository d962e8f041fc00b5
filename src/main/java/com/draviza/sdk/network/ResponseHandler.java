/*
 * Reads the whole server reply as text, logs it, and routes it by the request's numeric type.
 * Session types 5 and 6 are parsed into an AdSessionResponse and stored in SessionManager before
 * the listener hears of them. Types 7 and 8 go to the listener as raw JSON with no parsed object.
 * Error bodies take the same text path and reach onFailure. A reply of any other type is logged
 * and then dropped.
 */
package com.draviza.sdk.network;

import android.util.JsonReader;

import com.draviza.sdk.SessionManager;
import com.draviza.sdk.campaign.AdSessionResponse;
import com.draviza.sdk.logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Hands the ad server's answer to a request on to its listener.
 */
public class ResponseHandler {

    private static ResponseHandler instance;

    private final String logTag = "info_ResponseHandler";

    private ResponseHandler() {
    }

    public static synchronized ResponseHandler getInstance() {
        if (instance == null) instance = new ResponseHandler();
        return instance;
    }

    public void handleResponse(InputStream inputStream, Request request) throws IOException {
        // The stream is consumed in full here, so the same string can be both logged and parsed.
        String json = StreamUtils.readText(inputStream);
        RequestCallback listener = request.getListener();
        AppLogger.getInstance().log(logTag, "Response of request " + request.getType() + " : " + json,
                AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);

        switch (request.getType()) {
            case 5: {
                AdSessionResponse response = new AdSessionResponse(new JsonReader(new StringReader(json)));
                // The session is stored before the callback, so a listener that reads
                // SessionManager already sees the new token and CDN path.
                SessionManager.getInstance().setSession(response);
                if (listener != null)
                    listener.onSuccess(json, response);
                break;
            }
            case 6: {
                // Type 6 is the pause request, which sends isOnPause in the tests. Its reply is
                // parsed with the extra flag and goes to onResponse rather than onSuccess.
                AdSessionResponse response = new AdSessionResponse(new JsonReader(new StringReader(json)), true);
                SessionManager.getInstance().setSession(response);
                if (listener != null)
                    listener.onResponse(json, response);
                break;
            }
            case 7:
            case 8:
                // Types 7 and 8 are not parsed here, so the listener gets null as the response
                // object.
                if (listener != null)
                    listener.onResponse(json, null);
                break;
        }
    }

    public void handleError(InputStream inputStream, Request request) throws IOException {
        String body = StreamUtils.readText(inputStream);
        AppLogger.getInstance().log(logTag, "Request " + request.getType() + " failed : " + body,
                AppLogger.LogLevel.ERROR, AppLogger.LogTarget.LOCAL);
        if (request.getListener() != null)
            request.getListener().onFailure(new RequestError(body, request.getType(), "request failed"));
    }
}
