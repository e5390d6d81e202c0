// Stand-in for the VAST/MRAID helper library: a WebView that shows an MRAID creative.
package com.appodeal.iab.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appodeal.iab.mraid.internal.MRAIDLog;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class MRAIDView extends WebView {
    // The part of mraid.js that the creative can call here.
    private static final String MRAID_JS = "<script>window.mraid={"
            + "open:function(u){mraidBridge.open(u)},close:function(){mraidBridge.close()},"
            + "getState:function(){return 'default'},isViewable:function(){return true},"
            + "addEventListener:function(){},removeEventListener:function(){}};</script>";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String creative;
    private MRAIDViewListener listener;
    private MRAIDNativeFeatureListener nativeFeatureListener;
    private boolean destroyed;
    Runnable closeHandler;

    public static class builder {
        private final MRAIDView view;

        public builder(Context context, String creative, int width, int height) {
            view = new MRAIDView(context, creative);
        }

        public builder setListener(MRAIDViewListener listener) {
            view.listener = listener;
            return this;
        }

        public builder setNativeFeatureListener(MRAIDNativeFeatureListener listener) {
            view.nativeFeatureListener = listener;
            return this;
        }

        /** A preloaded view stays hidden until show(). */
        public builder setPreload(boolean preload) {
            view.setVisibility(preload ? INVISIBLE : VISIBLE);
            return this;
        }

        public MRAIDView build() {
            return view;
        }
    }

    MRAIDView(Context context, String creative) {
        super(context);
        this.creative = creative;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "mraidBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(url);
                return true;
            }
        });
    }

    /** Loads the creative and reports loaded, or failed for an empty creative, on the main looper. */
    public void load() {
        final boolean empty = creative == null || creative.trim().isEmpty();
        if (!empty) {
            // Under the MRAID standard, the state starts at "loading" and listeners later receive
            // a "ready" event. The mraid object injected here always reports "default" and
            // viewable and drops every listener, so a creative that waits for "ready" never hears
            // it.
            loadDataWithBaseURL(null, MRAID_JS + creative, "text/html", "UTF-8", null);
        }
        MRAIDLog.v(empty ? "empty creative" : "creative loaded");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (empty) {
                    listener.onMRAIDViewFailedToLoad(MRAIDView.this);
                } else {
                    listener.onMRAIDViewLoaded(MRAIDView.this);
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    private void openUrl(String url) {
        if (nativeFeatureListener != null) {
            nativeFeatureListener.onMRAIDOpenUrl(url);
        }
    }

    // Called by the creative's script off the main thread.
    private class Bridge {
        @JavascriptInterface
        public void open(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            if (closeHandler != null) {
                handler.post(closeHandler);
            }
        }
    }
}
