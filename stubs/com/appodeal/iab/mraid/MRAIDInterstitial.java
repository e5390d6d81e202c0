// Stand-in for the VAST/MRAID helper library: an MRAID creative shown full screen in an activity.
package com.appodeal.iab.mraid;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

public class MRAIDInterstitial {
    private final MRAIDView view;
    private MRAIDInterstitialListener listener;
    private boolean preload;
    private boolean ready;

    public static class builder {
        private final MRAIDInterstitial interstitial;
        private final MRAIDView.builder viewBuilder;

        public builder(Activity activity, String creative, int width, int height) {
            // The view moves to the showing activity later, so its context can be swapped.
            viewBuilder = new MRAIDView.builder(new MutableContextWrapper(activity), creative, width, height);
            interstitial = new MRAIDInterstitial(viewBuilder);
        }

        public builder setListener(MRAIDInterstitialListener listener) {
            interstitial.listener = listener;
            return this;
        }

        public builder setNativeFeatureListener(MRAIDNativeFeatureListener listener) {
            viewBuilder.setNativeFeatureListener(listener);
            return this;
        }

        /** A preloaded interstitial loads at load(), else at show(). */
        public builder setPreload(boolean preload) {
            interstitial.preload = preload;
            return this;
        }

        public MRAIDInterstitial build() {
            return interstitial;
        }
    }

    public void load() {
        view.load();
    }

    private MRAIDInterstitial(MRAIDView.builder viewBuilder) {
        view = viewBuilder.setListener(new MRAIDViewListener() {
            @Override
            public void onMRAIDViewLoaded(MRAIDView mraidView) {
                ready = true;
                if (listener != null) {
                    listener.onMRAIDInterstitialLoaded(MRAIDInterstitial.this);
                }
            }

            @Override
            public void onMRAIDViewFailedToLoad(MRAIDView mraidView) {
                if (listener != null) {
                    listener.onMRAIDInterstitialFailedToLoad(MRAIDInterstitial.this);
                }
            }
        }).build();
        view.closeHandler = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMRAIDInterstitialClosed(MRAIDInterstitial.this);
                }
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    /** Puts the creative into the activity and reports shown. */
    public void show(Activity activity) {
        ((MutableContextWrapper) view.getContext()).setBaseContext(activity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!preload) {
            view.load();
        }
        view.show();
        activity.setContentView(view);
        if (listener != null) {
            listener.onMRAIDInterstitialShown(this);
        }
    }

    public void destroy() {
        view.destroy();
    }
}
