package com.meldezo.mraid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.iab.vast.VideoType;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalFullScreenAdListener;

/**
 * Shows one MraidInterstitial full screen. An ad that was reported loaded early (a positive close
 * time) has its creative prepared here and shown once loaded, and back closes it only after the
 * close time; closing before its creative has loaded reports error 1009. A rewarded ad whose
 * creative was shown counts as completed when it closes.
 */
public class MraidActivity extends Activity {

    private static final String EXTRA_VIDEO_TYPE = "video_type";
    /**
     * The ad handed from show() to the activity it starts.
     */
    private static MraidInterstitial pendingInterstitial;

    private MraidInterstitial mraidInterstitial;
    private VideoType type;
    private boolean creativeShown;
    private boolean canClose;

    static void show(Activity activity, MraidInterstitial mraidInterstitial, VideoType type) {
        // One static slot passes the ad to the activity; a second show before onCreate overwrites
        // the first ad.
        pendingInterstitial = mraidInterstitial;
        activity.startActivity(new Intent(activity, MraidActivity.class).putExtra(EXTRA_VIDEO_TYPE, type.name()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mraidInterstitial = pendingInterstitial;
        // Cleared on use so a recreated activity finds null and finishes without reusing the ad.
        pendingInterstitial = null;
        if (mraidInterstitial == null) {
            finish();
            return;
        }
        // The extra always comes from show(), which stores a VideoType name; valueOf throws on
        // anything else.
        type = VideoType.valueOf(getIntent().getStringExtra(EXTRA_VIDEO_TYPE));
        mraidInterstitial.setShowingActivity(this);
        // The close time is in seconds; for example, 5 makes back work after 5000 ms.
        if (mraidInterstitial.getCloseTime() > 0) {
            // The creative is shown only once it has loaded; a failed load finishes the activity
            // through the listener.
            mraidInterstitial.prepare(this, new Runnable() {
                @Override
                public void run() {
                    showCreative();
                }
            });
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClose = true;
                }
            }, mraidInterstitial.getCloseTime() * 1000);
        } else {
            canClose = true;
            showCreative();
        }
    }

    private void showCreative() {
        // Prepare may complete after the user has left; showing then is skipped, and the creative
        // counts as never shown.
        if (!isFinishing()) {
            creativeShown = true;
            mraidInterstitial.getMraidInterstitial().show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the close time has passed.
        if (canClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mraidInterstitial == null) {
            return;
        }
        FullScreenAdListener listener = mraidInterstitial.getListener();
        // Closing before the creative appears is tracked as a close-time error, and only for the
        // internal listener type.
        if (!creativeShown && listener instanceof InternalFullScreenAdListener) {
            ((InternalFullScreenAdListener) listener).trackCloseTimeError();
        }
        // Completion requires both a shown creative and a rewarded type; interstitials never
        // report it.
        boolean completed = creativeShown && type == VideoType.Rewarded;
        if (completed) {
            listener.onFullScreenAdCompleted();
        }
        // Closed is reported on every destroy that had an ad, shown or not.
        listener.onFullScreenAdClosed(completed);
        if (mraidInterstitial.getMraidInterstitial() != null) {
            mraidInterstitial.getMraidInterstitial().destroy();
        }
        // Cleared so listener callbacks no longer finish or open the browser from this activity.
        mraidInterstitial.setShowingActivity(null);
    }
}
