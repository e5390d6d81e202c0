/*
 * Resolves a network name, which is an ad unit's "status", to a provider. Providers are built on
 * first lookup from the fixed NETWORKS list and kept in a static map that every registry shares,
 * while each registry keeps its own set of disabled names. find checks that set first, then the
 * shared map, and hands out a provider only while it reports itself available.
 */
package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.networks.AppLovinNetwork;
import com.appodeal.ads.networks.AppodealNetwork;
import com.appodeal.ads.networks.FacebookNetwork;
import com.appodeal.ads.networks.MintegralNetwork;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.appodeal.ads.networks.StartAppNetwork;
import com.appodeal.ads.networks.TapjoyNetwork;
import com.appodeal.ads.networks.VungleNetwork;
import com.appodeal.ads.networks.YandexNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The networks a manager loads from, by name; the app may disable a network per ad type. The
 * providers are shared by all managers.
 */
public class AdNetworkRegistry {
    private static final AdNetworkInfo[] NETWORKS = {
            new AppLovinNetwork.AppLovinNetworkInfo(),
            new AppodealNetwork.AppodealNetworkInfo(),
            new FacebookNetwork.FacebookNetworkInfo(),
            new MintegralNetwork.MintegralNetworkInfo(),
            new MyTargetNetwork.MyTargetNetworkInfo(),
            new StartAppNetwork.StartAppNetworkInfo(),
            new TapjoyNetwork.TapjoyNetworkInfo(),
            new VungleNetwork.VungleNetworkInfo(),
            new YandexNetwork.YandexNetworkInfo(),
    };
    /**
     * This map is shared by every instance and guarded by its own lock. A name that matches no
     * network is stored with null, so its scan runs only once.
     */
    private static final Map<String, AdUnitProvider> providers = new HashMap<>();

    private final Set<String> disabled = new HashSet<>();

    public void disable(String name) {
        disabled.add(name);
    }

    /**
     * The provider of an enabled, available network, or null.
     */
    @Nullable
    public AdUnitProvider find(String name) {
        if (disabled.contains(name)) {
            return null;
        }
        synchronized (providers) {
            if (!providers.containsKey(name)) {
                AdUnitProvider provider = null;
                for (AdNetworkInfo info : NETWORKS) {
                    if (info.getName().equals(name)) {
                        provider = info.getAdNetwork();
                        // Logging is set once, when the provider is created, from the log level
                        // current at that moment.
                        provider.setLogging(AppodealSettings.logLevel == com.appodeal.ads.utils.Log.LogLevel.verbose);
                    }
                }
                providers.put(name, provider);
            }
            AdUnitProvider provider = providers.get(name);
            // Availability is checked on every call and not cached, so a stored provider that is
            // unavailable now yields null but may be returned later.
            return provider != null && provider.isAvailable() ? provider : null;
        }
    }
}
