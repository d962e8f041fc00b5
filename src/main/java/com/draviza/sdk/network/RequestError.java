/*
 * Failure handed to a listener's onFailure. ResponseHandler puts the request type in code, and
 * only the message has a getter.
 */
package com.draviza.sdk.network;

public class RequestError {

    private final String message;
    private final int code;
    private final String description;

    public RequestError(String message, int code, String description) {
        this.message = message;
        this.code = code;
        this.description = description;
    }

    public String getMessage() {
        return message;
    }
}
