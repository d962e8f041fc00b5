package com.draviza.mediation.network;

@SuppressWarnings("serial")
public class NetworkException extends Exception {
    public static String tag = "e";
    public NetworkException(String message) {
        super (message);
    }
}
