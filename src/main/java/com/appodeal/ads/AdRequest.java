package com.appodeal.ads;

/**
 * The parameters of one load, built by each manager's static helper with the fluent setters.
 */
public class AdRequest {
    /**
     * The placement defaults to "default", and every flag starts false.
     */
    private String placementName = "default";
    private boolean precache;
    private boolean loadNew;
    private boolean showOnLoad;

    public AdRequest setPlacementName(String placementName) {
        this.placementName = placementName;
        return this;
    }

    /**
     * Loads the waterfall's precache ad units too.
     */
    public AdRequest setPrecache(boolean precache) {
        // Without this flag, AdObject2.applyConfig drops the answer's precache ad units.
        this.precache = precache;
        return this;
    }

    /**
     * Starts a new request even while the current one is still loading.
     */
    public AdRequest setLoadNew(boolean loadNew) {
        this.loadNew = loadNew;
        return this;
    }

    /**
     * AdObject2 also reads this flag as its immediate-update flag.
     */
    public AdRequest setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
        return this;
    }

    public String getPlacementName() {
        return placementName;
    }

    boolean isPrecache() {
        return precache;
    }

    boolean isLoadNew() {
        return loadNew;
    }

    boolean isShowOnLoad() {
        return showOnLoad;
    }
}
