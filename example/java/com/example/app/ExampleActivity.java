/*
 * Builds one screen that holds a native ad view and an MREC view, then registers a callback
 * listener for each ad type plus the request-level listener. It then turns auto cache off,
 * initializes the SDK and caches each type by hand. Each listener reports through print. The
 * interstitial, banner and MREC loaded callbacks show their ad at once, and the native one fills
 * the title and registers the ad with its view. The rewarded video depends on interstitialClosed,
 * which the interstitial and rewarded listeners share, so it appears only after the interstitial
 * has closed.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealRequestCallbacks;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.MrecCallbacks;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.util.List;

/**
 * An app's screen that uses the SDK: it initializes it for every ad type, shows each ad type once it
 * has loaded, and prints what the callbacks report.
 */
public class ExampleActivity extends Activity {

    private static final String APP_KEY = "example-app-key";

    /**
     * These are built in onCreate before any callback is set, so the native loaded callback can
     * fill them. nativeAdView also serves as the view whose post queues the rewarded video show.
     */
    private NativeAdView nativeAdView;
    private TextView nativeTitle;
    /**
     * This stays false until the first interstitial close and is never reset, so from then on
     * every rewarded video that reports loaded is shown at once.
     */
    private boolean interstitialClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only in this example: the SDK's server address points at the stand-in server.
        System.setProperty("appodeal.server", getIntent().getStringExtra("server"));

        // The layout is vertical, with the native ad view on top and the view Appodeal.getMrecView
        // returns below it. It is set as the content before any ad callback is registered.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nativeAdView = new NativeAdView(this, null);
        nativeTitle = new TextView(this);
        Button callToAction = new Button(this);
        // The title view goes inside the native ad view and the button becomes its call-to-action
        // view, so both sit in the view that registerView later receives the ad for.
        nativeAdView.addView(nativeTitle);
        nativeAdView.setCallToActionView(callToAction);
        layout.addView(nativeAdView);
        layout.addView(Appodeal.getMrecView(this));
        setContentView(layout);

