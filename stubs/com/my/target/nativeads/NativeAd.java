// Stand-in for the myTarget SDK: a native ad for a slot, its banner and its clicks.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.CustomParams;

public class NativeAd {
    private final int slotId;
    private final CustomParams customParams = new CustomParams();
    private NativeAdListener listener;
    private Banner banner;
    private View registeredView;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public Banner getBanner() {
        return banner;
    }

    /** Answers later on the main looper: loaded for a slot id above zero, else no ad. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill(0)) {
                    listener.onLoad(NativeAd.this);
                } else {
                    listener.onNoAd("No slot id", NativeAd.this);
                }
            }
        });
    }

    /** Answers later on the main looper: loaded for a slot id above zero and a non-empty bid, else no ad. */
    public void loadFromBid(final String bidId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (bidId != null && !bidId.isEmpty() && fill(0)) {
                    listener.onLoad(NativeAd.this);
                } else {
                    listener.onNoAd("No slot id or bid", NativeAd.this);
                }
            }
        });
    }

    /** Builds the banner of the slot's ad at this index; a slot id of zero or below has none. */
    boolean fill(int index) {
        if (slotId <= 0) {
            return false;
        }
        banner = new Banner(slotId, index);
        return true;
    }

    /** The view reports a click on this ad when clicked. */
    public void registerView(View view) {
        unregisterView();
        registeredView = view;
        // onShow is never sent here; the real SDK reports it once the registered view is
        // displayed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }

    /** The assets of a loaded ad, built from its slot id and index; the images live under a host name that never resolves. */
    public static class Banner {
        private final String title;
        private final String urlPrefix;

        Banner(int slotId, int index) {
            title = "Ad " + (index + 1) + " of slot " + slotId;
            urlPrefix = "https://mytarget.invalid/" + slotId + "/" + index + "/";
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return title + ", served by myTarget";
        }

        public String getCtaText() {
            return "Learn more";
        }

        public ImageData getIcon() {
            return new ImageData(urlPrefix + "icon.png");
        }

        public ImageData getImage() {
            return new ImageData(urlPrefix + "image.png");
        }

        /** The stand-in's ads carry no rating, age mark or video. */
        public float getRating() {
            return 0;
        }

        public String getAgeRestrictions() {
            return null;
        }

        public boolean hasVideo() {
            return false;
        }
    }

    public static class ImageData {
        private final String url;

        ImageData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
