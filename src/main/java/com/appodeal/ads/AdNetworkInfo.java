package com.appodeal.ads;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.ClassRequirement;

import java.util.Collections;
import java.util.List;

/**
 * What the registry knows of one network before using it: its name (the ad units' "status"), what
 * the app must declare for it, the SDK classes it needs, and its provider.
 */
public abstract class AdNetworkInfo {

    public abstract String getName();

    /**
     * The defaults are empty arrays, never null, so callers can loop over them without a check. A
     * network overrides only what it declares.
     */
    public String[] getPermissions() {
        return new String[0];
    }

    public ActivityInfo[] getActivities() {
        return new ActivityInfo[0];
    }

    /**
     * SDK classes that must be present for the network to be used.
     */
    public String[] getAdClasses() {
        return new String[0];
    }

    /**
     * This is empty unless overridden, like the other lists here.
     */
    public ClassRequirement[] getRequiredClasses() {
        return new ClassRequirement[0];
    }

    public String[] getReceivers() {
        return new String[0];
    }

    /**
     * Services, each with an optional meta-data name and value.
     */
    public List<Pair<String, Pair<String, String>>> getServices() {
        return Collections.emptyList();
    }

    @Nullable
    public abstract AdUnitProvider getAdNetwork();
}
