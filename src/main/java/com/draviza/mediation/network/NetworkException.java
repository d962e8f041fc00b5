/*
 * Unchecked exception with a message; its static tag also feeds HttpConnection's signing key.
 */
package com.draviza.mediation.network;

@SuppressWarnings("serial")
public class NetworkException extends RuntimeException {
    public static String tag = "e";
    public NetworkException(String message) {
        super (message);
    }
}
