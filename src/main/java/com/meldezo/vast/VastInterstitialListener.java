/*
 * Turns the VAST library's request and playback callbacks into the SDK's full-screen ad events. It
 * keeps the owning VastInterstitial so that the loaded event can report that ad object. The load
 * outcome arrives through onVastLoaded or onVastError. The playback events arrive through the
 * shown, click, complete and dismiss callbacks, and each one is passed straight to the
 * FullScreenAdListener.
 */
package com.meldezo.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.iab.utils.Utils;
import com.appodeal.iab.vast.VastActivityListener;
import com.appodeal.iab.vast.VastClickCallback;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;
import com.appodeal.iab.vast.activity.VastActivity;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class VastInterstitialListener implements VastActivityListener, VastRequestListener {
    private VastInterstitial vastInterstitial;
    private FullScreenAdListener listener;

    VastInterstitialListener(@NonNull VastInterstitial vastInterstitial, @NonNull FullScreenAdListener listener) {
        this.vastInterstitial = vastInterstitial;
        this.listener = listener;
    }

    @Override
    public void onVastLoaded(@NonNull VastRequest vastRequest) {
        listener.onFullScreenAdLoaded(vastInterstitial);
    }

    @Override
    public void onVastError(@NonNull Context context, @Nullable VastRequest vastRequest, int error) {
        // Any library error is reported as NoFill, and the numeric error code and the context are
        // dropped.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void onVastShown(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void onVastClick(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest, @NonNull final VastClickCallback clickCallback, @Nullable String clickThroughUrl) {
        // The click is reported before any browser opens. When clickThroughUrl is null only the
        // click event is sent, and clickCallback is never called.
        listener.onFullScreenAdClicked();
        if (clickThroughUrl != null) {
            // The Runnable passed to openBrowser is what calls clickHandled, so the activity
            // learns the click was handled only through that callback.
            Utils.openBrowser(vastActivity, clickThroughUrl, new Runnable() {
                @Override
                public void run() {
                    clickCallback.clickHandled();
                }
            });
        }
    }

    @Override
    public void onVastComplete(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {
        listener.onFullScreenAdCompleted();
    }

    @Override
    public void onVastDismiss(@NonNull VastActivity vastActivity, @Nullable VastRequest vastRequest, boolean finished) {
        // The finished flag is passed through unchanged as the closed event's argument.
        listener.onFullScreenAdClosed(finished);
    }
}
