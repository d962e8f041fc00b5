/*
 * Unchecked wrapper that carries any throwable as its cause.
 */
package com.draviza.mediation.network;

public class RequestException extends RuntimeException {

    public RequestException(Throwable e) {
        super(e);
    }
}
