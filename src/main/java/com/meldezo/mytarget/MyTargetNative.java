/*
 * load creates the myTarget native ad for the slot with this object as listener and loads the bid.
 * onLoad copies the title, description, call to action and rating from the loaded banner, plus the
 * icon and image URLs when present and the age restrictions, then reports the ad loaded. Clicks
 * pass to the listener; show and video events are ignored. Views are registered and unregistered
 * through the SDK ad, and each view method does nothing once destroy has cleared it.
 */
package com.meldezo.mytarget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.my.target.nativeads.NativeAd;

import java.util.List;

/**
 * One myTarget native ad loaded for a slot from a bid; its assets are copied from the loaded
 * banner, and the registered view reports clicks through the SDK.
 */
class MyTargetNative extends NativeAdObject implements NativeAd.NativeAdListener {

    private NativeListener listener;
    private NativeAd nativeAd;
    private String ageRestrictions;

    MyTargetNative(@NonNull NativeListener listener) {
        this.listener = listener;
    }

    void load(Activity activity, int slotId, String bidId) {
        nativeAd = new NativeAd(slotId, activity);
        nativeAd.setListener(this);
        nativeAd.loadFromBid(bidId);
    }

    @Override
    public void onLoad(NativeAd ad) {
        NativeAd.Banner banner = ad.getBanner();
        setTitle(banner.getTitle());
        setDescription(banner.getDescription());
        setCta(banner.getCtaText());
        setRating(banner.getRating());
        // Icon and image can be absent; their setters are then not called.
        if (banner.getIcon() != null) {
            setIcon(banner.getIcon().getUrl());
        }
        if (banner.getImage() != null) {
            setImage(banner.getImage().getUrl());
        }
        ageRestrictions = banner.getAgeRestrictions();
        listener.onNativeLoaded(this);
    }

    @Override
    public void onNoAd(String reason, NativeAd ad) {
        listener.onNativeFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onClick(NativeAd ad) {
        listener.onNativeClicked();
    }

    @Override
    public void onShow(NativeAd ad) {
    }

    @Override
    public void onVideoPlay(NativeAd ad) {
    }

    @Override
    public void onVideoPause(NativeAd ad) {
    }

    @Override
    public void onVideoComplete(NativeAd ad) {
    }

    @Nullable
    @Override
    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (nativeAd != null) {
            // The SDK registers the whole view, and its clicks come back through onClick.
            nativeAd.registerView(view);
        }
    }

    @Override
    public void unregisterViewForInteraction() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            // Unregisters the view and detaches the listener before clearing the field, so later
            // view method calls are no-ops.
            nativeAd.unregisterView();
            nativeAd.setListener(null);
            nativeAd = null;
        }
    }
}
