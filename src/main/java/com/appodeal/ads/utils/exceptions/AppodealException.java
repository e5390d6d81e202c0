package com.appodeal.ads.utils.exceptions;

/**
 * An SDK error that is logged, never thrown.
 */
public class AppodealException extends Exception {
    /**
     * Holds only a message and no cause, so the message is all that reaches the log.
     */
    public AppodealException(String message) {
        super(message);
    }
}
