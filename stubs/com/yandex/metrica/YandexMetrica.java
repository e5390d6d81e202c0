// Stand-in for the Yandex Metrica SDK: keeps the configuration it is activated with; no network traffic.
package com.yandex.metrica;

import android.content.Context;

public class YandexMetrica {

    private static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    /** The configuration of the last activation, or null. */
    public static YandexMetricaConfig getConfig() {
        return config;
    }

    public static String getLibraryVersion() {
        return "3.8.0";
    }

    public static int getLibraryApiLevel() {
        return 80;
    }
}
