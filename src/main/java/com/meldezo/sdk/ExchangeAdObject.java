package com.meldezo.sdk;

/**
 * One network's loaded ad, full-screen or native: the ad id, network, demand source and ecpm are
 * filled from the exchange's reply before the caller sees the ad.
 */
abstract class ExchangeAdObject {

    /**
     * These stay null, or 0 for ecpm, until set from the reply; for native ads
     * InternalNativeListener sets them before the caller's callback.
     */
    private String adId;
    private String networkName;
    private String demandSource;
    private double ecpm;
    private boolean shouldShowComplain;

    /**
     * Each network releases its own ad here.
     */
    public abstract void destroy();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public boolean isShouldShowComplain() {
        return shouldShowComplain;
    }

    public void setShouldShowComplain(boolean shouldShowComplain) {
        this.shouldShowComplain = shouldShowComplain;
    }
}
