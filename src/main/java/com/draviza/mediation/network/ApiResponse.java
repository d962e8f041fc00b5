/*
 * Holds a server reply's message, error code and description, either parsed from a JSON object or
 * built directly, as NetworkManager does for local failures.
 */
package com.draviza.mediation.network;

import android.util.JsonReader;

import java.io.IOException;

public class ApiResponse {
    private int errorCode;
    private String errorDescription;
    private String message;

    public ApiResponse() {

    }

    public ApiResponse(JsonReader response) throws IOException {
        response.beginObject();
        // Reads one flat object and skips unknown keys and their values. "status" and "error" both
        // write "true" or "false" into message, and "errorMessage" writes it too, so the last of
        // these wins: {"status":true,"errorMessage":"x"} leaves "x".
        while (response.hasNext()) {
            String name = response.nextName();
            if ("status".equals(name)) {
                boolean status = response.nextBoolean();
                message = status ? "true" : "false";
            } else if ("error".equals(name)) {
                boolean status = response.nextBoolean();
                message = status ? "true" : "false";
            } else if ("errorMessage".equals(name)) {
                message = response.nextString();
            } else if ("errorCode".equals(name)) {
                errorCode = response.nextInt();
            } else if ("errorDescription".equals(name)) {
                errorDescription = response.nextString();
            } else {
                response.skipValue();
            }
        }
        response.endObject();
    }

    public ApiResponse(String errorMessage, int errorCode, String errorDescription) {
        this.message = errorMessage;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getMessage() {
        return message;
    }
}
