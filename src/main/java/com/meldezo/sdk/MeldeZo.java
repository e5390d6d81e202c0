/*
 * Keeps the process-wide adapter registry that the ad loaders consult. initialize maps each
 * settings object to a supported network name, creates its adapter class by reflection,
 * initializes it and records it with its settings. Consent and COPPA updates are broadcast to
 * whatever is registered at that moment. All state is static and shared by every caller, and
 * loaders look adapters up by the network name a response gives.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MeldeZo {


    @VisibleForTesting
    static final Map<String, String> supportedAdapters = new HashMap<String, String>() {{
        put("applovin", "com.meldezo.applovin.Applovin");
        put("facebook", "com.meldezo.facebook.Facebook");
        put("tapjoy", "com.meldezo.tapjoy.Tapjoy");
        put("vast", "com.meldezo.vast.Vast");
        put("my_target", "com.meldezo.mytarget.MyTarget");
        put("mraid", "com.meldezo.mraid.Mraid");
        put("nast", "com.meldezo.nast.Nast");
        put("inner-active", "com.meldezo.s2s.Adapter");
        put("smaato", "com.meldezo.s2s.Adapter");
        put("openx", "com.meldezo.s2s.Adapter");
        put("pubnative", "com.meldezo.s2s.Adapter");
    }};

    /**
     * Holds only successfully initialized adapters, at most one per name.
     */
    private static Map<String, InternalAdapterInterface> registeredAdapters = new HashMap<>();
    /**
     * The settings the registered adapters were initialized with; the native path, which gets no
     * settings of its own, asks with these.
     */
    private static List<JSONObject> registeredAdapterSettings = new ArrayList<>();

    private static boolean isLogEnabled;

    public static void initialize(@NonNull Activity activity, @NonNull List<JSONObject> adapterSettings) {
        // The adapter name is read from each settings object's "status" field. Any Throwable, such
        // as a missing field, an absent adapter class or an adapter's own initialize failing, is
        // logged and the remaining settings are still processed.
        for (JSONObject networkSetting : adapterSettings) {
            try {
                registerAdapterByName(activity, networkSetting.getString("status"), networkSetting);
            } catch (Throwable e) {
                Log.e("MeldeZo", String.format("MeldeZo adapter %s not found", networkSetting.toString()));
            }
        }
    }

    public static void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
        // Only adapters registered so far receive the update; an adapter registered later does not
        // get it replayed.
        for (InternalAdapterInterface iai : registeredAdapters.values()) {
            iai.updateConsent(activity, hasConsent, isGDPRScope);
        }
    }

    public static void updateCoppa(boolean isCoppa) {
        for (InternalAdapterInterface iai : registeredAdapters.values()) {
            iai.updateCoppa(isCoppa);
        }
    }

    private static void registerAdapterByName(Activity activity, String name, JSONObject initializationParams)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A name that is already registered is skipped, so the first settings given for a name win
        // and later ones are not added to registeredAdapterSettings.
        if (!registeredAdapters.containsKey(name)) {
            InternalAdapterInterface adapter = findAdapterByName(name);

            if (adapter != null) {
                // initialize runs before the adapter is stored, so an adapter whose initialize
                // throws is never registered.
                adapter.initialize(activity, initializationParams);
                registeredAdapters.put(name, adapter);
                registeredAdapterSettings.add(initializationParams);
                Log.d("MeldeZo", String.format("Register adapter: %s", name));
            } else {
                Log.d("MeldeZo", String.format("MeldeZo adapter %s not found", name));
            }
        }
    }

    static Map<String, InternalAdapterInterface> getRegisteredAdapters() {
        // Returns the live map itself, so callers see later registrations.
        return registeredAdapters;
    }

    static List<JSONObject> getRegisteredAdapterSettings() {
        return registeredAdapterSettings;
    }

    @NonNull
    public static Set<String> getSupportedAdaptersNames() {
        return supportedAdapters.keySet();
    }

    public static String getVersion() {
        return "0.0.1";
    }


    public static void setLogging(boolean enable) {
        isLogEnabled = enable;
    }

    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }

    private static InternalAdapterInterface findAdapterByName(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String className = supportedAdapters.get(name);
        if (className != null) {
            // Class.forName throws ClassNotFoundException when the adapter class is not on the
            // classpath, and newInstance needs an accessible no-argument constructor. A class that
            // does not implement InternalAdapterInterface gives null.
            Class adapterClass = Class.forName(className);
            if (InternalAdapterInterface.class.isAssignableFrom(adapterClass)) {
                return (InternalAdapterInterface) adapterClass.newInstance();
            }
        }

        return null;
    }
}
