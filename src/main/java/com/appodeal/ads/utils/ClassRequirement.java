package com.appodeal.ads.utils;

/**
 * A class a network needs in the app, with the message to log when it is missing.
 */
public class ClassRequirement {
    private final String className;
    private final String message;

    public ClassRequirement(String className) {
        // The default message appends " not found" to the name, as in "a.B not found".
        this(className, className + " not found");
    }

    public ClassRequirement(String className, String message) {
        this.className = className;
        this.message = message;
    }
}
