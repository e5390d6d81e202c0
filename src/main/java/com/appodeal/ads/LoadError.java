package com.appodeal.ads;

import android.support.annotation.Nullable;

/**
 * The error a network reported for one ad object, kept by its request.
 */
public class LoadError {
    /**
     * The network's own code, kept as reported; the message may be null.
     */
    private final int code;
    @Nullable
    private final String message;

    public LoadError(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
