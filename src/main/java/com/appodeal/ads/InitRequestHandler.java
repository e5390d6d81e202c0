package com.appodeal.ads;

import com.appodeal.ads.placements.PlacementManager;
import com.appodeal.ads.utils.SdkConfig;

import org.json.JSONObject;

/**
 * Applies the server's "init" answer: keeps it, reads its settings and placements, marks the SDK
 * initialized and hands it to each ad type's manager, which then starts loading. When the request
 * fails, the answer kept from an earlier start (or an empty one) is applied, and the request is
 * sent again before the next show.
 */
class InitRequestHandler implements EventRequest.Handler {

    @Override
    public void onSuccess(JSONObject answer) {
        InitDispatcher.getInstance().setFailed(false);
        // The answer is kept before apply, so the settings apply reads include it.
        SdkConfig.save(Appodeal.context, answer);
        apply();
    }

    @Override
    public void onFail() {
        InitDispatcher.getInstance().setFailed(true);
        apply();
    }

    /**
     * Runs for success and failure alike. initialized is true before the managers get the config
     * and start loading.
     */
    private void apply() {
        Appodeal.initStarted = false;
        AppodealUtils.loadSettings(Appodeal.context);
        PlacementManager.init(Appodeal.context);
        Appodeal.initialized = true;
        Appodeal.isInitializing = false;
        for (AdController manager : ActivityCallbackWatcher.getManagers()) {
            manager.setConfig(SdkConfig.getConfig());
        }
    }
}
