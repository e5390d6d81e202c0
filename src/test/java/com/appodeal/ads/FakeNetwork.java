/*
 * Tests use this class to decide each ad unit's outcome through static sets and a delay map keyed
 * by ad unit id, after install() has put instances of it into the network registry under the given
 * names. install() must run before the SDK is initialized: it swaps the registry's providers and
 * resets every static field here, so nothing set by one test carries into the next. Loads go
 * through answer(), which posts the result on the main looper. A shown ad records itself in
 * shownInterstitial or shownVideo, and the test then reports click, finish or close through that
 * reference.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A network for the core's tests, put into the network registry under a real network's name: its
 * ads load after a delay on the main looper, fail when their ad unit id is in failing, never answer
 * when it is in silent, and report show, click, finish and close when a test asks.
 */
class FakeNetwork extends AdUnitProvider<String> {
    /**
     * Ad unit ids whose loads report NoFill; answer() reads this when the load starts, so an id
     * added afterwards does not change a load already posted.
     */
    static final Set<String> failing = new HashSet<>();
    /**
     * Ad unit ids whose loads get no answer at all, neither loaded nor failed.
     */
    static final Set<String> silent = new HashSet<>();
    /**
     * Milliseconds of main-looper time before a unit's answer; a missing entry means 0, so the
     * answer still waits for the next looper idle.
     */
    static final Map<String, Long> delays = new HashMap<>();
    /**
     * The video shown last, kept so a test can call finish or close on it; it holds both its
     * request and its callback handler.
     */
    static FakeVideo shownVideo;
    static FakeInterstitial shownInterstitial;
    /** An interstitial's show reports displayed only when the test calls display(). */
    static boolean deferShow;

    /**
     * The given name is what getName reports; the info's getAdNetwork returns null rather than
     * this provider.
     */
    FakeNetwork(final String name) {
        super(new AdNetworkInfo() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public AdUnitProvider getAdNetwork() {
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    static void install(String... names) throws Exception {
        // Reads the registry's private providers map by reflection; get(null) reads it as a static
        // field, and a renamed field fails here with NoSuchFieldException.
        Field field = AdNetworkRegistry.class.getDeclaredField("providers");
        field.setAccessible(true);
        Map<String, AdUnitProvider> providers = (Map<String, AdUnitProvider>) field.get(null);
        // Clearing first means only the given names resolve; install() with no names, as
        // MediationTest's tearDown calls it, leaves the registry empty.
        providers.clear();
        for (String name : names) {
            providers.put(name, new FakeNetwork(name));
        }
        failing.clear();
        silent.clear();
        delays.clear();
        shownVideo = null;
        shownInterstitial = null;
        deferShow = false;
    }

    @Override
    protected void initialize(Activity activity, AdObject2 adObject, AdPlacement adPlacement, InitializeCallback<String> callback) {
        // Succeeds at once, passing the placement's id parameter as the ad unit id that load()
        // receives and answer() looks up in failing, silent and delays.
        callback.onSuccess(adPlacement.getParams().getString("id"));
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public InterstitialAdData createInterstitialAd(AdPlacement adPlacement) {
        return new FakeInterstitial(this);
    }

    @Override
    public VideoAdData createVideoAd(AdPlacement adPlacement) {
        // Plain and rewarded video share FakeVideo and differ only in the callback handler they
        // report to.
        return new FakeVideo(this, AdShowManager.getCallbacks());
    }

    @Override
    public VideoAdData createRewardedVideoAd(AdPlacement adPlacement) {
        return new FakeVideo(this, RewardedVideoController.getController());
    }

    /**
     * The outcome is fixed when the load starts: a silent id returns with nothing posted,
     * otherwise fail and delay are read now and the Runnable keeps them. For example, delays
     * holding al-interstitial=200 delivers its onLoaded after 200 ms of looper time.
     */
    static <O extends AdObject, R extends AdObject2<O>> void answer(final AdCallbackHandler<O, R, ?> callbacks, final R ad, final O adObject, String unitId) {
        if (silent.contains(unitId)) {
            return;
        }
        final boolean fail = failing.contains(unitId);
        Long delay = delays.get(unitId);
        // Because the answer is posted to the main looper, it arrives only when a test idles that
        // looper, as await and idleFor do.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callbacks.onFailure(ad, adObject, FailReason.NoFill);
                } else {
                    callbacks.onLoaded(ad, adObject);
                }
            }
        }, delay != null ? delay : 0);
    }

    static class FakeInterstitial extends InterstitialAdData<FakeNetwork, String> {
        InterstitialAd ad;

        FakeInterstitial(FakeNetwork network) {
            super(network);
        }

        @Override
        protected void load(Activity activity, AdObject2 request, String unitId) {
            // Keeps the request so display, click and close report against the same ad that was
            // loaded.
            ad = (InterstitialAd) request;
            answer(InterstitialManager.getCallbacks(), ad, this, unitId);
        }

        @Override
        public void show(Activity activity, InterstitialAd ad) {
            shownInterstitial = this;
            // With deferShow set, show only records this ad; the test calls display() later to
            // report it shown.
            if (!deferShow) {
                display();
            }
        }

        void display() {
            InterstitialManager.getCallbacks().show(ad, this);
        }

        void click() {
            InterstitialManager.getCallbacks().click(ad, this);
        }

        void close() {
            InterstitialManager.getCallbacks().onClose(ad, this);
        }
    }

    static class FakeVideo extends VideoAdData<FakeNetwork, String> {
        final AdCallbackHandler<VideoAdData, VideoAd, Object> callbacks;
        VideoAd ad;

        FakeVideo(FakeNetwork network, AdCallbackHandler<VideoAdData, VideoAd, Object> callbacks) {
            super(network);
            this.callbacks = callbacks;
        }

        @Override
        protected void load(Activity activity, AdObject2 request, String unitId) {
            ad = (VideoAd) request;
            answer(callbacks, ad, this, unitId);
        }

        @Override
        public void show(Activity activity, VideoAd ad) {
            // Unlike the interstitial, a video reports shown at once; finish and close are left to
            // the test.
            shownVideo = this;
            callbacks.show(ad, this);
        }

        void finish() {
            callbacks.finish(ad, this);
        }

        void close() {
            callbacks.onClose(ad, this);
        }
    }
}
