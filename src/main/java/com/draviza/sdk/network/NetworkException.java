/*
 * Unchecked exception that carries the underlying cause of a network failure.
 */
package com.draviza.sdk.network;

public class NetworkException extends RuntimeException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
