package com.appodeal.ads.utils;

/**
 * An activity a network needs declared in the app's manifest.
 */
public class ActivityInfo {
    private final String className;

    /**
     * Only the Builder creates instances.
     */
    private ActivityInfo(String className) {
        this.className = className;
    }

    public static class Builder {
        private final String className;

        public Builder(String className) {
            this.className = className;
        }

        /**
         * Each build makes a new object with the builder's class name.
         */
        public ActivityInfo build() {
            return new ActivityInfo(className);
        }
    }
}