        // These are request-level events for every type, printed with the type and network names.
        // errorCode is printed only when loaded is false.
        Appodeal.setRequestCallbacks(new AppodealRequestCallbacks() {
            @Override
            public void onLoadResult(String adType, String networkName, boolean loaded, int errorCode) {
                print("request: " + adType + " from " + networkName + (loaded ? " loaded" : " failed, " + errorCode));
            }

            @Override
            public void onRequestFinished(String adType, boolean reusable) {
                print("request: " + adType + " finished");
            }

            @Override
            public void onImpression(String adType, String networkName) {
                print("request: " + adType + " impression from " + networkName);
            }

            @Override
            public void onClick(String adType, String networkName) {
                print("request: " + adType + " click on " + networkName);
            }
        });
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                print("interstitial loaded");
                // The interstitial is shown from its load callback itself, not from any user
                // action.
                Appodeal.show(ExampleActivity.this, Appodeal.INTERSTITIAL);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                print("interstitial failed to load");
            }

            @Override
            public void onInterstitialShown() {
                print("interstitial shown");
            }

            @Override
            public void onInterstitialClicked() {
                print("interstitial clicked");
            }

            @Override
            public void onInterstitialClosed() {
                print("interstitial closed");
                // One full-screen ad at a time: the rewarded video follows the interstitial, once
                // its close has been handled.
                interstitialClosed = true;
                nativeAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This covers a video that loaded before the close; one that loads later
                        // is shown by onRewardedVideoLoaded, because the flag is already set. For
                        // example, if the video loads at 2 s and the interstitial closes at 5 s,
                        // it is shown here. If the interstitial closes at 5 s and the video loads
                        // at 8 s, it is shown by the check below instead.
                        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                            Appodeal.show(ExampleActivity.this, Appodeal.REWARDED_VIDEO);
                        }
                    }
                });
            }

            @Override
            public void onInterstitialExpired() {
                print("interstitial expired");
            }
        });
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                print("rewarded video loaded");
                // Before the interstitial has closed, a loaded video is only printed and left for
                // the check queued on close.
                if (interstitialClosed) {
                    Appodeal.show(ExampleActivity.this, Appodeal.REWARDED_VIDEO);
                }
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                print("rewarded video failed to load");
            }

            @Override
            public void onRewardedVideoShown() {
                print("rewarded video shown");
            }

            @Override
            public void onRewardedVideoFinished(double amount, String currency) {
                print("rewarded video finished: " + amount + " " + currency);
            }

            @Override
            public void onRewardedVideoClosed(String placement) {
                print("rewarded video closed");
            }

            @Override
            public void onRewardedVideoExpired() {
                print("rewarded video expired");
            }

            @Override
            public void onRewardedVideoClicked() {
                print("rewarded video clicked");
            }
        });
        // These callbacks only print, since no NON_SKIPPABLE_VIDEO flag appears in the masks
        // passed to setAutoCache, initialize or cache below.
        Appodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoCallbacks() {
            @Override
            public void onNonSkippableVideoLoaded(boolean isPrecache) {
                print("non-skippable video loaded");
            }

            @Override
            public void onNonSkippableVideoFailedToLoad() {
                print("non-skippable video failed to load");
            }

            @Override
            public void onNonSkippableVideoShown() {
                print("non-skippable video shown");
            }

            @Override
            public void onNonSkippableVideoFinished() {
                print("non-skippable video finished");
            }

            @Override
            public void onNonSkippableVideoClosed(String placement) {
                print("non-skippable video closed");
            }

            @Override
            public void onNonSkippableVideoExpired() {
                print("non-skippable video expired");
            }
        });
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                print("banner loaded, " + height + " dp high");
                // The banner is shown at the bottom of the screen as soon as it loads; the
                // reported height is only printed.
                Appodeal.show(ExampleActivity.this, Appodeal.BANNER_BOTTOM);
            }

            @Override
            public void onBannerFailedToLoad() {
                print("banner failed to load");
            }

            @Override
            public void onBannerShown() {
                print("banner shown");
            }

            @Override
            public void onBannerClicked() {
                print("banner clicked");
            }

            @Override
            public void onBannerExpired() {
                print("banner expired");
            }
        });
        Appodeal.setMrecCallbacks(new MrecCallbacks() {
            @Override
            public void onMrecLoaded(boolean isPrecache) {
                print("MREC loaded");
                // Like the banner, the MREC is shown on load, and the MREC view taken from the SDK
                // was already added to the layout in onCreate.
                Appodeal.show(ExampleActivity.this, Appodeal.MREC);
            }

            @Override
            public void onMrecFailedToLoad() {
                print("MREC failed to load");
            }

            @Override
            public void onMrecShown() {
                print("MREC shown");
            }

            @Override
            public void onMrecClicked() {
                print("MREC clicked");
            }

            @Override
            public void onMrecExpired() {
                print("MREC expired");
            }
        });
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                // This asks for one native ad, the same count as the cache call below. The list
                // can still be empty, which the check guards against, and only its first item is
                // used.
                List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
                print("native loaded: " + nativeAds.size() + " ad");
                if (!nativeAds.isEmpty()) {
                    nativeTitle.setText(nativeAds.get(0).getTitle());
                    // The ad is registered with the view holding its title and call-to-action
                    // button, after the title is set from the same ad.
                    nativeAdView.registerView(nativeAds.get(0));
                }
            }

            @Override
            public void onNativeFailedToLoad() {
                print("native failed to load");
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                print("native shown: " + nativeAd.getTitle());
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                print("native clicked: " + nativeAd.getTitle());
            }

            @Override
            public void onNativeExpired() {
                print("native expired");
            }
        });

        // Auto cache is turned off for the five types before initialize, so each type's load
        // follows the cache calls below rather than initialization.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.BANNER | Appodeal.MREC | Appodeal.NATIVE, false);
        Appodeal.initialize(this, APP_KEY, Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.BANNER | Appodeal.MREC | Appodeal.NATIVE);
        Appodeal.cache(this, Appodeal.INTERSTITIAL);
        Appodeal.cache(this, Appodeal.REWARDED_VIDEO);
        Appodeal.cache(this, Appodeal.BANNER);
        Appodeal.cache(this, Appodeal.MREC);
        // Native is cached with a count of 1, matching the count getNativeAds asks for in
        // onNativeLoaded.
        Appodeal.cache(this, Appodeal.NATIVE, 1);
    }

    /**
     * Every callback reports through here, and each line goes to standard output with an [example]
     * prefix so it can be picked out of a run under the host test.
     */
    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
